/*
 * Holds one player's Glicko-2 rating, deviation and volatility on both the traditional scale and
 * the internal scale, which are linked by 173.7178. Setters change only one side, so the matching
 * calc method must be called to keep the two in step. Results are queued against other Glicko2
 * objects with addWin, addLoss, addDraw or addResult. updateValues then reads the opponents'
 * current internal values, applies one rating period and clears the queue.
 */
package de.nornelin.game;

import java.util.Vector;

/*
 * Implements the Glicko-2 rating system.
 *
 * The initial rating and deviation correspond to a new player being assigned a rating
 * of 1500 and rating deviation of 350.
 */
public   class Glicko2 implements Comparable<Glicko2> {
	// Tau: constrains the change in volatility over time.
	static double dvolatility = 0.3;

	double tradRating;
	double tradDeviation;       // "Deviation" is a measure of how far off of your rating a player's rating may possibly be.
	double rating;              // Rating on the internal Glicko-2 scale.
	double deviation;           // Deviation on the internal Glicko-2 scale.

	// "Volatility" is a measure of how inconsistent your results are.
	// Volatility is in a different scale than rating and deviation.
	double volatility;

	/**
	 * These are parallel vectors: entry i of results and of scales belongs to opponent i.
	 */
	Vector<Glicko2> opponents = new Vector<Glicko2>();
	Vector<Double> results = new Vector<Double>();
	Vector<Double> scales = new Vector<Double>();

	/**
	 * 1500 and 350 give an internal rating of 0 and a deviation of about 2.0148.
	 */
	public Glicko2() {
		this.setTradRating(1500);
		this.setTradDeviation(350);
		this.setVolatility(0.06);
		calcRating();
		calcDeviation();
	}

	public Glicko2(double rating, double deviation, double volatility) {
		tradRating=rating;
		tradDeviation = deviation;
		this.volatility = volatility;
		calcRating();
		calcDeviation();
	}

	/**
	 * Copies only the ratings and volatility; queued results are not carried over.
	 */
	public Glicko2(Glicko2 g) {
		tradRating=g.tradRating;
		tradDeviation = g.tradDeviation;
		volatility = g.volatility;
		calcRating();
		calcDeviation();
	}

	/**
	 * Shrinks an opponent's weight as their deviation grows; a deviation of 0 gives 1.
	 */
	double g(double deviation) {
		final double PI_SQUARED = Math.PI * Math.PI;
		return 1 / Math.sqrt(1 + (3 * deviation * deviation) / (PI_SQUARED));
	}

	/**
	 * Expected score from 0 to 1 against the opponent; equal ratings give 0.5.
	 */
	double E(double rating, double rating_opponent, double deviation_opponent) {
		return 1 / (1 + Math.exp(-g(deviation_opponent) * (rating - rating_opponent)));
	}

	@Override
	public int compareTo(Glicko2 other) {
		return (rating < other.rating) ? -1 : ((rating > other.rating) ? 1 : 0);
	}


	void clearResults() {
		opponents.removeAllElements();
		results.removeAllElements();
		scales.removeAllElements();
	}

	void addResult(Glicko2 opponent, int result, double scale) {
		// 1 = win, 0 = loss, 2 = draw
		opponents.addElement(opponent);
		// Any code other than 1 or 0 counts as a draw and scores 0.5.
		if(result == 1)
			results.addElement(1.);
		else if(result == 0)
			results.addElement(0.);
		else
			results.addElement(0.5);

		scales.addElement(new Double(scale));
	}

	void addWin(Glicko2 opponent) {
		addResult(opponent, 1, 1);
	}

	void addLoss(Glicko2 opponent) {
		addResult(opponent, 0, 1);
	}

	void addDraw(Glicko2 opponent) {
		addResult(opponent, 2, 1);
	}

	/**
	 * Its root is the log of the new squared volatility. It reads this player's deviation field,
	 * so it must run before deviation is replaced.
	 */
	double f(double x, double delta, double variance, double logVolBase) {
		return (Math.exp(x) * (delta * delta - deviation * deviation - variance - Math.exp(x)))
				/ (2 * (deviation * deviation + variance + Math.exp(x))
						* (deviation * deviation + variance + Math.exp(x))) - (x - logVolBase)
						/ (dvolatility * dvolatility);
	}

