package Game;

import Djistra.Graph;
import Djistra.Node;

import Effects.Effect_Bug;
import Effects.Effect_BugTerrain;
import Effects.Effect_Error;
import Effects.Effect_InOut;
import Effects.Effect_Money;
import Effects.Effect_Terrain;

import Engine.Sprite;
import Engine.SpritesManager;

import Ui.Ui;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

/**
 * The World, contains all the simulation.
 * 
 */
public class World extends Sprite {
	// set true if this is demo verison
	public final static transient boolean demo080879 = true;

	// max gate distance
	public final static transient int gateDistance = 0;
	
	// bonus for the discoverBonus on NewUsers
	public final static transient double bonusNewEffect = 5.0;
	
	// cost for each worker a different area
	private final static transient int costMaintenanceWorkers = 250;
	
	// how much time to update the in-game month, thus fees, bills, etc./
	public static transient int periodicFeeTime = 600000;
	
	/**
	 * News is checked twice per in-game month (300000 ms with the default month). Each check fires
	 * with 8% probability.
	 */
	private final static transient int EventTime = periodicFeeTime/2;
	private final static transient double probEvent = 0.08;
	
	// max month a person can stay in red
	private final static int maxMonthInRed = 5;
	
	// set to true after the onboarding
	public static boolean begin = false;
	
	/**
	 * Used to save automatically the game
	 */
	// autosave every ...
	public static transient int autosave_interval = periodicFeeTime;
	

	// initial player's budget
	private static transient int initial_gold = 5000;
	
	// costs, fix maintainance costs each month.
	// cost per each square created
	private static transient double main_terrainCost = 0.1;
	// cost per each scenario
	private static transient double main_scenarioCost = 5.0;
	// cost per each quest added (several are added)
	private static transient double main_questCost = 5.0;
	// basic cost for lifeform (players, spawns)
	private static transient double main_lifeform = 1.0;

	public static transient Ui ui;

	
	// a background to be used under the entire map (visual)
	transient public Sprite back;

	
	transient public double autosave = -1;
	
	transient public double toff;
	
	transient public Random r = new Random();
	
    // list of terrains
    transient public ArrayList<Terrain> terrains = new ArrayList<Terrain>();
    
    // keep track of current research level
    transient public Research research = new Research();

	transient public String statText = getLanguage().getProperty("waitingforstat");
	
	// loaded language
	transient private static Properties prop = null;

	// loaded settings
	transient public static Properties sett;
	
	private transient double tbeg;
	private transient Sprite lose;
	
	public static transient String language = "eng";
	private static transient World instance;
	
	// keeps track of which mission the player has been assigned and wether it is complete
	public transient Mission mission;
	
	// keep track of updated discoverlevel
	public transient int discoverLevel = 0;
	
	public transient int questCompleted = 0;
	
	public transient int sizePrimaryTerrain = 30;
	
	/**
	 * To Calculate Events
	 */
	public transient int eventCyclope = 0;
	public transient int cLevel = 0;
	public transient int cArchMage = 0;
	public transient int cExpansions = 0;
	
	
	/**
	 * This valeu will be serialized, thus only properties elements to be put here
	 */
	
	public boolean tutorial = true;
    
    // in-game player's budget
    public int gold = initial_gold;
    
    // in-game month
    public int month = 1;
    
    // speed of the simulation
    public int speed = 1;
    
    public int nTerrains = 0;
    
    // happiness level (user level)
    public double happinessLevel;
    
	// this is the number of users set in the Advertising if any
	public int fixUsers = 0;

	// max number of users on the server
	public int maxUsers = 20;
	
	// use accounts that are either online or offline (saved user)
	public int countUsers;
	
	// how much the user pays
	public int subscribePrice = 45;

	// in-game fees applied periodically
	public int periodicFee = 20;

	// in-game time used to check when apply the fix costs
	public int globalTime = 0;
	
	// fees are updated at the end of the month
	public int periodicFeePreviousMonth = periodicFee;
	
	public int nopay;
	
    /**
     * Loan
     */
    public int loan_duration;
    public int loan_monthly;
    
	// keep track of the budget, only the necessary data to display in the budget.
	// save it each time it ends the month, and load the previous to display it.
	// every in-game month
	public int budgetInitialCash = gold;
	public int previous_budgetInitialCash = 0;
	// keeps track of the current year
	public int year = 1;
	public Hashtable<String, Object> budget = new Hashtable<String, Object>();
	public Hashtable<String, Object> previous_budget = new Hashtable<String, Object>();
	
	// keep track of how many consecutive months the player has been in bankrupt
	public int monthInRed = 0;

	public boolean happinessIncreasing;

	// time since the last statistics update
	public int tstat = 0;
	
	// take track of the time we wait befor generating news
	public int et;

    public int expansionCost = 25;
    
    // how much the training costs per level
    public int trainingCostPerLevel = 5;
    // how much it costs an upgrade of an equipment
    public int EquipCostPerLevel = 50;
    
    // how much a potion costs
    public int PotionCost = 20;
    // how large is a chest contenitor
    public int chestAmount = 50;
    public int chestCost = 5;
    // how much it costs to rest at the Inn
    public int InnCost = 5;
    
    // level curve
    public int levelCurve = 0;

