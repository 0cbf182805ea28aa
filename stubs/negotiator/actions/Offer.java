/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator.actions;

import negotiator.Agent;
import negotiator.Bid;

public class Offer extends Action {
	private final Bid bid;

	public Offer(Agent agent, Bid bid) {
		super(agent.getAgentID());
		this.bid = bid;
	}

	public Bid getBid() {
		return bid;
	}

	public String toString() {
		return agent + " offers " + bid;
	}
}
