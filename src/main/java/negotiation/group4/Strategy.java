package negotiation.group4;

import negotiator.Bid;
import negotiator.actions.Accept;
import negotiator.actions.Action;
import negotiator.actions.EndNegotiation;
import negotiator.actions.Offer;

public class Strategy {
    Group4 agent;
	
	double opponentsFirstUtility    = -1;
	double highestUtility           = -1;
	double factor                   = 0.95;
	double timeOfFirstBid           = 0;
	double waitingFraction          = 0.9;
	double acceptFactor             = 0.6;
	int maxIdenticalOpponentBids    = 10;
	int identicalOpponentBids       = 0;
	int numberOfRandomBids          = 0;
	int randomIndexMaximumOffset    = 5;
	Bid lastCachedOpponentBid       = null;
    
    public Strategy(Group4 agent) {
        this.agent = agent;
        
    }
    
	/**
	 * Calculates how long to wait from the current time until the offering of the next bid.
	 * The waiting time is inversely proportional to the bidNumber raised to the power 2.3
	 * and is scaled by a time waiting factor, the discount factor and the reservation value.
	 * 0 <= time <= 1
	 * @param bidNumber total number of bids agent has submitted
	 * @return amount of time to wait as fraction of total time in session
	 */
	double howLongShouldWeWait(int bidNumber) {
		// Discount factor has non-linear influence on the waiting time.
		double result = 0;

		// Moderate impact.
		double discountFactor = agent.utilitySpace.getDiscountFactor();
		// A discount factor of 0 leaves this at 1. A factor of 0.25 gives sqrt 0.25 = 0.5. Below
		// 0.01 it is clamped to 0.1.
		double discountWaitFactor = 1;
		if (discountFactor > 0)
			discountWaitFactor = Math.max(Math.pow(discountFactor, 0.5), 0.1); // Stay >= 10%.

		// Small impact.
		double reservationValue = agent.utilitySpace.getReservationValueUndiscounted();
		// A reservation value of 0.5 gives 0.9 + 0.05 = 0.95. Zero or negative values leave this
		// at 1.
		double discountReservationFactor = 1;
		if (reservationValue > 0)
			discountReservationFactor = 0.9 + 0.1 * reservationValue;

		// Worked example: bidNumber 2, discount factor 1 and reservation 0 give 0.9 / 2^2.3 = 0.9
		// / 4.92, about 0.18. bidNumber is at least 1 here because getAction returns before
		// calling this when no own bid exists. With 0 the division would give Infinity.
		result = discountReservationFactor *
				discountWaitFactor *
				waitingFraction /
				Math.pow(bidNumber, 2.3);
		
		return result;
	}
	
