/*
 * Runs a full 500 ms session between the example's two Group4 agents and expects an agreement that
 * each side values above its undiscounted reservation value.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import negotiator.Bid;
import negotiator.timeline.Timeline;
import negotiator.utility.UtilitySpace;

import org.junit.Test;

public class NegotiationSessionTest {
	@Test
	public void twoAgentsAgreeAboveTheirReservationValues() throws Exception {
		Bid agreement = NegotiationSession.negotiate(new Timeline(500));
		assertNotNull(agreement);
		for (UtilitySpace space : NegotiationSession.SPACES) {
			assertTrue(space.getUtility(agreement) > space.getReservationValueUndiscounted());
		}
	}
}
