/*
 * Tracks one player's satisfaction value, clamped to ±maxSatisfactionLevel. Game code records
 * named changes through mod, which can also show a positive or negative effect on the player;
 * update folds them into value with a small drift and then clears them. probNewUser, getProbUnsub
 * and okToPayExpansion turn satisfaction and world prices into decisions, and evaluateFee adds
 * fee-based mods. mod, evaluateFee, getProbUnsub and okToPayExpansion read the terrain that update
 * stores, so update must run first.
 */
package Game;

import Effects.Effect_PosNeg;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class Satisfaction {
	public static final transient int MaxUsersInCell = 10;
	private final static transient double periodicMalus = -0.005;
	public  static final transient double maxPeriodicFeeAcceptable = 80;
	public  static final transient double maxFeeAcceptable = 180;
	private final static transient double bonusStayEffect = 0.04;
	public static transient double fidelity = 0.04;
	public static transient  double maxSatisfactionLevel = 10;
	/**
	 * Computed once, at class initialisation, from the starting maxSatisfactionLevel.
	 */
	public static final transient double minForExpansions = maxSatisfactionLevel*0.1;
	private transient Terrain terrain;
	private transient Player player;

	public double value = 1;
	/**
	 * Amounts summed per name since the last update.
	 */
	public Hashtable<String, Double> mods = new Hashtable<String, Double>();

	public Satisfaction(Player player){
		this.player = player;
	}
	public void update(Terrain terrain){
		this.terrain = terrain;

		double change=0;

		Set<String> keys = mods.keySet();

		Iterator<String> itr = keys.iterator();
		while(itr.hasNext()){
			String key = itr.next();
			change += mods.get(key);
		}
		// A sum of 5 with value 2 gives 0.5 + 1 × -0.005 = 0.495; a sum of zero or less only adds
		// -0.005.
		change = change/10.0;
		if (change > 0)
			change+=value/2.0*periodicMalus;
		else
			change+=periodicMalus;
		value+=change;

		// "Monsters" counts a second time, on top of its share in the sum.
		if (mods.containsKey("Monsters")){
			value += mods.get("Monsters")*0.1;
		}

		if (value < -maxSatisfactionLevel)
			value = -maxSatisfactionLevel;
		if (value > maxSatisfactionLevel)
			value = maxSatisfactionLevel;

		reset();
	}
	public void reset(){
		mods.clear();
	}

	public static boolean probNewUser(double happinessLevel, Terrain terrain, double accesses){
		// Maps happiness from -10..10 onto 0..1. At happiness 0 the acceptable fee is 90, so a
		// price of 45 gives a probability of 0.25 divided by accesses; a price at or above that
		// fee gives a probability of 0 or less.
		double vfee = (happinessLevel+maxSatisfactionLevel)/(maxSatisfactionLevel*2.0);
		double mod = maxFeeAcceptable*vfee;

		double prob = 1-Integer.valueOf(terrain.world.subscribePrice).doubleValue()/mod;
		prob /=2;
		Random r = new java.util.Random();
		if (r.nextDouble() <= prob/accesses) return true;

		return false;
	}
	/**
	 * Probability that a player unsubscribe the service
	 */
	public double getProbUnsub(Player player){
		// Full satisfaction contributes -0.5, and each player level lowers the result by 0.04.
		return -value/(maxSatisfactionLevel*2.0)
		- player.level*fidelity
		- terrain.world.research.bonus_stay*bonusStayEffect + terrain.world.research.malus_stay*bonusStayEffect;
	}

	public void mod(String name, double amount) {
		// sign is 0 for a gain and 1 for a loss.
		int sign = 0;
		if (amount < 0 ) sign = 1;

		if (terrain.happinessView && Math.abs(amount) >= 0.02){
			int exist = -1;
			// Keeps the last effect of matching sign, and only raises its size.
			for (int e = 0; e < player.effects.size(); e++){
				if ((player.effects.get(e) instanceof Effect_PosNeg) &&
						((Effect_PosNeg)player.effects.get(e)).posneg == sign) exist = e;
			}
			if (exist != -1){
				Effect_PosNeg eff = ((Effect_PosNeg)player.effects.get(exist));
				if (eff.v < Math.abs(amount))
					eff.adapt(Math.abs(amount), name);
			}
			else
				player.effects.add(new Effect_PosNeg(player, sign, Math.abs(amount), name));
		}

		if (mods.containsKey(name))
			mods.put(name, mods.get(name) + amount);
		else
			mods.put(name, amount);
	}
	public boolean okToPayExpansion() {
		// With the default maximum, an expansion cost of 50 needs a value of at least 5.
		if (value >=minForExpansions*Integer.valueOf(terrain.world.expansionCost).doubleValue()/10.0) return true;
		return false;
	}
	public void evaluateFee(){
		// At value 0 the limit is 40; the checks add up, so a fee of 90 gets both -10 and -20, and
		// a fee of 10 gets both +10 and +20.
		double vfee = (value+maxSatisfactionLevel)/(maxSatisfactionLevel*2.0);
		double mod = maxPeriodicFeeAcceptable*vfee;

		if (terrain.world.periodicFee > mod)
			mod(World.getLanguage().getProperty("periodicfee")+" "+
					World.getLanguage().getProperty("high"), -10);

		if (terrain.world.periodicFee > mod*2)
			mod(World.getLanguage().getProperty("periodicfee")+" "+
					World.getLanguage().getProperty("veryhigh"), -20);
		if (terrain.world.periodicFee < mod/2.0)
			mod(World.getLanguage().getProperty("periodicfee")+" "+
					World.getLanguage().getProperty("good"), 10);
		if (terrain.world.periodicFee < mod/3.0)
			mod(World.getLanguage().getProperty("periodicfee")+" "+
					World.getLanguage().getProperty("verygood"), 20);

	}
}
