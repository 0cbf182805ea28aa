/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator.actions;

import negotiator.AgentID;

public class EndNegotiation extends Action {
	public EndNegotiation(AgentID agent) {
		super(agent);
	}

	public String toString() {
		return agent + " ends the negotiation";
	}
}
