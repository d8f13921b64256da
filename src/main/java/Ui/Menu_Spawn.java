/*
 * Runs a spawn-point editor panel, which the mouse and key handlers edit and drawContextual
 * renders. Up to four team slots each hold an index into the static types/files arrays, or -1 when
 * empty, plus a level from 1 to 20. Gold-range text fields, a delay meter, a size toggle and a
 * multiple toggle set shared parameters. init must fill the static arrays before use, and
 * setTerrain and setPos must be called before OK is pressed. Pressing OK builds a SpawnPoint from
 * that state, stores it in the terrain cell at (posx, posy) and repoints players' quests that
 * referenced the old spawn.
 */
package Ui;

import Effects.Click;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Player;
import Game.Scenario;
import Game.Sounds;
import Game.SpawnPoint;
import Game.Terrain;
import Game.World;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Spawn extends Sprite {

	/**
	 * Built by init with one entry per distinct monster prefix; files[k] is the folder path
	 * matching types[k].
	 */
	public static Scenario[] types = null;
	public static String[] files = null;
	public int[] levels = {1,1,1,1};
	/**
	 * Entry k is the monster index for slot k, or -1 when the slot is empty; reset leaves only
	 * slot 0 filled, with monster 0.
	 */
	public int[] team = {0,-1,-1,-1};
	Terrain terrain = null;
	private int page = 0;
	/**
	 * Slot that the next monster-icon click fills; it wraps from 3 back to 0.
	 */
	int curPos = 0;
	Scenario select = null;
	private int posy;
	private int posx;
	/**
	 * Text field being edited: 1 is the gold-from field, 3 is the gold-to field, -1 is none.
	 */
	private int focus = -1;
	private String sgoldFrom = "1";
	private String sgoldTo = "5";
	/**
	 * Kept in step with the meter tile as delay = tile*3000+3000, so the default 9000 matches the
	 * constructor's tile 2.
	 */
	private int delay = 9000;
	// spawn parameters
	private Sprite meter = null;
	private Sprite size = null;
	private Sprite elite = null;
	/**
	 * -1 means no special move is set; any other value is drawn through the "special_" language
	 * key.
	 */
	private int special = -1;
	/**
	 * Cycles through 1.0, 1.5 and 2.0, matching size tiles 0, 1 and 2.
	 */
	private double sizeMod = 1.0;
	/**
	 * Toggles between 1 and 2, matching elite tiles 0 and 1.
	 */
	private int multiple = 1;

	
	public void reset() {
		// reset parameters
		for (int i=0; i<4; i++) {
			levels[i] = 1;
			team[i] = -1;
		}
		sgoldFrom = "1";
		sgoldTo = "5";
		delay = 9000;
		// set team
		team[0] = 0;
		page = 0;
	}

	@Override
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		if (!isVisible())
			return;
		if (terrain.ui.focus != this)
			return;
		// Converts screen coordinates to panel-relative ones, which every hit box in this class
		// uses.
		int x = (int)(newx-getX());
		int y = (int)(newy-getY());
		Point2D p = new Point2D.Double(x, y);
		for (int i=0; i<types.length; i++) {
			if (types[i] == null)
				continue;
			types[i].setColor(Color.WHITE);
			if (types[i].getBounds().contains(p)) {
				types[i].setColor(Color.RED);
			}
		}
		// hints check
		Ui.hint.checkShow(newx, newy, x, y, -184, -151, 30, 94, this, World.ui, "spawn_size");
		Ui.hint.checkShow(newx, newy, x, y, 139, 178, 30, 94, this, World.ui, "spawn_questn");
		Ui.hint.checkShow(newx, newy, x, y, 67, 127, 30, 94, this, World.ui, "spawn_quest");
		Ui.hint.checkShow(newx, newy, x, y, -166, -130, 135, 171, this, World.ui, "spawn_gold");
		Ui.hint.checkShow(newx, newy, x, y, 0, 38, 135, 171, this, World.ui, "spawn_freq");
	}

	@Override
	public void keyPressed(int key, char c) {
		if (!isVisible())
			return;
		if (terrain.ui.focus != this)
			return;
		// Typing only edits a text field after a left click has focused it.
		if (focus == -1)
			return;
		try {
			// enter / escape leave the text field
			if (key == Input.KEY_ENTER || key == Input.KEY_ESCAPE) {
				focus = -1;
				return;
			}
			if (key == Input.KEY_BACK) {
				// backspace
				if (focus == 1)
					sgoldFrom = sgoldFrom.substring(0, sgoldFrom.length()-1);
				else if (focus == 3)
					sgoldTo = sgoldTo.substring(0, sgoldTo.length()-1);
			}
			// Number-row keys only; a field holding exactly "0" is cleared first, so typing 7
			// gives "7" rather than "07".
			if (key >= Input.KEY_ESCAPE && key <= Input.KEY_0 && Character.isDigit(c)) {
				if (focus == 1) {
					if (sgoldFrom.compareTo("0") == 0)
						sgoldFrom = "";
					sgoldFrom += c;
				} else if (focus == 3) {
					if (sgoldTo.compareTo("0") == 0)
						sgoldTo = "";
					sgoldTo += c;
				}
			}
			// Backspace can empty a field; it is reset to "0" so the Integer.valueOf calls below
			// and in mousePressed get a number.
			if (sgoldFrom.length() == 0)
				sgoldFrom = "0";
			if (sgoldTo.length() == 0)
				sgoldTo = "0";
			// Caps both gold values at 9999; only digits reach the fields, so valueOf has a number.
			Integer sg = Integer.valueOf(sgoldFrom);
			if (sg >= 9999) {
				sgoldFrom = "9999";
				sg = 9999;
			}
			Integer sg2 = Integer.valueOf(sgoldTo);
			if (sg2 >= 9999) {
				sgoldTo = "9999";
				sg2 = 9999;
			}
		} catch (Exception e) {}
	}

	@Override
	public void mousePressed(int button, int newx, int newy) {
		if (!isVisible())
			return;
		if (terrain.ui.focus != this)
			return;
		int x = (int)(newx-getX());
		int y = (int)(newy-getY());
		// check gold delta
		Integer sg = Integer.valueOf(sgoldFrom);
		if (sg >= 9999) {
			sgoldFrom = "9999";
			sg = 9999;
		}
		Integer sg2 = Integer.valueOf(sgoldTo);
		if (sg2 >= 9999) {
			sgoldTo = "9999";
			sg2 = 9999;
		}
		// Keeps goldTo at least goldFrom on every click, e.g. from "8" and to "3" makes to "8".
		if (sg2 < sg)
			sgoldTo = sgoldFrom;
		// choose position
		if (button == Input.MOUSE_RIGHT_BUTTON) {
			// Counts filled slots so a right click only clears a slot when another is still
			// filled, keeping at least one team.
			int c = 0;
			for (int o=0; o<4; o++)
				if (team[o] != -1)
					c++;
			if (c > 1)
			for (int i=0; i<4; i++) {
				// Slot boxes are 57 pixels wide at a 68-pixel pitch, e.g. slot 1 covers x from -68
				// to -12.
				if (x>=-136+68*i && x<-79+68*i &&
					y>36 && y<93) {
					team[i] = -1;
					curPos = i;
				}
			}
		}
		if (button == Input.MOUSE_LEFT_BUTTON)
		for (int i=0; i<4; i++) {
			if (x>=-136+68*i && x<-79+68*i &&
				y>36 && y<93) {
				curPos = i;
			}
		}
		if (button == Input.MOUSE_LEFT_BUTTON) {
			Point2D p = new Point2D.Double(x, y);
			// Checks the fifteen icons shown on the current page, starting at page*5, so paging
			// scrolls one row of five at a time.
			for (int i=page*5; i<page*5+15; i++) {
				if (i>=types.length || types[i] == null)
					continue;
				if (types[i].getBounds().contains(p)) {
					// Assigning a monster fills the current slot and moves to the next one, so
					// repeated clicks fill slots 0 to 3 in turn.
					team[curPos] = i;
					curPos++;
					if (curPos >= 4)
						curPos = 0;
				}
			}
			// check text field
			if (x >= -126 && x < -80 && y > 146 && y < 164) {
				focus = 1;
			} else if (x >= -63 && x < -16 && y > 146 && y < 164) {
				focus = 3;
			} else {
				focus = -1;
			}
			if (focus != -1) {
				new Click(newx, newy);
			}
			// level change pressed?
			for (int i=0; i<4; i++) {
				// The minus box sits at the left of each slot and the plus box 49 pixels to its
				// right, both in the band y 101 to 124.
				if (x>=-139+68*i && x<-139+17+68*i &&
					y>100 && y<100+25) {
					levels[i]--;
				}
				if (x>=-90+68*i && x<-90+14+68*i &&
					y>100 && y<100+25) {
					levels[i]++;
				}
				// Levels are clamped to 1..20 after every click, even when no button was hit.
				if (levels[i] > 20)
					levels[i] = 20;
				if (levels[i] < 1)
					levels[i] = 1;
			}
			// verify meter
			if (x > meter.getX()-meter.getWidth()/2 &&
				x < meter.getX()+meter.getWidth()/2 &&
				y > meter.getY()-meter.getHeight()/2 &&
				y < meter.getY()+meter.getHeight()/2) {
				double step = meter.getWidth()/5;
				// Maps the click offset from the meter's left edge to one of five tiles, e.g.
				// width 100 and offset 45 gives step 20 and tile 2.
				int pos = (int)Math.floor((int)(x-(meter.getX()-meter.getWidth()/2))/step);
				meter.changeTile(0,pos);
				// Tile 0 to 4 gives a delay of 3000 to 15000, e.g. tile 2 gives 9000.
				delay = pos*3000+3000;
			}
			// page bar
			if (x >= 170 && x < 200 && y > -194 && y < -156)
				page--;
			if (x >= 170 && x < 200 && y > -43 && y < -5)
				page++;
			if (page < 0)
				page = 0;
			// Caps page at types.length/5, e.g. 12 monsters gives at most page 2, showing index 10
			// onward.
			if (page > types.length/5)
				page = types.length/5;
			// check ok
			if (x >= -34 && x < 25 && y > 195 && y < 220) {
				// Gold, delay, special, size and multiple are copied once for each active slot;
				// the values are the same each time.
				SpawnPoint sp = new SpawnPoint(terrain.descr[posx][posy]);
				for (int i=0; i<4; i++) {
					if (team[i] != -1) {
						sp.active[i] = true;
						sp.levels[i] = levels[i];
						// Stores the folder path and the index, so setExisting can restore the
						// slot from original.
						sp.teamStrings[i] = files[team[i]];
						sp.original[i] = team[i];
						sp.goldFrom = Integer.valueOf(sgoldFrom);
						sp.goldTo = Integer.valueOf(sgoldTo);
						sp.delay = delay;
						sp.special = special;
						sp.sizeMod = sizeMod;
						sp.multiple = multiple;
					} else
						sp.active[i] = false;
				}
				// update players questsTaken?
				try {
					// Any player quest pointing at the replaced SpawnPoint is moved to the new
					// one; an error here is ignored and does not stop the save.
					for (int t=0; t<Ui.world.terrains.size(); t++) {
						ArrayList<Player> pl = Ui.world.terrains.get(t).AllPlayers();
						for (int i=0; i<pl.size(); i++)
							for (int o=0; o<pl.get(i).questTaken.size(); o++)
								if (pl.get(i).questTaken.get(o).spawn == terrain.descr[posx][posy].spawn) {
									pl.get(i).questTaken.get(o).spawn = sp;
								}
					}
				} catch (Exception e) {}
				// ok
				terrain.jumpclick = true;
				// Replaces the cell's spawn, then hides the panel and resets the quest menu.
				terrain.descr[posx][posy].spawn = sp;
				setVisible(false);
				terrain.ui.questMenu.reset();
				Sounds.play(Sounds.PAGE);
			}
			// check elite / size
			if (elite.getBounds().contains(p)) {
				// Flips the tile between 0 and 1 in step with multiple.
				elite.changeTile((elite.getTx()+1)%2, 0);
				if (multiple == 1)
					multiple = 2;
				else
					multiple = 1;
			}
			if (size.getBounds().contains(p)) {
				size.changeTile((size.getTx()+1)%3, 0);
				// Steps sizeMod and the size tile together through the three states.
				if (sizeMod == 1.0)
					sizeMod = 1.5;
				else if (sizeMod == 1.5)
					sizeMod = 2.0;
				else
					sizeMod = 1.0;
			}
		}
	}

	@Override
	public void drawContextual(Graphics g) {
		// hide objects
		for (int i=0; i<types.length; i++) {
			// Moves every icon off-screen first, so only icons placed again this frame sit where
			// mouse clicks and hovers can hit them.
			types[i].setLocation(-10000,-10000,0);
		}
		// draw vars
		g.drawString(sgoldFrom, -124, 144);
		g.drawString(sgoldTo, -62, 144);
		// draw team
		for (int i=0; i<4; i++) {
			if (curPos==i) {
				select.setLocation(-getWidth()/2+102+68*i, 62, 0);
				select.draw(g);
			}
			if (team[i] != -1) {
				g.drawString(levels[i]+"", -getWidth()/2+92+68*i, 100);
				types[team[i]].setLocation(-getWidth()/2+102+68*i, 60, 0);
				// draw teams
				boolean red = false;
				// Icons are shared with the grid, so a hover-red icon is drawn white in its team
				// slot and its colour is then restored.
				if (types[team[i]].getColor() == Color.RED) {
					red = true;
					types[team[i]].setColor(Color.WHITE);
				}
				types[team[i]].draw(g);
				if (red)
					types[team[i]].setColor(Color.RED);
			}
		}
		// draw rest of types
		for (int i=0; i<15; i++) {
			// The grid loop runs after the team slots, so an icon also visible in the grid ends
			// the frame at its grid position.
			if (page*5+i>=types.length || types[page*5+i]==null)
				continue;
			// Lays out the page as three rows of five cells 68 pixels apart, e.g. i=7 goes to
			// column 3 and row 2.
			types[page*5+i].setLocation(68*(Math.floorMod(i,5)+1)-getWidth()/2,
					2+68*(Math.floorDiv(i,5)+1)-getHeight()/2, 0);
			types[page*5+i].draw(g);
		}
		// draw meter
		meter.draw(g);
		// draw spawn extra parameters
		size.draw(g);
		elite.draw(g);
		if (special != -1)
			g.drawString(World.getLanguage().getProperty("Specialmove") + ": " + 
					World.getLanguage().getProperty("special_"+special), -180, 5);
		// level
		g.drawString(World.getLanguage().getProperty("level"), -195, 102);
	}

	public void setTerrain(Terrain t) {
		terrain = t;
	}
	
	/**
	 * Uses the smaller of the width and height ratios, e.g. 160x100 into 80x80 gives 0.5 against
	 * 0.8, so 0.5 is used.
	 */
	private static void rescale(Scenario sprite, double sizeX, double sizeY) {
		double ratio = sizeX/sprite.getWidth();
		if (sizeY/sprite.getHeight() < ratio)
			ratio = sizeY/sprite.getHeight();
		sprite.enlarge(ratio);
	}

	/**
	 * Scans ./fig/monsters/ for directories other than "boss" and keeps one entry for each
	 * distinct name before the first underscore.
	 */
	public static void init() {
		ArrayList<String> result = new ArrayList<String>();
		File dir = new File("./fig/monsters/");
		for (File file : dir.listFiles()) {
			if (file.isDirectory() && file.getName().compareTo("boss") != 0) {
				// For example, folders orc_1 and orc_2 both give "orc", which is added only once.
				String monster = file.getName().split("_")[0];
				if (!result.contains(monster))
					result.add(monster);
			}
		}
		types = new Scenario[result.size()];
		files = new String[result.size()];
		int c = 0;
		for (int i=0; i<result.size(); i++) {
			files[c] = "fig/monsters/"+result.get(i);
			// Each preview image is loaded from the prefix's "_1" folder, and anything larger than
			// 80 pixels is scaled to fit 80x80.
			types[c] = new Scenario("fig/monsters/"+result.get(i)+"_1/Walking_006.png",1,1);
			if (types[c].getHeight() > 80 || types[c].getWidth() > 80)
				rescale(types[c], 80, 80);
			c++;
		}
	}
	
	public Menu_Spawn() {
		super("fig/ui_menu2.png", 1, 1);
		setVisible(false);
		setPriorityLevel(1001);
		// select background
		select = new Scenario("fig/select.png",1,1);
		rescale(select, 60, 60);
		// meter background
		meter = new Sprite("fig/meter.png",1,5);
		// Tile 2 matches the default delay of 9000 set by reset.
		meter.changeTile(0, 2);
		meter.setLocation(107,157,0);
		// size / elite
		size = new Sprite("fig/size.png",3,1);
		size.setLocation(-170,62,0);
		elite = new Sprite("fig/multiple.png",2,1);
		elite.setLocation(160,62,0);
		SpritesManager.add(this);
		reset();
	}

	@Override
	public void setVisible(boolean t) {
		super.setVisible(t);
		// Showing the panel raises it above the other UI panels through Ui.advancePriority.
		if (t)
			setPriorityLevel(Ui.advancePriority());
	}

	public void setPos(int x, int y) {
		posx = x;
		posy = y;
	}

	/**
	 * Loads an existing SpawnPoint into the editor; the shared parameters and toggle tiles are
	 * taken from the active slots.
	 */
	public void setExisting(SpawnPoint sp) {
		reset();
		for (int i=0; i<4; i++) {
			if (sp.active[i]) {
				team[i] = sp.original[i];
				levels[i] = sp.levels[i];
				sgoldFrom = sp.goldFrom+"";
				sgoldTo = sp.goldTo+"";
				delay = sp.delay;
				special = sp.special;
				sizeMod = sp.sizeMod;
				multiple = sp.multiple;
				// size / elite
				if (sizeMod == 1.0)
					size.changeTile(0, 0);
				else if (sizeMod == 1.5)
					size.changeTile(1, 0);
				else
					size.changeTile(2, 0);
				if (multiple == 1)
					elite.changeTile(0, 0);
				else
					elite.changeTile(1, 0);
				// meter
				int pos = (delay-3000)/3000;
				meter.changeTile(0,pos);
			} else {
				team[i] = -1;
			}
		}
	}

	public void setSpecial(int s) {
		special = s;
	}

}