    public int nmission;
    
	
	public World() {
		super("fig/blank.png", 1, 1);
		SpritesManager.add(this);
			
		research = new Research();
		// Seeds the previous budget so the first budget view shows the starting cash.
		previous_budget.put(getLanguage().getProperty("investment"), gold);

		// load treasure
		Treasure.init();
		
		// load guild
		Guild.init();

		// picture shown when the game is lost
		String l = "fig/lose.png";
		
		// change if it is demo
		if (demo080879) {
			l = "fig/demo.png";
		}
		
		lose = new Sprite(l, 1, 1) {
			@Override
			public void mousePressed(int button, int x, int y) {
				x = (int)ui.translate(x, y).x;
				y = (int)ui.translate(x, y).y;
				
				if (isVisible()) {

					// init world
					World w = World.instance;
					
					// load the game from settings
					SaveLoad.load(w, "languages/zero", true);
					w.terrains.get(0).generateWorld();
					
					// reset state
					w.mission.fail = false;
					w.mission.win = false;
					ui.menu_missions.reset();
					
					ui.menu_missions.setVisible(true);
												
					begin = false;
					
					// play page sound
					Sounds.play(Sounds.PAGE);

				}
			}
		};
	
		// Stored statically so the lose screen's click handler reaches this world.
		instance = this;
	
		lose.setVisible(false);
		// High priority keeps the lose picture above everything else.
		lose.setPriorityLevel(10000);
		lose.setLocation(SpritesManager.container.getWidth() / 2,
				SpritesManager.container.getHeight() / 2, 0);
		SpritesManager.add(lose);

		
			// get parameters used
			try {
				// If settings are missing or unreadable, the remaining fields keep their defaults.
				tutorial = Boolean.valueOf(getSettings().getProperty("tutorial"));
				language = getSettings().getProperty("language");
				Sounds.music_volume = Float.valueOf(getSettings().getProperty("music"));
				Sounds.sfx_volume = Float.valueOf(getSettings().getProperty("sfx"));

			}	catch (Exception e) { }
		
		setLanguage(language);

	}
	
	/**
	 * Draw the background
	 * @param id
	 */
	public void changeBack(int id) {
		
		// Drops the previous background before a new one is added.
		SpritesManager.remove(back);

		back = new Sprite("fig/back"+id+".png", 1, 1);
		// Negative priority draws the background behind the map. It is sized to 1.5× the screen so
		// it still covers the view when moved.
		back.setPriorityLevel(-100);
		
		// resize the sprite to fill the screen
		back.setSize((int) (SpritesManager.container.getWidth() * 1.5),
				(int) (SpritesManager.container.getHeight() * 1.5));
		// move to center
		back.setLocation(SpritesManager.container.getWidth() / 2,
				SpritesManager.container.getHeight() / 2, 0);
		

		SpritesManager.add(back);
	}
	
	
	public void reset() {
		
		SpritesManager.removeAll();

		// removeAll also drops the background, the world itself and the lose picture, so all three
		// are added back, the picture hidden until the next game over.
		SpritesManager.add(back);
		SpritesManager.add(this);
		lose.setVisible(false);
		SpritesManager.add(lose);
		
		// load news
		Event.init(this);
		
		// init GUI
		Ui ui = new Ui(true);
		SpritesManager.add(Ui.hint);
		
		World.setUi(ui);

		
		// reset terrains
		terrains.clear();
		
		// reset speed
		speed = 1;
		
		// Keep the world's research pointing at the object owned by the new research menu.
		research = ui.researchMenu.re;
	}
	
	/**
	 * Lets a key be pressed
	 * 
	 * @param key
	 *            key code
	 * @param c
	 *            key char
	 */
	public void keyPressed(int key, char c) {
		// full screen
		if (key == Input.KEY_ENTER) {
			try {
				SpritesManager.container.setFullscreen(!SpritesManager.container
						.isFullscreen());
			} catch (SlickException e) {}
		}
		
		if (!begin) return;
		// enable TAB between maps
		if (!ui.saveloadMenu.isVisible()) {
		if (key == Input.KEY_TAB) {
			for (int i = 0; i < terrains.size(); i++) {
				if (terrains.get(i).isVisible()) {
					terrains.get(i).setVisible(false);
					// Step to the next terrain, wrapping to index 0 after the last. The return
					// stops the scan so the terrain just shown is not hidden again in the same
					// pass.
					i = (i+1) % terrains.size();
					activate(terrains.get(i));
					return;
				}
			}
			
		}
		
		}

	}
	
	// make this terrain to be active in game (show it), hide the other
	public void activate(Terrain terrain) {
		
		for (int i = 0; i < terrains.size(); i++) {
			terrains.get(i).setVisible(false);
		}
		terrain.setVisible(true);
		// change background according to terrain
		changeBack(terrain.background);
		// select it in UI
		ui.changeTerrain(terrain);
	}
	
	public void activate(int i) {
		activate(terrains.get(i));
	}

	// create a new terrain
	public Terrain createNewTerrain(int sizex, int sizey, Terrain parent) {
		
		// create a new terrain with proper size
		add(new Terrain(sizex, sizey, ui));
		// A new terrain's ID equals its list index at creation time.
		terrains.get(terrains.size()-1).terrainID = terrains.size()-1;
		// the parent's id, -1 if it has not a parent
		if (parent != null)
			terrains.get(terrains.size()-1).parentTerrainID = parent.terrainID;
		else terrains.get(terrains.size()-1).parentTerrainID = -1;
		
		terrains.get(terrains.size()-1).world = this;
		
		// select terrain if it is the only
		if (terrains.size() == 1) {
			activate(0);
		}
		terrains.get(terrains.size()-1).background = 1;
		return terrains.get(terrains.size()-1);
	}
	
	// add a terrain to game
	public void add(Terrain terr) {
		// add terrain
		terrains.add(terr);
		
		// add not visible
		terr.setVisible(false);
		
	}
	
	// set the current user interface
	public static void setUi(Ui ui2) {
		// set new ui
		ui = ui2;


		ui.menu_settings.updateLanguage();
		// change resolution
		ui.menu_settings.changeResolution(getSettings().getProperty("resolution"), ui);
	}
	
	// load all
	public void loadAll(String string) {
		SaveLoad.load(this, string, false);
	}
	
	// save all
	public void saveAll(String string) {
		SaveLoad.save(this, string);
	}
	
