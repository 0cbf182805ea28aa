/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator.issue;

/**
 * One value of a discrete issue.
 */
public class ValueDiscrete {
	public String value;

	public ValueDiscrete(String value) {
		this.value = value;
	}

	public boolean equals(Object other) {
		return other instanceof ValueDiscrete && ((ValueDiscrete) other).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