	public Action getAction() throws Exception {
		Action action = null;

		// Update the identicalOpponentBids counter.
		Bid opponentBid = null;
		
		if(agent.opponentModel.bids.size() > 0)
		    opponentBid = agent.opponentModel.bids.get(agent.opponentModel.bids.size() - 1).bid;
		// compare the opponent's previous bid with its current bid
		if ((lastCachedOpponentBid != null) && (opponentBid.equals(lastCachedOpponentBid))) {
			// if the current bid is equal to the previous bid, then increment the identicalOpponentBids count
			identicalOpponentBids++;
		}
		else {
			// if the current bid is not equal to the previous bid, then reset identicalOpponentBids count to 0
			// and set the lastCachedOpponentBid to the current bid
			identicalOpponentBids = 0;
			lastCachedOpponentBid = opponentBid;
		}

		long totalMilliSeconds = agent.timeline.getTotalMiliseconds();
		double elapsedMilliSeconds = agent.timeline.getElapsedMilliSeconds();

		// If no bid has been performed yet, offer the best bid.
		if (agent.thisAgentBids.size() == 0) {
			return new Offer(agent, agent.getOfferBid(0).bid);
		}

		// Calculate the factor change in our utility.
		double timeRatio = (elapsedMilliSeconds - timeOfFirstBid) / (totalMilliSeconds - timeOfFirstBid);
		double combinedFactor = factor * (1 - Math.pow(timeRatio, 2));
		
		// Initialise the highest utility from our best ranked bid, if necessary.
		if (highestUtility < 0) {
			highestUtility = agent.rankedBids.get(0).utility;
		}

		// If the opponent has not yet performed a bid, offer the best bid we have.
		if ((opponentsFirstUtility < 0) && (agent.opponentModel.bids.size() > 0)) {
			opponentsFirstUtility = agent.opponentModel.bids.get(0).utility;
		}
		if (opponentsFirstUtility < 0) {
			return new Offer(agent, agent.getOfferBid(0).bid);
		}
		
		// Determine lowest acceptable utility.
		// acceptFactor determines how far between the opponent's first utility and our
		// maximum utility the lowest boundary lies.
		double allTimeLow      = opponentsFirstUtility + acceptFactor * (highestUtility - opponentsFirstUtility);
		
		// As time passes, the acceptable utility moves from the highest utility towards allTimeLow.
		double minimumUtility  = allTimeLow + combinedFactor * (highestUtility - allTimeLow);

		// See if we should accept the last bid of our opponent.
		double lastOpponentsUtility = agent.opponentModel.bids.get(agent.opponentModel.bids.size() - 1).utility;
		// The comparison is strict, so a bid exactly at minimumUtility is not accepted.
		if (lastOpponentsUtility > minimumUtility)  {
		    // we must accept this bid from the opponent and set this agents action
		    agent.info("Factor: " + combinedFactor);
		    agent.info("Lowest acceptable utility: " + minimumUtility);
		    agent.info("Time: " + agent.timeline.getElapsedSeconds());
		    return new Accept(agent);
		}
		
		// If the opponent keeps sending the same bid, send a random bid from a small utility
		// window around our last bid instead of repeating the adaptive bid.
		if (identicalOpponentBids > maxIdenticalOpponentBids) {
			// Find the index range of bids within +/- epsilon utility of our last bid.
			double epsilon = 0.01;
			int minIndex = agent.opponentModel.getIndexOfBidWithinRangeOfProvidedIndex(agent.lastBidIndex, epsilon);
			int maxIndex = agent.opponentModel.getIndexOfBidWithinRangeOfProvidedIndex(agent.lastBidIndex, -1 * epsilon);
			
			// Pick a random index between the two bounds.
			int randomIndex = minIndex + (int)(Math.random() * (maxIndex - minIndex));
			
			// Ensure that (negative) offsets don't send us below the zero index (the best bid)
			if (randomIndex < 0) {
				randomIndex = 0;
			}
			numberOfRandomBids++;
			
			agent.info("randomIndex: " + randomIndex);
			// Ensure that (positive) offsets don't take us above the max index
			if (randomIndex < agent.rankedBids.size()) {
				ExtendedBid bid;
				bid = agent.getOfferBid(randomIndex);
				// A random bid is only kept if the opponent never offered it and it beats their
				// best utility. Otherwise action stays null and the adaptive bid is used.
				if (!opponentBidsContainBid(bid)) {
					if (bid.utility > getHighestOpponentUtility())
						action = new Offer(agent, bid.bid);
				}
				// After more than 10 random bids, the repeat counter is cleared. The next call
				// then takes the else branch, which clears numberOfRandomBids.
				if (numberOfRandomBids > 10) {
					identicalOpponentBids = 0;
				}
			}
		}
		else {
			numberOfRandomBids = 0;
		}

		// Determine an adaptive bid to offer.
		if (action == null) {
			Bid nextBid = agent.opponentModel.getBestNextBid(minimumUtility);
			assert  agent.utilitySpace.getUtility(nextBid) >= minimumUtility;
			
			// Compare the utilities of the bid we are about to offer and the reservation value.
			// If we will get less or equal utility from our bid as from the
			// reservation value, then end the negotiation.
			double utilWithDiscount = agent.utilitySpace.getUtilityWithDiscount(nextBid,
                    agent.timeline.getTime());
			double resvWithDiscount = agent.utilitySpace.getReservationValueWithDiscount(
                    agent.timeline.getTime());
			
			if (utilWithDiscount <= resvWithDiscount) {
                return new EndNegotiation(agent.getAgentID());
			}
			
			action = new Offer(agent, nextBid);
		}

		// Calculate how long to wait from the current time until the offering of the next bid.
		double waitTime = howLongShouldWeWait(agent.thisAgentBids.size());
		// Scale the waiting time by the remaining part of the session.
		double sleepTimeFraction = waitTime * ( 1 - elapsedMilliSeconds / totalMilliSeconds);
		// Get the current time on the timeline.
		double currentTime = elapsedMilliSeconds / totalMilliSeconds;
		// Add current time on timeline to the waiting time.
		double timeAtNextBid = currentTime + sleepTimeFraction;
		
		// Check if the utility of the bid we are about to perform
		// at the time we will have waited is less than our reservation value.
		if (action instanceof  Offer) {
			Offer offer = (Offer) action;
			double value = agent.utilitySpace.getUtilityWithDiscount(offer.getBid(), timeAtNextBid);
			// The offer is discounted at the planned time of the next bid, but the reservation
			// value is discounted at the current time.
			if ( value < agent.utilitySpace.getReservationValueWithDiscount(agent.timeline.getTime())) {
                return new EndNegotiation(agent.getAgentID());
			}
		}
		
		//in order not to spam the system with millisecond-accurate 'sleep's, we are using batches of 10 seconds
		if (sleepTimeFraction > 0.0005) 
		{
			agent.info("Agent will sleep for " + sleepTimeFraction * 180 + " seconds...");
			double sleptTime = 0;
			//batches of 10 seconds, in units of 180 (= 1 time unit, normalized)
			while (sleepTimeFraction > 0.0) {
				//how much time to sleep in this iteration - 10 seconds, or the rest if <10 seconds
				double sleepTime = (10.0 / 180 < sleepTimeFraction) ? 10.0 / 180 : sleepTimeFraction;
		        agent.sleep(sleepTime); // in units from [0, 1], so 10.0/180 == 10 seconds
		        // Calculate remaining sleep time.
		        sleepTimeFraction -= sleepTime;
		        //count total slept time, just for debugging
		        sleptTime += sleepTime;
				agent.info("Slept for " + Math.round(sleptTime * 180) + " seconds...");
			}
		}
		
		// If we are sending our first bid, 
		// then calculate the time of performing our first proposed bid.
		if (agent.thisAgentBids.size() == 1) {
			timeOfFirstBid = agent.timeline.getElapsedMilliSeconds();
		}
		
		return action;
	}
	