	// keep track of the current terrain's total maintainance costs, checked at the end of each month
	private int maintainCost() {
		int globalcost = 0;
		
		for (int terr = 0; terr < terrains.size(); terr++) {
			// terrain dependant variables
			double terrainCost = 0.0;
			double scenarioCost = 0.0;
			double quests = 0.0;

			// users cost per month
			double lifeformCost = terrains
					.get(terr).users.size()
					* main_lifeform
					+ terrains.get(terr).offline.size()
					* main_lifeform;
			
			// calculate other costs
			for (int o = 0; o < terrains.get(terr).max_y; o++) {
				for (int i=terrains.get(terr).max_x-1;i>=0;i--) {
				if (terrains.get(terr).descr[i][o].type != 0) {
					terrainCost += main_terrainCost;
					}
				if (terrains.get(terr).descr[i][o].scenario != 0) {
					scenarioCost += main_scenarioCost;
					}
				if (terrains.get(terr).descr[i][o].quest != null) {
					quests += main_questCost;
					}
				}
			}
			// Costs are summed as doubles and floored once per terrain. Example: 12 non-empty
			// squares (1.2), 2 scenarios (10), 1 quest (5), 3 online and 1 offline users (4) give
			// 20.2, so 20 is charged.
			int tot = (int)Math.floor(terrainCost + scenarioCost + quests + lifeformCost);
			
			// calculate total costs
			globalcost+=tot;
		}
		return globalcost;
	}

	/**
	 * Function to remove gold
	 * 
	 * @param cost
	 *            money the player wants to pay
	 * @param tag
	 *            This will be added to the budget result
	 */
	public void pay(int cost, String tag) {
			
				// Gold may go negative here. canPay is the check used before spending.
				gold -= cost;
				// keep track of the budget
				if (budget.containsKey(tag)) {
					budget.put(tag,
							(int) budget.get(tag) - cost);
				} else
					budget.put(tag, -cost);
	}
	
	
	public boolean canPay(int cost) {
		if (gold >= cost) return true;
		else {
			// Shows an error effect whenever the player cannot afford the cost.
			new Effect_Error(ui);
			return false;
		}
	}
	
