/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator;

import java.util.Map;
import java.util.TreeMap;

import negotiator.issue.ValueDiscrete;

/**
 * A value for each issue number.
 */
public class Bid {
	private final TreeMap<Integer, ValueDiscrete> values;

	public Bid(Map<Integer, ValueDiscrete> values) {
		this.values = new TreeMap<Integer, ValueDiscrete>(values);
	}

	public ValueDiscrete getValue(int issueNumber) throws Exception {
		ValueDiscrete value = values.get(issueNumber);
		if (value == null) {
			throw new Exception("Bid " + this + " has no value for issue " + issueNumber);
		}
		return value;
	}

	public boolean equals(Object other) {
		return other instanceof Bid && ((Bid) other).values.equals(values);
	}

	public int hashCode() {
		return values.hashCode();
	}

	public String toString() {
		return "Bid" + values;
	}
}
