package negotiation.group4;

import java.util.ArrayList;
import java.util.Arrays;

import negotiator.Bid;
import negotiator.actions.Offer;
import negotiator.issue.Issue;
import negotiator.issue.IssueDiscrete;
import negotiator.issue.ValueDiscrete;

/**
 * Estimates the opponent's preferences by counting how often each value of each issue appeared in
 * its distinct offers.
 */
public class OpponentModel {
	private Group4 agent;
	private ArrayList<Issue> issues;
	/**
	 * issuesTracker.get(i).get(j) is the weight of value j of issue i. Every weight starts at 1.
	 */
	private ArrayList<ArrayList<Double>> issuesTracker;
	/**
	 * bids holds every offer received; uniqueBids holds only the first of each distinct bid.
	 */
	public ArrayList<ExtendedBid> bids;
	public ArrayList<ExtendedBid> uniqueBids;
	
	public OpponentModel(Group4 agent)
	{
		this.agent  = agent;
		issues = agent.utilitySpace.getDomain().getIssues();
		bids = new ArrayList<ExtendedBid>();
		uniqueBids =  new ArrayList<ExtendedBid>();
		
		initializeTracker();
	}
	
	/**
	 * Resets all weights to 1. The bid lists are kept.
	 */
	public void init(){
		initializeTracker();
	}
	
	public void opponentOffered (Offer offer)
	{// set orientation
		Bid opponentBid = offer.getBid();
		try {
			// Each distinct offer adds 1 to every value it uses; for example, a value seen in two
			// distinct offers weighs 3.
			addBidToIssuesTracker(opponentBid, 1.0);
		} catch (Exception e) {
			agent.error(e + " " + Arrays.toString(e.getStackTrace()));
		}
	}
	
	/**
	 * Among the ranked bids above lowestAllowedUtility, returns the one whose values the opponent
	 * offered most. Weights start at 1, so any candidate beats the starting value of 0. Ties keep
	 * the higher-utility bid because the comparison is strict. When maxIndex is 0, the top-ranked
	 * bid is returned.
	 */
	public Bid getBestNextBid(double lowestAllowedUtility){
		int maxIndex = getIndexOfFirstBidWithLowerUtilityThanTheProvidedUtility(lowestAllowedUtility);
		Bid result = agent.rankedBids.get(0).bid; // use highest utility bid as a default
		double resultValue = 0; // assume the first bid is so bad it would be worse than anything else
	
		for(int i=0; i<maxIndex; i++){
			Bid bid = agent.rankedBids.get(i).bid;
			double valueOfBid = valueOfBidInIssueTracker(bid);
			if(valueOfBid > resultValue){
				resultValue = valueOfBid;
				result = bid;
			}
		}
		
		return result;
	}
	
	/**
	 * Sums one weight per issue; for example, weights 3 and 1 give 4.
	 */
	private double valueOfBidInIssueTracker(Bid bid){
		BidIssue bidIssue = new BidIssue(bid, issues);
		double result = 0;
		
		for(int i=0; i < issues.size(); i++){
			ArrayList<Double> issue = issuesTracker.get(i);
			result += issue.get(bidIssue.issueIndices[i]);
		}
		
		return result;
	}
	
	public String toString(){
		String result = "";
		int numberOfIssues = issues.size();
		
		for(int i=0;i<numberOfIssues;i++){
			result += "[";
			ArrayList<Double> issueValues = issuesTracker.get(i);
			for(int j=0; j<issueValues.size(); j++){
				result += issueValues.get(j) + ((j == issueValues.size() - 1) ? "":", ");
			}
			result += "]\n";
		}
		
		return result;
	}	
	
	/**
	 * A linear scan using ExtendedBid.equals, which compares bids only.
	 */
	public boolean isUniqueBid(ExtendedBid bid){
		boolean containsBid = false;
		ExtendedBid otherBid;
		for(int j=0; (j<uniqueBids.size() && !containsBid); j++){
			otherBid = uniqueBids.get(j);
			containsBid = otherBid.equals(bid);
		}
		
		return (!containsBid);
	}
	
