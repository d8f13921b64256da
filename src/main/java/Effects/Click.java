package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Sounds;

import java.util.Random;

public class Click extends Sprite {

	double t = 0;
	Random r = new Random();

	static Click previous = null;

	/**
	 * Creates an instance of Click, used for indicating the position where the player has click.
	 * 
	 * @param x
	 *            the horizontal position on screen to draw the click.
	 * @param y
	 *            the vertical position on screen to draw the click.
	 */
	public Click(int x, int y) {
		super("fig/click.png", 1, 1);
		setPriorityLevel(10000);
		SpritesManager.add(this);
		setLocation(x, y, 0);
		Sounds.play(Sounds.CLICK);
		// Only one click marker exists at a time; creating a new one removes the previous one from
		// the sprite manager.
		if (previous != null)
			SpritesManager.remove(previous);
		previous = this;
	}

	/**
	 * Any press drops the most recent click marker, so the indicator only lasts until the next
	 * mouse press.
	 */
	public void mousePressed(int button, int newx, int newy) {
		if (previous != null)
			SpritesManager.remove(previous);
		previous = null;
	}

	/**
	 * Toggles visibility every 100 time units, giving a blinking marker.
	 */
	public void timerActions(double m) {
		t += m;
		if (t >= 100) {
			setVisible(!isVisible());
			t = 0;
		}
	}

}
