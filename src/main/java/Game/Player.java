/*
 * Simulates one player character in a world of terrains. Each tick, timerActions advances its
 * timers and runs three blocks at different rates: satisfaction and chat every 5000 ms, checks of
 * the surrounding cells and combat starts every 100 ms, and planning every 500 ms. Planning builds
 * a graph of the cells in sight, runs shortest paths from the current cell, and tries the priority
 * cases of doAction in order until one search returns a target cell for findPathTo.
 * checkinScenario and checkAround then act on the cells reached: they charge gold, heal, train,
 * take and reward quests, change terrain and adjust satisfaction. Quest state is kept in three
 * parallel lists that share one index.
 */
package Game;

import Djistra.Node;

import Effects.Effect_Chat;
import Effects.Effect_Coin;
import Effects.Effect_Combat;
import Effects.Effect_Directions;
import Effects.Effect_InOut;
import Effects.Effect_LevelUp;
import Effects.Effect_Money;
import Effects.Effect_NoMonster;
import Effects.Effect_Potion;
import Effects.Effect_Quest;
import Effects.Effect_QuestComplete;
import Effects.Effect_Recall;
import Effects.Effect_Smile;
import Effects.Effect_Terrain;
import Effects.Effect_Unsub;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fields such as grid, terrain, life, exp, gold, level, effects, waypoints, graph and the random
 * source r are used here but not declared here, so they are inherited.
 */
public class Player extends Lifeform {
	//Customers Sat. factors
    private static final double CH_Variance = 0.25;
	/**
	 * The CH_ factors are public, non-transient doubles so that the constructor's reflection loop
	 * finds them and randomizes each player's copy. A factor made private or transient drops out
	 * of that step, and setDouble needs the field to stay a double.
	 */
	public double CH_probChatStart = 0.02;
	public double CH_chatDuration = 4.0;
	public double CH_consecutiveKillTooEasy=5.0;
	public double CH_consecutiveDeadTooDifficult=10.0;
	/**
	 * renewGameTime draws a session in [CH_baseGameTime, CH_baseGameTime + CH_randomGameTime). The
	 * constructor uses half of each value as the offline-time range.
	 */
	public double CH_randomGameTime=250000.0;
	public double CH_baseGameTime=250000.0;
	public double CH_probRest=0.15;
	public double CH_probHallOfFame=0.001;
	public double CH_penaltyDistanceLevel=0.2;
	public double CH_bonusGold=0.01;
	public double CH_probBuyChest=0.1;
	/**
	 * Chance that a priority is tried at all in one planning pass, so a player sometimes skips
	 * urgent cases.
	 */
	public double CH_probJumpPriority = 0.5;
	/**
	 * Widens both exploration radii by its square root. See the constructor.
	 */
	public double CH_explorer = 2.0;
	public double CH_probGateToNewTerrain = 0.2;
	public double CH_malusCrowded = 0.5;
	public double CH_rulesChangeStress = 0.25;
	
	/**
	 * Order in which doAction's switch cases are tried. The first case that returns a non-null
	 * cell wins, so reordering this array changes what the player pursues.
	 */
	transient int[] priorities = new int[]{0,1,2,3,4,5,6,7,8};
	/**
	 * Three experience curves with 11 thresholds each. The row is chosen by
	 * terrain.world.levelCurve. Leaving level n needs exp ≥ levels[curve][n], and level 10 (length
	 * − 1) is the cap; on curve 0, leaving level 3 needs 50.
	 */
	public static transient int[][] levels=new int[][] {{0,15,30,50,75,105,140,185,245,320,400}, {0,40,80,120,160,200,240,280,320,360,400}, {0,55,110,155,205,255,295,330,360,380,400}};
	/**
	 * Offline time drawn by renewOfflineTime is baseOfflineTime plus up to randomOfflineTime; both
	 * are set in the constructor.
	 */
	transient int randomOfflineTime=0;
	transient int baseOfflineTime=0;
	/**
	 * These radii are static, so each constructor call overwrites the values that all players
	 * share with values computed from its own randomized CH_explorer.
	 */
	private static transient int maxDistanceSearchWild = 0;
	private static transient int maxDistanceinWild = 0;
    /**
     * The three timers accumulate the m milliseconds passed to timerActions and are reset when
     * their block runs: 500 ms for searchTimer, 100 ms for checkTimer and 5000 ms for
     * satisfactionTimer.
     */
    public transient double searchTimer;
    public transient double checkTimer;
    private transient double satisfactionTimer;
    /**
     * checkChat starts no chat when more than this many players, the caller included, are
     * candidates.
     */
    private transient int maxUsersCell = 20;
    /**
     * Multiplies the sight radius of the planning graph. It starts at 1.0 and changes once, to
     * Scenario.modSightSign, at the first directions sign; the ==1.0 tests stop any later sign
     * from applying it again.
     */
    private transient double modSightSign = 1.0;
    /**
     * Gold bounds scale with level. Below minGoldPerLevel×level a gold chest may be bought, and
     * above maxGoldPerLevel×level satisfaction drops. They also set the starting gold.
     */
    private transient int minGoldPerLevel = 50;
    private transient int maxGoldPerLevel = 150;
    /**
     * Pay cells already charged to this player, so each is charged only once. timerActions copies
     * them into wallpaidSave as "i,o " pairs.
     */
    public transient ArrayList<Cell> wallpaid = new ArrayList<Cell>();
	/**
	 * Sprite folder paths, shared by all players and built by the first constructor call.
	 */
	static transient String[] types=null;
	public transient int modEventSkills=0;
	public transient double modChat=1.0;
	/**
	 * -1 means the player has no guild.
	 */
	public transient int IDGuild=-1;
	/**
	 * Cooldown in milliseconds, set to Guild.timePeriodAvoid after a guild action. While it is
	 * positive, the player does not revisit the base, consider joining a guild nearby, or plan a
	 * guild visit.
	 */
	private transient int guildTime=0;
	/**
	 * questTaken, questComplete and questReward are parallel: index q in each refers to the same
	 * quest. Every add and replace keeps their sizes equal, and timerActions clears all three if
	 * the sizes ever differ.
	 */
	public ArrayList<QuestGiver> questTaken = new ArrayList<QuestGiver>();
	public ArrayList<Boolean> questComplete = new ArrayList<Boolean>();
	public ArrayList<Boolean> questReward = new ArrayList<Boolean>();
	public Satisfaction satisfaction = new Satisfaction(this);
	public PClass pClass=null;
	public int equipLevel=0;
	public int potions=0;
	public int maxPotions=1;
	public int countMarket;
	public int countBlack;
	public int countInn;
	public int lowLevel=1;
	public int highLevel=1;
	public int maxEquip=3;
	public int questTake;
	public int questComple;
	/**
	 * subscriptionTime counts up while gameTime counts down to the end of the session. See the
	 * search block of timerActions.
	 */
	public int subscriptionTime=0;
	public int gameTime=0;
	public int offlineTime=0;
	/**
	 * Signed streak counter: negative values count kills in a row and positive values count deaths
	 * in a row.
	 */
	public int consecutiveKillAndDead=0;
	public int countTrain=0;
	public boolean noclass=false;
	/**
	 * Milliseconds left in a chat. While it is positive, timerActions only runs effects.
	 */
	public int chattime=0;
	public int partyID=-1;
	public int ID=0;
	public String wallpaidSave="";
	public boolean sword = false;
	public boolean shield = false;
	
	public Player(int x, int y, Terrain terrain) {
		super(x, y, terrain);
        // Satisfaction is updated from the starting terrain before the stats below are set.
        satisfaction.update(terrain);
        modLife = 3.0;
        modSight = 3.0;
        highLevel = 1;
        lowLevel = 1;
        // Two coin flips, so about one player in four never takes a class.
        noclass = r.nextBoolean() && r.nextBoolean();
        // With maxEquip 3 this gives 10 to 13 potion slots.
        maxPotions = r.nextInt(maxEquip + 1) + 10;
        // With the defaults this is (50×4 + 150) / 5 = 70 gold.
        gold = ((minGoldPerLevel * 4) + maxGoldPerLevel) / 5;
    	// The character types are the directory names up to the first underscore. Duplicates
    	// collapse, so "x_1" and "x_2" give one type, and names starting with "C-" are skipped. If
    	// the folder is missing, listFiles returns null and the loop throws.
    	if (types==null) {
    		ArrayList<String> result = new ArrayList<String>();
    		File dir = new File("./fig/characters/");
    		for (File file : dir.listFiles()) {
				if (file.isDirectory()) {
					String type = file.getName().split("_")[0];
					if (!result.contains(type) && !(type.startsWith("C-")) )
					result.add(type);
				}
    		}
    		types = new String[result.size()];
    		for (int i=0;i<result.size();i++) {
        		types[i] = "fig/characters/"+result.get(i);
    		}
    	}
        
		try {
	    	// Field.toString gives the modifiers, the type and the qualified name, for example
	    	// "public double Game.Player.CH_probRest". Splitting on spaces and then on dots
	    	// recovers the simple name, and the "transient" check drops transient fields.
	    	for (int v=0;v< getClass().getFields().length;v++) {
	    		String name = getClass().getFields()[v].toString();
	    		
	    		if (!name.contains("transient") && name.contains("CH_")) {
	    			String[] words = name.split(" "); 
	    			String[] nameParts = words[words.length-1].split("\\.");
	    			String fieldName = nameParts[nameParts.length-1]; 
	        		double value = getClass().getField(fieldName).getDouble(this);
	        		// This equals value×(1 + 0.25×(2u − 1)) for a uniform u. For example,
	        		// CH_probRest 0.15 lands in [0.1125, 0.1875).
	        		value += (value * r.nextDouble() * 2.0 * CH_Variance) - (value * CH_Variance);
	        		getClass().getField(fieldName).setDouble(this, value);
	    		}
	    		
	    	}
		} catch (Exception ex) {
			Main.perr.skipNext();
			ex.printStackTrace();
		}
		// These must follow the randomization so that they use this player's values. With the
		// defaults both halves are 125000.
		randomOfflineTime = (int) (CH_randomGameTime/2.0);
		baseOfflineTime = (int) (CH_baseGameTime/2.0);
		// modSight must be 3.0 before this line. The radii are sight/4 and sight/2, each times
		// √CH_explorer, so the default of 2.0 multiplies each by about 1.41.
		maxDistanceSearchWild = (int) Math.sqrt(Math.pow(((baseSight*modSight) / 4.0),2.0) * CH_explorer);
		maxDistanceinWild = (int) Math.sqrt(Math.pow(((baseSight*modSight) / 2.0),2.0) * CH_explorer);

        // types must not be empty, since nextInt(0) throws IllegalArgumentException.
        Initialize(types[r.nextInt(types.length)]);
	}
	
