package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Event;
import Game.Terrain;

import java.awt.geom.Point2D;

public class Effect_Event extends Sprite {

	double t = 0;
	double tt = 0;
	private Terrain terrain;
	public int grid_x;
	public int grid_y;
	private int orig_w;
	private int orig_h;
	private boolean limit;
	int up = 0;

	/**
	 * Creates an instance of Effect_Event, used for indicating a citizen has find an event.
	 * 
	 * @param x
	 *            the horizontal position on terrain to draw the event mark.
	 * @param y
	 *            the vertical position on terrain to draw the event mark.
	 * @param terrain
	 *            the terrain where the effect can be shown.
	 * @param limit
	 *            true when the effect must be removed once finished.
	 * @param type
	 *            the type of event.
	 */
	public Effect_Event(int x, int y, Terrain terrain, boolean limit, int type) {
		super(Event.events[type].getTexname(), 1, 1);
		enlarge(0.5);
		setPriorityLevel(100);
		this.terrain = terrain;
		grid_x = x;
		grid_y = y;
		orig_w = getWidth();
		orig_h = getHeight();
		this.limit = limit;
		update();
		SpritesManager.add(this);

	}

	private void update() {
		setSize((int) (orig_w * terrain.zoom), (int) (orig_h * terrain.zoom));
		Point2D.Double cent = terrain.getCenter(grid_x, grid_y);
		// Floats the mark above the cell center; up is applied with the zoom so the lift scales
		// with zoom.
		setLocation((int) (cent.x - (2 * terrain.zoom)), (int) (cent.y - ((30 + up) * terrain.zoom)), 0);
	}

	public void timerActions(double m) {
		setVisible(terrain.isVisible());
		t += m;
		tt += m;
		update();

		// up rises by one every 50 units from 0 to 30 and then snaps back to 0.
		if (t > 50) {
			up++;
			if (up > 30)
				up = 0;
			t = 0;

		}
		// Limited marks last 2000 units; all marks are removed after 60000 units at the latest.
		if (limit && tt > 2000) {
			SpritesManager.remove(this);
		}

		// Force expiration
		if (tt > 60000) {
			SpritesManager.remove(this);
		}
	}

	/**
	 * Stops the effect and removes it from spritesmanager.
	 */
	public void stop() {
		SpritesManager.remove(this);
	}

}
