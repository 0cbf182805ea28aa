/*
 * Maps a bid to, for each issue in the given list, the position of its value among that issue's
 * discrete values, with -1 for a value not listed.
 */
package negotiation.group4;

import java.util.ArrayList;

import negotiator.Bid;
import negotiator.issue.Issue;
import negotiator.issue.IssueDiscrete;
import negotiator.issue.ValueDiscrete;

public class BidIssue {
	
	public int[] issueIndices;
	
	public BidIssue(Bid bid, ArrayList<Issue> issues)
	{// transform bid to issue indexes
		issueIndices = new int[issues.size()];
		
		try {
			for(int i=0; i<issues.size();i++){
				// bid is not detected properly, so
				// first we find a suitable offset
				int firstPossibleIndexOfValueInBid = -1;
				
				boolean succeeded = false;
				// Restarts at index 0 for every issue, so the offset is the lowest index where
				// getValue does not throw; if 0 throws and 1 succeeds, issue i is read at i+1.
				while(succeeded == false){
					firstPossibleIndexOfValueInBid++;
					try{
						bid.getValue(firstPossibleIndexOfValueInBid);
						succeeded = true;
					}catch(Exception e){
						// do nothing
					}
				}
				
				ValueDiscrete valueOfBid = (ValueDiscrete) bid.getValue(i + firstPossibleIndexOfValueInBid);
				
				issueIndices[i] = indexOfValueInIssue(valueOfBid, (IssueDiscrete)issues.get(i));
			}
		} catch (Exception e) {
			// Entries not yet filled stay 0.
			e.printStackTrace();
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
		
		return indexInIssue;
	}
}