	/**
	 * Runs the search case that priorities[i] selects and returns a target cell as grid
	 * coordinates, or null. It needs the graph built just before by timerActions, and some cases
	 * act at once: they change satisfaction, drink a potion or set a rest stop.
	 */
	private Point2D.Double doAction(int i) {
		Point2D.Double p = null;
		// This local copy hides the gold field for the checks below.
		int gold = gold();
		switch (priorities[i]) {
		case 0://SearchForSigns();
			p = searchForSigns();
			// At the top level this rare roll replaces the sign result with the Hall search, even
			// when that search finds nothing.
			if (level == levels[0].length -1 && r.nextDouble() <= CH_probHallOfFame && !(this instanceof Party)) //Hall of Fame
				p = searchForHall();
			// A player without a guild plans to found one only when no sign or Hall target was
			// found and the level, happiness and gold checks all pass.
			if (IDGuild==-1 && p==null && level>=Guild.minLevel && satisfaction.value >=Guild.minHappy && gold>=Guild.costGuild) {
				p = searchForGuild();
			}
			break;
		case 1://SearchForTrainer...
			// A class is picked the first time the player reaches PClass.minLevelClass. Below
			// minLevelClassExpert the normal trainer search runs, and at or above it the expert
			// search runs. Both need gold ≥ trainingCostPerLevel × trainlevel.
			if (!noclass) {
				//Search for your first class
				if (!(this instanceof Party) && level>=PClass.minLevelClass && pClass==null) {
					pClass = PClass.getRandomClass(this);
				}
			
				//Search for normal trainer
				if (!(this instanceof Party) && level>=PClass.minLevelClass && pClass.trainlevel<PClass.minLevelClassExpert && pClass.mustTrain(this) && gold>=terrain.world.trainingCostPerLevel * pClass.trainlevel) {
					p = searchForNearestTrainer();
				}
				
				//Search for expert trainer
				if (!(this instanceof Party) && level>=PClass.minLevelClass && pClass.trainlevel>=PClass.minLevelClassExpert && pClass.mustTrain(this) && gold>=terrain.world.trainingCostPerLevel * pClass.trainlevel) {
					p = searchForNearestTrainerExpert();
				}
			}
			break;
		case 2://QuestCompleted
			// Targets the giver of the first quest, in list order, that is complete but not yet
			// rewarded.
			for (int q=0;q<questTaken.size();q++) {
				if (questComplete.get(q) && !questReward.get(q)) {
					p = searchForQuestGiver(questTaken.get(q));
					break;
				}
			}
			break;
		case 3://SearchForBlacks
			// Equipment can never go above the player's level, and each tier costs more. With
			// equipLevel 2 the next tier costs 3×EquipCostPerLevel.
			if (equipLevel<level && gold>=(equipLevel+1)*terrain.world.EquipCostPerLevel) {
				p = searchForNearestBlack();
			}
			break;
		case 4:// SearchForMarket
			if (potions==0 && maxPotions>0) {
				p = searchForNearestMarket();
			}
			// Too little gold cancels even a market that was found, and costs satisfaction every
			// time this case is reached, with or without potions in stock.
			if (gold<terrain.world.PotionCost) {
				p=null;
				satisfaction.mod(World.getLanguage().getProperty("poorPotion"),-1.0);
			} 
			break;
		case 5:// SearchForInn
			// Band (50%, 80%] of max life: with a max of 100, life 70 falls here while life 40
			// goes to the next block. The order is inn if affordable, then maybe a potion in a war
			// zone, then flight to a safe zone.
			if (life<=baseLife *modLife*0.8 && life>baseLife *modLife*0.5) {
				if (gold>=terrain.world.InnCost) {
					p = searchForInn();
				} else {
					satisfaction.mod(World.getLanguage().getProperty("poorInn"),-1.0);
				}
				if (terrain.descr[(int)grid.x][(int)grid.y].warZone && potions>0 && r.nextBoolean()) {
					use_potion();
				}
				if (p==null && terrain.descr[(int)grid.x][(int)grid.y].warZone) {
					p = searchForNearestSafeZone();
				}
			}
			// At half life or less a potion comes first, on a coin flip in a war zone; then the
			// inn, then flight to a safe zone.
			if (life<=baseLife *modLife*0.5) {
				if (terrain.descr[(int)grid.x][(int)grid.y].warZone && potions>0 && r.nextBoolean()) {
					use_potion();
				}
				if (p==null && gold<terrain.world.InnCost) {
					satisfaction.mod(World.getLanguage().getProperty("poorInn"),-1.0);
				}
				if (p==null && gold>=terrain.world.InnCost) {
					p = searchForInn();
				}
				if (p==null && terrain.descr[(int)grid.x][(int)grid.y].warZone) {
					p = searchForNearestSafeZone();
				}
			}
			break;
		case 6://SearchForMonster
			// Hunts only at 80% life or more, and even then skips 5% of the time.
			if (life>=baseLife *modLife*0.8 && r.nextDouble() < 0.95) { //Hunting only with enough life
				p = searchForMonster();
			}
			break;
		case 7://New terrain
			if (r.nextDouble()<CH_probGateToNewTerrain) {
				p = searchForNewTerrain();
			}
			break;
		case 8://Rest, guild or explore
			// searchForRest always returns the current cell, so once it runs p is not null and
			// neither the guild nor the explore branch is taken.
			if (!terrain.descr[(int)grid.x][(int)grid.y].warZone && r.nextDouble() < CH_probRest) {
				p = searchForRest();
			}
			if (p==null) {
				if (IDGuild!=-1 && guildTime<=0 && r.nextDouble()<CH_probRest) {
					p = searchForGuild();
				} else {
					p = searchForExplore();
				}
			}
			break;
		}
		
		return p;
	}
	
	/**
	 * Forms a chat group from the players on this cell who pass a coin flip and are not already
	 * chatting, plus this player. A group of two up to maxUsersCell gets one shared chat time and
	 * a single Effect_Chat on its first member, and everyone faces the group's mean x offset.
	 */
	private void checkChat() {
		ArrayList<Player> cand = new ArrayList<Player>();
		for (int c=0;c<terrain.descr[(int)grid.x][(int)grid.y].users.size();c++) {
			if (terrain.descr[(int)grid.x][(int)grid.y].users.get(c) instanceof Player) {
				if (r.nextBoolean()) {
					if (terrain.descr[(int)grid.x][(int)grid.y].users.get(c)!=this) { 
						if (((Player)terrain.descr[(int)grid.x][(int)grid.y].users.get(c)).chattime<=0) {
							cand.add((Player)terrain.descr[(int)grid.x][(int)grid.y].users.get(c));
						}
					}
				}
			}
		}
		Point2D.Double p = null;
		cand.add(this);
		if (cand.size() > maxUsersCell) {//Max Customers for chat group
			return;
		}
		if (cand.size() > 1) {
			// The draw is 1..(int)CH_chatDuration, multiplied by the group size. Three players and
			// a draw of 2 give dur 6, and chattime is then (6+1)×2000 = 14000 ms.
			int dur = (r.nextInt((int)CH_chatDuration)+1)*cand.size();
			int totx=0;
			for (int c=0;c<cand.size();c++) {
				cand.get(c).chattime=(dur+1)*2000;
				p = new Point2D.Double(grid.x, grid.y);
				totx+=(int)cand.get(c).devx;
				// Each happy-enough guild member in the group lets this player, not that member,
				// roll to join the member's guild.
				if (cand.get(c).IDGuild!=-1 && cand.get(c).satisfaction.value >= Guild.minHappy/2.0) {
					evaluateJoinGuild(Guild.get(cand.get(c).IDGuild));
				}
			}
			// Only this player's factor is zeroed; the chat roll in timerActions multiplies
			// CH_probChatStart by it.
			modChat=0.0;
			cand.get(0).effects.add(new Effect_Chat(cand.get(0),dur,cand));
			totx=totx/cand.size();
			for (int c=0;c<cand.size();c++) {
				// Members to the right of the mean x offset get dir 2 and the others get dir 1.
				if (cand.get(c).devx>totx) {
					cand.get(c).dir=2;
				} else {
					cand.get(c).dir=1;
				}
			}
		}
	}

