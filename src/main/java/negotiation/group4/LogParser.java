package negotiation.group4;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
	Parses the log folder and generates one CSV file
	with the negotiation outcomes of the given agent
*/
public class LogParser {
	/**
	 * Used when no arguments are given.
	 */
	public static String agent = "Groep4";
	public static String csvfile;
	
	
	public static void main(String[] args) {
		// Get command line arguments
		// (agentname + csv analysis filepath)
		if(args.length > 0 ){
			agent = args[0];
		}
		
		// Get the CSV file path from arguments if available
		if(args.length > 1){
			// The path is only taken from the second argument, so the agent name must be given as
			// well.
			csvfile = args[1];
			System.out.println(agent);
			System.out.println(csvfile);
		}else{
			// Or generate a filepath with a unique filename
			Date dNow = new Date();
			// The timestamp gives each run its own file name.
			SimpleDateFormat  ft = new SimpleDateFormat ("yyyy-MM-dd_HH-mm-ss"); 
			csvfile = "src/analysis/"+agent+"_utilities_"+ft.format(dNow)+".csv";
		}

		// Print log message
		println("LogParser started for agent "+agent);
		
		// Start up the AgentLogParser
		AgentLogParser alp = new AgentLogParser(agent);
		// The target folder must already exist; otherwise createCSV prints the IOException.
		alp.createCSV(csvfile);
		
		// Done!
		println("Done, file saved to "+csvfile);
	}
	
	public static void println(String msg){
		System.out.println(msg);
	}
}
