/*
 * A credits screen whose text is all in its image, so drawContextual draws nothing. Its only
 * control is the top-left close box, which reacts only while the screen is visible and focused.
 * Closing it plays the page sound and reopens the escape menu, so the credits act as a sub-screen
 * of that menu.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Sounds;
import Game.Terrain;

import java.awt.geom.Point2D;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Credits extends Sprite {
	Terrain terrain = null;
	public Menu_Credits () {
		super("fig/ui_credits.png",1,1);
		this.setVisible(false);
		this.setPriorityLevel(1001);
		SpritesManager.add(this);
	}
	
	public void mousePressed (int button, int newx, int newy) {
		if (!this.isVisible()) return;
		if (terrain.ui.focus != this) return;
		if (button == Input.MOUSE_LEFT_BUTTON) {
			int x = (int) (newx - getX());
			int y = (int) (newy - getY());
			Point2D p = new Point2D.Double(x, y);
			
			// CLOSE MENU
			if (x > -this.getWidth()/2 && x < -this.getWidth()/2 + 22 && y > -this.getHeight()/2 && y < -this.getHeight()/2 + 22) {
				this.setVisible(false);
				Sounds.play(Sounds.PAGE);
				// This returns the player to the escape menu that opened the credits.
				terrain.ui.menu_esc.setVisible(true);
			}
		}
	}
	public void setVisible (boolean t) {
		super.setVisible(t);
		if (t)
			this.setPriorityLevel(Ui.advancePriority());
	}
	public void drawContextual(Graphics g) {

	}
	
	public static void init () {
		
	}
	public void setTerrain (Terrain terrain) {
		this.terrain = terrain;
	}

}
