/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator;

import java.util.concurrent.atomic.AtomicInteger;

import negotiator.timeline.Timeline;
import negotiator.utility.UtilitySpace;

/**
 * A negotiating party. The host sets utilitySpace and timeline before it calls the agent.
 */
public class Agent {
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	public UtilitySpace utilitySpace;
	public Timeline timeline;
	private final AgentID agentID = new AgentID(getClass().getSimpleName() + " " + NEXT_ID.incrementAndGet());

	public AgentID getAgentID() {
		return agentID;
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	/**
	 * Sleeps the given fraction of the session's total time.
	 */
	public void sleep(double fraction) {
		try {
			Thread.sleep((long) (fraction * timeline.getTotalMiliseconds()));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
