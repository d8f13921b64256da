/*
 * A Party is a Player that stands in for a group of Players who travel together. checkNewParty
 * gathers the plain Players in one terrain cell, checkGoodParty rejects groups whose levels stray
 * too far from their average, and add places each member at a slot offset and merges its quests
 * into the party. update rebuilds the party's stats from its members after each add or level-up.
 * Combat, gold, experience, walking and timer calls are passed on to the members, and dismissParty
 * returns every member to the party's grid cell.
 */
package Game;

import Effects.Effect_LevelUp;
import Effects.Effect_Party;
import Effects.Effect_QuestComplete;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class Party extends Player{
	/**
	 * Largest gap allowed between any member's level and the group's integer average in
	 * checkGoodParty.
	 */
	private static final transient int MaxDiffLevelGroup = 3;
	/**
	 * Chance that checkNewParty forms a party when a cell holds at least two candidates.
	 */
	public static transient double ProbNewParty = 0.03;
	/**
	 * Chance of dismissal, tested each time dismissTimer passes 5000.
	 */
	public static transient double ProbDismiss = 0.01;

	transient Random r = new Random();
	/**
	 * Nine slot offsets, indexed by the member count at the moment of adding, with slot 0 at the
	 * centre; their length caps a party at nine members.
	 */
	private transient double[] posx = {0,  -1, 1, 1, -1,	0, 1, 0, -1};
	private transient double[] posy = {0,  -1, 1,-1,  1,     1, 0, -1, 0};
	public transient double space = 20;
	/**
	 * Time gathered from timerActions since the last random dismissal test.
	 */
	private transient double dismissTimer;

	public transient ArrayList<Player> members = new ArrayList<Player>();


	/**
	 * Time left before the party dismisses itself; update sets it to the smallest member gameTime
	 * minus 3000.
	 */
	public transient int timeGroup;
	/**
	 * Random non-negative id, copied to each member and reset to -1 on dismissal.
	 */
	public transient int partyID;

	public Party(int x, int y, Terrain terrain) {
		super(x,y,terrain);
		changeTexture("fig/blank.png");

		priorities = new int[]{0,2,5,6,8};

		partyID = r.nextInt(Integer.MAX_VALUE);
	}

	/**
	 * Adds the players one at a time, then sorts members by ascending devy; Collections.sort is
	 * stable, so ties keep their order.
	 */
	public void add(ArrayList<Player> pl){
		for (int i =	0; i< pl.size(); i++){
			add(pl.get(i));
		}

		Collections.sort(members, new Comparator<Player>(){
			public int compare(Player arg0, Player arg1) {
				if (arg0.devy > arg1.devy) return 1;
				if (arg0.devy == arg1.devy) return 0;
				return -1;
			}
		});
	}

	/**
	 * The combat hooks pass the target to each member's pClass and skip members that have none.
	 */
	@Override
	public void doActionEngageCombat(Lifeform target){
		for (int i = 0; i < members.size(); i++){
			if (members.get(i).pClass != null)
				members.get(i).pClass.doPartyActionEngageCombat(target, this);
		}
	}
	@Override
	public void enterCombat(Lifeform target){
		for (int i = 0; i < members.size(); i++){
			if (members.get(i).pClass != null)
				members.get(i).pClass.doPartyActionPreCombat(target, this);
		}
	}
	@Override
	public void exitCombat(Lifeform target){
		for (int i = 0; i < members.size(); i++){
			if (members.get(i).pClass != null)
				members.get(i).pClass.doPartyActionPostCombat(target, this);
		}
	}

	@Override
	public void payGold(int cost) {
		// takes one coin at a time from each member in turn
		int member;
		int turns;
		member = 0;
		turns = 0;
		int i = 0;
		while(i < cost){
			turns++;
			if (members.get(member).gold > 0){
				members.get(member).payGold(1);
				i++;
			}
			member++;
			if (member == members.size())
				member = 0;

			// Caps the loop at members.size()*cost+1 turns so it stops when members run out of
			// gold; for example, 2 members paying 3 stop after at most 7 turns.
			if (turns >= members.size()*cost+1){
				System.out.println("Inconsistency correction (type3)");
				break;
			}
		}
	}

	@Override
	public int gold(){
		int tot = 0;
		for (int i = 0; i < members.size(); i++){
			tot += members.get(i).gold();
		}

		return tot;
	}

	@Override
	public void gainGold(int rewardGold) {
		for (int i =	0; i< members.size(); i++)
			members.get(i).gold+=rewardGold/members.size();
	}

	@Override
	public void gainExp(double rewardExp) {

		// Experience is split evenly as a double; each member in a guild makes every other member
		// evaluate joining that guild.
		for (int i = 0; i < members.size(); i++) {
			members.get(i).exp+=rewardExp/members.size();
			if (members.get(i).IDGuild != -1){
				for (int o = 0; o < members.size(); o++){
					if (i == o) continue;
					members.get(o).evaluateJoinGuild(Guild.get(members.get(i).IDGuild));
				}
			}
		}
		checkLevelup();
	}
	@Override
	public void timerActions(double m){
		super.timerActions(m);
		dismissTimer +=m;
		if (dismissTimer > 5000){
			if (r.nextDouble()<ProbDismiss){
				dismissParty();
			}
			dismissTimer = 0;
		}

		// Members' gameTime and effects run on the party's clock, and their terrain follows the
		// party's.
		for (int i =	0; i< members.size(); i++){
			Player player = members.get(i);
			player.gameTime -= m;
			for (int o = 0; o < members.get(i).effects.size(); o++)
				members.get(i).effects.get(o).timerActions(m);
			members.get(i).terrain = this.terrain;
		}
		checkAround();
		for (int i = 0; i < members.size(); i++){
			members.get(i).checkAround();
		}
		checkinScenario();

		// The compound assignment truncates to int, so 100 minus 0.5 gives 99.
		timeGroup -= m;
		if (timeGroup < 0){
			dismissParty();
		}
	}

	@Override
	public void walk(boolean move, Integer direction, int dir){
		if (direction != null){
			// The step is split so that the cosine and sine parts sum to 1 before the stepX and stepY
			// factors are applied.
			double sx1 = Math.cos(Math.toRadians(direction))/
			(Math.cos(Math.toRadians(direction))
					+Math.sin(Math.toRadians(direction)));
			double sy1 = Math.sin(Math.toRadians(direction))/
			(Math.cos(Math.toRadians(direction))
					+Math.sin(Math.toRadians(direction)));

			sx1=sx1*stepX;
			sy1=sy1*stepY;
			// dir is 1 for a non-negative x step and 2 otherwise; members walk with move false, so
			// only the party's offset changes, and they copy its grid.
			if (sx1>=0) dir = 1;
			else
				dir = 2;
			devx += baseSpeed*speed*moveTimer/1000.0*sx1*modSpeed*modTerrain;
			devy += baseSpeed*speed*moveTimer/1000.0*sy1*modSpeed*modTerrain;
		}
		for (int i=0; i<members.size(); i++){
			members.get(i).walk(false, direction, dir);
			members.get(i).grid = new Point2D.Double(grid.x, grid.y);
		}
	}

	@Override
	public void questReward(int q){
		// Inserts true at q and removes the old entry, which has shifted to q+1.
		questReward.add(q, true);
		questReward.remove(q+1);
		Effect_QuestComplete effect = new Effect_QuestComplete(this);
		effects.add(effect);
	}
	/**
	 * Rebuilds the party's stats: minimum modSpeed, maximum modSight, summed life and strength,
	 * averaged defence, and half the summed regen.
	 */
	private void update(){
		modLife = 0;
		modSpeed = Double.MAX_VALUE;
		modStrength = 0;
		modDefence = 0;
		modSight = 0;
		maxPotions= 0;
		potions = 0;
		level = 0;
		modRegen = 0;
		timeGroup = Integer.MAX_VALUE;
		for (int i =	0; i< members.size(); i++){
			if (members.get(i).modSpeed < modSpeed)
				modSpeed = members.get(i).modSpeed;
			modLife += members.get(i).modLife;
			modStrength+= members.get(i).modStrength;
			modDefence += members.get(i).modDefence;
			if (members.get(i).modSight > modSight)
				modSight = members.get(i).modSight;
			level += members.get(i).level;
			modRegen += members.get(i).modRegen/2;
			// The party ends 3000 before the member with the least time would leave.
			if (members.get(i).gameTime-3000 < timeGroup){
				timeGroup = members.get(i).gameTime-3000;
			}
		}
		// Levels 4, 5 and 6 give 15/3 + 3/2 = 6.
		level = level/members.size()+members.size()/2;
		modDefence/= members.size();
		highLevel = 5;
		lowLevel = 0;
		life = baseLife*modLife;
	}
	/**
	 * Silently ignores the player when all nine slots are full; otherwise the player gets the
	 * slot's offset plus a jitter of ±0.25.
	 */
	private void add(Player pl){
		if (members.size() >= posx.length) return;
		pl.partyID = partyID;

		pl.remove();
		pl.devx = posx[members.size()] + r.nextDouble()*0.5-0.25;
		pl.devy = posy[members.size()]+ r.nextDouble()*0.5-0.25;
		members.add(pl);
		update();

		pl.setColor(Color.WHITE);
		// The location is reset here, and getDrawings sets the real drawing position later.
		pl.setLocation(0,0,0);
		pl.grid = new Point2D.Double(grid.x, grid.y);
		// Quests the party lacks are copied together with the entries at the same index in
		// questComplete and questReward.
		for (int i = 0; i < pl.questTaken.size(); i++){
			if (questTaken.contains(pl.questTaken.get(i))) continue;
			questTaken.add(pl.questTaken.get(i));
			questComplete.add(pl.questComplete.get(i));
			questReward.add(pl.questReward.get(i));
		}
	}

	@Override
	public void checkLevelup(){
		for (int i =	0; i< members.size(); i++){
			if (members.get(i).exp >= levels[terrain.world.levelCurve][members.get(i).level]){
				members.get(i).levelup();
				Effect_LevelUp eff = new Effect_LevelUp(members.get(i));
				members.get(i).effects.add(eff);
				update();
			}
		}
	}
	/**
	 * Dismisses the party before killing the members, so they are back on the terrain first.
	 */
	public void dead(){
		dismissParty();
		for (int i = 0; i< members.size(); i++){
			members.get(i).dead();
		}
	}
	/**
	 * Members stay in the members list but get zero offsets, partyID -1 and the party's cell, and
	 * are added back to the terrain's user lists.
	 */
	private void dismissParty(){
		for (int i =	0; i< members.size(); i++){
			members.get(i).resetDestination();
			members.get(i).devx = 0;
			members.get(i).devy = 0;
			members.get(i).partyID = -1;
			members.get(i).grid = new Point2D.Double(grid.x, grid.y);
			terrain.descr[(int)grid.x][(int)grid.y].users.add(members.get(i));
			terrain.users.add(members.get(i));
		}
		remove();
	}
	public void kill(Lifeform lifeform){
		for (int i =	0; i< members.size(); i++){
			members.get(i).kill(lifeform);
		}
	}
	/**
	 * After update, lowLevel is 0 and highLevel is 5, so a party of level 6 accepts monsters of
	 * level 6 to 11.
	 */
	public boolean goodLevel(Lifeform monster){
		if (level-lowLevel<=monster.level &&
				level+highLevel>=monster.level)
			return true;
		return false;
	}
	public boolean acceptableLevel(Lifeform monster){
		if (level+highLevel>=monster.level)
			return true;
		return false;
	}

	/**
	 * A party of level 6 gets a reward only for levels of 3 and up.
	 */
	public boolean rewardLevel(Lifeform deadone) {
		if (deadone.level>=level-3)
			return true;
		return false;
	}
	/**
	 * Places each member at the party position plus its offset times space; devx 1 gives 20
	 * pixels. Returns the live members list.
	 */
	public  ArrayList<Player> getDrawings() {
		if (disappear <=0){
			for (int i =	0; i< members.size(); i++){
				members.get(i).setLocation(
						(int)(getX()+members.get(i).devx*space),
						(int)(getY()+members.get(i).devy*space), 0);
			}

			return members;
		}
		return new ArrayList<Player>();
	}

	public static void checkNewParty(Terrain terrain, int x, int y){
		ArrayList<Player> candidates = new ArrayList<Player>();
		// Candidates are Players in the cell that are not themselves Parties.
		for (int u = 0; u < terrain.descr[x][y].users.size(); u ++){
			if (terrain.descr[x][y].users.get(u) instanceof Player &&
				!(terrain.descr[x][y].users.get(u) instanceof Party)){
				candidates.add((Player)terrain.descr[x][y].users.get(u));
			}
		}
		Random r = new Random();
		if (candidates.size()>1  && r.nextDouble() < ProbNewParty){
			Party party = new Party(x, y, terrain);
			ArrayList<Player> list = new ArrayList<Player>();
			for (int i = 0; i < candidates.size(); i ++){
				list.add(candidates.get(i));
			}
			if (checkGoodParty(list)){
				Effect_Party eff = new Effect_Party(party);
				party.effects.add(eff);
				party.add(list);
			}

		}
	}
	/**
	 * Uses the integer average; levels 2, 3 and 9 average 4, and 9 is 5 away, so the group fails.
	 */
	private static boolean checkGoodParty(ArrayList<Player> list) {
		int level = 0;
		for (int i = 0; i < list.size(); i++)
			level += list.get(i).level;
		level/=list.size();
		for (int i = 0; i < list.size(); i++)
			if (Math.abs(list.get(i).level-level)>MaxDiffLevelGroup)
				return false;
		return true;
	}
}
