package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Terrain;

import java.awt.geom.Point2D;

public class Effect_Dead extends Sprite {

	double t = 0;
	double tt = 0;
	private Terrain terrain;
	private int grid_x;
	private int grid_y;
	private int orig_w;
	private int orig_h;
	int c = 6;

	/**
	 * Creates an instance of Effect_Dead, used for indicating the citizen is dead.
	 * 
	 * @param x
	 *            the horizontal position on terrain to draw the effect.
	 * @param y
	 *            the vertical position on terrain to draw the effect.
	 * @param terrain
	 *            the terrain where the effect can be shown.
	 */
	public Effect_Dead(int x, int y, Terrain terrain) {
		super("fig/dead.png", 5, 5);
		// Enlarged before orig_w and orig_h are captured, so zoom scaling starts from the enlarged
		// size.
		enlarge(4.0);
		setPriorityLevel(100);
		this.terrain = terrain;
		grid_x = x;
		grid_y = y;
		orig_w = getWidth();
		orig_h = getHeight();
		update();
		SpritesManager.add(this);

	}

	private void update() {
		setSize((int) (orig_w * terrain.zoom), (int) (orig_h * terrain.zoom));
		Point2D.Double cent = terrain.getCenter(grid_x, grid_y);
		setLocation((int) cent.x, (int) cent.y, 0);
	}

	public void timerActions(double m) {
		setVisible(terrain.isVisible());
		t += m;
		update();

		if (t >= 100) {

			// Plays tiles 6 to 24 of the 5x5 sheet at 100 units each, then removes itself.
			if (c == 25) {
				SpritesManager.remove(this);
			} else {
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
