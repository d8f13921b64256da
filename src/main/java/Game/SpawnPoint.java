/*
 * Spawns monsters from a cell on a timer: each tick adds elapsed time, and once the total passes
 * delay a random active level slot is chosen and a Monster is built from its team string and
 * level. Slot 3 is the elite slot, whose monsters are tracked in elites and given a crown effect.
 */
package Game;

import Effects.Effect_Crown;

import java.util.ArrayList;
import java.util.Random;

public class SpawnPoint {

	public transient Cell cell;
	transient Random r = new Random();
	public transient ArrayList<Monster> elites = new ArrayList<Monster>();
	public transient int[] levels = new int[4];
	public transient String[] teamStrings = new String[4];
	public transient boolean[] active = new boolean[4];
	public transient int[] original = new int[4];
	public int t_spawn = 0;
	public int delay = 0;
	public int goldFrom = 1;
	public int goldTo = 1;
	public static final transient int maxDelay = 15000;
	public static final transient int minDelay = 3000;
	public int spawnID = -1;
	public int special = -1;
	public double sizeMod = 1;
	public int multiple = 1;

	public SpawnPoint(Cell cell) {
		this.cell = cell;
		spawnID = r.nextInt(Integer.MAX_VALUE);
	}

	public void timerActions(double m, Terrain terrain) {
		// Compound assignment truncates m to int, so 16.7 adds 16.
		t_spawn += m;
		if (t_spawn > delay) {
			ArrayList<Integer> list = new ArrayList<Integer>();

			// The timer is reset only when the scenario on this cell allows spawning, so otherwise
			// it keeps growing and a spawn fires on the first tick after spawning is allowed
			// again.
			if (Scenario.objs[terrain.descr[cell.node.i][cell.node.o].scenario].spawnMonster) {
				for (int i = 0; i < 4; i++) {
					if (active[i]) {
						// only one elite at a time, unless multiple elites are allowed
						if (i == 3 && elites.size() > 0 && multiple!=2)
							continue;
						list.add(i);
					}
				}

				int slot = -1;
				if (list.size() > 0)
					slot = list.get(r.nextInt(list.size()));
				Monster mon = null;
				if (slot != -1) {
					// The gold range is passed as a start and a width: goldFrom and goldTo -
					// goldFrom.
					mon = new Monster(cell.node.i, cell.node.o,
							teamStrings[slot], levels[slot], terrain, slot == 3,
							goldFrom, goldTo - goldFrom, this);
				}

				if (slot == 3)
					elites.add(mon);

				if (mon != null) {
					
					mon.addSpecial(special);
					mon.sizeMod = sizeMod;
					if (slot == 3)
						mon.effects.add(new Effect_Crown(mon));
				}
				t_spawn = 0;
			}

		}

	}
}
