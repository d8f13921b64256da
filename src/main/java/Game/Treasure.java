/*
 * Treasure chest contents: a shared table of 27 sprites (gold, twelve swords, six shields), a
 * random roll that picks an index into it, a shared size pulse, and the effect of a player taking
 * one.
 */
package Game;

import java.util.Random;

public class Treasure extends Scenario {

	static Treasure[] types = null;
	public static Random r = new Random();
	private static double pulseTime = 0;
	public static transient int maxTreasureTime = 60000;

	public Treasure(String name, int width, int height, int cat) {
		super(name, width, height);
		this.category = cat;
	}

	public static int getTreasure() {
		// Four of six rolls give gold (0); one gives a sword index 1 to 12 and one a shield index
		// 13 to 18, matching the order in which init fills types.
		int c = r.nextInt(6);
		switch (c) {
		case 0:
		case 1:
		case 2:
		case 3:
			return 0;
		case 4:
			return r.nextInt(12) + 1;
		case 5:
			return r.nextInt(6) + 13;
		default:
			return -1;
		}
	}

	public static void init() {
		if (types != null)
			return;

		types = new Treasure[27];

		types[0] = new Treasure("fig/objects/gold.png", 1, 1, 0);
		int c = 1;
		for (int i = 0; i <= 11; i++) {
			types[c] = new Treasure("fig/objects/sword" + i + ".png", 1, 1, 1);
			c++;
		}

		for (int i = 0; i <= 5; i++) {
			types[c] = new Treasure("fig/objects/shield" + i + ".png", 1, 1, 2);
			c++;
		}

	}

	public static void update(double m) {
		pulseTime += m;
		// Every 250 ms all non-gold types toggle between 62 and 67 pixels, since index 0 is
		// skipped.
		if (pulseTime >= 250) {

			for (int i = 1; i < types.length; i++) {
				if (types[i] != null) {
					if (types[i].getWidth() == 62)
						types[i].setSize(67, 67);
					else
						types[i].setSize(62, 62);

				}
			}
			pulseTime = 0;
		}
	}

	public boolean take(Player player, Terrain terrain) {
		boolean taken = false;
		if (category == 0) {
			// With chestAmount 100 this grants 51 to 100 gold; chestAmount must be at least 2,
			// since nextInt rejects zero.
			player.gainGold(r.nextInt(terrain.world.chestAmount / 2)
					+ terrain.world.chestAmount / 2 + 1);
			taken = true;

		}

		if (category == 1 && !player.sword) {
			player.sword = true;
			player.modStrength += 0.1;
			taken = true;
		}

		if (category == 2 && !player.shield) {
			player.shield = true;
			player.modDefence += 0.25;
			taken = true;
		}

		return taken;
	}

	/**
	 * Mirrors the conditions of take without changing the player.
	 */
	public boolean want(Player player) {

		if (category == 0) {
			return true;
		}

		if (category == 1 && !player.sword) {
			return true;
		}

		if (category == 2 && !player.shield) {
			return true;
		}

		return false;
	}
}
