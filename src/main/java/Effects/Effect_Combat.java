package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Lifeform;
import Game.Sounds;
import Game.Terrain;

import java.awt.geom.Point2D;
import java.util.Random;

public class Effect_Combat extends Sprite {

	double t = 0;
	int frame = 0;
	Lifeform a, b;
	Random r = new Random();
	Terrain terrain;
	int grid_x;
	int grid_y;
	private int orig_w;
	private int orig_h;

	/**
	 * Creates an instance of Effect_Combat, used for smooth animate a combat.
	 * 
	 * @param x
	 *            the horizontal position on the terrain to draw the effect.
	 * @param y
	 *            the vertical position on the terrain to draw the effect.
	 * @param terrain
	 *            the terrain where the effect can be played.
	 * @param a
	 *            the player who start the combat.
	 * @param b
	 *            the player who is attacked.
	 */
	public Effect_Combat(int x, int y, Terrain terrain, Lifeform a, Lifeform b) {
		super("fig/combat/Classic_01.png", 1, 1);
		frame = 1;
		setPriorityLevel(100);
		this.terrain = terrain;
		grid_x = x;
		grid_y = y;
		this.a = a;
		this.b = b;
		orig_w = getWidth();
		orig_h = getHeight();
		update();
		SpritesManager.add(this);

		switch (r.nextInt(3)) {
		case 0:
			Sounds.play(Sounds.COMBAT1);
			break;
		case 1:
			Sounds.play(Sounds.COMBAT2);
			break;
		case 2:
			Sounds.play(Sounds.COMBAT3);
			break;
		}
	}

	private void update() {
		setVisible(terrain.isVisible());
		setSize((int) (orig_w * terrain.zoom), (int) (orig_h * terrain.zoom));
		Point2D.Double cent = terrain.getCenter(grid_x, grid_y);
		setLocation((int) cent.x, (int) cent.y, 0);
	}

	public void timerActions(double m) {

		t += m;
		if (t >= 50) {

			// Frames 01 to 24 play at 50 units each, about 1200 units in total; only at frame 25
			// is the combat actually resolved through a.combat(b).
			if (frame == 25) {
				a.combat(b);
				SpritesManager.remove(this);
			} else {
				// Pads the frame number to two digits so 1 becomes "01", matching the file names.
				String digits = frame + "";
				if (digits.length() < 2)
					digits = "0" + digits;
				changeTexture("fig/combat/Classic_" + digits + ".png");
				frame++;
			}
			t = 0;
		}

		// Updated after the frame step so that zoom and position follow the terrain.
		update();

	}

}
