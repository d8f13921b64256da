package Effects;

import Engine.Sprite;

import Game.Lifeform;

public class Effect_Crown extends Sprite {
	Lifeform p = null;
	int t = 0;
	int mov = 0;
	boolean up = false;

	/**
	 * Creates an instance of Effect_Crown, used for marking a lifeform as elite with a floating crown.
	 * 
	 * @param player
	 *            the lifeform to show the crown above.
	 */
	public Effect_Crown(Lifeform player) {
		super("fig/elite.png", 1, 1);
		enlarge(0.4);
		p = player;
		// Scaled a second time by the lifeform's size so the crown matches larger bodies.
		enlarge(p.sizeMod);
	}

	public void timerActions(double m) {

		setVisible(p.terrain.isVisible());

		t += m;

		if (t >= 75) {

			// Bobs between offsets -1 and 5 above the lifeform's head, one pixel every 75 units.
			if (up && mov == 5)
				up = false;
			if (!up && mov == -1)
				up = true;

			if (up) {
				mov++;
			} else {
				mov--;
			}
			setY(-(p.getHeight() / 2) + (getHeight() / 4) + mov);

			t = 0;
		}

	}
}
