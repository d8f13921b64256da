package Effects;

import Engine.Sprite;

import Game.Player;

import java.util.Random;

public class Effect_Bug extends Sprite {

	double t = 0;
	double tott = 0;
	Player p = null;

	Random r = new Random();

	/**
	 * Creates an instance of Effect_Bug, used for indicating a player is bothered by bugs.
	 * 
	 * @param player
	 *            the player affected by the bugs.
	 */
	public Effect_Bug(Player player) {
		super("fig/bug.png", 1, 1);
		setPriorityLevel(100);
		p = player;
	}

	public void timerActions(double m) {
		setVisible(p.terrain.isVisible());
		t += m;

		tott += m;

		// After 5000 units it leaves the player's effects and applies the "Bugs" satisfaction
		// change, which can repeat on later ticks until removal takes effect.
		if (tott > 5000) {
			p.effects.remove(this);
			p.satisfaction.mod("Bugs", 1.0);
		}

		if (t >= 50) {
			// Jitters the rotation by a random -5 to 4 degrees every 50 units.
			setRot(r.nextInt(10) - 5);
			t = 0;
		}

	}

}
