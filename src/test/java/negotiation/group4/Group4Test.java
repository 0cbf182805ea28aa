/*
 * Drives Group4 agents by hand in a three-issue domain: agent() builds one, ReceiveMessage feeds
 * it opponent offers, and chooseAction, or a Strategy called directly, gives the reply. Tests
 * check the returned actions and also read package-visible state such as rankedBids, lastBidIndex,
 * thisAgentBids, opponentModel and the strategy's counters. Timelines run on the wall clock, so
 * each test picks its own session length.
 */
package negotiation.group4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import negotiator.Agent;
import negotiator.Bid;
import negotiator.Domain;
import negotiator.actions.Accept;
import negotiator.actions.Action;
import negotiator.actions.EndNegotiation;
import negotiator.actions.Offer;
import negotiator.issue.IssueDiscrete;
import negotiator.issue.ValueDiscrete;
import negotiator.timeline.Timeline;
import negotiator.utility.UtilitySpace;

import org.junit.Test;

public class Group4Test {
	/**
	 * Three issues of 3, 2 and 3 values make 18 possible bids.
	 */
	private static final Domain DOMAIN = new Domain(
			new IssueDiscrete("Colour", 1, "Red", "Green", "Blue"),
			new IssueDiscrete("Size", 2, "Small", "Large"),
			new IssueDiscrete("Shape", 3, "Round", "Square", "Flat"));
	/**
	 * Sends every test offer; Offer only needs its agent ID, so a bare Agent without utility space
	 * or timeline will do.
	 */
	private static final Agent OPPONENT = new Agent();
	/** Utility 0.1 for the agent. */
	private static final Bid LOW = bid("Blue", "Small", "Flat");

	/**
	 * The agent does not care for the shape, so the three red, large bids share the top utility 1.
	 */
	private static Group4 agent(double reservationValue, double discountFactor, long milliseconds) {
		Group4 agent = new Group4();
		agent.utilitySpace = new UtilitySpace(DOMAIN, new double[] {0.7, 0.3, 0},
				new double[][] {{10, 5, 1}, {1, 10}, {1, 1, 1}}, reservationValue, discountFactor);
		agent.timeline = new Timeline(milliseconds);
		agent.init();
		return agent;
	}

	/**
	 * Keys are DOMAIN's issue numbers; values are free strings, so a value outside the domain,
	 * such as Purple, still makes a Bid.
	 */
	private static Bid bid(String colour, String size, String shape) {
		HashMap<Integer, ValueDiscrete> values = new HashMap<Integer, ValueDiscrete>();
		values.put(1, new ValueDiscrete(colour));
		values.put(2, new ValueDiscrete(size));
		values.put(3, new ValueDiscrete(shape));
		return new Bid(values);
	}

	private static Offer offer(Bid bid) {
		return new Offer(OPPONENT, bid);
	}

	@Test
	public void opensWithTheTopRankedBid() throws Exception {
		Group4 agent = agent(0, 1, 10000);
		Bid opening = ((Offer) agent.chooseAction()).getBid();
		assertEquals(agent.rankedBids.get(0).bid, opening);
		assertEquals(1, agent.utilitySpace.getUtility(opening), 1e-9);
		// The step search compares with the opening's own utility 1, so it stays on the opening.
		assertEquals(0, agent.getIndexOfBidCloseToLastUtility(-0.01));
	}

	@Test
	public void answersLowBidsWithTheOpponentsFavouriteAndAcceptsHighOnes() throws Exception {
		Group4 agent = agent(0, 1, 400);
		agent.chooseAction();
		agent.ReceiveMessage(offer(LOW));
		// Of the top bids, the one with the shape the opponent offered.
		assertEquals(bid("Red", "Large", "Flat"), ((Offer) agent.chooseAction()).getBid());
		// Red, large, round has utility 1, the top, so the agent accepts it.
		agent.ReceiveMessage(offer(bid("Red", "Large", "Round")));
		assertTrue(agent.chooseAction() instanceof Accept);
	}

	@Test
	public void keepsEveryOfferButModelsDistinctBidsOnly() {
		Group4 agent = agent(0, 1, 10000);
		agent.ReceiveMessage(offer(LOW));
		agent.ReceiveMessage(offer(LOW));
		agent.ReceiveMessage(offer(bid("Blue", "Large", "Flat")));
		PrintStream err = System.err;
		ByteArrayOutputStream reported = new ByteArrayOutputStream();
		// stderr is captured only for the invalid offer and restored in finally, so later output
		// goes to the real stream.
		System.setErr(new PrintStream(reported, true));
		try {
			agent.ReceiveMessage(offer(bid("Purple", "Large", "Flat")));
		} finally {
			System.setErr(err);
		}
		assertTrue(reported.toString().contains("Purple"));
		// All three valid offers, the repeat included, are kept; the Purple one is not.
		assertEquals(3, agent.opponentModel.bids.size());
		assertEquals(2, agent.opponentModel.uniqueBids.size());
		// One line per issue, values in domain order: each count starts at 1 and gains 1 per
		// distinct bid holding that value, so Blue and Flat, in both distinct bids, reach 3, while
		// Small and Large, in one each, reach 2.
		assertEquals("[1.0, 1.0, 3.0]\n[2.0, 2.0]\n[1.0, 1.0, 3.0]\n", agent.opponentModel.toString());
		assertTrue(agent.chooseAction() instanceof Offer);
	}

