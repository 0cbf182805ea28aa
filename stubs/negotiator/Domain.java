/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator;

import java.util.ArrayList;
import java.util.Arrays;

import negotiator.issue.Issue;

/**
 * The issues under negotiation, numbered consecutively.
 */
public class Domain {
	private final ArrayList<Issue> issues;

	public Domain(Issue... issues) {
		this.issues = new ArrayList<Issue>(Arrays.asList(issues));
	}

	public ArrayList<Issue> getIssues() {
		return issues;
	}
}
