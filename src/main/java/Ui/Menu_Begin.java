/*
 * Start menu centered on screen with four stacked buttons: new game, load, settings and exit. New
 * game and load both first reload the base data from languages/zero and regenerate the first
 * terrain. New game then clears mission results and opens the missions menu with the main theme,
 * while load hides this menu and opens the save/load menu with the loop music.
 */
package Ui;

import Effects.Effect_Begin;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.SaveLoad;
import Game.Sounds;
import Game.Terrain;
import Game.World;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Begin extends Sprite {

	private String text = "test";

	Terrain terrain = null;

	public Menu_Begin() {
		super("fig/ui_begin.png", 1, 1);
		// The base texture is swapped right away for the demo variant.
		changeTexture("fig/ui_begin_demo.png");
		setVisible(true);

		setLocation(SpritesManager.container.getWidth() / 2,
				SpritesManager.container.getHeight() / 2, 0);
		setPriorityLevel(1001);
		SpritesManager.add(this);

		new Effect_Begin(this);

	}

	public void mousePressed(int button, int newx, int newy) {
		if (button == Input.MOUSE_LEFT_BUTTON) {
			if (!isVisible())
				return;

			int x = (int) ((newx - getX()));
			int y = (int) ((newy - getY()));

			// Hit boxes are relative to the sprite center, each about 115 pixels wide and stacked
			// downward.
			if (x > -60 && x < 55 && y > 8 && y < 50) {
				final World w = terrain.world;
				SaveLoad.load(w, "languages/zero", true);
				w.terrains.get(0).generateWorld();

				w.mission.fail = false;
				w.mission.win = false;

				World.ui.menu_missions.reset();
				World.ui.menu_missions.setVisible(true);

				World.begin = false;

				// Stopping every sound first leaves only the newly started music track looping.
				Sounds.stopAll();
				Sounds.loop(Sounds.MAIN);
				Sounds.play(Sounds.PAGE);
				World.sett = null;
			}
			if (x > -60 && x < 55 && y > 62 && y < 101) {
				final World w = terrain.world;
				SaveLoad.load(w, "languages/zero", true);
				w.terrains.get(0).generateWorld();
				World.begin = false;
				Sounds.stopAll();
				Sounds.loop(Sounds.LOOP);
				Sounds.play(Sounds.PAGE);
				setVisible(false);
				World.ui.saveloadMenu.setVisible(true);
			}
			if (x > -60 && x < 55 && y > 109 && y < 152) {
				setVisible(false);
				Sounds.play(Sounds.PAGE);
				terrain.ui.menu_settings.setVisible(true);
			}
			// Exit ends the process at once.
			if (x > -60 && x < 55 && y > 157 && y < 201) {
				System.exit(0);
			}

		}
	}

	@Override
	public void setVisible(boolean t) {
		super.setVisible(t);

		if (t)
			setPriorityLevel(Ui.advancePriority());

	}

	public void drawContextual(Graphics g) {

		g.drawString(World.getLanguage().getProperty("newgame"), -40, 20);
		g.drawString(World.getLanguage().getProperty("load"), -44, 70);
		g.drawString(World.getLanguage().getProperty("settings"), -40, 120);
		g.drawString(World.getLanguage().getProperty("exit"), -40, 168);
    
	}

	public static void init() {

	}
	
	public void setTerrain(Terrain terrain) {
		this.terrain = terrain;
	}

}
