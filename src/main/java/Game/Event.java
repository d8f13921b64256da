/*
 * Defines timed map events that fire on one day of each cycle and either buff nearby non-monster
 * users or spawn a boss. init stores the shared world and builds the static template table once,
 * then loadDescription word-wraps each template's language text. On each tick timerActions
 * compares the current day with day. On that day an inactive event that is not yet activated calls
 * activate, which marks its cell, starts an Effect_Event and pays or spawns a boss, and types up
 * to 9 then run execute. On any other day an active event is deactivated.
 */
package Game;

import Effects.Effect_Appear;
import Effects.Effect_Event;
import Effects.Effect_Smile;

import java.util.Properties;

public class Event extends Scenario {
	
	/**
	 * Runtime-only flag that is true between activate and deactivate. activated is kept and stops
	 * timerActions from activating again until something else clears it.
	 */
	public transient boolean active = false;
	public boolean activated = false;
	public int day;
	transient Effect_Event eventEffect = null;
	/**
	 * Time accumulated by execute since its last pulse. It is reset to 0 after each pulse.
	 */
	transient int t = 0;
	
	/**
	 * Selects the behavior: types 0 to 9 are area effects run by execute, and types 10 to 16 spawn
	 * a boss through createBoss.
	 */
	public int type;
	
	/**
	 * Cell coordinates and terrain id of the event; activate, deactivate, execute and createBoss
	 * all read them.
	 */
	public int px, py, terrainid;
	
	public Event(int category, String texname, int cols, int rows,
			double dev_x, double dev_y, int abs_x, int abs_y, int cell_x,
			int cell_y, boolean buildable, boolean blockBuild,
			boolean spawnMonster, int cost, int discoverOrder) 
	{
		super(category, texname, cols, rows, dev_x, dev_y, abs_x, abs_y, cell_x, cell_y, buildable,
				blockBuild, spawnMonster, cost, discoverOrder);
	}
	
	public Event(String string, int x, int y) {
		super(string, x, y);
	}
	
	/**
	 * Shared by every event; init sets it, and it is used for terrain lookup, payments and the day
	 * clock.
	 */
	public static transient World world;
	/**
	 * Template table built by init. Slots 0 to 16 match the type numbers, and slots 17 and 18 stay
	 * null.
	 */
	public static transient Event[] events = null;
	
	@Override
	public void timerActions(double mm)
	{
		// Maps the world clock to a 1-based day by scaling globalTime/periodicFeeTime by 30 and
		// flooring it. For example, when globalTime is half of periodicFeeTime this gives
		// floor(15.0) + 1 = 16, so only an event with day 16 runs.
		if((int) Math.floor((double) world.globalTime / (double) World.periodicFeeTime * 30.0) + 1 == day)
		{
			// The activated flag is reset only by Terrain.passedMonth, so each event fires at most
			// once a month, and its cost is paid once each time.
			if(!active  && !activated)
				activate();
			
			// Only types 0 to 9 pulse; a boss event stays active for the whole day with no further
			// action.
			if(active)
				if(type <= 9)
					execute(mm);
		}
		else if(active)
			deactivate();
	}
	
