package Effects;

import Engine.Sprite;

import Game.Player;

public class Effect_LevelUp extends Sprite {

	double t = 0;
	double tott = 0;
	Player p = null;

	/**
	 * Creates an instance of Effect_LevelUp, used for indicating a player has grow or another stat.
	 * 
	 * @param player
	 *            the player to receive the new stat.
	 */
	public Effect_LevelUp(Player player) {
		super("fig/levelup.png", 1, 1);
		setPriorityLevel(100);
		p = player;
	}

	public void timerActions(double m) {
		setVisible(p.terrain.isVisible());
		t += m;

		tott += m;

		// Removes itself after 1000 units while rising a little every 50 units.
		if (tott > 1000) {
			p.effects.remove(this);
		}

		if (t >= 50) {
			setY(getY() - t / 30);
			t = 0;
		}

	}

}