	public int gold() {
		return gold;
	}

	private void use_potion() {
		// Each of the three kinds is equally likely and heals 1.0, 1.2 or 0.8 times baseLife,
		// clamped to the max life. The kind is passed to the effect.
		int type = r.nextInt(3)+1;
		switch (type) {
			case 1 : life+=baseLife; break;
			case 2 : life+=baseLife*1.2; break;
			case 3 : life+=baseLife*0.8; break;
		}
		if (life>baseLife*modLife) {
			life=baseLife*modLife;
		}
		potions--;
		effects.add(new Effect_Potion(this,type));
	}
	
	public void kill(Lifeform lifeform) {
		try {
			satisfaction.mod(World.getLanguage().getProperty("fun"),1.0);
			// A kill extends a kill streak (the counter going more negative) or ends a death
			// streak. At the default of 5, the sixth kill in a row (−6) costs fun, and the counter
			// jumps to +5, so the next kill resets it to 0.
			if (consecutiveKillAndDead<=0) {
				consecutiveKillAndDead--;
			} else {
				consecutiveKillAndDead=0;
			}
			if (consecutiveKillAndDead<-CH_consecutiveKillTooEasy ) {
				consecutiveKillAndDead=(int) CH_consecutiveKillTooEasy;
				satisfaction.mod(World.getLanguage().getProperty("fun"),-1.0);
			}
			
			// Killing an elite monster from the spawn of an unfinished quest completes every such
			// quest.
			if (lifeform instanceof Monster && ((Monster)lifeform).elite) {
				Monster monster = ((Monster)lifeform);
				for (int q=0;q<questTaken.size();q++) {
					if (!questComplete.get(q) && monster.spawn == questTaken.get(q).spawn) {
						// Inserting true at q shifts the old entry to q+1, and removing it leaves
						// the list at the same size with only index q changed.
						questComplete.add(q,true); questComplete.remove(q+1);
						effects.add(new Effect_Quest(this,true));
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void checkLevelup() {
		// Raises at most one level per call. If exp is beyond the middle of the new level's band,
		// it is cut back to that middle. On curve 0, a level 2 player with exp 60 reaches level 3,
		// whose band is 30..50; exp becomes 40, the balance mod becomes −30 and satisfaction is
		// set to −max/2.
		if (level < levels[0].length -1 && exp >= levels[terrain.world.levelCurve][level]) {
			satisfaction.mod(World.getLanguage().getProperty("fun"),1.0);
			levelup();
			if (exp>(levels[terrain.world.levelCurve][level]-levels[terrain.world.levelCurve][level-1])/2 + levels[terrain.world.levelCurve][level-1]) {
				exp=(levels[terrain.world.levelCurve][level]-levels[terrain.world.levelCurve][level-1])/2 + levels[terrain.world.levelCurve][level-1];
				satisfaction.mods.put(World.getLanguage().getProperty("balance"), -10.0*level);
				satisfaction.value=-Satisfaction.maxSatisfactionLevel / 2.0;
			}
			effects.add(new Effect_LevelUp(this));
		}
	}

	/**
	 * m is the elapsed time in milliseconds. The chat block, the 5000 ms block, the 100 ms block
	 * and the 500 ms block run in this order, then super.timerActions and checkinScenario; a
	 * session end returns early and skips those last two.
	 */
	public void timerActions(double m) {
		gameTime -= m;
		subscriptionTime += m;
		if (guildTime > 0) {
			guildTime -= m;
		}
		// While chatting only the effects advance; movement, checks and scenario actions wait.
		if (chattime>0) {
			chattime -=m;
			for (int i=0;i<effects.size();i++) {
				effects.get(i).timerActions(m);
			}
			return;
		}
		satisfactionTimer+=m;
		if (satisfactionTimer>5000) {
			evaluateLeaveGuild();
			if (!inCombat && !terrain.descr[(int)grid.x][(int)grid.y].warZone && r.nextDouble() <= CH_probChatStart * modChat) {
				checkChat();
			}
			satisfaction.update(terrain);
			satisfactionTimer=0.0;
			// The chance is CH_probBuyChest / chestCost, so with chestCost 0 it is infinite and a
			// free chest is bought every time, without an Effect_Money. The gain is chestAmount/2
			// + 1 up to chestAmount, for example 51..100 for 100; chestAmount must be at least 2,
			// since nextInt(0) throws.
			if (!(this instanceof Party) && gold < minGoldPerLevel*level && level < levels[0].length -1  && r.nextDouble() <=  CH_probBuyChest/terrain.world.chestCost) {
				terrain.world.get(terrain.world.chestCost,World.getLanguage().getProperty("goldbox"));
				gainGold(r.nextInt(terrain.world.chestAmount/2)+(terrain.world.chestAmount/2)+1);
				if (terrain.world.chestCost>0) {
					effects.add(new Effect_Money(this,0));
				}
			}
			// For example, a level 2 player holding more than 300 gold complains about useless
			// money.
			if (gold > maxGoldPerLevel*level) {
				satisfaction.mod(World.getLanguage().getProperty("uselessmoney"),-1.0);
			}
		}
		checkTimer+=m;
		//CheckAround or sleep
		if (checkTimer>100 && !inCombat) {
			if (questComplete.size() != questTaken.size() || questComplete.size() != questReward.size()) {
				//Something is strange..., reset Quests
				questComplete.clear(); questTaken.clear(); questReward.clear();
			}
			
			checkAround();
			checkLevelup();
			// The save string is rebuilt from the start on each check.
			wallpaidSave="";
			for (int i=0;i<wallpaid.size();i++) {
				wallpaidSave+=wallpaid.get(i).node.i+","+wallpaid.get(i).node.o+" ";
			}
			// A monster above Monster.maxLevel in any of the up to 9 cells around and including
			// this one starts combat at once. The break leaves only that cell's user loop, so the
			// scan goes on with the other cells. Cells off the terrain are skipped.
			boolean eventBoss=false;
			for (int xx=-1;xx<=1;xx++) {
				for (int o=-1;o<=1;o++) {
					if (((int)grid.x)+xx>=terrain.max_x || ((int)grid.x+xx)<0 || ((int)grid.y)+o>=terrain.max_y || ((int)grid.y)+o<0) continue;
					ArrayList<Lifeform> users = terrain.descr[(int)grid.x+xx][(int)grid.y+o].users;
					for (int i=0;i<users.size();i++) {
						if (users.get(i) instanceof Monster && users.get(i).level>Monster.maxLevel)  {
							Monster mon = (Monster)users.get(i);
							doActionEngageCombat(mon);
							mon.doActionEngageCombat(this);
							new Effect_Combat((int)grid.x,(int)grid.y,terrain,this,mon);
							
							mon.inCombat = true;
							inCombat = true;
							if (devx>mon.devx) {
								dir=2;
								mon.dir=1;
							} else {
								dir=1;
								mon.dir=2;
							}
							updateTexture();
							mon.updateTexture();
							eventBoss=true;
							break;
						}
					}
				}
			}
			// The circles overlap when the centre distance is below the mean width. Widths 20 and
			// 30 engage below 25.
			if (!eventBoss) {
				for (int i=0;i<terrain.descr[(int)grid.x][(int)grid.y].users.size();i++) {
					if(terrain.descr[(int)grid.x][(int)grid.y].users.get(i) instanceof Monster)  {
						Monster mon = (Monster)terrain.descr[(int)grid.x][(int)grid.y].users.get(i);
						if (!mon.inCombat) {
							//Test collisions : circle-circle collision
							double distance = Math.sqrt(Math.pow(devx-mon.devx,2.0)+Math.pow(devy-mon.devy,2.0));
							if (distance < (getWidth()+mon.getWidth())/2) {
								doActionEngageCombat(mon);
								mon.doActionEngageCombat(this);
								new Effect_Combat((int)grid.x,(int)grid.y,terrain,this,mon);
								
								mon.inCombat = true;
								inCombat = true;
								if (devx>mon.devx) {
									dir=2;
									mon.dir=1;
								} else {
									dir=1;
									mon.dir=2;
								}
								updateTexture();
								mon.updateTexture();
								break;
							}
						}
					}
					// A PvP fight also needs a pvp cell, another Player within goodLevel range and
					// at least 80% of this player's own life.
					if (terrain.descr[(int)grid.x][(int)grid.y].pvpZone && terrain.descr[(int)grid.x][(int)grid.y].users.get(i)!=this && terrain.descr[(int)grid.x][(int)grid.y].users.get(i) instanceof Player && goodLevel(terrain.descr[(int)grid.x][(int)grid.y].users.get(i)) && life >= baseLife *modLife*0.8) {
						Player opponent = (Player) terrain.descr[(int)grid.x][(int)grid.y].users.get(i);
						if (!opponent.inCombat) {
							//Test collisions : circle-circle collision
							double distance = Math.sqrt(Math.pow(devx-opponent.devx,2.0)+Math.pow(devy-opponent.devy,2.0));
							if (distance < (getWidth()+opponent.getWidth())/2) {
								doActionEngageCombat(opponent);
								opponent.doActionEngageCombat(this);
								new Effect_Combat((int)grid.x,(int)grid.y,terrain,this,opponent);
								
								opponent.inCombat = true;
								inCombat = true;
								if (devx>opponent.devx) {
									dir=2;
									opponent.dir=1;
								} else {
									dir=1;
									opponent.dir=2;
								}
								updateTexture();
								opponent.updateTexture();
								break;
							}
						}
					}
				}
				
			}
			checkTimer=0;
		}
		searchTimer+=m;
		//If search for something (chest, monster, rest, inn)
		if (searchTimer>500 && !inCombat) {
			// More users on the cell than Satisfaction.MaxUsersInCell costs social satisfaction on
			// each search tick.
			int users = terrain.descr[(int)grid.x][(int)grid.y].users.size();
			if (users>Satisfaction.MaxUsersInCell) {
				satisfaction.mod(World.getLanguage().getProperty("social"),-1.0);
			}
			// In the last 3000 ms of the session a 3000 ms stop and the logout effect are started
			// once, since the stop must already be over.
			if (!(this instanceof Party) && gameTime<=3000 && stop<=0) {
				stop=3000;
				effects.add(new Effect_InOut(this,false));
			}
			
			// At the end of the session, an unhappy player may unsubscribe, leaving its guild;
			// otherwise it is moved to the terrain's offline list with a new offline time. Both
			// paths remove it and return.
			if (!(this instanceof Party) && gameTime<=0) {
				satisfaction.update(terrain);
				double v = satisfaction.value;
				if (v<0 && r.nextDouble() < satisfaction.getProbUnsub(this)) {
					if (IDGuild!=-1) {
						Guild.get(IDGuild).removeMember(this);
					}
					new Effect_Unsub((int)grid.x,(int)grid.y,terrain);
					remove();
					return;
				} else {
					stop=3000;
					terrain.offline.add(this);
					renewOfflineTime();
					remove();
					return;
				}
			}

			// Planning happens only when no waypoints remain, so a path in progress is never
			// replaced here.
			if (waypoints.size()==0) {
				graph = terrain.buildGraphView((int)grid.x, (int)grid.y,(int)(baseSight*modSight*modSightSign),this);
				graph.calculateShortestPathFromSource(terrain.descr[(int)grid.x][(int)grid.y].node);
				Point2D.Double p = null;
				// Each priority is tried with probability CH_probJumpPriority. At 0.5, all nine
				// are skipped with probability 0.5^9 ≈ 0.002, and the player then waits for the
				// next search tick.
				for (int i=0;i<priorities.length;i++) {
					// Jump to another priority (if false)
					if (r.nextDouble() <= CH_probJumpPriority)
						p = doAction(i);
					
	        		if (p != null)
	        			break;
				}
				if (p!=null) {
					findPathTo((int)p.x, (int)p.y);
				}
			}
			searchTimer=0.0;
		}
		super.timerActions(m);
		checkinScenario();
	}
	
	public void doActionEngageCombat(Lifeform target) {
		// Gives the class its hook first. A boss fight may add a smile effect and always adds
		// event satisfaction.
		if (pClass!=null) {
			pClass.doActionEngageCombat(target);
		}
		if (target instanceof Monster && target.level>Monster.maxLevel) {
			//Try to make a nice pose
			if (r.nextBoolean()) effects.add(new Effect_Smile(this));
			//has satisfaction for action
			satisfaction.mod(World.getLanguage().getProperty("event"), +1.0);
			return;
		}
	}

	public void enterCombat(Lifeform target) {
		if (pClass == null) return;
		pClass.doActionPreCombat(target);
	}
	
	public void exitCombat(Lifeform target) {
		if (pClass != null) {
			pClass.doActionPostCombat(target);
		}
	}
	
	/**
	 * Applies the effect of the cell the player stands on: class training, gates, the Hall of
	 * Fame, recall, guild founding or visit, the inn (6), the equipment shop (7) and the market
	 * (8). Each pays from gold and most of them pause the player with disappear and
	 * resetDestination.
	 */
	public void checkinScenario() {
		int gold = gold();
		// Training costs trainingCostPerLevel × trainlevel, restores full life and pauses the
		// player for 12000 ms.
		if (!(this instanceof Party) && pClass!=null && pClass.scenario_type == terrain.descr[(int)grid.x][(int)grid.y].scenario && pClass.mustTrain(this) && gold>=terrain.world.trainingCostPerLevel * pClass.trainlevel) {
			payGold(terrain.world.trainingCostPerLevel * pClass.trainlevel);
			pClass.train();
			devx = devy = 0.0;
			disappear = 12000;
			resetDestination();
			effects.add(new Effect_Coin(this));
			life = baseLife *modLife;
			countTrain++;
			Sounds.play(Sounds.CLASS);
		} 
		
		// The arrival point is the first cell of the target terrain, scanning x and then y, whose
		// gate leads back here; if none exists the player stays. Setting oldGrid blocks this
		// branch while it stays set, so the player does not step straight back through the arrival
		// gate.
		if (terrain.descr[(int)grid.x][(int)grid.y].gateTo!=null &&
				level >= terrain.descr[(int)grid.x][(int)grid.y].gateTo.minLevel && 
				level <= terrain.descr[(int)grid.x][(int)grid.y].gateTo.maxLevel && 
				oldGrid==null) {
			Terrain terrain2 = terrain.world.terrains.get(terrain.descr[(int)grid.x][(int)grid.y].gateTo.terrainID);
			for (int i=0;i<terrain2.max_x;i++) {
				for (int o=0;o<terrain2.max_y;o++) {
					if (terrain2.descr[i][o].gateTo!=null && terrain2.descr[i][o].gateTo.terrainID==terrain.terrainID) {
						remove();
						terrain = terrain2;
						grid = new Point2D.Double(i,o);
						terrain2.users.add(this);
						terrain2.descr[i][o].users.add(this);
						oldGrid = new Point2D.Double(i,o);
						resetDestination();
						return;
					}
				}
			}
		}
		// A max-level player on the Hall cell leaves the world and raises the world's research
		// bonuses and nopay counter.
		if (terrain.descr[(int)grid.x][(int)grid.y].scenario==Scenario.getHall() && level==levels[0].length-1) {
			remove();
			terrain.world.research.bonus_new+=1;
			terrain.world.research.bonus_stay+=1;
			terrain.world.nopay++;
			Sounds.play(Sounds.HALL);
		}
		
		// The player is sent to the first AccessPoint cell of the first primary terrain. The break
		// stops after that terrain even if it has no AccessPoint.
		if (terrain.descr[(int)grid.x][(int)grid.y].scenario==Scenario.getRecall()) {
			for (int i=0;i<terrain.world.terrains.size();i++) {
				if (terrain.world.terrains.get(i).primary) {
					Terrain terrain2 = terrain.world.terrains.get(i);
					for (int ii=0;ii<terrain2.max_x;ii++) {
						for (int oo=0;oo<terrain2.max_y;oo++) {
							if (terrain2.descr[ii][oo].scenario==Scenario.getAccessPoint()) {
								new Effect_Terrain((int)grid.x,(int)grid.y,terrain);
								remove();
								terrain = terrain2;
								grid = new Point2D.Double(ii,oo);
								terrain2.users.add(this);
								terrain2.descr[ii][oo].users.add(this);
								oldGrid = new Point2D.Double(ii,oo);
								resetDestination();
								effects.add(new Effect_Recall(this));
								return;
							}
						}
					}
					break;
				}
			}
		}
		if (terrain.descr[(int)grid.x][(int)grid.y].scenario==Scenario.getGuild()) {
			//Create guild
				if (IDGuild==-1 && level>=Guild.minLevel && satisfaction.value >= Guild.minHappy  && gold>=Guild.costGuild  && Guild.Exist(terrain.descr[(int)grid.x][(int)grid.y],terrain) == null) {
					Guild guild = new Guild();
					if (guild.combo_x != -1) { 
						guild.addBase(new Point2D.Double(grid.x,grid.y),terrain);
						guild.addMember(this);
						payGold(Guild.costGuild);
						disappear = 10000;
						resetDestination();
						devx = devy = 0.0;
						satisfaction.mod(World.getLanguage().getProperty("guild"),10.0);
						guildTime=Guild.timePeriodAvoid;
					}
			} else {
				try {
					// A member on its own guild's base visits it on a coin flip. If Guild.Exist
					// returns null here, the dereference throws and the catch clears IDGuild.
					if (IDGuild!=-1 && Guild.Exist(terrain.descr[(int)grid.x][(int)grid.y],terrain).IDGuild == IDGuild && guildTime<=0  && r.nextBoolean()) {
						disappear = 3000;
						resetDestination();
						devx = devy = 0.0;
						satisfaction.mod(World.getLanguage().getProperty("guild"),0.1);
						guildTime=Guild.timePeriodAvoid;
					}
				} catch (Exception ex) {
					IDGuild=-1;
				}
			}
		}
		// Cell type 6 is the one searchForInn targets; a stay restores full life for InnCost.
		if (terrain.descr[(int)grid.x][(int)grid.y].scenario==6 && life <baseLife *modLife && gold>=terrain.world.InnCost) {
			countInn++;
			disappear = 6000;
			resetDestination();
			life=baseLife *modLife;
			payGold(terrain.world.InnCost);
			devx = devy = 0.0;
			effects.add(new Effect_Coin(this));
		}
		// Cell type 7 is the one searchForNearestBlack targets. Each tier adds 0.1 to strength and
		// defence.
		if (!(this instanceof Party) && terrain.descr[(int)grid.x][(int)grid.y].scenario==7 && equipLevel<level && gold>=(equipLevel+1)*terrain.world.EquipCostPerLevel) {
			satisfaction.mod(World.getLanguage().getProperty("fun"),1);
			countBlack++;
			disappear = 4000;
			resetDestination();
			payGold((equipLevel+1)*terrain.world.EquipCostPerLevel);
			modStrength+=0.1;
			modDefence+=0.1;
			devx = devy = 0.0;
			effects.add(new Effect_Coin(this));
			equipLevel++;
		}
		// Cell type 8 is the one searchForNearestMarket targets; one potion is bought per call
		// while below maxPotions.
		if (terrain.descr[(int)grid.x][(int)grid.y].scenario==8 && potions<maxPotions && gold>=terrain.world.PotionCost) {
			satisfaction.mod(World.getLanguage().getProperty("fun"),1);
			countMarket++;
			disappear = 1000;
			resetDestination();
			payGold(terrain.world.PotionCost);
			potions++;
			devx = devy = 0.0;
			effects.add(new Effect_Coin(this));
		}
	}

	/**
	 * Inspects the player's own cell and its eight neighbours. The own cell handles pay cells,
	 * treasure pickup, quest taking, rewards and completion, and signs; the neighbours add scenic
	 * satisfaction, guild offers, and detours to quests and treasure. Any exception from a
	 * neighbour, such as an index beyond the terrain edge, is swallowed by the empty catch, which
	 * skips the rest of that neighbour.
	 */
	protected void checkAround() {
		for (int i=-1;i<=1;i++) {
			for (int o=-1;o<=1;o++) {
				if (i==0 && o==0) {
					// A pay cell charges the world expansionCost once per cell per player;
					// wallpaid records it.
					if (!(this instanceof Party) && terrain.descr[(int)grid.x][(int)grid.y].scenario!=0 && terrain.descr[(int)grid.x][(int)grid.y].scenario==Scenario.getPay() && !wallpaid.contains(terrain.descr[(int)grid.x][(int)grid.y])) {
						// find wall
						terrain.world.get(terrain.world.expansionCost,World.getLanguage().getProperty("expansions"));
						effects.add(new Effect_Money(this,0));
						// put replaces any earlier expansions value: +1 above twice
						// Satisfaction.minForExpansions, −2 otherwise.
						if (satisfaction.value > Satisfaction.minForExpansions * 2.0) {
							satisfaction.mods.put(World.getLanguage().getProperty("expansions"),1.0);
						} else {
							satisfaction.mods.put(World.getLanguage().getProperty("expansions"),-2.0);
						}
						wallpaid.add(terrain.descr[(int)grid.x][(int)grid.y]);
					}
					if (terrain.descr[(int)grid.x][(int)grid.y].scenario!=0) {
						satisfaction.mod(World.getLanguage().getProperty("scenario"),Scenario.getSatisfaction(Scenario.objs[terrain.descr[(int)grid.x][(int)grid.y].scenario]));
					}
					if (terrain.descr[(int)grid.x][(int)grid.y].treasureZone && terrain.descr[(int)grid.x][(int)grid.y].treasure!=-1) {
						// Treasure is taken only when both devx and devy are below 10. A category
						// 0 treasure gives 2 fun and any other category gives 10; the cell's
						// treasure is then cleared.
						if (devx<10 && devy<10) {
							boolean taken = Treasure.types[terrain.descr[(int)grid.x][(int)grid.y].treasure].take(this, terrain);
							if (taken) {
								effects.add(new Effect_Smile(this));
								if (Treasure.types[terrain.descr[(int)grid.x][(int)grid.y].treasure].category==0) {
									satisfaction.mod(World.getLanguage().getProperty("fun"),2.0);
								} else {
									satisfaction.mod(World.getLanguage().getProperty("fun"),10.0);
								}
								terrain.descr[(int)grid.x][(int)grid.y].treasure=-1;
							}
						}
					}
					
					// A new quest adds one entry to each of the three lists, keeping them aligned.
					// The loop steps back with e-- after each removal so that no Effect_Quest
					// marker is skipped.
					if (terrain.descr[(int)grid.x][(int)grid.y].quest!=null && !questTaken.contains(terrain.descr[(int)grid.x][(int)grid.y].quest) && level>=terrain.descr[(int)grid.x][(int)grid.y].quest.level) {
						questTaken.add(terrain.descr[(int)grid.x][(int)grid.y].quest);
						questComplete.add(false);
						questReward.add(false);
						questTake++;
						for (int e=0;e<effects.size();e++) {
							if (effects.get(e) instanceof Effect_Quest) {
								effects.remove(e--);
							}
						}
					}
					if (terrain.descr[(int)grid.x][(int)grid.y].quest!=null && questTaken.contains(terrain.descr[(int)grid.x][(int)grid.y].quest)) {
						int q = questTaken.indexOf(terrain.descr[(int)grid.x][(int)grid.y].quest);
						// The player is rewarded when it comes back to the giver's cell with the
						// quest complete.
						if (questComplete.get(q) && !questReward.get(q)) {
							questReward(q);
						}
					}
					if (terrain.descr[(int)grid.x][(int)grid.y].isDirectionsSign() && modSightSign==1.0 ) {
						modSightSign = Scenario.modSightSign;
						effects.add(new Effect_Directions(this));
					}
					// A quest sign completes and rewards the first unfinished taken quest with the
					// same spawn.
					if (terrain.descr[(int)grid.x][(int)grid.y].isQuestSign()) {
						for (int q=0;q<questTaken.size();q++) {
							if (questTaken.get(q).spawn == terrain.descr[(int)grid.x][(int)grid.y].spawn) {
						 		if (!questComplete.get(q)) {
									questComplete.add(q,true); questComplete.remove(q+1);
									questReward(q);
									break;
								}
							}
						}
					}
				} else {
					try {
						if (terrain.descr[((int)grid.x)+i][((int)grid.y)+o].isNice()) {
							satisfaction.mod(World.getLanguage().getProperty("scenario"),0.01);
						}
						Cell p = terrain.descr[((int)grid.x)+i][((int)grid.y)+o];
						// The scenario counted is the one on the cell that this neighbour's
						// pointer refers to.
						if (terrain.descr[p.pointer.x][p.pointer.y].scenario!=0) {
							satisfaction.mod(World.getLanguage().getProperty("scenario"),Scenario.getSatisfaction(Scenario.objs[terrain.descr[p.pointer.x][p.pointer.y].scenario]));
						}
						if (IDGuild==-1 && guildTime<=0 && terrain.descr[((int)grid.x)+i][((int)grid.y)+o].scenario==Scenario.getGuild() && Guild.Exist(p,terrain)!=null) {
							evaluateJoinGuild(Guild.Exist(p,terrain));
						}
						// About 1% of checks send the player to a neighbouring quest giver, and
						// the quest marker effect is added only if none exists.
						if (terrain.descr[((int)grid.x)+i][((int)grid.y)+o].quest!=null 
						   && !questTaken.contains(terrain.descr[((int)grid.x)+i][((int)grid.y)+o].quest)
						   && level>=terrain.descr[((int)grid.x)+i][((int)grid.y)+o].quest.level
						   && r.nextDouble()<0.01) {
							resetDestination();
							waypoints.add(terrain.getAbsoluteCenter(((int)grid.x)+i,((int)grid.y)+o));
							boolean exist=false;
							for (int e=0;e<effects.size();e++) {
								if (effects.get(e) instanceof Effect_Quest) {
									exist=true;
								}
							}
							if (!exist) {
								effects.add(new Effect_Quest(this,false));
							}
						}
						if (terrain.descr[((int)grid.x)+i][((int)grid.y)+o].treasureZone && terrain.descr[((int)grid.x)+i][((int)grid.y)+o].treasure!=-1) {
							// The player detours to a wanted treasure only when more than one
							// waypoint was queued.
							if (Treasure.types[terrain.descr[((int)grid.x)+i][((int)grid.y)+o].treasure].want(this) && waypoints.size()>1) {
								resetDestination();
								waypoints.add(terrain.getAbsoluteCenter(((int)grid.x)+i,((int)grid.y)+o));
							}
						}
						if (terrain.descr[((int)grid.x)+i][((int)grid.y)+o].isDirectionsSign() && modSightSign==1.0 ) {
							modSightSign = Scenario.modSightSign;
							effects.add(new Effect_Directions(this));
						}
					} catch (Exception ex) {
					
					}
				}
			}
		}
	}

	private void evaluateLeaveGuild() {
		if (IDGuild==-1) {
			return;
		}
		try {
			// The chance of leaving rises as satisfaction falls. At −0.5×max the −0.6 test fails
			// and the −0.4 test passes, so the chance is 4×baseProbLeave; happy players use the
			// base chance. Any failure in the guild lookup clears IDGuild.
			double prob = Guild.baseProbLeave;
			if (satisfaction.value <= -Satisfaction.maxSatisfactionLevel * 0.6) {
				prob *= 5.0;
			} else if (satisfaction.value <= -Satisfaction.maxSatisfactionLevel * 0.4) {
				prob *= 4.0;
			} else if (satisfaction.value <= -Satisfaction.maxSatisfactionLevel * 0.2) {
				prob *= 3.0;
			} else if (satisfaction.value <= 0.0) {
				prob *= 2.0;
			}
			if (r.nextDouble() <= prob) {
				Guild.get(IDGuild).removeMember(this);
			}
		} catch (Exception ex) {
			IDGuild = -1;
		}
	}
	
	protected boolean evaluateJoinGuild(Guild guild) {
        // A guild member uses baseProbChange. Others scale baseProbJoin: ×2 at 90% of max
        // satisfaction, ×1.75 at 60%, ×1.5 at 30%, ×0.5 at zero or below, and 0 at −30% or below.
        // The cooldown starts whether or not the player joins.
        double prob = Guild.baseProbJoin;
        if (IDGuild!=-1) {
			prob= Guild.baseProbChange; // Change guild?
        } else if (satisfaction.value >= Satisfaction.maxSatisfactionLevel * 0.9) {
        	prob *= 2.0; 
        } else if (satisfaction.value >= Satisfaction.maxSatisfactionLevel * 0.6) {
        	prob *= 1.75;
        } else if (satisfaction.value >= Satisfaction.maxSatisfactionLevel * 0.3) {
        	prob *= 1.5;
        } else if (satisfaction.value <= -Satisfaction.maxSatisfactionLevel * 0.3) {
        	prob = 0.0;
        } else if (satisfaction.value <= 0.0) {
        	prob *= 0.5;
        }
        guildTime=Guild.timePeriodAvoid;
		if (r.nextDouble() <= prob) {
			if (IDGuild!=-1)
				Guild.get(IDGuild).removeMember(this);
			guild.addMember(this);
			return true;
		}

		return false;
	}
	
	public void levelup() {
		modSpeed+=0.1;
		modStrength+=0.2;
		modDefence+=0.5;
		modLife+=0.5;
		modSight+=0.2;
		if (pClass!=null && pClass.active) {
			pClass.levelup();
		}
		// Parity is tested before level++, so the player gains a potion slot when leaving even
		// levels, for example when going from 2 to 3.
		if (level % 2 == 0) {
			maxPotions++;
		}
		
		// The new max life uses modLife, already raised by 0.5 above.
		life=baseLife*modLife;
		level++;
		Sounds.play(Sounds.LEVEL);
	}
	
	public void questReward(int q) {
		// Replaces index q in the reward list, keeping it aligned with the other two lists; the
		// quest's exp and gold are then added.
		questReward.add(q,true); questReward.remove(q+1);
		gainExp(questTaken.get(q).exp);
		gainGold(questTaken.get(q).gold);
		effects.add(new Effect_QuestComplete(this));
		satisfaction.mods.put(World.getLanguage().getProperty("fun"),1.0);
		questComple++;
	}
	
	//Search functions
	private Point2D.Double searchForQuestGiver(QuestGiver qg) {
		// Returns the first matching node in the graph's iteration order, not the nearest one;
		// null if the giver is not in view.
		Iterator<Node> value = graph.nodes.iterator();
		Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        if (n.cell.quest == qg) {
	        	r = n;
	        	break;
	        }
	    }
	    if (r == null) {
	    	return null;
	    } else {
	    	return new Point2D.Double(r.i,r.o);
	    }
	}
	
	private Point2D.Double searchForHall() {
		Iterator<Node> value = graph.nodes.iterator();
		Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        if (n.cell.scenario==Scenario.getHall()) {
	        	r = n;
	        	break;
	        }
	    }
	    if (r == null) {
	    	return null;
	    } else {
	    	return new Point2D.Double(r.i,r.o);
	    }
	}
	
	/**
	 * Nearest class trainer by graph distance; with <=, a later node wins ties. If none is in
	 * view, trainer satisfaction drops.
	 */
	private Point2D.Double searchForNearestTrainer() {
		Iterator<Node> value = graph.nodes.iterator();
		int dist=Integer.MAX_VALUE;
		Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        if (n.distance<=dist && n.cell.scenario==pClass.scenario_type) { //Class training
	        	r = n;
	        	dist = n.distance;
	        }
	    }
	    if (r==null) {
			satisfaction.mod(World.getLanguage().getProperty("trainer"),-1.0);
	    }
    	if (r == null) {
    		return null;
    	} else {
    		return new Point2D.Double(r.i,r.o);
    	}
	}
	
	private Point2D.Double searchForNearestTrainerExpert() {
		Iterator<Node> value = graph.nodes.iterator();
	    int dist=Integer.MAX_VALUE;
	    // The class becomes expert before the search runs, even when no trainer is found.
	    if (!pClass.expert)
	    	pClass.toExpert();
	    Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        if (n.distance<=dist && n.cell.scenario==pClass.scenario_type) { // Class Training
	        	r = n;
	        	dist = n.distance;
	        }
	    }
	    
	    if (r==null) {
			satisfaction.mod(World.getLanguage().getProperty("trainer"),-1.0);
	    }
	    if (r == null) {
	    	return null;
	    } else {
	    	return new Point2D.Double(r.i,r.o);
	    }
	}
	
	/**
	 * A market counts either directly (type 8) or through a gate usable at this level, at
	 * n.distance + marketDist. A gate at 5 with marketDist 10 scores 15, and a market at 12 then
	 * passes the <= test and replaces it.
	 */
	private Point2D.Double searchForNearestMarket() {
		 Iterator<Node> value = graph.nodes.iterator();
		 int dist=Integer.MAX_VALUE;
		 Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        if (n.distance<=dist) {
	        	if (n.cell.gateTo != null &&  level >= n.cell.gateTo.minLevel && 
							level <= n.cell.gateTo.maxLevel && n.cell.gateTo.marketDist!=-1 &&
							n.distance+n.cell.gateTo.marketDist<dist) {
			    	r = n;
			    	dist = n.distance+n.cell.gateTo.marketDist;
				}
				if (n.cell.scenario==8) {
			    	r = n;
			    	dist = n.distance;
				}
	        }
	    }
	    if (r==null) {
			satisfaction.mod(World.getLanguage().getProperty("whereMarket"),-1.0);
	    }
	    if (r == null) {
	    	return null;
	    } else {
	    	return new Point2D.Double(r.i,r.o);
	    }
	}
	