	// update world
	public void timerActions(double m) {
		
		// Mission -2 forces these values on every tick.
		if (nmission == -2) {
			gold = 100000;
			research.discoverLevel = 100;
		}
		// if it is starting the game, ignore the onboarding
		if (!begin) {
			
			// generate the world
			tbeg += m * speed;
			
			// to generate the world
			if (tbeg > 5000) {
				terrains.get(0).generateWorld();
				tbeg = 0;
			}
			
			return;
		}
		// Mirrors the research values each tick so mission checks read current numbers.
		discoverLevel = research.discoverLevel;
		nTerrains = terrains.size();
		// check if done the mission
		mission.check(nmission, this);
		
		// if in bankrupt some months and no gold then game over...
		if (monthInRed > maxMonthInRed) {
			// close game
			speed = 0;
			begin = false;
			ui.setVisible(false);
			lose.setVisible(true);
			
			// play fail sound
			Sounds.play(Sounds.FAIL);
			
		}
		
		for (int i = 0; i < terrains.size(); i++) 
			terrains.get(i).speed = speed;
		
		// skip too long frames
		if (m > 80) return;
		if (speed == 0) return;

		// update timers
		m *= speed;
		
		// update treasures
		Treasure.update(m);
		
		// keep track time for news
		et += m;
		
		// update news
		if (et > EventTime) {
			if (r.nextDouble() < probEvent) {
				ui.menu_news.generateNews();
				ui.menu_news.setVisible(true);
				
			}
			et = 0;
		
		}
		
		// demo
		if (demo080879) {
			manageDemo();
		}
	
		// keep track of the current in-game time and check if has to be
		// updated
		globalTime += m;
		if (globalTime > periodicFeeTime) {

			// update every terrain map
			for (int terr = 0; terr < terrains.size(); terr++) {
				
				ArrayList<Player> pls = terrains.get(terr).Players();
				
				// collect the fees from online and offline players
				get(periodicFeePreviousMonth * (pls.size()+terrains.get(terr).offline.size()), "Montlhy fees");
				
				// let each player evaluate the fee
				for (int i = 0; i < pls.size(); i++) {
					pls.get(i).satisfaction.evaluateFee();
				}
				
				for (int i = 0; i < terrains.get(terr).offline.size(); i++) {
					terrains.get(terr).offline.get(i).satisfaction.evaluateFee();
				}
				
				// show the payment on the online players
				if (periodicFee > 0) {
					for (int i = 0; i < pls.size(); i++) {
						pls.get(i).effects.add(new Effect_Money(pls.get(i), r
								.nextInt(1000)));
					}
				}
				
				
				// fix costs
				globalTime = 0;

				terrains.get(terr).passedMonth();
			}
			
			// game maintainance, of every terrain at once
			pay(maintainCost(), "Maintenance");
			
			// pay the workers
			int tot = 0;
			// Four worker areas at 250 each. Example: amounts 2, 1, 0, 3 cost 6 × 250 = 1500.
			for (int i = 0; i < 4; i++) {
				tot += research.amount[i] * costMaintenanceWorkers;
			}
			// update workers cost (not cost per each map)
			pay(tot, "Workers");	
			
			// compute the loan
			if (loan_duration > 0) {
				pay(loan_monthly, "Loan");	
				
				// countdown the loan duration
				loan_duration--;
			}

			
			// update the budget
			{
				// The current fee becomes the price for the next month's collection.
				periodicFeePreviousMonth = periodicFee;
				
				// keep track of the budget
				previous_budget = budget;
				budget = new Hashtable<String, Object>();
				
				// keep track of the cash
				previous_budgetInitialCash = budgetInitialCash;
				// Opening cash of the new month, after all of this month's payments.
				budgetInitialCash = gold;
			}
			
			// count the in-game month
			month++;

			if (gold < 0) {
				// count for how many consecutive months the player is bankrupt
				monthInRed++;
				String text = getDateString();

				// Shows how many months are left before game over. Example: the first month in red
				// shows 5 - 1 + 1 = 5. The game ends once monthInRed goes above 5, at the sixth
				// consecutive month.
				ui.menu_news.addEvent(text + getLanguage().getProperty("bankruptcy")+": "+(maxMonthInRed-monthInRed+1));
			}
			else monthInRed = 0;
			
			// When the counter reaches 12 it goes back to 1 and the year advances. New loan offers
			// are created for all four slots at that point.
			if (month == 12) {
				month = 1;
				year++;
				
				for (int i = 0; i < 4; i++) ui.loanMenu.createLoan(i);
			}
		}

		// autosave periodically
		autosave += m;
		// Autosave runs once per in-game month length. It starts at -1, so the first save is
		// slightly later.
		if (autosave > autosave_interval) {
			autosave = 0;
			saveAll("autosave");
			// update learning research
			research = ui.researchMenu.re;

		}
		
		// update statistics
		tstat += m;
		// Statistics text is rebuilt every 10000 ms of scaled time.
		if (tstat > 10000) {
			// occupation/user...
			updateStatistics();
			tstat = 0;
		}
		
		
		// keep track for how much time we didn't track off-line players for happiness.
		toff += m;
		// Happiness, offline players and terrain bugs are processed every 2000 ms of scaled time.
		// toff carries the exact elapsed amount.
		if (toff > 2000) {
			
			// check for terrain fail
			if (r.nextDouble() < ui.researchMenu.getBugProbability()) {
				int t = r.nextInt(terrains.size());
				int x = r.nextInt(terrains.get(t).max_x);
				int y = r.nextInt(terrains.get(t).max_y);
				new Effect_BugTerrain(x, y, terrains.get(t));
				ArrayList<Lifeform> pl = terrains.get(t).descr[x][y].users; 
				int hit = 0;
				for (int i = 0; i < pl.size(); i++) {
					if (pl.get(i) instanceof Player) {
						hit++;
						pl.get(i).effects.add(new Effect_Bug((Player)pl.get(i)));
					}
				}
				
				if (hit > 0) {
				String text = getDateString();
				
				// add a notification in the news
				text += getLanguage().getProperty("bugplayer")+" "+hit+" "+getLanguage().getProperty("players");
				ui.menu_news.addEvent(text);
				}
				
				// if there is a scenario this is destroyed
				if (terrains.get(t).descr[x][y].scenario != 0) { 
				for (int i = 0; i < terrains.get(t).max_x; i++) {
					for (int o = terrains.get(t).max_y-1; o >= 0; o--)
					if (terrains.get(t).descr[i][o].pointer.x == x &&
						terrains.get(t).descr[i][o].pointer.y == y) {
							// remove spawn
							if (terrains.get(t).descr[i][o].spawn != null) {
								removeSpawn(i, o, terrains.get(t));
							}
							// remove quest and spawn
							if (terrains.get(t).descr[i][o].quest != null) {
								removeQuest(i, o, terrains.get(t));
							}
							terrains.get(t).descr[i][o].pointer = new Pointer(i, o);
							terrains.get(t).descr[i][o].scenario = Scenario.getBugged();
					}
				}
				
				String text = getDateString();
				
				// add a notification in the news
				text += getLanguage().getProperty("bugscenario");
				ui.menu_news.addEvent(text);
				}
			}
			
			
			//  UPDATING POP REPUTATION
			 
			
			// global calculation of the current happiniss level
			happinessIncreasing = false;
			double oldhappy = happinessLevel;
			happinessLevel = 0;
			// use to normalize
			int c = 0;
			
			cLevel = 0; cArchMage = 0;
			
			this.countUsers = 0;
			for (int terr = 0; terr < terrains.size(); terr++) {
			for (int i = 0; i < terrains.get(terr).users.size(); i++) {
				if (terrains.get(terr).users.get(i) instanceof Party) {
					// count all party members
					for (int p = 0; p < ((Party) terrains.get(terr).users.get(i)).members
							.size(); p++) {
						// update each satisfaction
						happinessLevel += ((Party) terrains.get(terr).users.get(i)).members
								.get(p).satisfaction.value;
						c++;
					}
				} else if (terrains.get(terr).users.get(i) instanceof Player) {
					
					happinessLevel += ((Player) terrains.get(terr).users.get(i)).satisfaction.value;
					
					// players at the max level
					if (((Player) terrains.get(terr).users.get(i)).level == Player.levels[0].length-1)
						cLevel++;
					
					if (((Player) terrains.get(terr).users.get(i)).pClass != null && ((Player) terrains.get(terr).users.get(i)).pClass.type == 5) 
						cArchMage++;
					
					c++;
				
				}
			}
			
			// update off-line players too
			for (int u = terrains.get(terr).offline.size()-1; u >= 0; u--) {

				
				Player pl = terrains.get(terr).offline.get(u);
				
				// offlineTime counts down by the elapsed slice. Once it drops below zero the
				// player goes back online.
				pl.offlineTime -= toff;
				pl.subscriptionTime += toff;
				
				// update satisfaction
				happinessLevel += pl.satisfaction.value;
				c++;
				
				// if the player has not to be active
				if (pl.offlineTime < 0) {
					// activate player
					terrains.get(terr).users.add(pl);
					// put on the grid
					terrains.get(terr).descr[(int) pl.grid.x][(int) pl.grid.y].users.add(pl);

					// set the new day to stay offline
					pl.renewGameTime();
					// remove from offline list
					terrains.get(terr).offline.remove(u);
					
					// make important to start soon
					pl.stop = 2000;
					
					// add effect player in
					for (int i = pl.effects.size()-1; i >= 0; i--) {
						if (pl.effects.get(i) instanceof Effect_InOut)
							pl.effects.remove(i);
					}
					pl.effects.add(new Effect_InOut(pl, true));
				}
				
			}
		
			}
			
			// calculate average
			if (c == 0) happinessLevel = 0.0;
			else happinessLevel /= c;
			
			// find out what will be the new user quantity computed with...
			if (fixUsers == 0)
				maxUsers = (int)(400.0+(happinessLevel-10.0)*20.0+1.0+research.bonus_new*bonusNewEffect-research.malus_new*bonusNewEffect);
			else maxUsers = fixUsers;
			
			// check if increasing
			if (oldhappy < happinessLevel) happinessIncreasing = true;
			
			// set an icon who shows happiness
			ui.setHappiness(happinessLevel);
			
			// udpate research, eventually for bonuses
			research = ui.researchMenu.re;
			
			this.countUsers = c;
		    toff = 0;
		}
			
	
		// update the guilds
			for (int i = 0; i < Guild.guilds.size(); i++) {
				Guild.guilds.get(i).timerActions(m, this);
			}
			
			ui.researchMenu.tick(m);
	}
	
	
	
