package negotiation.group4;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

import negotiator.Agent;
import negotiator.Bid;
import negotiator.BidIterator;
import negotiator.actions.Accept;
import negotiator.actions.Action;
import negotiator.actions.Offer;

public class Group4 extends Agent {
	
	/**
	 * Shared by all instances, and atomic so agents created concurrently still get distinct ids.
	 */
	private static final AtomicLong UNIDGENERATOR = new AtomicLong();
	
	// Logging settings
	private static boolean enableLogging = false;
	public static Logger logger = Logger.getLogger("negotiation.group4.group4");
	
	
	public OpponentModel opponentModel; // Accessible in Strategy.java
	private Strategy strategy; // Picks this agent's actions
	
	public Stack<ExtendedBid> thisAgentBids;
	public ArrayList<ExtendedBid> rankedBids = null;
	public int lastBidIndex;
	
	private String unid;
	{	
		// The first agent is named Agent 1, the next Agent 2, and so on.
		unid = "Agent " + Long.toString(UNIDGENERATOR.getAndIncrement() + 1);
	}

	// Logging is configured once for all agent instances
	static {
		// enableLogging is declared above this block, so it is already set when the block runs.
		if(enableLogging){
			logger.setLevel(Level.FINEST);
			try {
				// Instantiate the fileHandler with append enabled
				boolean append = true;
				// The log folder must exist. Otherwise the IOException is printed and no file
				// handler is added.
				FileHandler fh = new FileHandler("log/group4.xml", append);
				
				fh.setFormatter(new XMLFormatter());
				logger.addHandler(fh);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			// With logging off, records do not reach parent handlers such as the console.
			logger.setUseParentHandlers(false);
		}
	}
	
	public Group4(){
		super();
		thisAgentBids = new Stack<ExtendedBid>();
		strategy = new Strategy(this);
		
		debug("New Group4 session started");
	}
	
	/**
	 * The model must exist before its tracker is reset. Bids are ranked last, using the agent's
	 * utility space.
	 */
	public void init(){
		AssertOpponentModel();
		opponentModel.init();
		strategy.reset();
		rankAllBids();
	}
	
	/**
	 * Creates the model only once; repeated calls keep the existing one.
	 */
	public void AssertOpponentModel(){
		if(opponentModel == null){
			opponentModel = new OpponentModel(this);
		}
	}
	
	public String getName() {
		return "Dread Pirate Roberts";
	}
	
	public static String getVersion() {
		return "42";
	}
	
	public void ReceiveMessage(Action opponentAction) {
		if (opponentAction instanceof Offer) {
			Offer opponentOffer  = (Offer) opponentAction;
			
			try {
				// The opponent's bid is scored in this agent's own utility space.
				ExtendedBid opponentBid = new ExtendedBid (opponentOffer.getBid(), this.utilitySpace.getUtility(opponentOffer.getBid()));
				// Every offer is stored here, duplicates included.
				opponentModel.bids.add(opponentBid);
				
				// Only bids not seen before update the opponent model
				if(opponentModel.isUniqueBid(opponentBid)){
					opponentModel.opponentOffered(opponentOffer);
					opponentModel.uniqueBids.add(opponentBid);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public Action chooseAction() {
		Action action = null;
		
		try {
			action = strategy.getAction();
			
			// Add our bid to the bid stack
			if(action instanceof Offer){
				// Stored with its own utility. The top of the stack is the latest own offer.
				thisAgentBids.push(new ExtendedBid(((Offer)action).getBid(), utilitySpace.getUtility(((Offer)action).getBid())));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			error(e + " " + Arrays.toString(e.getStackTrace()));
			// Any failure while choosing an action falls back to accepting.
			action = new Accept(getAgentID());
		}
		
		return action;
	}
	
	/**
	 * Scores every bid in the domain, so the cost grows with the product of the issues' value
	 * counts. A bid whose utility lookup fails is ranked with utility 0.
	 */
	private void rankAllBids(){
		rankedBids = new ArrayList<ExtendedBid>();
		
		BidIterator bidIterator = new BidIterator(utilitySpace.getDomain());
		
		while(bidIterator.hasNext()){
			Bid bid = bidIterator.next();
			double utility = 0;
			try {
				utility = this.utilitySpace.getUtility(bid);
			} catch (Exception e) {
				error(e + " " + Arrays.toString(e.getStackTrace()));
			}
			
			rankedBids.add(new ExtendedBid(bid, utility));
		}	
		
		// Sorted from highest to lowest utility
		Collections.sort(rankedBids);
	}
	
	/**
	 * Remembers the index so the next step search starts from it.
	 */
	public ExtendedBid getOfferBid(int index){
		lastBidIndex = index;
		return rankedBids.get(index);
	}
	
	/**
	 * Index + 1 means lower utility and index - 1 higher, since rankedBids is sorted in descending
	 * order. Returns lastBidIndex unchanged when epsilon is 0 or the list edge is reached. Needs
	 * at least one own bid on the stack.
	 */
	public int getIndexOfBidCloseToLastUtility(double epsilon){
		int bidIndex = lastBidIndex;
		// Get the next lower or higher ranked bid to increase / decrease utility
		if(epsilon < 0  && lastBidIndex < (rankedBids.size() - 1)){
			// Go a ranking step up (lower utility)
			ExtendedBid closestBid = rankedBids.get(lastBidIndex + 1);
			
			// If the utility of this bid is not lower than the epsilion, go there
			if(closestBid.utility + epsilon > thisAgentBids.lastElement().utility){
				bidIndex = lastBidIndex + 1;
			}
		}else if(epsilon > 0 && lastBidIndex > 0){
			// Go a ranking step down (higher utility)
			ExtendedBid closestBid = rankedBids.get(lastBidIndex - 1);
			
			// If the utility of this bid is not lower than the epsilion, go there
			if(closestBid.utility + epsilon < thisAgentBids.lastElement().utility){
				bidIndex = lastBidIndex - 1;
			}
		}
		
		return bidIndex;
	}
	
	// Logging functions
	public void debug(String msg){
		log(Level.FINE, msg);
	}
	
	public void info(String msg){
		log(Level.INFO, msg);
	}
	
	public void error(String msg){
		log(Level.SEVERE, msg);
	}
	
	/**
	 * Each line carries the instance id so messages from several agents can be told apart.
	 */
	public void log(Level level, String msg){
		if(enableLogging){
			logger.log(level, unid+": "+msg);
		}
	}

}
