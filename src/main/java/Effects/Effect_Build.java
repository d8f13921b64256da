package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Scenario;
import Game.Sounds;
import Game.Terrain;

import java.awt.geom.Point2D;

public class Effect_Build extends Sprite {

	double t = 0;
	Terrain terrain = null;
	Integer selectedBuild = null;
	Point2D.Double p = null;
	int stage = 0;

	/**
	 * Creates an instance of Effect_Build, used for building a scenario object in stages.
	 * 
	 * @param x
	 *            the horizontal position on screen to draw the effect.
	 * @param y
	 *            the vertical position on screen to draw the effect.
	 * @param zoom
	 *            the screen zoom.
	 * @param selectedBuild
	 *            the type of scenario object to build.
	 * @param terrain
	 *            the terrain where the effect can be shown.
	 * @param p
	 *            the position on terrain for the effect to appear.
	 */
	public Effect_Build(int x, int y, double zoom, Integer selectedBuild, Terrain terrain, Point2D.Double p) {
		super("fig/blank.png", 1, 1);
		SpritesManager.add(this);
		this.terrain = terrain;
		this.selectedBuild = selectedBuild;
		this.p = p;

		// The footprint spans cell_x cells toward lower x and cell_y cells toward higher y from p;
		// every cell gets the stage marker 10 + stage.
		for (int i = 0; i < Scenario.objs[selectedBuild].cell_x; i++)
			for (int o = 0; o < Scenario.objs[selectedBuild].cell_y; o++) {
				terrain.descr[(int) p.x - i][(int) p.y + o].scenario = 10 + stage;
			}
		stage++;
		Sounds.play(Sounds.BUILD);
	}

	public void timerActions(double m) {

		setVisible(terrain.isVisible());
		t += m;

		// Every 200 units the marker advances, 10, 11, 12, then at stage 3 the real object is
		// placed.
		if (t >= 200) {
			t = 0;

			// Final stage: every footprint cell points back to the anchor cell, leaves the PvP
			// zone and takes the anchor's height; only the anchor holds the object id.
			if (stage == 3) {
				for (int i = 0; i < Scenario.objs[selectedBuild].cell_x; i++)
					for (int o = 0; o < Scenario.objs[selectedBuild].cell_y; o++) {
						terrain.descr[(int) p.x - i][(int) p.y + o].scenario = 0;
						terrain.descr[(int) p.x - i][(int) p.y + o].pointer.x = (int) p.x;
						terrain.descr[(int) p.x - i][(int) p.y + o].pointer.y = (int) p.y;
						terrain.descr[(int) p.x - i][(int) p.y + o].pvpZone = false;
						terrain.descr[(int) p.x - i][(int) p.y + o].height = terrain.descr[(int) p.x][(int) p.y].height;
					}
				terrain.descr[(int) p.x][(int) p.y].scenario = selectedBuild;

				SpritesManager.remove(this);
			} else {
				for (int i = 0; i < Scenario.objs[selectedBuild].cell_x; i++)
					for (int o = 0; o < Scenario.objs[selectedBuild].cell_y; o++) {
						terrain.descr[(int) p.x - i][(int) p.y + o].scenario = 10 + stage;
					}
				stage++;
			}

		}
	}
}
