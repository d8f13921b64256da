package Effects;

import Engine.Sprite;

import Game.Player;

public class Effect_Directions extends Sprite {

	double t = 0;
	double tott = 0;
	Player p = null;

	/**
	 * Creates an instance of Effect_Directions, used for indicating a player has received directions.
	 * 
	 * @param player
	 *            the player to receive the directions.
	 */
	public Effect_Directions(Player player) {
		super("fig/directions.png", 1, 1);
		setPriorityLevel(100);
		p = player;
		setLocation(0, -20, 0);
	}

	public void timerActions(double m) {
		setVisible(p.terrain.isVisible());
		t += m;

		tott += m;

		// Only a timed marker: after 1500 units it removes itself from the player; t is not used.
		if (tott > 1500) {
			p.effects.remove(this);
		}

	}

}
