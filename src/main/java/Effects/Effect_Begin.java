/*
 * Makes the begin menu bob: an invisible sprite registered with the sprites manager steps a
 * velocity between -2 and 2 each time t reaches 75, and shifts the menu's Y by it.
 */
package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Lifeform;

import Ui.Menu_Begin;

public class Effect_Begin extends Sprite {
	Lifeform p = null;
	int t = 0;
	int mov = 0;
	boolean up = false;
	Menu_Begin menu = null;

	public Effect_Begin(Menu_Begin menu) {
		super("fig/blank.png", 1, 1);
		this.menu = menu;
		SpritesManager.add(this);
	}

	public void timerActions(double m) {

		t += m;

		if (t >= 75) {

			if (up && mov == 2)
				up = false;
			if (!up && mov == -2)
				up = true;

			if (up) {
				mov++;
			} else {
				mov--;
			}

			// The menu moves by a velocity, not to a position, so one full swing of mov values
			// (-1,0,1,2,1,0,-1,-2) sums to zero and the menu returns to its start.
			menu.setY(menu.getY() + mov);

			t = 0;
		}

	}
}
