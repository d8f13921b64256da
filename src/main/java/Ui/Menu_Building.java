/*
 * A building picker. reset builds a cost-sorted list of buildable scenario objects: those marked
 * for the menu, unlocked by research and in an enabled category. The list is stored as 60x60
 * copies in the static buildings array. The menu shows three rows of five, starting at row page.
 * Hovering a slot turns it red and shows its description, and clicking it hands it to the terrain
 * as the selected build and closes the menu. A strip of 24-pixel category icons toggles the
 * filters and rebuilds the list.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Building extends Sprite {
	/**
	 * This array is shared by all instances and stays null until reset runs, so reset must run
	 * before the menu is shown.
	 */
	public static Scenario []buildings = null;
	private String text = null;
	Terrain terrain = null;
	/**
	 * page counts rows, not screens: the first visible slot is index page*5, so each arrow click
	 * scrolls by one row.
	 */
	private int page;
	private Sprite categories = null;
	private Sprite catdisable = null;
	/**
	 * There is one enable flag per category, indexed by the object's category value 0 to 4, and
	 * all start enabled.
	 */
	private boolean []cat;
	private String text_cat = null;
	public Menu_Building () {
		super("fig/ui_menu.png",1,1);
		this.setVisible(false);
		this.setPriorityLevel(1002);
		categories = new Sprite("fig/categories.png",1,1);
		categories.setLocation(-this.getWidth()/2+33 + categories.getWidth()/2, -this.getHeight()/2 + 20, 0);
		catdisable = new Sprite("fig/catdisable.png",1,1);
		cat = new boolean[5];
		for (int i = 0; i < 5; i++) cat[i] = true;
		SpritesManager.add(this);
	}
	
	public void mouseMoved (int oldx, int oldy, int newx, int newy) {
		if (!this.isVisible()) return;
		if (terrain.ui.focus != this) return;
		int x = (int) (newx - getX());
		int y = (int) (newy - getY());
		Point2D p = new Point2D.Double(x, y);
		// The text is cleared on every move, so a description shows only while the pointer is over
		// a slot.
		text = null;
		// The 15 slots are three rows of five, starting at row page. The bounds check skips the
		// slots after the list ends.
		for (int i = 0; i < 3*5; i++) {
			if (page*5+i < buildings.length && buildings[page*5+i] != null) {
				buildings[page*5+i].setColor(Color.WHITE);
				if (buildings[page*5+i].getBounds().contains(p)) {
					text = buildings[page*5+i].description;
					buildings[page*5+i].setColor(Color.RED);
				}
			}
		}
		
		text_cat = null;
		if (categories.getBounds().contains(p)) {
			// The 1-based icon number comes from the x offset into the strip, with each icon 24
			// pixels wide, e.g. 30 px gives floorDiv(30,24)+1 = 2.
			int s = Math.floorDiv((int)(x-(categories.getX()-categories.getWidth()/2)), 24)+1;
			text_cat = World.getLanguage().getProperty("category_"+s);
		}
	}
	public void setVisible (boolean t) {
		super.setVisible(t);
		if (t)
			this.setPriorityLevel(Ui.advancePriority());
	}
	public void mousePressed (int button, int newx, int newy) {
		if (!this.isVisible()) return;
		if (terrain.ui.focus != this) return;
		if (button == Input.MOUSE_LEFT_BUTTON) {
			int x = (int) (newx - getX());
			int y = (int) (newy - getY());
			
			// CLOSE MENU
			if (x > -this.getWidth()/2 && x < -this.getWidth()/2 + 22 && y > -this.getHeight()/2 && y < -this.getHeight()/2 + 22) {
				this.setVisible(false);
			}
			
			Point2D p = new Point2D.Double(x, y);
			text = null;
			for (int i = 0; i < 3*5; i++) {
				if (page*5+i < buildings.length && buildings[page*5+i] != null) {
					if (buildings[page*5+i].getBounds().contains(p)) {
						// The selected object is the menu's own rescaled copy, not the entry in
						// Scenario.objs.
						terrain.setSelectedBuild(buildings[page*5+i]);
						this.setVisible(false);
						buildings[page*5+i].setColor(Color.WHITE);
						text = null;
						terrain.jumpclick = true;
						Sounds.play(Sounds.PAGE);
					}
				}
			}
			
			// These are the up and down arrow areas on the right edge.
			if (x > 169 && x < 203 && y > -165 && y < -127) {
				page--;
			} else if (x > 169 && x < 203 && y > -13 && y < 27) {
				page++;
			}
			// The upper clamp lets the last page end on the last row. With 17 items, (16)/5-2 = 1
			// shows items 5 to 16. The lower clamp comes second, so a short list such as 7 items
			// (limit -1) ends at page 0.
			if (page > (buildings.length-1)/5 -2) page = (buildings.length-1)/5 -2;
			if (page < 0) page = 0;
			
			if (categories.getBounds().contains(p)) {
				int s = Math.floorDiv((int)(x-(categories.getX()-categories.getWidth()/2)), 24)+1;
				// The 1-based icon number maps to flag s-1. reset then rebuilds the list and
				// returns to page 0.
				cat[s -1] = !cat[s -1];
				reset();
			}
		}
	}
	
	public void drawContextual(Graphics g) {
		for (int i = 0; i < 3*5; i++) {
			if (page*5+i < buildings.length && buildings[page*5+i] != null) {
				// Slot i goes to column i%5 and row i/5, on a 68-pixel grid measured from the
				// top-left corner.
				buildings[page*5+i].setLocation(68*(Math.floorMod(i, 5)+1)-this.getWidth()/2, 2+68*(Math.floorDiv(i, 5)+1)-this.getHeight()/2, 0);
				buildings[page*5+i].draw(g);
			}
		}
		if (text != null)
			g.drawString(text, -this.getWidth()/2+50, 80);
		
		categories.draw(g);
		for (int i = 0; i < 5; i++) {
			if (cat[i] == false) {
				// A dimming overlay covers each disabled category icon, using the same 24-pixel
				// step as the strip.
				catdisable.setLocation(-this.getWidth()/2+33 + catdisable.getWidth()/2 + 24*i, -this.getHeight()/2 + 20, 0);
				catdisable.draw(g);
			}
		}
		if (text_cat != null)
			g.drawString(text_cat, (int)(categories.getX()+categories.getWidth()/2 + 20), (int)categories.getY()-categories.getHeight()/2);
	}
	
	public static void init () {
		
	}
	public void setTerrain (Terrain terrain) {
		this.terrain = terrain;
	}
	
	public void reset () {
		page = 0;
		ArrayList<Scenario> elements = new ArrayList<Scenario>();
		for (int i = 0; i < Scenario.objs.length; i++) {
			// An object is kept only if it is in the menu, research discoverLevel has reached its
			// order, and its category flag is on.
			if (Scenario.objs[i] != null && 
					(((Scenario.objs[i].inMenu && (terrain.world.research.discoverLevel >= Scenario.objs[i].order && (cat[Scenario.objs[i].category])))))
					)
				elements.add(Scenario.objs[i]);
		}
		
		// The list is sorted by ascending cost. Collections.sort is stable, so equal costs keep
		// their Scenario.objs order.
		Collections.sort(elements, new Comparator<Scenario>() {
	        @Override
	        public int compare(Scenario arg0, Scenario arg1) {
	        	if (arg0.cost > arg1.cost) return 1;
	        	if (arg0.cost < arg1.cost) return -1;
	        	return 0;
	        }
	    });
		
		buildings = new Scenario[elements.size()];
		for (int i = 0; i < elements.size(); i++) {
			// New instances are made so that the menu's colouring, placement and rescaling do not
			// touch the objects in Scenario.objs. Only the description and cost are copied.
			buildings[i] = new Scenario(elements.get(i).getTexname(),1,1);
			buildings[i].description = elements.get(i).description;
			buildings[i].cost = elements.get(i).cost;
			Scenario.rescale(buildings[i],60,60);
		}
	}

}
