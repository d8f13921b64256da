/*
 * An escape menu with four buttons, whose labels drawContextual draws: new game, settings, exit
 * and credits. Both new game and exit reload the languages/zero save into the world, regenerate
 * the first terrain, clear the mission win and fail flags, reset the missions menu and restart the
 * main music. New game then opens the missions menu with World.begin false. Exit hides the main UI
 * and shows the begin menu with World.begin true. Settings and credits hide this menu and open the
 * matching panel.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.SaveLoad;
import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.geom.Point2D;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Esc extends Sprite {
	Terrain terrain = null;
	public Menu_Esc () {
		super("fig/ui_esc.png",1,1);
		this.setVisible(false);
		this.setPriorityLevel(1002);
		SpritesManager.add(this);
	}
	
	public void setVisible (boolean t) {
		super.setVisible(t);
		if (t)
			this.setPriorityLevel(Ui.advancePriority());
	}
	
	public void mousePressed (int button, int newx, int newy) {
		if (button == Input.MOUSE_LEFT_BUTTON) {
			// Only visibility is checked here, with no focus test, so a visible escape menu reacts
			// to left clicks whichever menu holds focus.
			if (!this.isVisible()) return;
			int x = (int) (newx - getX());
			int y = (int) (newy - getY());
			Point2D p = new Point2D.Double(x, y);
			
			// CLOSE MENU
			if (x > -this.getWidth()/2 && x < -this.getWidth()/2 + 22 && y > -this.getHeight()/2 && y < -this.getHeight()/2 + 22) {
				this.setVisible(false);
			}
			
			if (x > -50 && x < 50 && y > -76 && y < -35) {
				World w = terrain.world;
				// Loading the save and regenerating terrain 0 has to come before the mission flags
				// are cleared and the missions menu is reset.
				SaveLoad.load(w,"languages/zero",true);
				w.terrains.get(0).generateWorld();
				w.mission.fail = false;
				w.mission.win = false;
				World.ui.menu_missions.reset();
				World.ui.menu_missions.setVisible(true);
				World.begin = false;
				Sounds.stopAll();
				Sounds.loop(Sounds.MAIN);
				Sounds.play(Sounds.PAGE);
			}
			
			if (x > -50 && x < 50 && y > -25 && y < 13) {
				this.setVisible(false);
				Sounds.play(Sounds.PAGE);
				terrain.ui.menu_settings.setVisible(true);
			}
			if (x > -50 && x < 50 && y > 23 && y < 64) {
				World w = terrain.world;
				SaveLoad.load(w,"languages/zero", true);
				w.terrains.get(0).generateWorld();
				w.mission.fail = false;
				w.mission.win = false;
				World.ui.menu_missions.reset();
				Sounds.stopAll();
				Sounds.loop(Sounds.MAIN);
				Sounds.play(Sounds.PAGE);
				// Unlike new game, this hides the main UI and returns to the begin screen.
				World.ui.setVisible(false);
				World.begin = true;
				World.ui.menu_begin.setVisible(true);

			}
			if (x > -40 && x < 40 && y > 72 && y < 98) {
				this.setVisible(false);
				Sounds.play(Sounds.PAGE);
				terrain.ui.menu_credits.setVisible(true);
			}
		}
	}
	public void drawContextual(Graphics g) {
		g.drawString(World.getLanguage().getProperty("newgame"), -40, -65);
		g.drawString(World.getLanguage().getProperty("settings"), -40, -15);
		g.drawString(World.getLanguage().getProperty("exit"), -40, 34);
		g.drawString(World.getLanguage().getProperty("credits"), -32, 74);
	}

	public static void init () {

	}
	public void setTerrain (Terrain terrain) {
		this.terrain = terrain;
	}

}