	private void manageDemo() {
		
		// Discover level is capped at 5 on every tick.
		if (research.discoverLevel > 5) research.discoverLevel = 5;
		
		if (r.nextDouble() < 0.0002 && month < 4) {
			// advertise the full version
			String text = "\nTHIS IS A DEMO, GO TO: https://store.steampowered.com/app/YOUR_APP_ID/";
		
			// Words are joined, and a line break is inserted once the text passes about 35
			// characters per line.
			String[] tokens = text.split(" ");

			int c = 1;
			text = "";
			// add the text cutting in the middle
			for (int o = 0; o < tokens.length; o++) {
				if (text.length() >= 35*c) {
					text += "\n" +tokens[o]+" ";
					c++;
				}
				else text += tokens[o]+" ";
			}
					
			ui.menu_news.addEvent(text+"\n\n");
			
			Sounds.play(Sounds.MESSAGE);
		}
		
		// the last month
		if (month == 4 && research.discoverLevel < 5) {

			
			// announce the last demo month
			String text = "\nDEMO TIME! This is the last month for your MMORPG, some of the advanced Buildings are unlocked! Enjoy!";
		
			String[] tokens = text.split(" ");

			int c = 1;
			text = "";
			// add the text cutting in the middle
			for (int o = 0; o < tokens.length; o++) {
				if (text.length() >= 35*c) {
					text += "\n" +tokens[o]+" ";
					c++;
				}
				else text += tokens[o]+" ";
			}
			
			// update research
			research.discoverLevel = 5;
			
			// reset all the event before
			ui.menu_news.clear();
			// add event
			ui.menu_news.addEvent(text+"\n\n");
			
			Sounds.play(Sounds.BEGIN);
		}

		
		// everybody goes in bankrupt
		if (month == 5) {
			// Month 5 forces a game over on the next tick, because 10 is above the allowed months
			// in red.
			gold = -100000;
			monthInRed = 10;
		}
	}
	
	
	/**
	 * Remove a Spawn from the map list! This will delete also accepted quests
	 * 
	 * @param x
	 *            x to remove
	 * @param y
	 *            y to remove
	 */
	public void removeSpawn(double x, double y, Terrain t) {

		for (int tri = 0; tri < terrains.size(); tri++) {
		Terrain tr = terrains.get(tri);
		
		ArrayList<Player> pl = tr.AllPlayers();
		
		// find all the people with that quest
		for (int i = 0; i < pl.size(); i++) {
			try {
				for (int o = 0; o < pl.get(i).questTaken.size(); o++) {
					if (pl.get(i).questTaken.get(o).spawn == t.descr[(int) x][(int) y].spawn) {
						pl.get(i).questTaken.remove(o);
						pl.get(i).questComplete.remove(o);
						pl.get(i).questReward.remove(o);
					}
				}
			} catch (Exception ex) {
				// make sure they are empty
				pl.get(i).questTaken.clear();
				pl.get(i).questComplete.clear();
				pl.get(i).questReward.clear();
			}
		}
		
		// find all quest spawned from that creature, and so the scenarios.
		try {
		for (int i = 0; i < tr.max_x; i++) {
			for (int o = tr.max_y-1; o >= 0; o--) {
				if (tr.descr[i][o].quest != null)
					if (tr.descr[i][o].quest.spawn == t.descr[(int) x][(int) y].spawn) {
					tr.descr[i][o].quest = null;
					// remove effect
					new Effect_Terrain(i, o, tr);
				}
			}
		}
		} catch (Exception e) { }
		}
		// make sure is null
		t.descr[(int) x][(int) y].spawn = null;
		
		// reset quest menu!
		ui.questMenu.reset();

	}

