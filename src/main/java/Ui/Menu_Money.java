/*
 * Edits the world's economy settings: nine numeric prices and amounts plus a level curve with
 * three choices. update copies the world's values into string fields, mousePressed picks which
 * field receives typing, and keyPressed edits that string. Only the confirm button parses the
 * strings and writes them back to the world, calling updateLevelCurve when the curve changed.
 * mouseMoved shows a hint for the labelled area under the pointer, and setTerrain calls update so
 * the fields start from the world's values.
 */
package Ui;

import Effects.Click;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Sounds;
import Game.Terrain;
import Game.World;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Money extends Sprite {
	Terrain terrain = null;
	/**
	 * Numbers the field being typed into, 1 to 9 as set by mousePressed, with -1 meaning none. The
	 * initial 0 matches no field, so keys change nothing until a field is clicked.
	 */
	private int focus;
	private String sinn;
	private String spot;
	private String sarm;
	private String sches;
	private String mfee;
	private String msub;
	private String mches;
	private String mtr;
	private String mexp;
	/**
	 * Level curve choice, which mousePressed keeps in the range 0 to 2.
	 */
	private int curve = 0;


	public Menu_Money() {
		super("fig/ui_menu4.png",1,1
		);
		this.setVisible(false);
		this.setPriorityLevel(1001);
		SpritesManager.add(this);
	}

	public void update() {
		sinn = String.valueOf(terrain.world.InnCost);
		spot = String.valueOf(terrain.world.PotionCost);
		sarm = String.valueOf(terrain.world.EquipCostPerLevel);
		sches = String.valueOf(terrain.world.chestAmount);
		mches = String.valueOf(terrain.world.chestCost);
		msub = String.valueOf(terrain.world.subscribePrice);
		mfee = String.valueOf(terrain.world.periodicFee);
		mtr = String.valueOf(terrain.world.trainingCostPerLevel);
		mexp = String.valueOf(terrain.world.expansionCost);
		curve = terrain.world.levelCurve;
	}

	@Override
	public void setVisible(boolean t) {
		super.setVisible(t);
		if (t) this.setPriorityLevel(Ui.advancePriority());
	}

	@Override
	public void keyPressed(int key, char c){
		if (!this.isVisible()) return;
		if (terrain.ui.focus != this) return;
		if (focus == -1) return;

		try {
			// Enter or Escape ends editing of the current field but keeps its typed text.
			if ((key == Input.KEY_ENTER) || (key == Input.KEY_ESCAPE)) {
				focus = -1;
				return;
			}
			// Backspace drops the last character; a field emptied this way becomes 0 in the step
			// below.
			if (key == Input.KEY_BACK) {
				if (focus == 1) sinn = sinn.substring(0, sinn.length() - 1);
				if (focus == 2) spot = spot.substring(0, spot.length() - 1);
				if (focus == 3) sarm = sarm.substring(0, sarm.length() - 1);
				if (focus == 4) sches = sches.substring(0, sches.length() - 1);
				if (focus == 5) mches = mches.substring(0, mches.length() - 1);
				if (focus == 6) msub = msub.substring(0, msub.length() - 1);
				if (focus == 7) mfee = mfee.substring(0, mfee.length() - 1);
				if (focus == 8) mtr = mtr.substring(0, mtr.length() - 1);
				if (focus == 9) mexp = mexp.substring(0, mexp.length() - 1);
			}
			// The key range from Escape to 0 is taken as the digit row, and the typed digit is
			// appended to the field being edited; a symbol typed with shift is left out.
			if ((key >= Input.KEY_ESCAPE) && (key <= Input.KEY_0) && Character.isDigit(c)) {
				if (focus == 1) {
					// A lone 0 is replaced rather than prefixed, so typing 7 into 0 gives 7, not
					// 07, while 10 followed by 5 still gives 105.
					if (sinn .compareTo("0") == 0) sinn = "";
					sinn  += c;
				}
				if (focus == 2) {
					if (spot .compareTo("0") == 0) spot = "";
					spot  += c;
				}
				if (focus == 3) {
					if (sarm.compareTo("0") == 0) sarm = "";
					sarm += c;
				}
				if (focus == 4) {
					if (sches.compareTo("0") == 0) sches = "";
					sches += c;
				}
				if (focus == 5) {
					if (mches.compareTo("0") == 0) mches= "";
					mches += c;
				}
				if (focus == 6) {
					if (msub.compareTo("0") == 0) msub = "";
					msub += c;
				}
				if (focus == 7) {
					if (mfee.compareTo("0") == 0) mfee = "";
					mfee += c;
				}
				if (focus == 8) {
					if (mtr.compareTo("0") == 0) mtr = "";
					mtr += c;
				}
				if (focus == 9) {
					if (mexp.compareTo("0") == 0) mexp = "";
					mexp += c;
				}
			}
			// Puts 0 back into any emptied field so the Integer.valueOf calls below get digits.
			if (sinn.length() == 0) sinn = "0";
			if (spot.length() == 0) spot = "0";
			if (sarm.length() == 0) sarm = "0";
			if (sches.length() == 0) sches = "0";
			if (mches.length() == 0) mches = "0";
			if (msub.length() == 0) msub = "0";
			if (mfee.length() == 0) mfee = "0";
			if (mtr.length() == 0) mtr = "0";
			if (mexp.length() == 0) mexp = "0";

			// Each field is capped at 9999: 1234 followed by 5 parses as 12345 and is cut back to
			// 9999.
			Integer sg = Integer.valueOf(sinn);
			if (sg >= 9999) {
				sinn = "9999";
				sg = 9999;
			}
			Integer sf = Integer.valueOf(spot);
			if (sf >= 9999) {
				spot = "9999";
				sf = 9999;
			}
			Integer sh = Integer.valueOf(sarm);
			if (sh >= 9999) {
				sarm = "9999";
				sh = 9999;
			}
			Integer sy = Integer.valueOf(sches);
			if (sy >= 9999) {
				sches = "9999";
				sy = 9999;
			}
			Integer ma = Integer.valueOf(mches);
			if (ma >= 9999) {
				mches = "9999";
				ma = 9999;
			}
			Integer mb = Integer.valueOf(msub);
			if (mb >= 9999) {
				msub = "9999";
				mb = 9999;
			}
			Integer mc = Integer.valueOf(mfee);
			if (mc >= 9999) {
				mfee = "9999";
				mc = 9999;
			}
			Integer mt = Integer.valueOf(mtr);
			if (mt >= 9999) {
				mtr = "9999";
				mt = 9999;
			}
			Integer mk = Integer.valueOf(mexp);
			if (mk >= 9999) {
				mexp = "9999";
				mk = 9999;
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void mouseMoved(int oldx, int oldy, int newx, int newy){
		if (!this.isVisible()) return;
		int x = (int) (newx - this.getX());
		int y = (int) (newy - this.getY());
		// Each hover area is given by four coordinates relative to the popup center, together with
		// the language key of its hint.
		Ui.hint.checkShow(newx,newy,x,y,-217,-155,-200,-140,this,World.ui,"money_inn");
		Ui.hint.checkShow(newx,newy,x,y,-217,-155,-133,-71,this,World.ui,"money_potion");
		Ui.hint.checkShow(newx,newy,x,y,17,79,-200,-140,this,World.ui,"money_trainer");
		Ui.hint.checkShow(newx,newy,x,y,17,79,-133,-71,this,World.ui,"money_blacksmith");
		Ui.hint.checkShow(newx,newy,x,y,61,232,-43,103,this,World.ui,"money_curve");
		Ui.hint.checkShow(newx,newy,x,y,-45,-12,-28,2,this,World.ui,"money_periodic");
		Ui.hint.checkShow(newx,newy,x,y,-11,21,27,61,this,World.ui,"money_chest");
		Ui.hint.checkShow(newx,newy,x,y,-51,-20,87,114,this,World.ui,"money_subscribe");
		Ui.hint.checkShow(newx,newy,x,y,-49,-5,135,176,this,World.ui,"money_expansion");
	}

	@Override
	public void mousePressed(int button, int newx, int newy){
		if (!this.isVisible()) return;
		if (terrain.ui.focus != this) return;
		if (button == Input.MOUSE_LEFT_BUTTON) {
			int x = (int) (newx - this.getX());
			int y = (int) (newy - this.getY());
			// The top-left 22 by 22 corner closes the popup without writing anything to the world;
			// the typed strings stay as they are.
			if (x > -this.getWidth() / 2 && (x < -this.getWidth() / 2 + 22) && y > -this.getHeight() / 2 && (y < -this.getHeight() / 2 + 22)) {
				this.setVisible(false);
			}
			//confirm and close
			if (x > -31 && (x < 29) && y > 199 && (y < 221)) {
				terrain.world.InnCost = Integer.valueOf(sinn);
				terrain.world.PotionCost = Integer.valueOf(spot);
				terrain.world.EquipCostPerLevel = Integer.valueOf(sarm);
				terrain.world.chestAmount = Integer.valueOf(sches);
				terrain.world.chestCost = Integer.valueOf(mches);
				terrain.world.subscribePrice = Integer.valueOf(msub);
				terrain.world.periodicFee = Integer.valueOf(mfee);
				terrain.world.trainingCostPerLevel = Integer.valueOf(mtr);
				terrain.world.expansionCost= Integer.valueOf(mexp);
				if (terrain.world.levelCurve != curve)
					terrain.world.updateLevelCurve(curve);
				terrain.jumpclick = true;
				this.setVisible(false);
				Sounds.play(Sounds.PAGE);
			}

			// Tries the box of each field in turn; the first hit sets focus, and a click anywhere
			// else clears it to -1. Focus 8 is the box at the top right and 9 the bottom one,
			// matching where mtr and mexp are drawn.
			if (x > -110 && x < -110 + 47 &&  y > -179 && (y < -179 + 21))
				{
					focus = 1;
				}
				else
				if (x > -110 && x < -110 + 47 &&  y > -112 && (y < -112 + 20))
				{
					focus = 2;
				}
				else
				if (x > 125 && x < 125 + 47 &&  y > -112 && (y < -112 + 20))
				{
					focus = 3;
				}
				else
				if (x > -69 && x < -69 + 44 &&  y > 39 && (y < 39 + 19))
				{
					focus = 4;
				}
				else
				if (x > -160 && x < -160 + 43 &&  y > 39 && (y < 39 + 19))
				{
					focus = 5;
				}
				else
				if (x > -112 && x < -112 + 45 &&  y > 93 && (y < 93 + 19))
				{
					focus = 6;
				}
				else
				if (x > -111 && x < -111 + 44 &&  y > -22 && (y < -22 + 20))
				{
					focus = 7;
				}
				else
				if (x > -111 && x < -111 + 43 &&  y > 144 && (y < 144 + 19))
				{
					focus = 9;
				}
				else
				if (x > 124 && x < 124 + 47 &&  y > -181 && (y < -181 + 17))
				{
					focus = 8;
				}
			else focus = -1;

			// Spawns a click effect at screen coordinates when a field was picked.
			if (focus != -1) new Click(newx,newy);
			//switch curves
			if (x > 66 && x < 66 +24 && y > 139 && (y < 139+22))
			{
				// Java's % keeps the sign, so stepping left from 0 gives -1, which the check below
				// turns into 2; stepping right from 2 wraps to 0.
				curve = (curve-1)%3;
			}
			if (x > 208 && x < 208 +23 &&  y > 139 && (y < 139+22))
			{
				curve = (curve+1)%3;
			}
			if (curve < 0) curve += 3;
		}
	}

	@Override
	public void drawContextual(Graphics g){
			g.drawString(sinn, -110, -179);
			g.drawString(spot, -110, -112);
			g.drawString(sarm, 127, -112);
			g.drawString(mches, -160, 38);
			g.drawString(sches, -69, 38);
			g.drawString(msub, -110, 92);
			g.drawString(mfee, -110, -22);
			g.drawString(mexp, -110, 143);
			g.drawString(mtr, 127, -179);
			g.drawString(World.getLanguage().getProperty("expcurve"), 58, 110);
			// Each curve value has its own text color, and white is restored afterwards so later
			// drawing is not tinted.
			if (curve == 2) g.setColor(new Color(37, 148, 30));
			if (curve == 1) g.setColor(new Color(24, 112, 174));
			if (curve == 0) g.setColor(new Color(218, 108, 1));
			g.drawString(World.getLanguage().getProperty("expcurve_" + curve), 94, 136);
			g.setColor(Color.white);
	}

	public void setTerrain(Terrain terrain) {
		this.terrain = terrain;
		update();
	}

	public static void init()
	{

	}
}
