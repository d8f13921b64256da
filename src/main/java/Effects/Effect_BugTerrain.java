package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Terrain;

import java.awt.geom.Point2D;
import java.util.Random;

public class Effect_BugTerrain extends Sprite {

	double t = 0;
	double elapsed = 0;
	Random r = new Random();
	Terrain terrain;
	int grid_x;
	int grid_y;
	private int orig_w;
	private int orig_h;
	private int rotation;

	/**
	 * Creates an instance of Effect_BugTerrain, used for indicating a building in the terrain is bugged.
	 * 
	 * @param x
	 *            the horizontal position on the terrain to draw the effect.
	 * @param y
	 *            the vertical position on the terrain to draw the effect.
	 * @param terrain
	 *            the terrain where the effect can be shown.
	 */
	public Effect_BugTerrain(int x, int y, Terrain terrain) {
		super("fig/bug.png", 1, 1);
		setPriorityLevel(100);
		enlarge(1.2);
		this.terrain = terrain;
		grid_x = x;
		grid_y = y;
		orig_w = getWidth();
		orig_h = getHeight();
		update();
		SpritesManager.add(this);

	}

	/**
	 * Size, position and visibility follow the terrain's current zoom and view on every tick.
	 */
	private void update() {
		setVisible(terrain.isVisible());
		setSize((int) (orig_w * terrain.zoom), (int) (orig_h * terrain.zoom));
		Point2D.Double cent = terrain.getCenter(grid_x, grid_y);
		setLocation((int) cent.x, (int) cent.y, rotation);
	}

	public void timerActions(double m) {

		t += m;
		elapsed += m;

		update();

		// Removes itself after 4000 units.
		if (elapsed > 4000) {
			SpritesManager.remove(this);
		}

		// t is never reset, so once 50 units have passed a new random rotation from -5 to 4 is
		// picked on every tick.
		if (t >= 50) {
			rotation = r.nextInt(10) - 5;
		}

	}
}
