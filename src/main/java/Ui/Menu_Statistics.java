/*
 * Runs a statistics panel that, once shown, draws the world's statistics text and closes when its
 * top-left corner is left-clicked; setTerrain must supply the terrain before it is drawn or
 * clicked.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Terrain;

import java.awt.geom.Point2D;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Statistics extends Sprite {

	private String text = "test";
	Terrain terrain = null;
	
	public Menu_Statistics() {
		super("fig/ui_menu5.png",1,1);
		setVisible(false);
		setPriorityLevel(1001);
		SpritesManager.add(this);
	}
	
	@Override
	public void setVisible(boolean t) {
		super.setVisible(t);
		if (t)
			setPriorityLevel(Ui.advancePriority());
	}

	@Override
	public void mousePressed(int button, int newx, int newy) {
		if (!isVisible())
			return;
		if (terrain.ui.focus != this)
			return;
		if (button == Input.MOUSE_LEFT_BUTTON) {
			newx = (int)(newx-getX());
			newy = (int)(newy-getY());
			Point2D p = new Point2D.Double(newx, newy);
			// close button
			if (newx  > -getWidth()/2        && newx  < -getWidth()/2+22 && 
				newy  > -getHeight()/2        && newy  < -getHeight()/2+22) {
				setVisible(false);
			}
		}
	}

	@Override
	public void drawContextual(Graphics g) {
		// statistics text
		g.drawString(terrain.world.statText, -255, -245);
	}

	public void setTerrain(Terrain t) {
		terrain = t;
	}

	public static void init() {
	}

}
