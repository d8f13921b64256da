package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Scenario;
import Game.Terrain;

import java.awt.geom.Point2D;
import java.util.Random;

public class Effect_Class extends Sprite {

	double t = 0;
	int frame = 0;
	Random r = new Random();
	Terrain terrain;
	int grid_x;
	int grid_y;
	private int orig_w;
	private int orig_h;
	private int rotation;
	private double devy;
	public boolean limited = false;
	private double frameTime;
	private int effect;
	private int columns;
	private int rows;
	private int delay = 0;

	/**
	 * Creates an instance of Effect_Class, used for animating a scenario object on the terrain.
	 * 
	 * @param name
	 *            the texture file name.
	 * @param tx
	 *            the number of horizontal tiles.
	 * @param ty
	 *            the number of vertical tiles.
	 * @param x
	 *            the horizontal position on terrain to draw the effect.
	 * @param y
	 *            the vertical position on terrain to draw the effect.
	 * @param terrain
	 *            the terrain where the effect can be used.
	 * @param devy
	 *            the vertical deviation.
	 * @param size
	 *            when not 0, the effect is rescaled.
	 * @param limited
	 *            true when the effect must be removed once it finish.
	 * @param effect
	 *            the scenario effect this animation belongs to.
	 * @param delay
	 *            the time to wait before run the effect.
	 */
	public Effect_Class(String name, int tx, int ty, int x, int y, Terrain terrain, double devy, int size,
			boolean limited, int effect, int delay) {
		super(name, tx, ty);
		setPriorityLevel(100);
		// Any nonzero size rescales to 100 by 100; the value itself is not used.
		if (size != 0)
			Scenario.rescale(this, 100.0, 100.0);

		this.terrain = terrain;
		grid_x = x;
		grid_y = y;
		this.devy = devy;
		columns = tx;
		rows = ty;
		orig_w = getWidth();
		orig_h = getHeight();
		this.limited = limited;
		this.effect = effect;
		this.delay = delay;
		if (delay > 0)
			setVisible(false);
		// One-shot animations step every 75 units, looping ones every 100.
		if (limited)
			frameTime = 75;
		else
			frameTime = 100;
		update();
		SpritesManager.add(this);

	}

	private void update() {
		setSize((int) (orig_w * terrain.zoom), (int) (orig_h * terrain.zoom));
		Point2D.Double cent = terrain.getCenter(grid_x, grid_y);
		setLocation((int) cent.x, (int) (cent.y - getHeight() * devy), rotation);

		// A looping animation removes itself once its cell no longer holds an in-progress object
		// whose effect matches, for example after the object is demolished or replaced.
		if (!limited && !Scenario.isProgress(Scenario.objs[terrain.descr[grid_x][grid_y].scenario]))
			if (Scenario.objs[terrain.descr[grid_x][grid_y].scenario] == null
					|| Scenario.objs[terrain.descr[grid_x][grid_y].scenario].effect != effect)
				SpritesManager.remove(this);
	}

	public void timerActions(double m) {

		// While delayed, the sprite only counts down and stays hidden, as the constructor left it.
		if (delay > 0) {
			delay -= m;
			return;
		}
		setVisible(terrain.isVisible());
		t += m;
		update();

		if (t >= frameTime) {

			// After the last of columns*rows tiles, a limited effect removes itself; otherwise the
			// frame counter wraps to 0 and the sequence loops.
			if (frame == columns * rows) {
				if (limited)
					SpritesManager.remove(this);
				frame = 0;
			}

			// Frame f maps to column f mod columns and row f div columns, so with 4 columns frame 5 is
			// column 1, row 1.
			changeTile(Math.floorMod(frame, columns), Math.floorDiv(frame, columns));
			frame++;
			t = 0;
		}

	}
}
