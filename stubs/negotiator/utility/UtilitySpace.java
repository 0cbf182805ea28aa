/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator.utility;

import negotiator.Bid;
import negotiator.Domain;
import negotiator.issue.IssueDiscrete;
import negotiator.issue.ValueDiscrete;

/**
 * A linear additive utility space over a discrete domain.
 */
public class UtilitySpace {
	private final Domain domain;
	private final double[] weights;
	private final double[][] evaluations;
	private final double reservationValue;
	private final double discountFactor;

	/**
	 * weights[i] and evaluations[i] belong to the domain's i-th issue; evaluations[i][j] to its
	 * j-th value.
	 */
	public UtilitySpace(Domain domain, double[] weights, double[][] evaluations,
			double reservationValue, double discountFactor) {
		this.domain = domain;
		this.weights = weights;
		this.evaluations = evaluations;
		this.reservationValue = reservationValue;
		this.discountFactor = discountFactor;
	}

	public Domain getDomain() {
		return domain;
	}

	/**
	 * The weighted sum of the evaluations, each divided by the highest of its issue.
	 */
	public double getUtility(Bid bid) throws Exception {
		double utility = 0;
		for (int i = 0; i < weights.length; i++) {
			IssueDiscrete issue = (IssueDiscrete) domain.getIssues().get(i);
			ValueDiscrete value = bid.getValue(issue.getNumber());
			int index = issue.getValues().indexOf(value);
			if (index < 0) {
				throw new Exception(value + " is not a value of issue " + issue);
			}
			double highest = 0;
			for (double evaluation : evaluations[i]) {
				highest = Math.max(highest, evaluation);
			}
			utility += weights[i] * evaluations[i][index] / highest;
		}
		return utility;
	}

	public double getDiscountFactor() {
		return discountFactor;
	}

	public double getReservationValueUndiscounted() {
		return reservationValue;
	}

	public double getUtilityWithDiscount(Bid bid, double time) throws Exception {
		return discount(getUtility(bid), time);
	}

	public double getReservationValueWithDiscount(double time) {
		return discount(reservationValue, time);
	}

	private double discount(double value, double time) {
		return (discountFactor > 0 && discountFactor < 1) ? value * Math.pow(discountFactor, time) : value;
	}
}
