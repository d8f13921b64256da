/*
 * An editor for placing timed events on a terrain. setPos targets a new spot, while setExisting
 * loads an event already placed and takes it off its terrain. Each showing rebuilds the static
 * types list from Event.events, filtered by research and sorted by cost. The list is shown three
 * rows of five per page, as in the building menu. Clicking an icon selects it, and the day spinner
 * wraps between 1 and 30. The confirm button writes the position, day, terrain id and type index
 * onto the selected copy and adds it to the target terrain's events.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Event;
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

public class Menu_Events extends Sprite {
	/**
	 * These are fresh Event copies, rebuilt by reset each time the menu is shown.
	 */
	public static Event []types = null;
	private String text = null;
	Terrain terrain = null;
	private int page;
	private int day = 1;
	/**
	 * -1 means no type is selected, and the confirm button does nothing until one is.
	 */
	private int idx = -1;
	/**
	 * The target terrain and position, set by setPos or setExisting before the confirm click uses
	 * them.
	 */
	public Terrain pterrain;
	public int px, py;
	/**
	 * The event being edited, if any. Its activated value is carried over to the replacement, then
	 * the field is cleared.
	 */
	private Event exEvent = null;
	public Menu_Events () {
		super("fig/ui_events.png",1,1);
		this.setVisible(false);
		this.setPriorityLevel(1002);
		SpritesManager.add(this);
	}
	
	public void mouseMoved (int oldx, int oldy, int newx, int newy) {
		if (!this.isVisible()) return;
		if (terrain.ui.focus != this) return;
		int x = (int) (newx - getX());
		int y = (int) (newy - getY());
		Point2D p = new Point2D.Double(x, y);
		text = null;
		for (int i = 0; i < 3*5; i++) {
			if (page*5+i < types.length && types[page*5+i] != null) {
				types[page*5+i].setColor(Color.WHITE);
				if (types[page*5+i].getBounds().contains(p)) {
					text = types[page*5+i].description;
					types[page*5+i].setColor(Color.RED);
				}
			}
		}
	}
	public void setVisible (boolean t) {
		super.setVisible(t);
		if (t) {
			this.setPriorityLevel(Ui.advancePriority());
			// reset does not touch page, idx or day, so a selection made by setExisting before the
			// menu is shown survives the rebuild.
			reset();
		}
	}
	public void mousePressed (int button, int newx, int newy) {
		if (!this.isVisible()) return;
		if (terrain.ui.focus != this) return;
		if (button == Input.MOUSE_LEFT_BUTTON) {
			int x = (int) (newx - getX());
			int y = (int) (newy - getY());
			Point2D p = new Point2D.Double(x, y);
			text = null;
			for (int i = 0; i < 3*5; i++) {
				if (page*5+i < types.length && types[page*5+i] != null) {
					if (types[page*5+i].getBounds().contains(p)) {
						// The selection stays after the pointer leaves, and its description stays
						// shown.
						idx = page*5+i;
						text = types[page*5+i].description;
						Sounds.play(Sounds.PAGE);
					}
				}
			}
			if (x > -42 && x < 20 && y > 171 && y < 196 && idx != -1) {
				// The list copy itself becomes the placed event. Because types is rebuilt on the
				// next showing, later placements get new objects.
				Event event = types[idx];
				event.px = px;
				event.py = py;
				event.day = day;
				event.terrainid = pterrain.terrainID;
				if (exEvent != null) event.activated = exEvent.activated;
				exEvent = null;
				// type becomes the index in Event.events whose texture name matches. If several
				// match, the last one wins.
				for (int i = 0; i < Event.events.length; i++) {
					if (Event.events[i] != null && Event.events[i].getTexname().compareTo(event.getTexname()) == 0) event.type = i;
				}
				this.setVisible(false);
				pterrain.events.add(event);
				Sounds.play(Sounds.PAGE);
			}
			
			if (x > -47 && x < -27 && y > 141 && y < 161) {
				day--;
			}
			if (x > 21 && x < 42 && y > 140 && y < 161) {
				day++;
			}
			// The day wraps around: 31 becomes 1 and 0 becomes 30.
			if (day > 30) day = 1;
			if (day < 1) day = 30;
			
			if (x > 169 && x < 203 && y > -165 && y < -127) {
				page--;
			} else if (x > 169 && x < 203 && y > -13 && y < 27) {
				page++;
			}
			// The page limit is length/5-2, e.g. 12 types give 0, so a list of up to three rows
			// never scrolls.
			if (page > types.length/5 -2) page = types.length/5 -2;
			if (page < 0) page = 0;
		}
	}
	
	public void setExisting (Event ev) {
		for (int i = 0; i < types.length; i++) {
			// The editing index is found by comparing texture names with the Event.events entry
			// for ev.type, so types must already be built.
			if (types[i] != null && types[i].getTexname().compareTo(Event.events[ev.type].getTexname()) == 0) {
				idx = i;
			}
		}
		day = ev.day;
		px = ev.px;
		py = ev.py;
		exEvent = ev;
		pterrain = terrain.world.getTerrain(ev.terrainid);
		// The event is deactivated if active and removed from its terrain. It comes back only as
		// the edited copy that the confirm button adds.
		if (ev.active) ev.deactivate();
		pterrain.events.remove(ev);
		// This page places the selected row at the bottom of the view, e.g. idx 17 is in row 3,
		// giving page 1 with rows 1 to 3.
		page = Math.floorDiv(idx,5)-2;
		if (page < 0) page = 0;
	}
	
	public void drawContextual(Graphics g) {
		for (int i = 0; i < 3*5; i++) {
			if (page*5+i < types.length && types[page*5+i] != null) {
				types[page*5+i].setColor(Color.white);
				// The colours are reset on every draw, so only the selected slot is red, whatever
				// mouseMoved set.
				if (page*5+i == idx)
					types[page*5+i].setColor(Color.red);
				types[page*5+i].setLocation(68*(Math.floorMod(i, 5)+1)-this.getWidth()/2, 2+68*(Math.floorDiv(i, 5)+1)-this.getHeight()/2, 0);
				types[page*5+i].draw(g);
			}
		}
		if (text != null)
			g.drawString(text, -this.getWidth()/2+50, 60);
		g.drawString(day+"", -15, 140);
		
		g.drawString(World.getLanguage().getProperty("eventperiod"), -184, 140);
		g.drawString(World.getLanguage().getProperty("eventperiod2"), 47, 140);
	}
	
	public static void init () {
		
	}
	public void setTerrain (Terrain terrain) {
		this.terrain = terrain;
	}
	
	public void reset () {
		ArrayList<Scenario> elements = new ArrayList<Scenario>();
		// Event.init is called with the world before the list is built, and the filter then reads
		// Event.events.
		Event.init(terrain.world);
		for (int i = 0; i < Event.events.length; i++) {
			if (
					(Event.events[i] != null && (terrain.world.research.discoverLevel >= Event.events[i].order ))
					)
				elements.add(Event.events[i]);
		}
		
		Collections.sort(elements, new Comparator<Scenario>() {
	        @Override
	        public int compare(Scenario arg0, Scenario arg1) {
	        	if (arg0.cost > arg1.cost) return 1;
	        	if (arg0.cost < arg1.cost) return -1;
	        	return 0;
	        }
	    });
		
		types = new Event[elements.size()];
		for (int i = 0; i < elements.size(); i++) {
			// Only the texture and description are copied, and each copy is rescaled to 60x60 for
			// the grid.
			types[i] = new Event(elements.get(i).getTexname(),1,1);
			types[i].description = elements.get(i).description;
			Scenario.rescale(types[i],60,60);
		}
	}

	/**
	 * This sets the target for a new event. Unlike setExisting, it leaves idx, day and exEvent as
	 * they were.
	 */
	public void setPos(int x, int y, Terrain t) {
		px = x;
		py = y;
		pterrain = t;
	}
}
