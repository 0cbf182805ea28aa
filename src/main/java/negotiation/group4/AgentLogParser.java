package negotiation.group4;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
	Parses the log folder with XML log files.
	Generates one CSV file with the following columns:
	- Opponent Agent Name
	- Opponent Agent Class
	- Agent Won
	- Agent Utility
	- Opponent Agent Utility
	- Number of bids taken
	- Negotiation domain
	- Agent UtilitySpace Type
	- Opponent Agent UtilitySpace Type
	- Errors
*/
class AgentLogParser {
	/**
	 * Compared case-sensitively with each outcome's agentName attribute.
	 */
	private String agent;
	
	public AgentLogParser(String sAgent){
		agent = sAgent;
	}
	
	/**
	 * Writes a header row, then one row per negotiation outcome in which the agent took part. An
	 * IOException is printed and stops further output.
	 */
	public void createCSV(String csvfilePath){
		// Resolved relative to the working directory, not to this source file.
		File[] files = new File("src/log").listFiles();
		
		try {
			if(files == null) throw new IOException("Cannot list the log folder src/log");
			FileWriter csvfilestream = new FileWriter(csvfilePath);
			BufferedWriter csvfile = new BufferedWriter(csvfilestream);
			
			// The column order here must match the field order built in getCSVLine.
			String CSVHeader =	getCSVField("OPPONENT NAME") +
								getCSVField("OPPONENT CLASS") +
								getCSVField("AGENT " + agent + " WON") +
								getCSVField("AGENT " + agent + " UTILITY") +
								getCSVField("OPPONENT UTILITY") +
								getCSVField("NR OF BIDS") +
								getCSVField("DOMAIN") + 
								getCSVField("AGENT " + agent + " UTILITY SPACE") +
								getCSVField("OPPONENT UTILITY SPACE") +
								getCSVField("ERRORS",true);
			
			CSVHeader += "\n";
			csvfile.write(CSVHeader);
			
			for (File file : files) {
				String fileName = file.getName();
				System.out.println("Parsing file: "+ fileName);
			    // Only plain files whose names are exactly 23 characters long are parsed. Anything
			    // else in the folder is ignored.
			    if (!file.isDirectory() && fileName.length() == 23) {
			    	String csvlines = getCSVLines(file.getPath());
			    	csvfile.write(csvlines);
			    }
			}
			
			// Closing flushes the buffered rows to disk.
			csvfile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the rows for one log file, one per NegotiationOutcome involving the agent. A file
	 * that fails to open or parse is printed and gives only the rows gathered before the failure,
	 * so the other files are still processed.
	 */
	private String getCSVLines(String fileURL){
		String csvlines = "";
		try (InputStream filestream = new FileInputStream(fileURL)) {
			
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    // Do not resolve external entities or DTDs in the log files
		    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    dbf.setExpandEntityReferences(false);
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    Document doc = db.parse(filestream);
		    
		    NodeList outcomes = doc.getElementsByTagName("NegotiationOutcome");
		    
		    int nrOutcomes = outcomes.getLength();
		    
		    for (int outcomeIndex = 0; outcomeIndex < nrOutcomes; outcomeIndex++){
		    	Node outcome = outcomes.item(outcomeIndex);
		    	String outcomeCSVLine = getCSVLine(outcome);
		    	// Outcomes without the agent return an empty line and add no row.
		    	csvlines += (outcomeCSVLine != "") ? (outcomeCSVLine + "\n"):"";
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return csvlines;
	}
	
	/**
	 * Builds one CSV row from a NegotiationOutcome element, or returns an empty string when
	 * neither party is the agent. Child indices 1 and 3 expect whitespace text nodes at 0, 2 and
	 * 4, which puts the two party elements at the odd positions. A missing required attribute
	 * makes getNamedItem return null, and the call on it throws out of this method.
	 */
	private String getCSVLine(Node outcome){
		// Initialize the CSV line (so it wont end up null)
		String CSVLine = "";
		// Initialize boolean for checking if agentname is included in this node
		boolean containsAgent = false;
		// Get the attributes of this node
		NamedNodeMap outcomeAttributes = outcome.getAttributes();
		// Get the child nodes of this node
		NodeList outcomeChildNodes = outcome.getChildNodes();
		// Get the attributes of negotiation member A
		NamedNodeMap agentANodeAttributes = outcomeChildNodes.item(1).getAttributes();
		// Get the attributes of negotiation member B
		NamedNodeMap agentBNodeAttributes = outcomeChildNodes.item(3).getAttributes();
		
		// Initialize named node maps for the agents
		NamedNodeMap agentAttributes = null,opponentAttributes = null;
		
		// Does this node contain the name of our agent?
		if(agentANodeAttributes.getNamedItem("agentName").getNodeValue().equals(agent)){
			// If both parties carry the agent's name, party A is taken as the agent.
			agentAttributes = agentANodeAttributes;
			opponentAttributes = agentBNodeAttributes;
			containsAgent = true;
		}else if(agentBNodeAttributes.getNamedItem("agentName").getNodeValue().equals(agent)){
			agentAttributes = agentBNodeAttributes;
			opponentAttributes = agentANodeAttributes;
			containsAgent = true;
		}
		
		// If this node contains our agent, proceed
		if(containsAgent){
			
			// Get the namedNode for the errors attribute
			Node errorNode;
			// Won is 1 only when the agent's utility is strictly higher, so a tie gives 0; for
			// example, 0.7 against 0.7 gives 0.
			String 	errors = "", domain = outcomeAttributes.getNamedItem("domain").getNodeValue(), 
					nrOfBids = outcomeAttributes.getNamedItem("bids").getNodeValue(),
					agentUtility = agentAttributes.getNamedItem("finalUtility").getNodeValue(),
					agentUtilSpace = agentAttributes.getNamedItem("utilspace").getNodeValue(),
					opponentName = opponentAttributes.getNamedItem("agentName").getNodeValue(),
					opponentClass = opponentAttributes.getNamedItem("agentClass").getNodeValue(),
					opponentUtility = opponentAttributes.getNamedItem("finalUtility").getNodeValue(),
					opponentUtilSpace = opponentAttributes.getNamedItem("utilspace").getNodeValue(),
					agentWon = (Float.valueOf(agentUtility.trim()).floatValue() > Float.valueOf(opponentUtility.trim()).floatValue()) ? "1":"0";
			
			// Get the error node if available
			if((errorNode = outcomeAttributes.getNamedItem("errors")) != null){
				// The errors attribute is optional. Without it the column stays empty.
				errors = errorNode.getNodeValue();
			}

			CSVLine = 	getCSVField(opponentName) +
						getCSVField(opponentClass) +
						getCSVField(agentWon) +
						getCSVField(agentUtility) +
						getCSVField(opponentUtility) +
						getCSVField(nrOfBids) +
						getCSVField(domain) + 
						getCSVField(agentUtilSpace) +
						getCSVField(opponentUtilSpace) +
						getCSVField(errors,true);
		}else{
			System.out.println("Does not contain name of agent");
		}
		
		
		return CSVLine;
	}
	
	private String getCSVField(String value){
		return getCSVField(value,false);
	}
	
	/**
	 * Quotes the value and appends a comma unless it is the last column. For example, x becomes
	 * "x", and as the last column it becomes "x".
	 */
	private String getCSVField(String value, boolean last){
		String field = "\""+value+"\"";
		if(!last){
			field += ",";
		}
		
		return field;
	}
	
}
