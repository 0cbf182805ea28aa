/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator;

/**
 * Names an agent.
 */
public class AgentID {
	private final String id;

	public AgentID(String id) {
		this.id = id;
	}

	public String toString() {
		return id;
	}
}
