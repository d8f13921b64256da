/*
 * Runs the mission selection screen: two sandbox entries followed by one icon per mission, shown
 * fifteen at a time in a grid of five columns. reset rebuilds the icons from the saved completion
 * flag of each mission. mouseMoved shows a word-wrapped description for the hovered icon.
 * mousePressed starts the clicked entry on the left button, clears its completion flag on the
 * right button, and moves between pages. Escape before a game has begun returns to the begin menu.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Scenario;
import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.Color;
import java.awt.geom.Point2D;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Missions extends Sprite {
	private String text = null ;
	Terrain terrain = null;
	/**
	 * Counts rows, not screens: slot i of the fifteen shown maps to index page*5+i, so each page
	 * step scrolls by one row of five.
	 */
	private int page;
	private static Sprite[] missions = null;




	@Override
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		if (!this.isVisible()) return;
		int x = (int) (newx - this.getX());
		int y = (int) (newy - this.getY());
		Point2D p = new Point2D.Double(x, y);

		 text = null;

		for (int i = 0; i < 15; i++) {
			if ((page * 5 + i < missions.length) && (missions[page * 5 + i] != null)) {
				missions[page * 5 + i].setColor(Color.WHITE);
				if (missions[page * 5 + i].getBounds().contains(p)) {
					if (page * 5 + i == 0) {
						text = World.getLanguage().getProperty("sandbox");
					} else if (page * 5 + i == 1) {
						text = World.getLanguage().getProperty("sandbox2");
					} else{
							text = terrain.world.mission.getMission(page * 5 + i - 2);
					}
					// Rewraps the text with c as the line count: a newline is inserted once the
					// running length plus the next word reaches 32 times c, and a word that
					// already holds a newline just advances c. With eight-letter words, three fit
					// in 27 characters and the fourth breaks the line, since 27+8 reaches 32.
					String[] tokens = text.split(" ");
					int o;
					int c = 1;
					text = "";
					for (o = 0; o < tokens.length; o++) {
						if (tokens[o].contains("\n")){
							text += tokens[o] + " ";
							c++;
						} else if (text.length() + tokens[o].length() >= 32 * c) {
							text += '\n' + tokens[o] + " ";
							c++;
						} else {
							text += tokens[o] + " ";
						}
					}
					missions[page * 5 + i].setColor(Color.RED);
				}
			}

		}
	}

	@Override
	public void setVisible(boolean t) {
		super.setVisible(t);
		if (t) this.setPriorityLevel(Ui.advancePriority());
	}

	@Override
	public void mousePressed(int button, int newx, int newy){
		if (!this.isVisible()) return;
		int x = (int) (newx - this.getX());
		int y = (int) (newy - this.getY());
		Point2D p = new Point2D.Double(x, y);
		if (button == Input.MOUSE_RIGHT_BUTTON) {
			for (int i = 0; i < 15; i++) {
				if ((page * 5 + i < missions.length) && (missions[page * 5 + i] != null))
					if (missions[page * 5 + i].getBounds().contains(p)) {
						// Slots 0 and 1 are the sandboxes, which have no completion flag; the
						// reset after saving redraws the icons and also returns to page 0.
						if (page * 5 + i > 1) {
							World.getSettings().setProperty("mission" + (page * 5 + i - 2), "false");
							terrain.world.saveSettings();
							reset();
						}
						Sounds.play(Sounds.PAGE);
					}
			}
			return;
		}
		if (button == Input.MOUSE_LEFT_BUTTON) {
			text = null;
			for (int i = 0; i < 15; i++) {
				if ((page * 5 + i < missions.length) && (missions[page * 5 + i] != null))
					if (missions[page * 5 + i].getBounds().contains(p)) {
						World.begin = true;
						this.setVisible(false);
						World.ui.setVisible(true);
						Sounds.stopAll();
						Sounds.play(Sounds.BEGIN, 3f);
						Sounds.loop(Sounds.LOOP);
						boolean tut = Boolean.valueOf(World.getSettings().get("tutorial").toString());
						if (terrain.world.tutorial) terrain.ui.menu_tut.setVisible(tut);
						// Indices 0 and 1 start the two sandbox modes as missions -1 and -2;
						// higher indices are shifted down by two to the mission number.
						if (page * 5 + i == 0) {
							terrain.world.mission.createMission(terrain.world, -1);
						} else if (page * 5 + i == 1) {
							terrain.world.mission.createMission(terrain.world, -2);
						} else {
							terrain.world.mission.createMission(terrain.world, page * 5 + i - 2);
						}
						terrain.jumpclick = true;
					}
			}

			//paginatore
			if (x > 169 && x < 203 && y > -165 && y < -127) {
				page--;
			} else if (x > 169 && x < 203 && y > -13 && y < 27) {
				page++;
			}

			//page limiter
			if (page > (missions.length / 5) - 2)
				page = (missions.length / 5) - 2;
			if (page < 0)
				page = 0;
			return;
		}
	}

	@Override
	public void drawContextual(Graphics g)
	{

		for (int i = 0; i < 15; i++) {
			if ((page * 5 + i < missions.length) && (missions[page * 5 + i] != null)) {
				missions[page * 5 + i].setLocation(68 * (Math.floorMod(i, 5) + 1) - this.getWidth() / 2, 2 + 68 * (Math.floorDiv(i, 5) + 1) - this.getHeight() / 2, 0);
				missions[page * 5 + i].draw(g);
			}
		}
		if (text != null) {
			g.drawString(text, -this.getWidth() / 2 + 50, 70);
		}else
		{
			g.drawString(World.getLanguage().getProperty("missionstext"), -this.getWidth() / 2 + 50, 70);
		}
		g.drawString(World.getLanguage().getProperty("missionselect"),-this.getWidth()/2+20, -this.getHeight()/2+10);


	}

	public void setTerrain(Terrain terrain) {
		this.terrain = terrain;
	}

	public void reset() {

		this.terrain.world.resetToSettings();
		page = 0;

		// Two extra slots come first for the sandboxes; mission n lives at index n+2, and its flag
		// is stored under the setting key mission followed by n.
		missions = new Sprite[terrain.world.mission.success_description.length + 2];
		for (int i = 0; i < missions.length; i++) {

			// A missing flag is created as false, and the settings are saved at the end so the new
			// keys persist.
			if ((i>1) && World.getSettings().getProperty("mission" + (i - 2)) == null)World.getSettings().setProperty("mission" + (i - 2), "false");

			if (i == 0) {
				missions[i] = new Sprite("fig/sandbox.png", 1, 1);
			} else if (i == 1) {
				missions[i] = new Sprite("fig/sandbox2.png", 1, 1);
			} else if (Boolean.valueOf(World.getSettings().getProperty("mission" + (i - 2)))) {
				missions[i] = new Sprite("fig/mission_win.png", 1, 1);
			} else
				missions[i] = new Sprite("fig/mission.png", 1, 1);
			Scenario.rescale(missions[i], 60, 60);
		}
		this.terrain.world.saveSettings();
	}


	public static void init(){}

	public Menu_Missions() {
		super("fig/ui_missions.png",1,1);
		this.setVisible(false);
		this.setPriorityLevel(1002);
		SpritesManager.add(this);
	}

	@Override
	public void keyPressed(int key, char c) {
		if (!this.isVisible()) return;
		if (!World.begin && (key == Input.KEY_ESCAPE)) {
			this.setVisible(false);
			World.ui.menu_begin.setVisible(true);
			World.ui.setVisible(false);
			World.begin = false;
		}

	}

}
