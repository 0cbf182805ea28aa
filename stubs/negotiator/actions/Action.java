/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator.actions;

import negotiator.AgentID;

/**
 * What an agent does on its turn.
 */
public abstract class Action {
	protected final AgentID agent;

	protected Action(AgentID agent) {
		this.agent = agent;
	}
}
