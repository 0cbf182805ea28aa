/*
 * Does the host's part for the stand-in of the Genius negotiation environment (stubs/): it starts
 * one negotiation session between two Group4 agents.
 */
import negotiation.group4.Group4;
import negotiator.Bid;
import negotiator.Domain;
import negotiator.actions.Accept;
import negotiator.actions.Action;
import negotiator.actions.Offer;
import negotiator.issue.IssueDiscrete;
import negotiator.timeline.Timeline;
import negotiator.utility.UtilitySpace;

public class NegotiationSession {
	static final Domain DOMAIN = new Domain(
			new IssueDiscrete("Location", 1, "Beach", "City", "Mountains"),
			new IssueDiscrete("Duration", 2, "Weekend", "Week", "Fortnight"),
			new IssueDiscrete("Budget", 3, "Low", "Medium", "High", "Luxury"));
	// The first agent cares most for the location, the second for the duration; both like a
	// high budget.
	static final UtilitySpace[] SPACES = {
			new UtilitySpace(DOMAIN, new double[] {0.5, 0.1, 0.4},
					new double[][] {{10, 4, 1}, {1, 5, 10}, {1, 4, 10, 7}}, 0.3, 0.9),
			new UtilitySpace(DOMAIN, new double[] {0.1, 0.5, 0.4},
					new double[][] {{1, 4, 10}, {10, 5, 1}, {2, 5, 10, 6}}, 0.25, 0.95) };

	public static void main(String[] args) throws Exception {
		Bid agreement = negotiate(new Timeline(args.length > 0 ? Long.parseLong(args[0]) : 3000));
		System.out.println(agreement == null ? "No agreement" : "Agreement: " + agreement + utilities(agreement));
	}

	/**
	 * Alternates turns until an agent accepts or ends the session, or the deadline passes.
	 * Returns the agreed bid, or null when there is none.
	 */
	static Bid negotiate(Timeline timeline) throws Exception {
		Group4[] agents = { new Group4(), new Group4() };
		for (int i = 0; i < agents.length; i++) {
			agents[i].utilitySpace = SPACES[i];
			agents[i].timeline = timeline;
			agents[i].init();
		}
		Bid lastOffer = null;
		for (int turn = 0; timeline.getTime() < 1; turn = 1 - turn) {
			Action action = agents[turn].chooseAction();
			System.out.printf("%.3f %s%s%n", timeline.getTime(), action,
					action instanceof Offer ? utilities(((Offer) action).getBid()) : "");
			if (action instanceof Offer) {
				lastOffer = ((Offer) action).getBid();
				agents[1 - turn].ReceiveMessage(action);
			} else {
				return action instanceof Accept ? lastOffer : null;
			}
		}
		System.out.println("Deadline reached");
		return null;
	}

	static String utilities(Bid bid) throws Exception {
		return String.format(" (utilities %.3f and %.3f)", SPACES[0].getUtility(bid), SPACES[1].getUtility(bid));
	}
}