	private void payMaintain() {
		// This is a one-time cost charged to the world when the event starts. Boss types 10 to 16
		// are paid by createBoss instead, once.
		switch(type)
		{
		case 0:
			world.pay(100, "Events");
			break;
		case 1:
			world.pay(150, "Events");
			break;
		case 2:
			world.pay(200, "Events");
			break;
		case 3:
			world.pay(100, "Events");
			break;
		case 4:
			world.pay(150, "Events");
			break;
		case 5:
			world.pay(200, "Events");
			break;
		case 6:
			world.pay(100, "Events");
			break;
		case 7:
			world.pay(150, "Events");
			break;
		case 8:
			world.pay(200, "Events");
			break;
		case 9:
			world.pay(100, "Events");
			break;
		case 10:
			world.pay(250, "Events");
			break;
		case 11:
			world.pay(250, "Events");
			break;
		case 12:
			world.pay(250, "Events");
			break;
		case 13:
			world.pay(250, "Events");
			break;
		case 14:
			world.pay(300, "Events");
			break;
		case 15:
			world.pay(300, "Events");
			break;
		case 16:
			world.pay(400, "Events");
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the elapsed time to t, truncated to int. Once t passes 2500, it applies one pulse to
	 * every non-Monster user on the 5x5 block centred on the event, clipped to the terrain bounds,
	 * and then restarts the count.
	 */
	private void execute(double mm) 
	{
		t = (int)(t + mm);
		
		if(t > 2500)
		{
			Terrain pterrain = world.getTerrain(terrainid);
			
			for(int i = -2; i <= 2; i++)
				for(int o = -2; o <= 2; o++)
					if(px + i < pterrain.max_x && px + i >= 0 
							&& py + o < pterrain.max_y && py + o >= 0)
			{
				// The casts below require every non-Monster user on these cells to be a Player.
				for(int u = 0; u < pterrain.descr[px + i][py + o].users.size(); u++)
					if(!(pterrain.descr[px + i][py + o].users.get(u) instanceof Monster))
					{
						// Types 0 to 2 heal by growing amounts, 3 to 5 set modEventSkills to 1, 2
						// or 3, 6 to 8 set modEvent to 1.25, 1.5 or 2.0, and 9 sets modChat and
						// raises social satisfaction.
						switch(type)
						{
						case 0:
							pterrain.descr[px + i][py + o].users.get(u).heal(0.1);
							break;
						case 1:
							pterrain.descr[px + i][py + o].users.get(u).heal(0.15);
							break;
						case 2:
							pterrain.descr[px + i][py + o].users.get(u).heal(0.2);
							break;
						case 3:
							((Player) pterrain.descr[px + i][py + o].users.get(u)).modEventSkills = 1;
							break;
						case 4:
							((Player) pterrain.descr[px + i][py + o].users.get(u)).modEventSkills = 2;
							break;
						case 5:
							((Player) pterrain.descr[px + i][py + o].users.get(u)).modEventSkills = 3;
							break;
						case 6:
							pterrain.descr[px + i][py + o].users.get(u).modEvent = 1.25;
							break;
						case 7:
							pterrain.descr[px + i][py + o].users.get(u).modEvent = 1.5;
							break;
						case 8:
							pterrain.descr[px + i][py + o].users.get(u).modEvent = 2.0;
							break;
						case 9:
							((Player) pterrain.descr[px + i][py + o].users.get(u)).modChat = 5.0;
							((Player) pterrain.descr[px + i][py + o].users.get(u)).satisfaction.mod(
									World.getLanguage().getProperty("social"), 1);
							break;
						default:
							break;
						}
						
						// Every affected user also gains event satisfaction on each pulse; a smile
						// effect is added only when r.nextBoolean() returns true.
						if(r.nextBoolean())
							((Player) pterrain.descr[px + i][py + o].users.get(u)).effects.add(
								new Effect_Smile(((Player) pterrain.descr[px + i][py + o].users.get(u))));
						
						((Player) pterrain.descr[px + i][py + o].users.get(u)).satisfaction.mod(
								World.getLanguage().getProperty("event"), 1);
					}
			}
			
			// Reset only after the whole block is processed, so pulses are more than 2500 units
			// apart.
			t = 0;
		}
	}
	
	/**
	 * Requires type 10 to 16. Each case charges the world, sets the level and builds the boss with
	 * its own texture and special; any other type leaves mon null for the lines after the switch.
	 * The chest value uses integer division before the multiply, so a chestAmount of 7 with level
	 * 25 gives 3 * 25 = 75.
	 */
	private void createBoss()
	{
		Terrain pterrain = world.getTerrain(terrainid);
		int level = 0;
		Monster mon = null;

		switch(type)
		{
		case 10:
			level = 25;
			world.pay(250, "Events");
			mon = new Monster(px, py, "fig/monsters/boss/troll", level, pterrain, false, pterrain.world.chestAmount/2 * level, 2, null);
			mon.modDefence *= 0.15;
			break;
		case 11:
			level = 25;
			world.pay(250, "Events");
			mon = new Monster(px, py, "fig/monsters/boss/ent", level, pterrain, false, pterrain.world.chestAmount/2 * level, 2, null);
			mon.addSpecial(4);
			mon.modDefence *= 0.2;
			break;
		case 12:
			level = 28;
			world.pay(250, "Events");
			mon = new Monster(px, py, "fig/monsters/boss/cyclop", level, pterrain, false, pterrain.world.chestAmount/2 * level, 2, null);
			mon.addSpecial(3);
			mon.modDefence *= 0.2;
			world.eventCyclope ++;
			break;
		case 13:
			level = 28;
			world.pay(250, "Events");
			mon = new Monster(px, py, "fig/monsters/boss/golem", level, pterrain, false, pterrain.world.chestAmount/2 * level, 2, null);
			mon.addSpecial(1);
			mon.modDefence *= 0.25;
			break;
		case 14:
			level = 32;
			world.pay(300, "Events");
			mon = new Monster(px, py, "fig/monsters/boss/minot", level, pterrain, false, pterrain.world.chestAmount/2 * level, 2, null);
			mon.addSpecial(2);
			mon.modDefence *= 0.25;
			break;
		case 15:
			level = 32;
			world.pay(300, "Events");
			mon = new Monster(px, py, "fig/monsters/boss/demon", level, pterrain, false, pterrain.world.chestAmount/2 * level, 2, null);
			mon.addSpecial(6);
			mon.modDefence *= 0.3;
			break;
		case 16:
			level = 35;
			world.pay(400, "Events");
			mon = new Monster(px, py, "fig/monsters/boss/ghost", level, pterrain, false, pterrain.world.chestAmount/2 * level, 2, null);
			mon.addSpecial(7);
			mon.modDefence *= 0.45;
			break;
		}
		
		mon.modRegen = 0.0;
		new Effect_Appear(px, py, pterrain);
		mon.sizeMod = 1.5;
		// The day formula makes one day periodicFeeTime/30, so this timeout is seven days of world
		// time, with the integer division done first.
		mon.timeout = World.periodicFeeTime / 30 * 7;
		// Exp and gold are quartered after construction, on top of whatever the constructor
		// derived from the level.
		mon.exp /= 4.0;
		mon.gold /= 4;
		
		// Flags the 3x3 block around the boss as a war zone, skipping cells outside the terrain.
		for(int i = -1; i <= 1; i++)
			for(int o = -1; o <= 1; o++)
				if(px + i < pterrain.max_x && px + i >= 0 
				&& py + o < pterrain.max_y && py + o >= 0)
					pterrain.descr[px + i][py + o].warZone = true;
	}

	
	/**
	 * Always stores the world but builds the templates only on the first call, so later calls keep
	 * the existing table and descriptions.
	 */
	public static void init(World w)
	{
		world = w;
		
		if(events == null)
		{
			events = new Event[19];
			events[0] = new Event(-1, "fig/events/hp1.png", 1, 1, 0.0, -0.5, 0, 10, 1, 1, true, false, false, 0, 1);
			events[1] = new Event(-1, "fig/events/hp2.png", 1, 1, 0.0, -0.3, 0, 0, 1, 1, true, false, false, 0, 3);
			events[2] = new Event(-1, "fig/events/hp3.png", 1, 1, 0.0, -0.3, 0, 3, 1, 1, false, false, false, 0, 5);
			events[3] = new Event(-1, "fig/events/skill1.png", 1, 1, 0.0, -0.3, 0, 3, 1, 1, false, false, false, 0, 4);
			events[4] = new Event(-1, "fig/events/skill2.png", 1, 1, 0.0, -0.2, 0, 0, 1, 1, true, true, false, 0, 5);
			events[5] = new Event(-1, "fig/events/skill3.png", 1, 1, 0.08, -0.45, 0, 0, 3, 4, true, true, false, 0, 6);
			events[6] = new Event(-1, "fig/events/exp1.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 2);
			events[7] = new Event(-1, "fig/events/exp2.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 4);
			events[8] = new Event(-1, "fig/events/exp3.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 6);
			events[9] = new Event(-1, "fig/events/social1.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 1);
			events[10] = new Event(-1, "fig/events/boss1.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 1);
			events[11] = new Event(-1, "fig/events/boss2.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 1);
			events[12] = new Event(-1, "fig/events/boss3.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 2);
			events[13] = new Event(-1, "fig/events/boss4.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 2);
			events[14] = new Event(-1, "fig/events/boss5.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 3);
			events[15] = new Event(-1, "fig/events/boss7.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 4);
			events[16] = new Event(-1, "fig/events/boss6.png", 1, 1, -0.1, -0.6, 0, 0, 4, 3, true, true, false, 0, 3);
			
			loadDescription();
		}
	}
	
	public static void loadDescription()
	{
		String text, tokens[];
		Properties prop = World.getLanguage();
		
		for(int i = 0; i < events.length; i++)
		{
			// Skips the two unused slots at the end of the table.
			if(events[i] != null)
			{
				text = prop.getProperty(events[i].getTexname());
				tokens = text.split(" ");
				
				int c = 1;
				text = "";
				
				for(int o = 0; o < tokens.length; o++)
				{
					if(tokens[o].contains("\n"))
					{
						text = text + tokens[o] + " ";
						c ++;
					}
					else if(text.length() + tokens[o].length() >= c * 32)
					{
						text = text + "\n" + tokens[o] + " ";
						c ++;
					}
					else
						text = text + tokens[o] + " ";
				}
				
				events[i].description = text;
			}
		}
	}

	/**
	 * Restores the idle marker on the cell and stops the visual effect if one was started.
	 */
	public void deactivate()
	{
		Terrain pterrain = world.getTerrain(terrainid);
		// Scenario 58 marks the cell as an inactive event and 59 as an active one. activate and
		// deactivate must stay paired.
		pterrain.descr[px][py].scenario = 58;
		
		if(eventEffect != null)
			eventEffect.stop();
		
		active = false;
	}

	/**
	 * Sets the cell marker and creates the visual effect, then charges the world. activated is set
	 * only after that, and timerActions checks it to avoid a second call.
	 */
	private void activate() 
	{
		Terrain pterrain = world.getTerrain(terrainid);
		pterrain.descr[px][py].scenario = 59;
		
		active = true;
		eventEffect = new Effect_Event(px, py, pterrain, false, type);
		
		// A boss is spawned and paid for by createBoss; any other event pays here.
		if(type > 9)
			createBoss();
		else
			payMaintain();
		activated = true;
	}
}
