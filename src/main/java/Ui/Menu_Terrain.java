/*
 * Runs the new-terrain panel, which edits a grid size, a level range and a terrain type, then on
 * OK creates the terrain and links it to the cell chosen by setPos through Gate objects. Mouse
 * clicks change the size and type and focus a level field, and keyPressed edits that field. Both
 * setTerrain and setPos must be called before OK, since creation uses world, terrain and the cell
 * (i, o).
 */
package Ui;

import Effects.Click;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Gate;
import Game.Scenario;
import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.geom.Point2D;
import java.util.Random;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Terrain extends Sprite {
	
	private final static int minSize = 2;
	private final static int maxSize = 50;

	Terrain terrain = null;
	/**
	 * Cell coordinates in the current terrain where the gate to the new terrain is placed; set by
	 * setPos.
	 */
	private int i;
	private int o;
	private World world;
	int sizex = 10;
	int sizey = 10;	
	/**
	 * The index into this array picks behaviour on OK: 0 turns the terrain into a cave, 2 clears
	 * it, and 0 and 1 both get an entrance.
	 */
	public static String[] types = {"Underworld","Outdoor","Empty"};
	/**
	 * 1 is the min-level field, 2 the max-level field, -1 none.
	 */
	private int focus;
	private int type;
	private String minLevel = "1";
	private String maxLevel = "3";
	private Random r = new Random();
	
	public Menu_Terrain() {
		super("fig/ui_menu7.png",1,1);
		setVisible(false);
		setPriorityLevel(1001);
		SpritesManager.add(this);
	}

	@Override
	public void mousePressed(int button, int newx, int newy) {
		if (!isVisible())
			return;
		if (terrain.ui.focus != this)
			return;
		if (button == Input.MOUSE_LEFT_BUTTON) {
			int x = (int)(newx-getX());
			int y = (int)(newy-getY());
			Point2D p = new Point2D.Double(x, y);
			// grid size
			if (x  > -126        && x  < -108 && 
					y  > -60        && y  < -37) {
					sizey--;
				}
			if (x  > -80        && x  < -64 && 
					y  > -60        && y  < -37) {
					sizey++;
				}
			if (x  > 64        && x  < 84 && 
					y  > -60        && y  < -37) {
					sizex--;
				}
			if (x  > 111        && x  < 130 && 
					y  > -60        && y  < -37) {
					sizex++;
				}
			// Clamps both dimensions to 2..50 after every click.
			if (sizex < minSize) sizex = minSize;
			if (sizey < minSize) sizey = minSize;
			if (sizex > maxSize) sizex = maxSize;
			if (sizey > maxSize) sizey = maxSize;
			// check focus
			if (x  > -45        && x  < 13 && 
			y  > 1        && y  < 20) {
			// textfield min level
			focus = 1;
			} else
				if (x  > 27        && x  < 84 && 
				y  > 1        && y  < 20) {
				// textfield max level
				focus = 2;
			} else {
				focus = -1;
			}
			if (focus != -1) {
				new Click(newx, newy);
			}
			// type
			if (x  > -79        && x  < -62 && 
				y  > 42        && y  < 67) {
				type--;
			}
			if (x  > 66        && x  < 82 && 
				y  > 42        && y  < 67) {
				type++;
			}
			// The type wraps around, so pressing left on index 0 selects the last entry.
			if (type < 0) type = types.length-1;
			if (type >= types.length) type = 0;
			// ok
			if (x  > -29        && x  < 31 && 
				y  > 118        && y  < 142) {
				// creation here
				setVisible(false);
				Sounds.play(Sounds.PAGE);
				// The new terrain takes the typed level range; each Gate records its own cell, the
				// target terrain id and that terrain's level range.
				Terrain terrain2 = world.createNewTerrain(sizex, sizey, terrain);
				terrain2.minlevel = Integer.valueOf(minLevel);
				terrain2.maxlevel = Integer.valueOf(maxLevel);
				// gate creation
				Gate gate = new Gate();
				gate.terrainID = terrain2.terrainID;
				gate.minLevel = terrain2.minlevel;
				gate.maxLevel = terrain2.maxlevel;
				gate.i = i;
				gate.o = o;
				terrain.descr[i][o].gateTo = gate;
					if (type != 2) {
						// random entrance position
						int xx = r.nextInt(world.terrains.get(world.terrains.size()-1).max_x);
						int yy = r.nextInt(world.terrains.get(world.terrains.size()-1).max_y);
						terrain2.descr[xx][yy].scenario = Scenario.getEntrance();
						// gate creation
						Gate gate2 = new Gate();
						gate2.terrainID = terrain.terrainID;
						gate2.minLevel = terrain.minlevel;
						gate2.maxLevel = terrain.maxlevel;
						gate2.i = xx;
						gate2.o = yy;
						terrain2.descr[xx][yy].gateTo = gate2;
						gate2.updateGates(world, terrain2);
						terrain2.entrance = true;
						if (type == 0)
							world.terrains.get(world.terrains.size()-1).toCave();
					} else {
						// empty
						world.terrains.get(world.terrains.size()-1).clear();
					}
				// The outgoing gate is registered after any return gate, and the last terrain is
				// then made active.
				gate.updateGates(world, terrain);
				world.activate(world.terrains.size()-1);
			}
		}
	}
	
	@Override
	public void setVisible(boolean t) {
		super.setVisible(t);
		if (t)
			setPriorityLevel(Ui.advancePriority());
	}

	@Override
	public void drawContextual(Graphics g) {
		// grid
		g.drawString(sizey+"", -105, -60);
		g.drawString(sizex+"", 85, -60);
		// level
		g.drawString(minLevel, -43, 1);
		g.drawString(maxLevel, 29, 1);
		// type
		g.drawString(types[type], -52, 42);
	}

	@Override
	public void keyPressed(int key, char c) {
		if (!isVisible())
			return;
		if (terrain.ui.focus != this)
			return;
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
					minLevel = minLevel.substring(0, minLevel.length()-1);
				else if (focus == 2)
					maxLevel = maxLevel.substring(0, maxLevel.length()-1);
			}
			// Only number-row digits are added, and a lone "0" is replaced rather than extended.
			if (key >= Input.KEY_ESCAPE && key <= Input.KEY_0 && Character.isDigit(c)) {
				if (focus == 1) {
					if (minLevel.compareTo("0") == 0)
						minLevel = "";
					minLevel += c;
				} else if (focus == 2) {
					if (maxLevel.compareTo("0") == 0)
						maxLevel = "";
					maxLevel += c;
				}
			}
			if (minLevel.length() == 0)
				minLevel = "0";
			if (maxLevel.length() == 0)
				maxLevel = "0";
			Integer sg = Integer.valueOf(minLevel);
			if (sg >= 9999) {
				minLevel = "9999";
				sg = 9999;
			}
			Integer sg2 = Integer.valueOf(maxLevel);
			if (sg2 >= 9999) {
				maxLevel = "9999";
				sg2 = 9999;
			}
			// Keeps max at least min after every keystroke, e.g. min "10" and max "3" makes max
			// "10".
			if (sg2 < sg)
				maxLevel = minLevel;
		} catch (Exception e) {}
	}

	public void setTerrain(Terrain terrain, World world) {
		this.terrain = terrain;
		this.world = world;
	}

	public static void init() {
	}

	/**
	 * Also replaces the terrain, so the gate is placed in t at (x, y).
	 */
	public void setPos(int x, int y, Terrain t) {
		this.i = x;
		this.o = y;
		terrain = t;
	}

}
