/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator.actions;

import negotiator.Agent;
import negotiator.AgentID;

public class Accept extends Action {
	public Accept(Agent agent) {
		this(agent.getAgentID());
	}

	public Accept(AgentID agent) {
		super(agent);
	}

	public String toString() {
		return agent + " accepts";
	}
}