	/**
	 * Returns the first index whose utility is below the given one; for example, 0.9, 0.7, 0.4
	 * with 0.5 gives 2. Returns the number of bids when no bid is lower, and 0 when the top bid is.
	 */
	public int getIndexOfFirstBidWithLowerUtilityThanTheProvidedUtility(double utility){
		int result = -1;
		
		for (int i=0;i<agent.rankedBids.size() && result < 0; i++) {
			if(agent.rankedBids.get(i).utility < utility){
				result = i;
			}
		}
		
		return (result >= 0) ? result:agent.rankedBids.size();
	}
	
	// a positive epsilon searches towards higher utility, a negative one towards lower utility
	public int getIndexOfBidWithinRangeOfProvidedIndex(int index, double epsilon){
		// Example: with utilities 0.9, 0.8, 0.6, index 2 and epsilon 0.25, the search stops at i =
		// 0 (0.9 > 0.85) and returns 1. Without a break, the result stays at index.
		int result = index;
		
		for(int i=index;(epsilon > 0) ? i >= 0 : i<agent.rankedBids.size();i=(epsilon > 0) ? i-1: i+1){
			if(epsilon > 0){ // a positive epsilon, we want to find a higher bid
				if(agent.rankedBids.get(i).utility > agent.rankedBids.get(index).utility + epsilon){
					result = i+1; // i+1 because the epsilion search might prefer a bid from a previous iteration
					break;
				}
			}else{ // a negative epsilion
				if(agent.rankedBids.get(i).utility < agent.rankedBids.get(index).utility + epsilon){
					result = i-1; // Get back to the last bid that satisfied our conditions
					break;
				}
			}
		}
		
		return (result >= 0) ? result:index;
	}
	
	/**
	 * Every issue is cast to IssueDiscrete, so only discrete issues are supported.
	 */
	private void initializeTracker(){
		issuesTracker = new ArrayList<ArrayList<Double>>();
		for (int i=0; i<issues.size();i++)
		{// create issue vectors to set values
			ArrayList<Double> issueValues = new ArrayList<Double>();
			IssueDiscrete issue = (IssueDiscrete)issues.get(i);
			for (int j=0; j < issue.getValues().size(); j++)
			{
				issueValues.add(1.0);
			}
			issuesTracker.add(issueValues);
		}
	}
	
	private void addBidToIssuesTracker(Bid bid, Double factor) throws Exception
	{// set bid to issueIndexes
		int numberOfIssues = issues.size();
		for (int i=0; i<numberOfIssues;i++)
		{// find location of encountered issue and value, increase weight
			ArrayList<Double> issueValues = issuesTracker.get(i);
			
			// bid is not detected properly, so first we find 
			// a suitable offset to thus successfully parse
			// the bid, by attempting to get the first value
			int firstPossibleIndexOfValueInBid = -1;
			boolean succeeded = false;
			
			// The same offset probe as in BidIssue, starting again from 0 for every issue.
			while(succeeded == false){
				firstPossibleIndexOfValueInBid++;
				try{
					bid.getValue(firstPossibleIndexOfValueInBid);
					succeeded = true;
				}catch(Exception e){
					// do nothing
				}
			}
			
			// Issue i is read at the offset plus i.
			ValueDiscrete valueOfBid = (ValueDiscrete) bid.getValue(
					i + firstPossibleIndexOfValueInBid);
			
			int indexOfValue = indexOfValueInIssue(valueOfBid, (IssueDiscrete)issues.get(i));
			if (indexOfValue < 0)
			{
				agent.info("Error: bids en values zijn niet goed geprogrammeerd");
			}
			
			issueValues.set(indexOfValue, issueValues.get(indexOfValue) + factor);
		}
	}
	
	private int indexOfValueInIssue(ValueDiscrete value, IssueDiscrete issue){
		int indexInIssue = -1;
		ArrayList<ValueDiscrete> values = issue.getValues();
		for(int i=0; (i<issue.getNumberOfValues() && indexInIssue == -1); i++){
			if(values.get(i).value.equals(value.value)){
				indexInIssue = i;
			}
		}
		
		if (indexInIssue < 0) {
			agent.error("Error: " + value + " not found in: " + issues.toString());
		}
		
		return indexInIssue;
	}
}
