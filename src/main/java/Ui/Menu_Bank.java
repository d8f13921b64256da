/*
 * Loan window: keeps four random loan offers, lets the player cycle through them with two arrows
 * and accept the shown one. Accepting sets the world's loan duration and monthly payment and pays
 * out the amount, and the accepted offer is replaced by a new random one. setTerrain must be
 * called before a click, since mousePressed reads terrain.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.geom.Point2D;
import java.util.Random;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Bank extends Sprite {

	Terrain terrain = null;
	private int bank;
	private String[] offersName = new String[4];
	private int[] offersAmount = new int[4];
	private int[] offersDuration = new int[4];
	private int[] offersMonthly = new int[4];
	Random r = new Random();

	public Menu_Bank() {
		super("fig/ui_menu9.png", 1, 1);
		setVisible(false);

		for (int i = 0; i < 4; i++) {
			createLoan(i);
		}
		SpritesManager.add(this);
	}

	public void setVisible(boolean t) {
		super.setVisible(t);

		if (t)
			setPriorityLevel(Ui.advancePriority());

	}

	/**
	 * Builds a random lender name from two word lists and fills slot i with its amount, duration
	 * and monthly payment.
	 */
	public void createLoan(int i) {

		int roll = r.nextInt(8);
		switch (roll) {
		case 0:
			offersName[i] = "Union";
			break;
		case 1:
			offersName[i] = "Canara";
			break;
		case 2:
			offersName[i] = "United";
			break;
		case 3:
			offersName[i] = "Arabian";
			break;
		case 4:
			offersName[i] = "Corp.";
			break;
		case 5:
			offersName[i] = "European";
			break;
		case 6:
			offersName[i] = "Asiatic";
			break;
		case 7:
			offersName[i] = "Free";
			break;
		}

		roll = r.nextInt(6);
		switch (roll) {
		case 0:
			offersName[i] += " Bank";
			break;
		case 1:
			offersName[i] += " Credit";
			break;
		case 2:
			offersName[i] += " Loans";
			break;
		case 3:
			offersName[i] += " Money";
			break;
		case 4:
			offersName[i] += ".com";
			break;
		case 5:
			offersName[i] += " Help";
			break;
		}

		// Amount is 5000 to 19000 in steps of 1000; duration is 12 to 120 months in steps of 12.
		offersAmount[i] = (r.nextInt(15) + 5) * 1000;
		offersDuration[i] = r.nextInt(10) * 12 + 12;
		double per = 0.1;

		// Monthly repays 1.1 to about 1.43 times the amount: 10000 over 24 months with a roll of
		// 0.3 gives floor(10000 * 1.2 / 24) = 500.
		offersMonthly[i] = (int) Math.floor(offersAmount[i]
				* (r.nextDouble() / 3 + per + 1)
				/ offersDuration[i]);

	}

	public void mousePressed(int button, int newx, int newy) {
		if (!isVisible())
			return;

		if (terrain.ui.focus != this)
			return;

		if (button == Input.MOUSE_LEFT_BUTTON) {
			int x = (int) ((newx - getX()));
			int y = (int) ((newy - getY()));
			Point2D p = new Point2D.Double(x, y);

			// Coordinates are relative to the sprite center; this 22-pixel square at the top-left
			// corner closes the window.
			if (x > -getWidth() / 2 && x < -getWidth() / 2 + 22
					&& y > -getHeight() / 2 && y < -getHeight() / 2 + 22) {
				setVisible(false);
			}
			if (x > -87 && x < -64 && y > 33 && y < 54)
				bank--;
			if (x > 70 && x < 89 && y > 33 && y < 54)
				bank++;
			// Arrows wrap around, so going left from offer 0 shows offer 3.
			if (bank < 0)
				bank = offersAmount.length - 1;
			if (bank > offersAmount.length - 1)
				bank = 0;

			// Only one loan at a time: accepting needs loan_duration to be 0.
			if (x > -58 && x < 59 && y > 72 && y < 100
					&& terrain.world.loan_duration == 0) {
				terrain.world.loan_duration = offersDuration[bank];
				terrain.world.loan_monthly = offersMonthly[bank];
				terrain.world.get(offersAmount[bank], "Loan");
				createLoan(bank);
				setVisible(false);
				Sounds.play(Sounds.PAGE);
			}

		}
	}

	public void drawContextual(Graphics g) {

		g.drawString(offersAmount[bank] + "", -115, -50);
		g.drawString(offersMonthly[bank] + "", -115, 1);
		g.drawString(
				offersDuration[bank] + " "
						+ World.getLanguage().getProperty("months2"), 29, 1);
		g.drawString(offersName[bank], -62, 35);

		g.drawString(World.getLanguage().getProperty("amount"), -116, -72);
		g.drawString(World.getLanguage().getProperty("monthly"), -116, -21);
		g.drawString(World.getLanguage().getProperty("duration"), 28, -21);
		g.drawString(World.getLanguage().getProperty("acceptloan"), -50, 75);
	}

	public void setTerrain(Terrain terrain) {
		this.terrain = terrain;
	}

	public static void init() {

	}

}
