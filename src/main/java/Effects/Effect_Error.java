package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Ui.Ui;

import java.awt.Color;

public class Effect_Error extends Sprite {

	double t = 0;
	double tott = 0;

	private Ui ui;

	/**
	 * Creates an instance of Effect_Error, used to indicate that user has make a mistake.
	 * 
	 * @param ui
	 *            the user interface that we want to flash.
	 */
	public Effect_Error(Ui ui) {
		super("fig/blank.png", 1, 1);
		setPriorityLevel(1000);
		SpritesManager.add(this);
		this.ui = ui;
	}

	public void timerActions(double m) {
		t += m;
		tott += m;
		// Alternates the UI color between red and white every 50 units; after 500 units it
		// restores white and removes itself.
		if (t >= 50) {

			if (tott > 500) {
				ui.setColor(Color.WHITE);
				SpritesManager.remove(this);
			} else {
				// Compares by reference against the Color.RED constant, so only that exact object
				// counts as red.
				if (ui.getColor() == Color.RED) {
					ui.setColor(Color.WHITE);
				} else {
					ui.setColor(Color.RED);
				}
			}

			t = 0;
		}

	}
}