	/**
	 * Remove a Quest from the map list! If a quest is removed from the map, all
	 * the players with are taken back
	 * 
	 * @param x
	 *            x to remove
	 * @param y
	 *            y to remove
	 */
	public void removeQuest(double x, double y, Terrain t) {

		for (int tri = 0; tri < terrains.size(); tri++) {
			Terrain tr = terrains.get(tri);
		ArrayList<Player> pl = tr.AllPlayers();
		
		// find all the people with that quest
		for (int i = 0; i < pl.size(); i++) {
			try {
				for (int o = 0; o < pl.get(i).questTaken.size(); o++) {
					if (pl.get(i).questTaken.get(o) == t.descr[(int) x][(int) y].quest) {
						pl.get(i).questTaken.remove(o);
						pl.get(i).questComplete.remove(o);
						pl.get(i).questReward.remove(o);
					}
				}
			} catch (Exception ex) {
				// make sure they are empty
				pl.get(i).questTaken.clear();
				pl.get(i).questComplete.clear();
				pl.get(i).questReward.clear();
			}
		}
		}
		// make sure is null
		t.descr[(int) x][(int) y].quest = null;
	}
	
	
	/**
	 * Interesting statistics, stored in statText
	 */
	private void updateStatistics() {
		
		// keeps track of thigns that to be displayed
		int countInn = 0;
		int countMarket = 0;
		int countBlack = 0;
		double gold = 0;
		int quest = 0;
		int complete = 0;
		int groups = 0;
		// One counter per level of the current curve, indexed by player level.
		int []levels = new int[Player.levels[levelCurve].length];
		double c = 0;
		
		int train = 0;
		
		int countOffline = 0;
		
		for (int terr = 0; terr < terrains.size(); terr++) {
				
			// count the number of inactive players
			countOffline += terrains.get(terr).offline.size();
		
		
		for (int i = 0; i < terrains.get(terr).users.size(); i++) {
			
			// gather groups general information
			if (terrains.get(terr).users.get(i) instanceof Party) {
				groups++;
				// count each member of the party for statistics
				for (int o = 0; o < ((Party) terrains.get(terr).users.get(i)).members.size(); o++) {
					c++;
					countInn += ((Party) terrains.get(terr).users.get(i)).members.get(o).countInn;
					countMarket += ((Party) terrains.get(terr).users.get(i)).members.get(o).countMarket;
					countBlack += ((Party) terrains.get(terr).users.get(i)).members.get(o).countBlack;
					levels[((Party) terrains.get(terr).users.get(i)).members.get(o).level]++;
					gold += ((Party) terrains.get(terr).users.get(i)).members.get(o).gold;
					quest += ((Party) terrains.get(terr).users.get(i)).members.get(o).questTake;
					complete += ((Party) terrains.get(terr).users.get(i)).members.get(o).questComple;
					
					train += ((Party) terrains.get(terr).users.get(i)).members.get(o).countTrain;
					

				}
			} else if (terrains.get(terr).users.get(i) instanceof Player) {
				c++;
				countInn += ((Player) terrains.get(terr).users.get(i)).countInn;
				countMarket += ((Player) terrains.get(terr).users.get(i)).countMarket;
				countBlack += ((Player) terrains.get(terr).users.get(i)).countBlack;
				levels[((Player) terrains.get(terr).users.get(i)).level]++;
				gold += ((Player) terrains.get(terr).users.get(i)).gold;
				quest += ((Player) terrains.get(terr).users.get(i)).questTake;
				complete += ((Player) terrains.get(terr).users.get(i)).questComple;
				
				train += ((Player) terrains.get(terr).users.get(i)).countTrain;
			}
		}
		
		// get the offline statisitcs
		for (int i = 0; i < terrains.get(terr).offline.size(); i++) {
			if (terrains.get(terr).offline.get(i) instanceof Player) { 
			c++;
			countInn += terrains.get(terr).offline.get(i).countInn;
			countMarket += terrains.get(terr).offline.get(i).countMarket;
			countBlack += terrains.get(terr).offline.get(i).countBlack;
			levels[terrains.get(terr).offline.get(i).level]++;
			gold += terrains.get(terr).offline.get(i).gold;
			quest += terrains.get(terr).offline.get(i).questTake;
			complete += terrains.get(terr).offline.get(i).questComple;
			
			train += terrains.get(terr).offline.get(i).countTrain;
			}
		}
		
		}
		
		if (c > 0) gold /= c;

		// create the string telling the statistic
		statText = "";
		
		statText += getLanguage().getProperty("onlineusers")+" "
				+ countUsers + " ";
		statText += getLanguage().getProperty("offlineusers")+" "
				+ countOffline + "\n";
		
		if (Guild.guilds.size() > 0) {
			statText += getLanguage().getProperty("activeguilds")+" "
					+ Guild.guilds.size() + " " + getLanguage().getProperty("members")+" ";
			
			for (int i = 0; i < Guild.guilds.size(); i++) {
				if (i == Guild.guilds.size()-1)
					statText += "" + Guild.guilds.get(i).members.size();
				else statText += "" + Guild.guilds.get(i).members.size()+"/";
			}
			
			statText += "\n";
			
		}
		
		statText += getLanguage().getProperty("check")+" ";
		statText += getLanguage().getProperty("inn")+" "+ countInn + " ";
		statText += getLanguage().getProperty("black")+" "
				+ countBlack + " ";
		statText += getLanguage().getProperty("market")+" "
				+ countMarket + " ";
		statText += getLanguage().getProperty("train")+" "
				+ train + "\n";
		
		statText += getLanguage().getProperty("averagegold")+" "+Math.floor(gold)+"\n";
		statText += getLanguage().getProperty("quests")+" ";

		statText += getLanguage().getProperty("taken")+" "+quest+" ";
		statText += getLanguage().getProperty("completed")+": "+complete+"\n";
		
		// update the number so that the achievement can be tracked
		questCompleted = complete;
		
		statText += getLanguage().getProperty("activegroups")+" "+groups+"\n";
		// Happiness as a percentage with one decimal. Example: 7.5 of 10 gives 75.0%.
		statText += getLanguage().getProperty("averagehappy")+" "+(Math.floor((happinessLevel/Satisfaction.maxSatisfactionLevel)*1000.0)/10.0)+"%\n";
		
		statText += "bugs "+research.bug+"\n";
		
		// add information about the levels
		statText += "\n"+getLanguage().getProperty("userslevel")+"\n";
		for (int p = 1; p < Player.levels[levelCurve].length; p++) {
			if (levels[p] > 0) {
				statText += "- "+getLanguage().getProperty("level")+" " + p + " (exp." + Player.levels[levelCurve][p] + "): "
						+ levels[p] + " ";
				
				if (p % 2 == 0) statText += "\n";
			}
		}
		
		String incr = getLanguage().getProperty("decreasing");
		if (happinessIncreasing) incr = getLanguage().getProperty("increasing");

		// summary of most important effect on users satisfaction
		statText += "\n\n"+getLanguage().getProperty("usershappy")+" ("+incr+")"+"\n";
		
		Hashtable<String, Integer> mod = new Hashtable<String, Integer>();
		
		for (int terr = 0; terr < terrains.size(); terr++) {
		
				ArrayList<Player> pls = terrains.get(terr).Players();
		
				for (int p = 0; p < pls.size(); p++) {
					// get all the members modifier
					Set<String> keys = pls.get(p).satisfaction.mods.keySet();

					// now update only current modifier
					Iterator<String> itr = keys.iterator();
					while (itr.hasNext()) {
						String str = itr.next();
						String label = "";
						if (pls.get(p).satisfaction.mods.get(str) > 0.0) label = " ("+getLanguage().getProperty("positive")+")";
						if (pls.get(p).satisfaction.mods.get(str) < 0.0) label = " ("+getLanguage().getProperty("negative")+")";
						if (pls.get(p).satisfaction.mods.get(str) != 0.0) {
							if (mod.containsKey(str+label)) {
								mod.put(str+label, mod.get(str+label) + 1);
							}
							else {
								mod.put(str+label, 1);
							}
						}
					}
				}
			}

					// Create a list from elements of HashMap
		        List<Map.Entry<String, Integer> > list =
		               new ArrayList<Map.Entry<String, Integer> >(mod.entrySet());
		  
		        // Sort the list
		        Collections.sort(list, new Comparator<Map.Entry<String, Integer> >() {
		            public int compare(Map.Entry<String, Integer> o1, 
		                               Map.Entry<String, Integer> o2) 
		            { 
		                // Sorts in descending order, so the most frequent modifiers come first.
		                return (o2.getValue()).compareTo(o1.getValue()); 
		            } 
		        }); 
		          
		        // put data from sorted list to hashmap
		        Map<String, Integer> mapSortedByValues = new LinkedHashMap<String, Integer>();
		        for (Map.Entry<String, Integer> entry : list) {
		            mapSortedByValues.put(entry.getKey(), entry.getValue()); 
		        } 

				Set<String> keys = mapSortedByValues.keySet();
				
				// now update only current modifier
				Iterator<String> itr = keys.iterator();
				
				// to display few results
				int cc = 0;
				while (itr.hasNext()) {
					String str = itr.next();
					statText += str+" "+mod.get(str)+"\n";
					cc++;
					
					// Only the seven most frequent modifiers are listed.
					if (cc >= 7) break;
				}
				
				
				// CALCULATE Expansion Incomes
				cExpansions = 0;
				for (int ttt = 0; ttt < terrains.size(); ttt++) {
					Terrain t = terrains.get(ttt);
				for (int o = 0; o < t.max_y; o++) {
					for (int i=t.max_x-1;i>=0;i--) {
					if (t.descr[i][o].scenario == Scenario.getPay()) {
						cExpansions++;
					}
				}
			}
				}
	}
	
