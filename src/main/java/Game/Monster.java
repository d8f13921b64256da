/*
 * A hostile lifeform that is spawned at a nest, grows stronger through repeated level-ups, and
 * periodically walks to a war-zone cell reachable from its nest. timerActions drives its
 * behaviour: it builds a path graph, picks a target with searchForWarZone, and counts down a
 * timeout that ends in dead. dead releases the monster from its spawn point's elite list and, for
 * monsters above maxLevel, rewards nearby players before handing over to Lifeform. During combat,
 * doActionEngageCombat may fire an elemental effect and deal extra damage to the player.
 */
package Game;

import Djistra.Node;

import Effects.Effect_Appear;
import Effects.Effect_Class;
import Effects.Effect_Dead;
import Effects.Effect_Smile;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

public class Monster extends Lifeform {

	/**
	 * Makes the first decision always a move, so a new monster never starts by idling.
	 */
	private transient boolean firstmove = true;

	public transient SpawnPoint spawn;

	public transient boolean alreadydead = false;

	/**
	 * Milliseconds to idle before the next move decision. It is set to a random value under 3000
	 * when the monster chooses to rest.
	 */
	public int wait = 0;
	/**
	 * Milliseconds left before the monster removes itself. The countdown runs only while the
	 * monster is out of combat.
	 */
	public int timeout = 60000;
	/**
	 * The nest is the spawn cell. The path graph is built around it, so the monster roams relative
	 * to where it was spawned.
	 */
	public int nest_x = 0;
	public int nest_y = 0;
	public boolean elite = false;
	public int baseRewardRandom = 0;
	public int baseRewardFixed = 0;
	public String teamString;
	/**
	 * Holds -1 when the monster has no special, or one of the constants below.
	 */
	public int special = -1;

	public Monster(int x, int y, String teamString, int level, Terrain terrain, boolean elite, int goldFixed, int goldRandom,
			SpawnPoint spawnPoint) {
		super(x, y, terrain);
		this.nest_x = x;
		this.nest_y = y;
		this.spawn = spawnPoint;
		this.baseRewardRandom = goldRandom;
		this.baseRewardFixed = goldFixed;
		// The gold reward is the fixed part plus a random amount from 0 to goldRandom inclusive, so
		// goldRandom must not be negative.
		this.gold = baseRewardFixed + r.nextInt(baseRewardRandom + 1);
		// Level starts at its inherited value and each levelup adds 1, so level - 1 calls take the
		// monster to the requested level. Each call also adds another gold roll.
		this.exp = 1;
		this.teamString = teamString;
		this.elite = elite;
		for (int i = 2; i <= level; i++) {
			levelup();
		}
		Initialize(teamString);
	}

	// -------------SPECIAL MODS ATTRIBUTES---------
	public static final transient int ELECTRO = 1;
	public static final transient int FIRE = 2;
	public static final transient int ICE = 3;
	public static final transient int WIND = 4;
	public static final transient int DARK = 5;
	public static final transient int RANDOM = 6;
	public static final transient int ALL = 7;

	public static final transient int maxLevel = 20;

	public static transient double probSpecial = 0.05;

	public void addSpecial(int sp) {
		this.special = sp;
	}

	// -------------GOLD AND EXP LEVEL-----------------
	private void levelup() {
		this.modSpeed += 0.1;
		this.modStrength += 0.3;
		this.modDefence += 0.5;
		this.modLife += 0.5;
		this.modSight += 0.2;
		// Each call sets life twice and raises level by 1. With level=3, levelup runs twice, so
		// level rises from 1 to 3.
		life = baseLife * modLife;
		level++;
		this.exp += 1;
		this.gold += this.baseRewardFixed + r.nextInt(this.baseRewardRandom + 1);
		life = baseLife * modLife;
	}

	public Monster(Terrain terrain) {
		super(terrain);
	}

	transient int decisionTimer = 0;

	@Override
	public void timerActions(double m) {
		// decisionTimer is an int, so the compound assignment truncates the added value. A
		// decision is made once more than 500 ms have gathered, and only out of combat.
		decisionTimer += m;
		if (wait > 0)
			wait -= m;
		if (timeout > 0 && !inCombat)
			timeout -= m;

		if (decisionTimer > 500 && !inCombat) {

			if (waypoints.size() == 0 && wait <= 0) {

				// After the first decision, an idle monster either rests or moves, each with equal
				// chance. The timeout is checked only on a resting decision, so it is enforced at
				// the next rest after it runs out.
				if (!firstmove && r.nextBoolean()) { // 50% chance
					wait = r.nextInt(3000);

					// ------------TIMEOUT GESTITO-----------
					if (timeout <= 0) {
						// Only monsters above maxLevel show an appear effect as they vanish on
						// timeout.
						if (this.level > maxLevel)
							new Effect_Appear((int) grid.x, (int) grid.y, terrain);
						dead();
					}

				} else {

					buildGraphViewInWar(nest_x, nest_y);

					// Shortest paths are computed from the monster's current cell so that
					// findPathTo can follow them to the chosen target.
					graph.calculateShortestPathFromSource(
							terrain.descr[(int) grid.x][(int) grid.y].node);

					Point2D.Double p = searchForWarZone();

					if (p != null) {
						findPathTo((int) p.x, (int) p.y);
					}
				}
			}

			decisionTimer = 0;
			firstmove = false;
		}
		super.timerActions(m);
	}

