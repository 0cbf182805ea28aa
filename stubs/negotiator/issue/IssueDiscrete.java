/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator.issue;

import java.util.ArrayList;

/**
 * An issue with a fixed list of values.
 */
public class IssueDiscrete extends Issue {
	private final ArrayList<ValueDiscrete> values = new ArrayList<ValueDiscrete>();

	public IssueDiscrete(String name, int number, String... values) {
		super(name, number);
		for (String value : values) {
			this.values.add(new ValueDiscrete(value));
		}
	}

	public ArrayList<ValueDiscrete> getValues() {
		return values;
	}

	public int getNumberOfValues() {
		return values.size();
	}
}