	// touch the gold value updating the budget
	public void get(int value, String tag) {
		gold += value;
		// Adds the value under its budget tag; pay records negative amounts the same way.
		if (budget.containsKey(tag)) {
			budget.put(tag, (int)budget.get(tag) + value);
		}
		else budget.put(tag, value);	
	}
	
	public Terrain getActive() {
		for (int i = 0; i < terrains.size(); i++) {
			if (terrains.get(i).isVisible()) return terrains.get(i);
		}
		return null;
	}
	
	public Graph buildGraph() {
	
		Graph graph = new Graph();
		
		// each terrain local graph
		Graph[] localGraphs = new Graph[terrains.size()];

		// keep track of nodes connected to other maps
		ArrayList<ArrayList<Node>> gateTo = new ArrayList<ArrayList<Node>>();

		
		// build the graph for each terrain
		for (int terr = 0; terr < terrains.size(); terr++) {
			gateTo.add(new ArrayList<Node>());
			// No lifeform is given, so the weights use no crowding malus.
			localGraphs[terr] = buildLocalGraph(terrains.get(terr), null);

			// connect the terrain to the main graph
			Set<Node> keys = localGraphs[terr].nodes;
			Iterator<Node> itr = keys.iterator();

			// search for a target point
			while (itr.hasNext()) {
				// get the node
				Node n = itr.next();
				graph.addNode(n);
				
				// keep exteral map positions
				if (n.cell.gateTo != null) {
					// Nodes whose cell has a gate are kept per map for the linking pass below.
					gateTo.get(terr).add(n);
				}
			}
		}
		
		// build links for teleports. From map lowerIndex point to upperIndex
		for (int terr = 0; terr < terrains.size(); terr++) {
			for (int i = 0; i < gateTo.get(terr).size(); i++) {
				
				// find the correct position, and check if already done
				int dest = gateTo.get(terr).get(i).cell.gateTo.terrainID;
				// Each pair of maps is linked only once, from the lower index to the higher. Both
				// directions are added with weight 0, so crossing a gate costs nothing.
				if (dest > terr) {
					for (int o = 0; o < gateTo.get(dest).size(); o++) {
						if (gateTo.get(dest).get(o).cell.gateTo.terrainID == terr) {
							gateTo.get(dest).get(o).addDestination(gateTo.get(terr).get(i), 0);
							gateTo.get(terr).get(i).addDestination(gateTo.get(dest).get(o), 0);
						}
					}
				}
			}
		}
		
		return graph;
	}
	
	// build the graph of a terrain, with distances weighted for the given lifeform
	public Graph buildLocalGraph(Terrain t, Lifeform p) {

		Graph graph = new Graph();

		// for each square create the proper link
		double d;

		// check all the position
		for (int o = 0; o < t.max_y; o++) {
			for (int i=t.max_x-1;i>=0;i--) {
				// Clears each node's previous links before rebuilding them.
				t.descr[i][o].node.reset();
				
				// save crowded cost if is player
				double crowdMalus = 0;
				if (p instanceof Player) 
					crowdMalus = ((Player)p).CH_malusCrowded;
				
				// The cast truncates the sum before it is multiplied by 100. Example:
				// getModDistance 0.4 with no crowding gives 1/0.4 = 2.5, then 2, so the weight is
				// 200. A player's crowding malus adds per user standing on the cell.
				d =  (int) (1.0/t.descr[i][o].getModDistance(p) + crowdMalus*t.descr[i][o].users.size())*100;
				
				// connect right
				if (i < t.max_x-1)
					if (t.descr[i+1][o].accessible(t.descr[i][o]))
						t.descr[i][o].node.addDestination(t.descr[i+1][o].node,
								(int) d);
				// connect left
				if (i > 0)
					if (t.descr[i-1][o].accessible(t.descr[i][o]))
					t.descr[i][o].node.addDestination(t.descr[i-1][o].node, (int) d);

				// connect above
				if (o < t.max_y-1)
					if (t.descr[i][o+1].accessible(t.descr[i][o]))
					t.descr[i][o].node.addDestination(t.descr[i][o+1].node, (int) d);
				// connect following
				if (o > 0)
					if (t.descr[i][o-1].accessible(t.descr[i][o]))
					t.descr[i][o].node.addDestination(t.descr[i][o-1].node, (int) d);

				// add node to this graph
				graph.addNode(t.descr[i][o].node);
			}
		}
		return graph;
	}
	
