/*
 * Pairs a bid with a utility; sorting puts the highest utility first, and equality looks only at
 * the bid.
 */
package negotiation.group4;

import negotiator.Bid;

public class ExtendedBid implements Comparable<ExtendedBid> {
	public Bid bid;
	public double utility;
	
	public ExtendedBid(Bid bid, double utility){
		this.bid = bid;
		this.utility = utility;
	}
	
	@Override 
	public int compareTo(ExtendedBid otherBid) {
		return Double.compare(otherBid.utility, utility);
	}
	
	public boolean equals(ExtendedBid otherBid){
		 return (otherBid.bid.equals(bid));
	}
}
