/*
 * A hidden budget panel that shows this month's and last month's cash flow, and lets the player
 * repay an outstanding loan in one payment. It starts at draw priority 1001 and registers itself
 * with the sprite manager. Clicks count only while it is visible and holds the UI focus, and hit
 * tests use coordinates relative to the sprite centre. setTerrain must run before any click or
 * draw, because both read terrain.world and terrain.ui.
 */
package Ui;

import Effects.Effect_Error;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Set;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Budget extends Sprite {
	Terrain terrain = null;
	
	public Menu_Budget () {
		super("fig/ui_menu10.png",1,1);
		this.setVisible(false);
		this.setPriorityLevel(1001);
		SpritesManager.add(this);
	}
	
	public void mousePressed (int button, int newx, int newy) {
		if (!this.isVisible()) return;
		// Only the menu holding focus reacts, so a click does not reach a menu drawn beneath
		// another.
		if (terrain.ui.focus != this) return;
		if (button == Input.MOUSE_LEFT_BUTTON) {
			// Offsets are from the sprite centre, so the top-left corner is at (-width/2,
			// -height/2).
			int x = (int) (newx - getX());
			int y = (int) (newy - getY());
			Point2D p = new Point2D.Double(x, y);
			
			// CLOSE MENU
			if (x > -this.getWidth()/2 && x < -this.getWidth()/2 + 22 && y > -this.getHeight()/2 && y < -this.getHeight()/2 + 22) {
				// The 22-pixel square in the top-left corner is the close box.
				this.setVisible(false);
			}
			
			// This is the payback button, active only while a loan remains. The whole remainder is
			// due at once, e.g. 6 months at 100 costs 600.
			if (x > 112 && x < 228 && y > 198 && y < 223 && terrain.world.loan_duration > 0) {
				if (terrain.world.canPay(terrain.world.loan_duration*terrain.world.loan_monthly)){
					terrain.world.pay(terrain.world.loan_duration*terrain.world.loan_monthly, World.getLanguage().getProperty("payback"));
					// A zero duration ends the loan, so the next draw shows the noloan text
					// instead of the loan line.
					terrain.world.loan_duration = 0;
					Sounds.play(Sounds.PAGE);
				} else {
					// If cash is short, only an error effect appears and the loan stays unchanged.
					new Effect_Error(terrain.ui);
				}
			}
		}
	}
	
	public void drawContextual(Graphics g) {

		String text = World.getLanguage().getProperty("currentmonthcosts")+"\n\n";
		text += "\n\n"+World.getLanguage().getProperty("initialcash")+" "+terrain.world.budgetInitialCash;
		// Each budget entry prints as its key and value, in the map's key-set order.
		Set<String> keys = terrain.world.budget.keySet();
		Iterator<String> itr = keys.iterator();
		String str; 
		while (itr.hasNext()) {
		  str = itr.next();
		  text += "\n"+str +" "+terrain.world.budget.get(str);
		}
		
		text += "\n\n------------------\n"+World.getLanguage().getProperty("balancecash")+" "+ terrain.world.gold;
		
		g.drawString(text, 0, -213);
		text = World.getLanguage().getProperty("previousmonthcosts")+"\n\n";
		text += "\n\n"+World.getLanguage().getProperty("initialcash")+" "+terrain.world.previous_budgetInitialCash;
		keys = terrain.world.previous_budget.keySet();
		itr = keys.iterator();
		while (itr.hasNext()) {
		  str = itr.next();
		  text += "\n"+str +" "+terrain.world.previous_budget.get(str);
		}
		
		// The previous month's closing balance is shown as the current month's starting cash.
		text += "\n\n------------------\n"+World.getLanguage().getProperty("balancecash")+" "+ terrain.world.budgetInitialCash;
		
		g.drawString(text, -220, -213);
		
		if (terrain.world.loan_duration > 0) {
			// The loan line shows the monthly amount, the months left and, in brackets, their
			// product.
			g.drawString(World.getLanguage().getProperty("loan")+" "+terrain.world.loan_monthly+" "+World.getLanguage().getProperty("for")+" "+terrain.world.loan_duration+" "+World.getLanguage().getProperty("months")+" ("+terrain.world.loan_monthly*terrain.world.loan_duration+")", -230, 197);
			g.drawString(World.getLanguage().getProperty("payback"), 115, 197);
		} else {
			g.drawString(World.getLanguage().getProperty("noloan"), 115, 197);
		}
	}
	
	public static void init () {
		
	}
	
	public void setVisible (boolean t) {
		super.setVisible(t);
		// Each showing takes a new priority from Ui.advancePriority, so the most recently opened
		// menu draws on top.
		if (t)
			this.setPriorityLevel(Ui.advancePriority());
	}
	
	public void setTerrain (Terrain terrain) {
		this.terrain = terrain;
	}
	

}
