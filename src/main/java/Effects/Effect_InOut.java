package Effects;

import Engine.Sprite;

import Game.Lifeform;

import java.awt.Color;

public class Effect_InOut extends Sprite {

	Lifeform p = null;
	int t = 0;
	int c = 6;
	int delay = 1000;
	private boolean in;

	/**
	 * Creates an instance of Effect_InOut, used for showing an in or out animation above a lifeform.
	 * 
	 * @param player
	 *            the player to draw the effect on head.
	 * @param in
	 *            true to tint the effect green.
	 */
	public Effect_InOut(Lifeform player, boolean in) {
		super("fig/inout.png", 5, 9);
		p = player;
		enlarge(0.35);
		if (in)
			setColor(Color.GREEN);
		this.in = in;
		changeTile(Math.floorMod(c, 5), Math.floorDiv(c, 5));
	}

	public void timerActions(double m) {
		setVisible(p.terrain.isVisible());
		// Stays on its first tile for 1000 units before animating.
		if (delay > 0) {
			delay -= m;
			return;
		}
		t += m;

		if (t >= 100) {

			// Plays tiles 6 to 16 of the 5x9 sheet while rising, then removes itself from the
			// lifeform's effects.
			if (c == 17) {
				p.effects.remove(this);
			} else {
				setY(getY() - (t / 50));
				changeTile(Math.floorMod(c, 5), Math.floorDiv(c, 5));
				c++;
			}
			t = 0;
		}

	}
}