	/**
	 * Iterates over the opponentModel's list of bids to find the highest utility
	 * @return the highest utility found
	 */
	protected double getHighestOpponentUtility() {
		// Return -1 if we have no opponent bids to consider.
		double result = -1;
		for (int i = 0; i < agent.opponentModel.bids.size(); i++) {
			if (agent.opponentModel.bids.get(i).utility > result)
				result = agent.opponentModel.bids.get(i).utility;
		}
		
		return result;
	}
	
	/**
	 * Iterate over the opponentModel's list of bids to find if we have the same bid
	 * @return true if we found a matching bid
	 */
	protected boolean opponentBidsContainBid(ExtendedBid extendedBid) {
		boolean result = false;
		for (int i = 0; i < agent.opponentModel.bids.size() && !result; i++) {
			result = agent.opponentModel.bids.get(i).equals(extendedBid);
		}
		
		return result;
	}
	
	
    // |||||||||||||||||||||||||END STRATEGY||||||||||||||||||||||||||||
    // RESET STRATEGY
	/**
	 * Resets the strategy's state.
	 */
	public void reset() {
		// Only these four fields are restored. The repeat counters and lastCachedOpponentBid carry
		// over.
		opponentsFirstUtility    = -1;
		highestUtility           = -1;
		factor                   = 0.95;
		timeOfFirstBid           = 0;
	}

}