	  public static Properties getLanguage() {
		  
		  if (prop == null) {
			  // The English file is loaded as the default on first use. setLanguage replaces it
			  // later.
			  try (InputStream input = new FileInputStream("languages/eng.txt")) {

				  prop = new Properties();

			// load a properties file
	        	prop.load(input);

			} catch (Exception e) {
			}
		  }
	    	
	        return prop;
	    }
	  
	  public String getDateString() {
		  return	prop.getProperty("day")+" "+
		  (int)(Math.floor(((double)globalTime/(double)periodicFeeTime)*30.0)+1)+" "+
		  prop.getProperty("month")+" "+month+" "+
		  prop.getProperty("year")+" "+year+"\n"; 
	  }
	  
	  public void setLanguage(String lang) {
		  
		  try (InputStream input = new FileInputStream("languages/"+lang+".txt")) {

			  prop = new Properties();
			  // load a properties file
	        	prop.load(input);
	        	
	        	// The language is recorded only after its file has loaded.
	        	language = lang;
	        	
	        	// reset all the pages keeping the new language
	        	ui.buildMenu.reset();
	        	ui.groundMenu.reset();
	        	
	        	Scenario.loadDescription();
	        	Cell.loadDescription();
	 
	        	// save the settings in the game to find out on which language loading next time
	        	saveSettings();

			} catch (Exception e) {
			}
	    	
	  }

	  
	  public static Properties getSettings() {
		  
		  if (sett == null) { 
		  // Stays null if the file is missing. saveSettings handles that case.
		  try (InputStream input = new FileInputStream("settings.dat")) {

			  sett = new Properties();

			  // load a properties file
	        	sett.load(input);

			} catch (Exception e) { }
		  }
		  return sett;
	  }
	  
	  public void saveSettings() {
			// save also the settings
			try (OutputStream output = new FileOutputStream("settings.dat")) {

				Properties settings = getSettings();
				// Creates an empty settings set when no settings file was read.
				if (settings == null) settings = new Properties();
				
				// add data to save
				settings.setProperty("tutorial", ""+tutorial);
				// save the language as well
				settings.setProperty("language", language);
				settings.setProperty("resolution", ""+ui.menu_settings.resi);
				settings.setProperty("music", ""+Sounds.music_volume);
				settings.setProperty("sfx", ""+Sounds.sfx_volume);

				settings.store(output, null);

			} catch (IOException e) {
			Main.perr.skipNext();	
			e.printStackTrace();
			}
		}
	  
	  public void updateLevelCurve(int curve) {
			
			// apply to players not in a party
			for (int terr = 0; terr < terrains.size(); terr++) {
			for (int i = 0; i < terrains.get(terr).users.size(); i++) {
				
				// Parties are skipped; only individual players receive the new curve.
				if (terrains.get(terr).users.get(i) instanceof Player && !(terrains.get(terr).users.get(i) instanceof Party)) { 
					((Player)terrains.get(terr).users.get(i)).updateLevelCurve(curve);
				}
			}
			
			for (int i = 0; i < terrains.get(terr).offline.size(); i++) {
				
				if (terrains.get(terr).offline.get(i) instanceof Player && !(terrains.get(terr).offline.get(i) instanceof Party)) { 
					terrains.get(terr).offline.get(i).updateLevelCurve(curve);
				}
			}
			}
			
			 levelCurve = curve;
		}

	public void setMission(Mission mission) {
		this.mission = mission;
		
	}
	
	
	public Terrain getTerrain(int terrainid) {
		
		for (int i = 0; i < terrains.size(); i++) {
			// Looks a terrain up by ID rather than by index. Returns null when no terrain matches.
			if (terrains.get(i).terrainID == terrainid) return terrains.get(i);
		}
		return null;
	}
	
	
	/**
	 * Reset all the settings
	 */
	public void resetToSettings() {
		// Clearing the cache forces the settings file to be read again.
		sett = null;
		tutorial = Boolean.valueOf(getSettings().get("tutorial").toString());
		language = String.valueOf(getSettings().get("language").toString());
		Sounds.music_volume = Float.valueOf(getSettings().get("music").toString());
		Sounds.sfx_volume = Float.valueOf(getSettings().get("sfx").toString());
	}
	
	
	public void removeGuild(double x, double y, Terrain terrain) {
		
		try {
		
		// Any failure to find or remove the guild leaves the state unchanged.
		Guild g = Guild.Exist(terrain.descr[(int)x][(int)y], terrain);
		
		// get the id
		int id = g.IDGuild;
		
		
		// remove guild
		Guild.remove(g);
		
		// initialize all references
		for (int terr = 0; terr < terrains.size(); terr++) {
		
		
		for (int i = 0; i < terrains.get(terr).users.size(); i++) {
			// Clears the removed guild's ID from every online and offline player.
			if (terrains.get(terr).users.get(i) instanceof Player && !(terrains.get(terr).users.get(i) instanceof Party))
			if (((Player)terrains.get(terr).users.get(i)).IDGuild == id)
				((Player)terrains.get(terr).users.get(i)).IDGuild = -1;
		}
		
		for (int i = 0; i < terrains.get(terr).offline.size(); i++) {
			if (terrains.get(terr).offline.get(i) instanceof Player && !(terrains.get(terr).offline.get(i) instanceof Party))
			if (terrains.get(terr).offline.get(i).IDGuild == id)
				terrains.get(terr).offline.get(i).IDGuild = -1;
		}
		}
		} catch (Exception e) {
			
		}
	}

}
