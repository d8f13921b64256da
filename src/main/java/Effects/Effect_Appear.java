package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Terrain;

import java.awt.geom.Point2D;

public class Effect_Appear extends Sprite {

	double t = 0;
	double tt = 0;
	private Terrain terrain;
	private int grid_x;
	private int grid_y;
	private int orig_w;
	private int orig_h;
	int c = 6;
	private double rise = 0;

	/**
	 * Creates an instance of Effect_Appear, used for showing an appear animation on a terrain position.
	 * 
	 * @param x
	 *            the horizontal position on the terrain to draw the effect.
	 * @param y
	 *            the vertical position on the terrain to draw the effect.
	 * @param terrain
	 *            the terrain where the effect can be shown.
	 */
	public Effect_Appear(int x, int y, Terrain terrain) {
		super("fig/inout.png", 5, 9);
		setPriorityLevel(100);
		this.terrain = terrain;
		grid_x = x;
		grid_y = y;
		orig_w = getWidth();
		orig_h = getHeight();
		update();
		SpritesManager.add(this);

	}

	/**
	 * Rescales from the unzoomed size captured at construction, so repeated zoom changes do not
	 * compound.
	 */
	private void update() {
		setSize((int) (orig_w * terrain.zoom), (int) (orig_h * terrain.zoom));
		Point2D.Double cent = terrain.getCenter(grid_x, grid_y);
		setLocation((int) cent.x, (int) (cent.y - rise), 0);
	}

	public void timerActions(double m) {
		setVisible(terrain.isVisible());
		t += m;
		update();

		// Every 100 units advances one tile of the 5-column sheet, from tile 6 to 16, drifting
		// upward slightly; at 17 the sprite removes itself.
		if (t >= 100) {

			if (c == 17) {
				SpritesManager.remove(this);
			} else {
				rise += t / 50.0;
				// Tile index c maps to column c mod 5 and row c div 5, so 6 gives column 1, row 1.
				changeTile(Math.floorMod(c, 5), Math.floorDiv(c, 5));
				c++;
			}
			t = 0;
		}

	}

	/**
	 * Stops the effect and removes it from spritesmanager.
	 */
	public void stop() {
		SpritesManager.remove(this);
	}

}
