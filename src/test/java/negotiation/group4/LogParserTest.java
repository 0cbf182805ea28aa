/*
 * Writes two tournament logs into src/log, runs LogParser.main for the agent named Me into
 * results.csv, and compares the whole CSV. Only outcomes Me took part in give rows, in file order,
 * with the other party's data in the opponent columns whether Me is listed first or second.
 */
package negotiation.group4;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Runs in surefire's working directory under target/, so src/log here is the test's own.
 */
public class LogParserTest {
	private static String outcome(String attributes, String partyA, String partyB) {
		return "  <NegotiationOutcome " + attributes + ">\n    " + partyA + "\n    " + partyB + "\n  </NegotiationOutcome>\n";
	}

	/**
	 * agentClass is the lower-cased name plus .Agent, as in alice.Agent.
	 */
	private static String party(String name, String utility, String utilspace) {
		return "<resultsOfAgent agentName=\"" + name + "\" agentClass=\"" + name.toLowerCase() + ".Agent\" finalUtility=\""
				+ utility + "\" utilspace=\"" + utilspace + "\"/>";
	}

	private static void write(String path, String outcomes) throws IOException {
		FileWriter writer = new FileWriter(path);
		writer.write("<Tournament>\n" + outcomes + "</Tournament>\n");
		writer.close();
	}

	@Test
	public void writesOneRowPerOutcomeOfTheAgent() throws IOException {
		// The working directory may not have src/log yet.
		new File("src/log").mkdirs();
		String me = party("Me", "0.8", "me.xml");
		write("src/log/tournament-log-0001.xml",
				outcome("domain=\"party\" bids=\"12\"", me, party("Alice", "0.6", "a.xml"))
				+ outcome("domain=\"party\" bids=\"7\"", party("Bob", "0.8", "b.xml"), me)
				+ outcome("domain=\"sale\" bids=\"3\" errors=\"timeout\"", me, party("Carol", "0.9", "c.xml"))
				+ outcome("domain=\"sale\" bids=\"5\"", party("Bob", "0.1", "b.xml"), party("Carol", "0.2", "c.xml")));
		// Me against Dave here yields no row in the expected CSV, so this file is not read.
		write("src/log/other.xml", outcome("domain=\"x\" bids=\"1\"", me, party("Dave", "0.1", "d.xml")));

		LogParser.main(new String[] {"Me", "results.csv"});

		// Beating 0.6 counts as a win (1); a tie at 0.8 and a loss to 0.9 give 0; a missing errors
		// attribute gives an empty field.
		assertEquals("\"OPPONENT NAME\",\"OPPONENT CLASS\",\"AGENT Me WON\",\"AGENT Me UTILITY\",\"OPPONENT UTILITY\","
				+ "\"NR OF BIDS\",\"DOMAIN\",\"AGENT Me UTILITY SPACE\",\"OPPONENT UTILITY SPACE\",\"ERRORS\"\n"
				+ "\"Alice\",\"alice.Agent\",\"1\",\"0.8\",\"0.6\",\"12\",\"party\",\"me.xml\",\"a.xml\",\"\"\n"
				+ "\"Bob\",\"bob.Agent\",\"0\",\"0.8\",\"0.8\",\"7\",\"party\",\"me.xml\",\"b.xml\",\"\"\n"
				+ "\"Carol\",\"carol.Agent\",\"0\",\"0.8\",\"0.9\",\"3\",\"sale\",\"me.xml\",\"c.xml\",\"timeout\"\n",
				new String(Files.readAllBytes(Paths.get("results.csv")), "UTF-8"));
	}
}
