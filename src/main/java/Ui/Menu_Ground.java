/*
 * Shows a popup of the terrain tiles the player has unlocked and lets a left click pick one for
 * the terrain to place. reset fills the shared types array from Cell.getTypes, drawContextual lays
 * the entries out in rows of five, mouseMoved highlights the hovered entry and shows its
 * description, and mousePressed hands the chosen entry's category to the terrain and closes the
 * popup. setTerrain and then reset must run before the handlers and drawing, which read terrain
 * and types.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Cell;
import Game.Scenario;
import Game.Sounds;
import Game.Terrain;

import java.awt.Color;
import java.awt.geom.Point2D;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Ground extends Sprite {
	/**
	 * Static, so every instance shares it; reset packs unlocked entries at the front and leaves
	 * the trailing slots null.
	 */
	public static Scenario[] types = null;
	private String text = null;
	Terrain terrain = null;
	public static int cost = 10;

	public Menu_Ground() {
		super("fig/ui_menu.png",1,1);
		this.setVisible(false);
		this.setPriorityLevel(1001);
		SpritesManager.add(this);
	}

	public void mouseMoved(int oldx, int oldy, int newx, int newy){
		if (!this.isVisible()) return;
		if (terrain.ui.focus != this) return;
		int x = (int) (newx - this.getX());
		int y = (int) (newy - this.getY());
		Point2D p = new Point2D.Double(x, y);

		text = null;
		for(int i=0; i < types.length; i++){
			if (types[i] != null)
			{
				types[i].setColor(Color.WHITE);
				if( types[i].getBounds().contains(p))
				{
					text = types[i].description;
					types[i].setColor(Color.RED);
				}
			}
		}
	}

	public void mousePressed(int button, int newx, int newy){
		if (terrain.ui.focus != this) return;

		if (button == Input.MOUSE_LEFT_BUTTON) {
			if (!this.isVisible()) return;
			int x = (int) (newx - this.getX());
			int y = (int) (newy - this.getY());
			Point2D p = new Point2D.Double(x, y);
			// Mouse coordinates are relative to the sprite's center, so this is the 22 by 22
			// square at the top-left corner, which closes the popup.
			if( x > -this.getWidth()/2 && (x < -this.getWidth()/2 + 22) &&  y > -this.getHeight()/2 && (y < -this.getHeight()/2 + 22))
			{
				this.setVisible(false);
			}

			text = null;
			for(int i=0; i < types.length; i++){
				if (types[i] != null) if( types[i].getBounds().contains(p))
				{
					// category holds the index into the full Cell.getTypes array, not the packed
					// slot, so with type 1 locked, slot 1 reports category 2.
					terrain.setSelectedTerrain(types[i].category);
					this.setVisible(false);
					types[i].setColor(Color.WHITE);
					text = null;
					terrain.jumpclick = true;
					Sounds.play(Sounds.PAGE);
				}
			}
		} else {
			return;
		}
	}


	public void drawContextual(Graphics g)
	{
		for(int i=0; i < types.length; i++){
			if (types[i] != null) {
				// Five tiles per row, 68 pixels apart from the top-left corner: entry 7 sits in
				// column 2 and row 1, at 204 and 136 minus half the width and height.
				types[i].setLocation(68*(Math.floorMod(i, 5)+1) - this.getWidth()/2, 68*(Math.floorDiv(i, 5) + 1) - this.getHeight()/2, 0);
				types[i].draw(g);
			}
		}
		if (text != null) g.drawString(text, -this.getWidth()/2 + 50, 80);

	}

	@Override
	public void setVisible(boolean t) {
		super.setVisible(t);
		if (t) this.setPriorityLevel(Ui.advancePriority());
	}


	public void setTerrain(Terrain terrain) {
		this.terrain = terrain;
	}


	private static void rescale(Scenario scenario, double i, double j) {
		double ratio = i / scenario.getWidth();
		// Takes the smaller of the two ratios so the tile fits both limits: a 120 by 90 image into
		// 60 by 60 gives 0.5 and 0.67, so 0.5 is used.
		if ((j / scenario.getHeight() < ratio)) ratio = j / scenario.getHeight();
		scenario.enlarge(ratio);
	}

	public void reset() {
		Scenario[] t = Cell.getTypes();
		types = new Scenario[t.length];
		int c = 0;
		for(int i=0; i < t.length; i++){
			if (terrain.world.research.discoverLevel >= t[i].order)
			{
				types[c] = new Scenario(t[i].getTexname(), t[i].getTw(), t[i].getTh());
				types[c].description = t[i].description;
				types[c].category = i;
				rescale(types[c], 60, 60);
				c++;
			}
		}
	}

	public static void init(){}

}
