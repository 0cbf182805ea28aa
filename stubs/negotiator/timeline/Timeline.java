/*
 * Stand-in for the Genius negotiation environment, which no registry serves.
 */
package negotiator.timeline;

/**
 * A real-time clock for one session, started when it is made.
 */
public class Timeline {
	private final long totalMilliseconds;
	private final long start = System.currentTimeMillis();

	public Timeline(long totalMilliseconds) {
		this.totalMilliseconds = totalMilliseconds;
	}

	public long getTotalMiliseconds() {
		return totalMilliseconds;
	}

	public long getElapsedMilliSeconds() {
		return System.currentTimeMillis() - start;
	}

	public double getElapsedSeconds() {
		return getElapsedMilliSeconds() / 1000.0;
	}

	/**
	 * Elapsed over total time, from 0 to 1.
	 */
	public double getTime() {
		return Math.min(1, (double) getElapsedMilliSeconds() / totalMilliseconds);
	}
}
