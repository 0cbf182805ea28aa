/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator;

import java.util.ArrayList;
import java.util.HashMap;

import negotiator.issue.Issue;
import negotiator.issue.IssueDiscrete;
import negotiator.issue.ValueDiscrete;

/**
 * Goes over every bid of a discrete domain: every combination of the issues' values.
 */
public class BidIterator {
	private final ArrayList<Issue> issues;
	/** The value index of each issue in the next bid; null when all bids were given. */
	private int[] next;

	public BidIterator(Domain domain) {
		issues = domain.getIssues();
		next = new int[issues.size()];
	}

	public boolean hasNext() {
		return next != null;
	}

	public Bid next() {
		HashMap<Integer, ValueDiscrete> values = new HashMap<Integer, ValueDiscrete>();
		for (int i = 0; i < issues.size(); i++) {
			IssueDiscrete issue = (IssueDiscrete) issues.get(i);
			values.put(issue.getNumber(), issue.getValues().get(next[i]));
		}
		// Count up like an odometer, the last issue turning fastest.
		int i = issues.size() - 1;
		while (i >= 0 && ++next[i] == ((IssueDiscrete) issues.get(i)).getNumberOfValues()) {
			next[i--] = 0;
		}
		if (i < 0) {
			next = null;
		}
		return new Bid(values);
	}
}
