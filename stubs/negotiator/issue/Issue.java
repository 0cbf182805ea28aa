/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator.issue;

/**
 * A named, numbered issue under negotiation.
 */
public abstract class Issue {
	private final String name;
	private final int number;

	protected Issue(String name, int number) {
		this.name = name;
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	public String toString() {
		return name;
	}
}