	/**
	 * Returns a random graph node in a war zone whose cell's pointer refers to the node's own
	 * coordinates. It returns null when no such node exists, and the caller then does not move.
	 */
	private Point2D.Double searchForWarZone() {
		Iterator<Node> iterator = graph.nodes.iterator();
		ArrayList<Node> nodes = new ArrayList<>();
		while (iterator.hasNext()) {
			Node n = iterator.next();
			if (n.cell.warZone && n.cell.pointer.x == n.i && n.cell.pointer.y == n.o) {
				nodes.add(n);
			}
		}
		if (nodes.size() == 0)
			return null;
		int i = r.nextInt(nodes.size());
		return new Point2D.Double(nodes.get(i).i, nodes.get(i).o);
	}

	@Override
	public void dead() {
		// -----------TOGLIE DALLA SPAWNPOINT ELITE-------
		if (this.elite && spawn != null)
			spawn.elites.remove(this);
		// high-level monsters please the players around them when they die
		if (this.level > maxLevel && this.timeout >= 0 && !alreadydead) {
			for (int i = -2; i <= 2; i++) {
				for (int o = -2; o <= 2; o++) {
					if ((grid.x + i >= terrain.max_x) || (grid.x + i < 0) || (grid.y + o >= terrain.max_y) || (grid.y + o < 0))
						continue;
					for (int u = 0; u < terrain.descr[(int) (grid.x + i)][(int) (grid.y + o)].users.size(); u++) {
						if (terrain.descr[(int) (grid.x + i)][(int) (grid.y + o)].users.get(u) instanceof Monster)
							continue;
						if (r.nextBoolean())
							((Player) terrain.descr[(int) (grid.x + i)][(int) (grid.y + o)].users.get(u)).effects.add(new Effect_Smile((Player) terrain.descr[(int) (grid.x + i)][(int) (grid.y + o)].users.get(u)));
						((Player) terrain.descr[(int) (grid.x + i)][(int) (grid.y + o)].users.get(u)).satisfaction.mod(World.getLanguage().getProperty("event"), 1);
					}
				}
			}
			new Effect_Dead((int) grid.x, (int) grid.y, terrain);
			alreadydead = true;
		}
		super.dead();
	}

	// ------------------SPECIAL ACTIONS------------------
	public void doActionEngageCombat(Player player) {
		if (this.special == -1)
			return;

		double mod = 1.0;
		if (this.elite)
			mod = 2.0;
		// Chance rises by 0.05 per level and is doubled for elites. Level 10 gives 0.5 normally
		// and 1.0 for an elite, which is capped at 0.9. Level 20 gives 1.0 normally, capped at
		// 0.8.
		double probAction = probSpecial * this.level * mod;
		if (probAction > 0.8 && !this.elite)
			probAction = 0.8;
		if (probAction > 0.9 && this.elite)
			probAction = 0.9;

		if (r.nextDouble() > probAction)
			return;

		// A RANDOM special is replaced for good by one concrete element from 1 to 5. ALL picks a
		// new element on every trigger and is restored afterwards.
		if (this.special == RANDOM)
			this.special = r.nextInt(5) + 1;
		boolean all = false;
		if (this.special == ALL) {
			this.special = r.nextInt(5) + 1;
			all = true;
		}

		int plx = (int) player.grid.x;
		int ply = (int) player.grid.y;

		switch (this.special) {
			case ELECTRO:
				new Effect_Class("fig/electro.png", 4, 3, plx, ply, terrain, 0, this.getWidth(), true, 0, 500);
				Sounds.play(Sounds.ELECTRO);
				break;
			case FIRE:
				new Effect_Class("fig/fire.png", 5, 3, plx, ply, terrain, 0.25, this.getWidth(), true, 0, 500);
				Sounds.play(Sounds.FIRE);
				break;
			case ICE:
				new Effect_Class("fig/ice.png", 10, 1, plx, ply, terrain, 0.25, this.getWidth(), true, 0, 500);
				Sounds.play(Sounds.ICE);
				break;
			case WIND:
				new Effect_Class("fig/wind.png", 4, 3, plx, ply, terrain, 0, this.getWidth(), true, 0, 500);
				Sounds.play(Sounds.WIND);
				break;
			case DARK:
				new Effect_Class("fig/dark.png", 8, 1, plx, ply, terrain, 0, this.getWidth(), true, 0, 500);
				Sounds.play(Sounds.DARK);
				break;
			default:
				break;
		}

		if (all)
			this.special = ALL;

		// The extra damage applies whatever element fired. It lies in [0, 3 × baseStrength ×
		// modStrength).
		player.life -= baseStrength * modStrength * r.nextDouble() * 3;

	}

}