	/**
	 * Same scoring as the market search, for type 7 cells and blackDist.
	 */
	private Point2D.Double searchForNearestBlack() {
		 Iterator<Node> value = graph.nodes.iterator();
		 int dist=Integer.MAX_VALUE;
		 Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        if (n.distance<=dist) {
	        	if (n.cell.gateTo != null &&  level >= n.cell.gateTo.minLevel && 
							level <= n.cell.gateTo.maxLevel && n.cell.gateTo.blackDist!=-1 &&
							n.distance+n.cell.gateTo.blackDist<dist) {
			    	r = n;
			    	dist = n.distance+n.cell.gateTo.blackDist;
				}
				if (n.cell.scenario==7) {
			    	r = n;
			    	dist = n.distance;
				}
	        }
	    }
	    if (r==null) {
			satisfaction.mod(World.getLanguage().getProperty("whereBlack"),-1.0);
	    }
	    if (r == null) {
	    	return null;
	    } else {
	    	return new Point2D.Double(r.i,r.o);
	    }
	}
	
	/**
	 * Targets the nearest gate usable at this level, or a recall cell when the current terrain is
	 * not primary.
	 */
	private Point2D.Double searchForNewTerrain() {
		 Iterator<Node> value = graph.nodes.iterator();
		 int dist=Integer.MAX_VALUE;
		 Node rn=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        if (n.distance<=dist) {			        	
	        	if (n.cell.gateTo != null && level >= n.cell.gateTo.minLevel && level <= n.cell.gateTo.maxLevel) {
	        		rn= n;
	    			dist = n.distance;
	    		}
				if (n.cell.scenario==Scenario.getRecall() && !terrain.primary) {
					rn= n;
		        	dist = n.distance;
				}
	        }
	    }
	    if (rn == null) {
	    	return null;
	    } else {
	    	return new Point2D.Double(rn.i,rn.o);
	    }
	}

	/**
	 * Nearest quest sign that still has an unfinished quest with its spawn. Index errors from
	 * lists of unequal size are printed and the node is skipped.
	 */
	private Point2D.Double searchForSigns() {
	     Iterator<Node> value = graph.nodes.iterator();
	     int dist = Integer.MAX_VALUE;
	     Node r = null;
	     while (value.hasNext()) {
	    	 Node n = value.next();
	    	 try {
				  if (n.cell.isQuestSign() && n.distance.intValue() < dist) {
					    boolean ok = false;
					    for (int i = 0; i < questTaken.size(); i++) {
					    	if (questTaken.get(i).spawn == n.cell.spawn && !questComplete.get(i).booleanValue())
					    		ok = true;
					    }
				    	if (ok) {
						   r = n;
						   dist = n.distance.intValue();
				    	}
				  }
	    	 } catch (Exception ex) {
				System.out.println(ex.getMessage()+"\n"+questTaken.size()+" "+questComplete.size());
	    	 }
	     }
	     if (r == null) {
	    	 return null;
	     }
	     return new Point2D.Double(r.i, r.o);
	}
	
	/**
	 * A member looks for the nearest cell of its own guild's base; a player without a guild looks
	 * for the nearest guild cell with no guild on it.
	 */
	private Point2D.Double searchForGuild() {
	     Iterator<Node> value = graph.nodes.iterator();
	     int dist = Integer.MAX_VALUE;
	     Node r = null;
	     while (value.hasNext()) {
	    	Node n = value.next();
	    	try {
				if (n.distance.intValue()<dist && IDGuild!=-1) {
					if (n.cell.scenario==Scenario.getGuild() && Guild.get(IDGuild).isIn(n.cell,terrain)) {
						r = n;
						dist = n.distance.intValue();
					}
				}
				if (n.distance.intValue()<dist && IDGuild==-1) {
					if (n.cell.scenario==Scenario.getGuild() && Guild.Exist(n.cell,terrain) ==null) {
						r = n;
						dist = n.distance.intValue();
					}
		    	}
	    	} catch (Exception ex) {
				System.out.println("SearchForGuild "+ex.getMessage());
		    	}
		    }
	     if (r == null) {
	    	 return null;
	     }
	     return new Point2D.Double(r.i, r.o);
	}
	
	private Point2D.Double searchForRest() {
		// Rest time comes from the missing life divided by the regen rate, times 250, plus a
		// random half of that and 5000. Missing 40 at a rate of 2 gives regen 5000 and a time of
		// 7500..10000. Healing is applied at once: a stop of 10000 heals rate×20 = 40.
		int regen = (int) Math.floor(((baseLife*modLife)-life)/(baseRegen*modRegen)*250);
	    int timeRegen = r.nextInt((regen / 2) + 1) + (regen / 2) + 5000;
	    // Resting is clamped so it ends 10000 before the session's gameTime runs out, and is no
	    // rest at all when less than that remains.
	    if (timeRegen > (gameTime - 10000)) {
	    	timeRegen = Math.max(gameTime - 10000, 0);
	    }
		stop = timeRegen;
	    life += baseRegen * modRegen * (stop / 500);
        if (life > baseLife * modLife) {
        	life = baseLife *modLife;
        }
        // The target is the current cell, so the player stays put for the stop.
        return new Point2D.Double(grid.x, grid.y);
	}

	/**
	 * Sorts the cells in view into roads, directions signs at least 2 cells away, and wild cells
	 * inside both radii and outside war zones. Only cells whose pointer refers to themselves are
	 * used, and pay cells are skipped. A sign with an active quest, or a wild cell with treasure,
	 * ends the scan and becomes the only wild or sign choice.
	 */
	private Point2D.Double searchForExplore() {
	     Iterator<Node> value = graph.nodes.iterator();
	     ArrayList<Node> nodes = new ArrayList<Node>();
	     ArrayList<Node> nodesConc = new ArrayList<Node>();
	     ArrayList<Node> signs = new ArrayList<Node>();
	     while (value.hasNext()) {
	    	 Node n = value.next();
	    	 double d = Math.sqrt(Math.pow(Math.abs(grid.x - n.i), 2.0) + Math.pow(Math.abs(grid.y - n.o), 2.0));
	    	 Point2D.Double p2 = searchForNearestPlayArea();
	    	 double dplayarea = 0.0;
	    	 if (p2 != null) {
	    		 dplayarea = Math.sqrt(Math.pow(Math.abs(p2.x - n.i), 2.0) + Math.pow(Math.abs(p2.y - n.o), 2.0));
	    	 }
	    	 if (n.cell.scenario != Scenario.getPay() && 
	    	 		(n.cell.pointer.x == n.i && n.cell.pointer.y == n.o)) {
	    		 if (n.cell.isRoad()) {
	    			 nodesConc.add(n);
	    			 continue;
	    		 }
	    		 if (n.cell.isDirectionsSign()) {
	    			 if (d >= 2) {
	    				 signs.add(n);
	    			 }
	    			 continue;
	    		 }
	    		 if (n.cell.isQuestSign()) {
	    			 try {
						 boolean ok = false;
						 for (int i=0;i<questTaken.size();i++) {
								if (questTaken.get(i).spawn == n.cell.spawn &&  !questComplete.get(i)) {
								    ok = true;
								}
						 }
						 if (ok) {
					    	nodes.clear();
					    	nodes.add(n);
					    	signs.clear();
					    	signs.add(n);
					    	break;
						 }
	    			 } catch (Exception ex) {
					    	System.out.println(ex.getMessage()+"\n"+questTaken.size()+" "+questComplete.size());
	    			 }
	    		 } else {
	    			 if (d <= maxDistanceSearchWild && dplayarea <= maxDistanceinWild && !n.cell.warZone) {
					    if (n.cell.treasure != -1) {
			    	        nodes.clear();
					    	nodes.add(n);
					    	signs.clear();
					    	break;
					    }
					    nodes.add(n);
				     }
	    		 }
	    	 }
	     }
	     int c=-1;
	     int cc=-1;
	     int sc=-1;
	     if (nodes.size()!=0)
	    	 c = r.nextInt(nodes.size());
	     if (nodesConc.size()!=0)
	    	 cc = r.nextInt(nodesConc.size());
	     if (signs.size()!=0)
	    	 sc = r.nextInt(signs.size());
	     if (c==-1 && cc==-1 && sc==-1) {
	    	 return null;
	     }
	     // Signs win on a coin flip, then roads on a coin flip, then wild cells; the remaining
	     // lists are fallbacks.
	     if (sc!=-1 && r.nextBoolean()) {
	    	 return new Point2D.Double(signs.get(sc).i,signs.get(sc).o);
	    }
	    if (cc!=-1 && r.nextBoolean()) {
	    	 return new Point2D.Double(nodesConc.get(cc).i,nodesConc.get(cc).o);
	     }
	     if (c!=-1) {
	    	 return new Point2D.Double(nodes.get(c).i,nodes.get(c).o);
	     }
	     if (sc!=-1) {
	         return new Point2D.Double(signs.get(sc).i,signs.get(sc).o);
	     }
	     if (cc!=-1) {
	    	 return new Point2D.Double(nodesConc.get(cc).i,nodesConc.get(cc).o);
	     }
	     return null;
	}
	
	/**
	 * Nearest road, building or war-zone cell; its position centres the wild radius used by
	 * searchForExplore.
	 */
	private Point2D.Double searchForNearestPlayArea() {
		Iterator<Node> value = graph.nodes.iterator();
		int dist=Integer.MAX_VALUE;
		Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        if (n.distance<=dist && (n.cell.isRoad() || n.cell.isBuildings() || n.cell.warZone)) {
        		r = n;
        		dist = n.distance;
	        }
	    }
    	if (r == null) {
    		return null;
    	} else {
    		return new Point2D.Double(r.i,r.o);
    	}
	}
	
	/**
	 * Same scoring as the market search, for inns (type 6) and innDist.
	 */
	private Point2D.Double searchForInn() {
		 Iterator<Node> value = graph.nodes.iterator();
		 int dist=Integer.MAX_VALUE;
		 Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        if (n.distance<=dist) {
	        	if (n.cell.gateTo != null && level >= n.cell.gateTo.minLevel && 
							level <= n.cell.gateTo.maxLevel && n.cell.gateTo.innDist!=-1 &&
							n.distance+n.cell.gateTo.innDist<dist) {
			    	r = n;
			    	dist = n.distance+n.cell.gateTo.innDist;
				}
				if (n.cell.scenario==6) {
			    	r = n;
			    	dist = n.distance;
				}
	        }
	    }
	    if (r==null) {
			satisfaction.mod(World.getLanguage().getProperty("whereInn"),-1.0);
	    }
	    if (r == null) {
	    	return null;
	    } else {
	    	return new Point2D.Double(r.i,r.o);
	    }
	}

	/**
	 * Nearest cell in view that is not a war zone.
	 */
	private Point2D.Double searchForNearestSafeZone() {
		Iterator<Node> value = graph.nodes.iterator();
		int dist=Integer.MAX_VALUE;
		Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        if (n.distance<=dist && !n.cell.warZone) {
        		r = n;
        		dist = n.distance;
	        }
	    }
    	if (r == null) {
    		return null;
    	} else {
    		return new Point2D.Double(r.i,r.o);
    	}
	}
		

	/**
	 * Scores each free monster as distance × (1 + CH_penaltyDistanceLevel × |level gap| −
	 * CH_bonusGold × reward gold). Distance 10, gap 2 and reward 20 give 10 × (1 + 0.4 − 0.2) =
	 * 12. An elite monster from the spawn of an unfinished quest scores 0, and a boss counts at a
	 * quarter of its score. If no monster is found, PvP targets are tried.
	 */
	private Point2D.Double searchForMonster() {
		Iterator<Node> value = graph.nodes.iterator();
		int dist=Integer.MAX_VALUE;
		Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        for (int i=0;i<n.cell.users.size();i++) {
		        if (n.cell.users.get(i) instanceof Monster && !n.cell.users.get(i).inCombat) {
			    	try {
			    	Monster monster = ((Monster)n.cell.users.get(i));
			    	if (monster.elite) {
			    		for (int q=0;q<questTaken.size();q++) {
							if (!questComplete.get(q) && monster.spawn == questTaken.get(q).spawn && acceptableLevel(monster)) {
								r = n;
								dist = 0;
							}
						}
					} 
					int newdist = (int) (n.distance.intValue()*(1.0+(CH_penaltyDistanceLevel*Math.abs(level - monster.level))-(CH_bonusGold*monster.getRewardGold())));
		        	if (goodLevel(monster) && r!=n &&
		        		newdist < dist) {
				    	r = n;
				    	dist = newdist;
					}
					if (monster.level>Monster.maxLevel && r!=n && newdist/4 < dist) {
				    	r = n;
				    	dist = newdist/4;
					}
	                } catch (Exception ex) {
						System.out.println("SearchForMonster "+ex.getMessage());
						// Any failure here clears all quest progress so that the three lists stay
						// consistent.
						questComplete.clear(); questTaken.clear(); questReward.clear();
	                }
		        }
	        }
	    }
    	if (r == null) {
    		r = searchForPvP();
    	}
		if (r==null) {
			if (terrain.descr[(int)grid.x][(int)grid.y].scenario != Scenario.getAccessPoint()) {
				// The satisfaction key includes the level text. Standing on an AccessPoint avoids
				// the penalty, and the marker effect is added only once.
				satisfaction.mod(World.getLanguage().getProperty("monstersBad")+" (lv."+level+")",-3.0);
				boolean exist=false;
				for (int e=0;e<effects.size();e++) {
					if (effects.get(e) instanceof Effect_NoMonster) {
						exist=true;
					}
				}
				if (!exist) {
					effects.add(new Effect_NoMonster(this));
				}
			}
		} else {
			satisfaction.mod(World.getLanguage().getProperty("monstersGood")+" (lv."+level+")",5.0);
		}
    	if (r == null) {
    		return null;
    	} else {
    		return new Point2D.Double(r.i,r.o);
    	}
	}
	
	/**
	 * Nearest pvp-zone player in goodLevel range, scored with the same level and gold weighting as
	 * monsters.
	 */
	private Node searchForPvP() {
		Iterator<Node> value = graph.nodes.iterator();
		int dist=Integer.MAX_VALUE;
		Node r=null;
	    while (value.hasNext()) {
	        Node n = value.next();
	        for (int i=0;i<n.cell.users.size();i++) {
		        if (n.cell.pvpZone && n.cell.users.get(i) instanceof Player && !n.cell.users.get(i).inCombat) {
			    	try {
			    	Player opponent = ((Player)n.cell.users.get(i));
					int newdist = (int) (n.distance.intValue()*(1.0+(CH_penaltyDistanceLevel*Math.abs(level - opponent.level))-(CH_bonusGold*opponent.getRewardGold())));
		        	if (goodLevel(n.cell.users.get(i)) && r!=n && newdist < dist) {
				    	r = n;
				    	dist = newdist;
					}
	                } catch (Exception ex) {
						System.out.println("SearchForPvP "+ex.getMessage());
	                }
		        }
	        }
	    }
    	return r;
	}

	//Basic functions
	public void dead(boolean penalty) {
		// Only a penalised death counts toward the death streak. More than
		// CH_consecutiveDeadTooDifficult deaths in a row cost fun, reset the streak and may buy a
		// gold chest at the same odds as in timerActions.
		if (penalty) {
			satisfaction.mod(World.getLanguage().getProperty("fun"),-1.0);
			if (consecutiveKillAndDead>=0) {
				consecutiveKillAndDead++;
			} else {
				consecutiveKillAndDead=0;
			}
			if (consecutiveKillAndDead>CH_consecutiveDeadTooDifficult ) {
				satisfaction.mod(World.getLanguage().getProperty("fun"),-1.0);
				consecutiveKillAndDead=0;
				if (r.nextDouble() <=  CH_probBuyChest/terrain.world.chestCost) {
					terrain.world.get(terrain.world.chestCost,World.getLanguage().getProperty("goldbox"));
					gainGold(r.nextInt(terrain.world.chestAmount/2)+(terrain.world.chestAmount/2)+1);
					if (terrain.world.chestCost>0) {
						effects.add(new Effect_Money(this,0));
					}
				}
			}
		}
		// Finds the nearest respawn cell by straight-line distance. The scan runs y outer and x
		// descending, and the strict < keeps the first cell found among equal distances.
		double dist=Integer.MAX_VALUE;
		int spi=-1, spo=-1;
		for (int o=0;o<terrain.max_y;o++) {
			for (int i=terrain.max_x-1;i>=0;i--) {
				double d = Math.sqrt(Math.pow(Math.abs(grid.x - i), 2.0) + Math.pow(Math.abs(grid.y - o), 2.0));
				if (terrain.descr[i][o].scenario==Scenario.getRespawn() && d<dist) {
					dist = d;
					spi=i; spo=o;
				}
			}
		}
		// Without a respawn cell here, the player moves to the parent terrain's cell (0,0) and
		// dies again there without penalty, so that it respawns on the parent terrain.
		if (spi==-1 && terrain.parentTerrainID!=-1) {
			remove();
			terrain = terrain.world.terrains.get(terrain.parentTerrainID);
			grid = new Point2D.Double(0,0);
			terrain.descr[0][0].users.add(this);
			terrain.users.add(this);
			dead(false);
			return;
		} else if (spi==-1 && terrain.parentTerrainID==-1) {
			//Game Over!!!
			remove();
			terrain.world.nopay++;
		}
		if (spi!=-1) {
			remove();
			resetDestination();
			grid = new Point2D.Double(spi, spo);
			devx = devy = 0.0;
			terrain.users.add(this);
			terrain.descr[spi][spo].users.add(this);
			// A death costs 10% of exp but never drops it below the floor of the current level. On
			// curve 0 at level 3, exp 32 would fall to 28.8 and is raised back to 30.
			exp-=exp*0.1;
			if (exp < levels[terrain.world.levelCurve][level-1]) {
				exp = levels[terrain.world.levelCurve][level-1];
			}
			disappear = 5000;
		}
	}
	
	/**
	 * Killers earn 10% of this player's exp and gold.
	 */
	public double getRewardExp() {
		return exp*0.1;
	}
	

	
	public int getRewardGold() {
		return (int) (gold*0.1);
	}
	
	//Useful functions
	public boolean goodLevel(Lifeform monster) {
		// Accepts targets within [level − lowLevel, level + highLevel]; with both at 1, a level 5
		// player accepts levels 4 to 6.
		if (((level-lowLevel) <= monster.level  && (level+highLevel) >= monster.level  ))
			return true;
		return false;
	}
	
	public boolean acceptableLevel(Lifeform monster) {
		// Checks only the upper bound, so any weaker target is acceptable.
		if ((level+highLevel) >= monster.level)
			return true;
		return false;
	}

	public boolean rewardLevel(Lifeform deadone) {
		// A kill counts for rewards only if the victim is at most 3 levels below.
		if (deadone.level >= level-3)
			return true;
		return false;
	}
	
	public void renewGameTime() {
		// CH_randomGameTime is truncated to int and must be at least 1, or nextInt throws.
		gameTime = (int) (r.nextInt((int) CH_randomGameTime) + CH_baseGameTime);
	}
	
	public void renewOfflineTime() {
		// randomOfflineTime must be positive, or nextInt throws.
		offlineTime = r.nextInt(randomOfflineTime) + baseOfflineTime;
	}

	public void updateLevelCurve(int curve) {
		// Maps exp from the current level's band [levels[old][level−1], levels[old][level]] onto
		// the new curve's band for the same level, by the formula below; exp at the start of the
		// old band maps to the start of the new band. level must be between 1 and 10 for the
		// lookups.
		int orig_from = levels[terrain.world.levelCurve][level-1];
		int orig_to = levels[terrain.world.levelCurve][level];
		int new_from = levels[curve][level-1];
		int new_to = levels[curve][level];
		exp = (((exp-orig_from) / (orig_to - orig_from)) * (new_to - new_from)) + new_from;
        if (r.nextDouble() < CH_rulesChangeStress)
			satisfaction.mod(World.getLanguage().getProperty("changelevelcurve"),-5.0);
	}
}