	// Returns the changes of rating, deviation and volatility.
	double[] updateValues() {
		double []ret=new double[3];
		// With no games only the deviation grows (on both scales); rating and volatility stay as
		// they are, so ret[0] and ret[2] remain 0.
		if(opponents.size() == 0) {
			// Step 6
			ret[1]=-getTradDeviation();
			// Deviation 2.0148 and volatility 0.06 give about 2.0157, so the traditional deviation
			// goes from 350 to about 350.16 and ret[1] is about 0.16.
			deviation = Math.sqrt(deviation*deviation + volatility*volatility);
			calcTradDeviation();
			ret[1]+=getTradDeviation();
		}
		else {
			// Each entry starts as the negated old value and has the new value added later, so it
			// ends as the change.
			ret[0]=-getTradRating();
			ret[1]=-getTradDeviation();
			ret[2]=-getVolatility();
			// Step 3
			double variance = 0;
			int i;
			for(i = 0; i < opponents.size(); i++) {
				double g_i = g(opponents.elementAt(i).deviation);
				double E_i = E(rating, opponents.elementAt(i).rating, opponents.elementAt(i).deviation);
				variance += g_i * g_i * E_i * (1 - E_i);
			}
			// The variance v of the rating estimated from game outcomes alone.
			variance = 1. / variance;
			// Step 4
			double delta = 0;
			double weight;
			for(i = 0; i < opponents.size(); i++) {
				weight = g(opponents.elementAt(i).deviation);
				delta += weight * (results.elementAt(i) - E(rating, opponents.elementAt(i).rating, opponents.elementAt(i).deviation));
			}
			double delta1 = delta * variance;

			// Step 5
			double A = Math.log(volatility * volatility);
			double B;

			double logVolBase = Math.log(volatility * volatility);

			// A and B must bracket the root of f. If delta1 squared does not exceed deviation
			// squared plus v, B steps down from the old log volatility in tau-sized steps until f
			// is no longer negative.
			if(delta1 * delta1 > deviation * deviation + variance)
				B = Math.log(delta1 * delta1 - deviation * deviation - variance);
			else {
				int k = 1;
				while(f(logVolBase - k * Math.sqrt(dvolatility * dvolatility), delta1, variance, logVolBase) < 0)
					k++;
				B = logVolBase - k * Math.sqrt(dvolatility * dvolatility);
			}

			double fb = f(B, delta1, variance, logVolBase);
			double fa = f(A, delta1, variance, logVolBase);
			// Illinois-style regula falsi: when C lands on the same side as B, fa is halved
			// instead of A moving, which keeps the bracket shrinking until it is within 1e-7.
			while(Math.abs(B - A) > 1e-7) {
				double C = A + (A - B) * fa / (fb - fa);
				double fc = f(C, delta1, variance, logVolBase);

				if(fc * fb < 0) {
					A = B;
					fa = fb;
				}
				else
					fa = fa / 2;

				B = C;
				fb = fc;
			}
			double new_volatility = Math.exp(A / 2);

			// Step 6
			double pre_deviation = Math.sqrt(deviation * deviation + new_volatility * new_volatility);

			// Step 7
			double new_deviation = 1 / Math.sqrt(1 / (pre_deviation * pre_deviation) + 1 / variance);

			// Step 8
			double new_rating = 0;
			for(i = 0; i < opponents.size(); i++) {
				// Same sum as delta, still using the old rating, because rating is replaced only
				// after this loop.
				new_rating = new_rating + g(opponents.elementAt(i).deviation) * (results.elementAt(i) - E(rating, opponents.elementAt(i).rating, opponents.elementAt(i).deviation));
			}
			new_rating = new_rating * new_deviation * new_deviation;
			new_rating = new_rating + rating;

			rating = new_rating;
			deviation = new_deviation;
			calcTradRating();
			calcTradDeviation();		
			ret[0]+=getTradRating();
			ret[1]+=getTradDeviation();
			ret[2]+=new_volatility;
	
			// Set the new Volatility
			volatility = new_volatility;
			// Empties the queue so the next period starts fresh.
			clearResults();
		}
		return ret;
	}



	public static double getDvolatility() {
		return dvolatility;
	}

	public static void setDvolatility(double dvolatility) {
		Glicko2.dvolatility = dvolatility;
	}

	

	public double getTradRating() {
		return tradRating;
	}

	public void setTradRating(double tradRating) {
		this.tradRating = tradRating;
	}
	
	/**
	 * Internal rating 1 gives 1673.7178.
	 */
	public void calcTradRating() {
		this.tradRating = 1500 + rating * 173.7178;
	}

	public double getTradDeviation() {
		return tradDeviation;
	}

	public void setTradDeviation(double tradDeviation) {
		this.tradDeviation = tradDeviation;
	}
	
	public void calcTradDeviation() {
		this.tradDeviation  = deviation * 173.7178;
	}

	public double getRating() {
		return rating;
	}
	
	public void calcRating() {
		rating = ((tradRating) - 1500) / 173.7178;
	}
	

	public void setRating(double rating) {
		this.rating = rating;
	}
	
	
	public void calcDeviation() {
		this.deviation = tradDeviation / 173.7178;
	}
	
	
	public double getDeviation() {
		return deviation;
	}

	public void setDeviation(double deviation) {
		this.deviation = deviation;
	}

	public double getVolatility() {
		return volatility;
	}

	public void setVolatility(double volatility) {
		this.volatility = volatility;
	}

	public Vector<Glicko2> getOpponents() {
		return opponents;
	}

	public void setOpponents(Vector<Glicko2> opponents) {
		this.opponents = opponents;
	}

	public Vector<Double> getResults() {
		return results;
	}

	public void setResults(Vector<Double> results) {
		this.results = results;
	}

}
