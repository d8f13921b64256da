/*
 * Keeps a static registry of guilds, each drawn as a box sprite with a symbol sprite, and each
 * registered guild has its own (box, symbol) pair. init loads 10 boxes and 20 symbols, the default
 * constructor picks a random unused pair and registers the guild, and combos mirrors the pairs in
 * use. Members are tracked by player ID. timerActions dissolves a guild that has lasted
 * maxTimeFewMembers with fewer than minMembersToSurvive members, and remove drops a guild from the
 * registry.
 */
package Game;

import Effects.Effect_JoinGuild;

import Engine.Sprite;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Random;

import org.newdawn.slick.Graphics;

public class Guild extends Sprite
{
	public static final transient int timePeriodAvoid = 30000;
	public static final transient double baseProbJoin = 0.1;
	public static final transient double baseProbLeave = 0.01;
	public static final transient double baseProbChange = 0.02;
	public static final transient int maxTimeFewMembers = World.periodicFeeTime;
	public static final transient int minMembersToSurvive = 10;
	public static transient int minLevel = 3;
	public static transient double minHappy = Satisfaction.maxSatisfactionLevel / 4.0;
	public static transient int costGuild = 50;
	
	public static transient ArrayList<Guild> guilds = new ArrayList<Guild>();
	/**
	 * Pairs in use, as (box index, symbol index). updateCombos rebuilds it from guilds, and
	 * removals match by coordinate equality.
	 */
	public static transient ArrayList<Point2D.Double> combos = new ArrayList<Point2D.Double>();
	public static transient ArrayList<Sprite> boxes = new ArrayList<Sprite>();
	public static transient ArrayList<Sprite> symbols = new ArrayList<Sprite>();
	
	public transient Random r = new Random();
	public int combo_x = -1, combo_y = -1, IDGuild = -1;
	public int cells_x = -1, cells_y = -1, terrainID = -1;
	public int life = 0;
	/**
	 * Player IDs of the members; addMember and removeMember keep player.IDGuild in step with this
	 * list.
	 */
	public transient ArrayList<Integer> members = new ArrayList<Integer>();
	
	static void init()
	{
		boxes.clear();
		symbols.clear();
		combos.clear();
		guilds.clear();
		
		for(int i = 1; i <= 10; i++)
			boxes.add(new Sprite("fig/guilds/back/" + i + ".png", 1, 1));
		
		for(int i = 1; i <= 20; i++)
			symbols.add(new Sprite("fig/guilds/symbols/" + i + ".png", 1, 1));
	}
	
	
	public static void updateCombos()
	{
		combos.clear();
		for(int i = 0; i < guilds.size(); i++)
			combos.add(new Point2D.Double(guilds.get(i).combo_x, guilds.get(i).combo_y));
	}

	
	/**
	 * Builds only the sprite, with no pair, id or registration, so the combo fields and IDGuild
	 * stay -1.
	 */
	public Guild(boolean b)
	{
		super("fig/blank.png", 1, 1);
	}
	
	public Guild()
	{
		super("fig/blank.png", 1, 1);
		
		if(boxes.size() == 0)
			init();
		
		// When all 10 * 20 = 200 pairs are taken, the guild is left unregistered with its combo
		// and id at -1; this also keeps the retry loop below from running forever.
		if(combos.size() == boxes.size() * symbols.size())
			return;
		
		do{
			combo_x = r.nextInt(boxes.size());
			combo_y = r.nextInt(symbols.size());
		}while(combos.contains(new Point2D.Double(combo_x, combo_y)));
		
		// Random id used by get and stored in player.IDGuild.
		IDGuild = r.nextInt();
		
		guilds.add(this);
		combos.add(new Point2D.Double(combo_x, combo_y));
	}
	
	@Override
	public void drawContextual(Graphics g) 
	{
		boxes.get(combo_x).draw(g);
		symbols.get(combo_y).draw(g);
	}
	
	public static Guild get(int IDGuild)
	{
		for(int i = 0; i < guilds.size(); i++)
			if(guilds.get(i).IDGuild == IDGuild)
				return guilds.get(i);
		
		return null;
	}
	
	public static Guild Exist(Cell cell, Terrain terrain)
	{
		for(int i = 0; i < guilds.size(); i++)
			if(guilds.get(i).isIn(cell, terrain))
				return guilds.get(i);
		
		return null;
	}

	/**
	 * Matches when the terrain is the same and the cell's node i and o equal the coordinates
	 * stored by addBase.
	 */
	public boolean isIn(Cell cell, Terrain terrain)
	{
		if(terrainID == terrain.terrainID
		&& cell.node.i == cells_x && cell.node.o == cells_y)
			return true;
		return false;
	}
	
	public void addBase(Point2D.Double pos, Terrain terrain) 
	{
		cells_x = (int) pos.x;
		cells_y = (int) pos.y;
		terrainID = terrain.terrainID;
	}

	public void addMember(Player player) 
	{
		members.add(player.ID);
		player.IDGuild = IDGuild;
		
		player.satisfaction.mod(World.getLanguage().getProperty("guild"), 1);
		player.effects.add(new Effect_JoinGuild(player, this));
	}

	public void removeMember(Player player) 
	{
		// Removes only the first matching ID; the player's guild id is cleared even when no match
		// was found.
		for(int i = 0; i < members.size(); i++)
			if(members.get(i) == player.ID)
			{
				members.remove(i);
				break;
			}
		
		player.IDGuild = -1;
	}

	public void timerActions(double delta, World w) 
	{
		life = (int)(life + delta);
		
		// life keeps growing while the guild has enough members, so the member check repeats on
		// every call after the threshold.
		if(life >= maxTimeFewMembers)
			if(members.size() < minMembersToSurvive)
			{
				// Searches every user of every terrain for each member ID, clearing that player's
				// guild and lowering its guild satisfaction by 2.
				for(int m = 0; m < members.size(); m++)
					for(int t = 0; t < w.terrains.size(); t++)
						for(int u = 0; u < w.terrains.get(t).users.size(); u++)
							if(w.terrains.get(t).users.get(u) instanceof Player)
								if(((Player)w.terrains.get(t).users.get(u)).ID == members.get(m))
								{
									((Player)w.terrains.get(t).users.get(u)).IDGuild = -1;
									((Player)w.terrains.get(t).users.get(u)).satisfaction.mod(World.getLanguage().getProperty("guild"), -2);
								}
				
				members.clear();
				guilds.remove(this);
				combos.remove(new Point2D.Double(combo_x, combo_y));
				life = 0;
			}
	}

	public static void remove(Guild g) 
	{
		// The pair is removed by value, as in timerActions, so the two lists need not be aligned.
		int i = guilds.indexOf(g);
		
		// A guild that is not registered is ignored.
		if(i != -1)
		{
			guilds.remove(i);
			combos.remove(new Point2D.Double(g.combo_x, g.combo_y));
		}
	}
}