	/**
	 * Lets the opponent send the same bid on each of the given turns, answered by the strategy.
	 */
	private static Bid answerRepeatedBid(Group4 agent, Strategy strategy, Bid repeated, int turns) throws Exception {
		Bid answer = null;
		for (int i = 0; i < turns; i++) {
			agent.ReceiveMessage(offer(repeated));
			answer = ((Offer) strategy.getAction()).getBid();
			// Strategy.getAction is called directly, so the answer is pushed with its utility onto
			// the agent's own bid history by hand.
			agent.thisAgentBids.push(new ExtendedBid(answer, agent.utilitySpace.getUtility(answer)));
		}
		return answer;
	}

	@Test
	public void aRepeatingOpponentGetsRandomBidsNearTheLastBid() throws Exception {
		Group4 agent = agent(0, 1, 500);
		Strategy strategy = new Strategy(agent);
		agent.chooseAction();
		// The opponent model alone would answer with the red, large, flat bid at index 2.
		Bid answer = answerRepeatedBid(agent, strategy, LOW, 12);
		// Twelve identical offers count as 11 repeats, the first not being a repeat, and yield one
		// random bid.
		assertEquals(11, strategy.identicalOpponentBids);
		assertEquals(1, strategy.numberOfRandomBids);
		assertTrue(agent.lastBidIndex < 2);
		assertEquals(agent.rankedBids.get(agent.lastBidIndex).bid, answer);
		// More than 10 random bids clear the repeat counter.
		answerRepeatedBid(agent, strategy, LOW, 10);
		assertEquals(0, strategy.identicalOpponentBids);
		answerRepeatedBid(agent, strategy, LOW, 1);
		assertEquals(0, strategy.numberOfRandomBids);

		// A random bid that does not beat the opponent's best utility is dropped.
		Group4 other = agent(0, 1, 500);
		Strategy otherStrategy = new Strategy(other);
		other.chooseAction();
		Bid top = bid("Red", "Large", "Flat");
		assertEquals(top, answerRepeatedBid(other, otherStrategy, top, 12));
		assertEquals(1, otherStrategy.numberOfRandomBids);
	}

	@Test
	public void endsWhenNoBidBeatsTheReservationValue() {
		// Reservation 1 equals the top utility, so no bid beats it.
		Group4 agent = agent(1, 1, 10000);
		agent.chooseAction();
		agent.ReceiveMessage(offer(LOW));
		assertTrue(agent.chooseAction() instanceof EndNegotiation);

		// The best bid beats the reservation value now, but not once discounted after the wait.
		Group4 discounted = agent(0.9, 0.5, 10000);
		discounted.chooseAction();
		discounted.ReceiveMessage(offer(LOW));
		assertTrue(discounted.chooseAction() instanceof EndNegotiation);
	}

	@Test
	public void fallsBackToAcceptWhenChoosingFails() {
		assertTrue(new Group4().chooseAction() instanceof Accept);
	}

	private static double waitFor(double discountFactor, double reservationValue, int bidNumber) {
		// The utility space carries only the discount factor and reservation value, with no
		// weights or evaluations, and the agent gets no timeline or init.
		Group4 agent = new Group4();
		agent.utilitySpace = new UtilitySpace(DOMAIN, new double[0], new double[0][],
				reservationValue, discountFactor);
		return new Strategy(agent).howLongShouldWeWait(bidNumber);
	}

	@Test
	public void discountAndReservationScaleTheWait() {
		// Bid 2 with no discount or reservation waits 0.9 / 2^2.3, about 0.183; for bid 1, a
		// factor of 0 leaves 0.9, 0.25 halves it, 0.001 cuts it to a tenth, and reservation 0.5
		// takes 5% off.
		assertEquals(0.9 / Math.pow(2, 2.3), waitFor(1, 0, 2), 1e-9);
		assertEquals(0.9, waitFor(0, 0, 1), 1e-9);
		assertEquals(0.9 * 0.5, waitFor(0.25, 0, 1), 1e-9);
		assertEquals(0.9 * 0.1, waitFor(0.001, 0, 1), 1e-9);
		assertEquals(0.9 * 0.95, waitFor(1, 0.5, 1), 1e-9);
	}
}
