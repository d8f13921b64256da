package Effects;

import Engine.Sprite;

import Game.Player;
import Game.Sounds;

public class Effect_Coin extends Sprite {

	double t = 0;
	double tott = 0;
	Player p = null;
	int i = 1;

	/**
	 * Creates an instance of Effect_Coin, used for indicating the player get some coins
	 * 
	 * @param player
	 *            the player to receive the coins.
	 */
	public Effect_Coin(Player player) {
		super("fig/coin/Gold_1.png", 1, 1);
		setPriorityLevel(100);
		p = player;
		Sounds.play(Sounds.COINS);
	}

	public void timerActions(double m) {
		setVisible(p.terrain.isVisible());
		t += m;

		tott += m;

		// Every 25 units cycles through textures Gold_1 to Gold_10 while rising; after 1500 units
		// in total it removes itself from the player.
		if (t >= 25) {

			if (tott > 1500) {
				p.effects.remove(this);
			} else {
				i++;
				if (i == 11)
					i = 1;
				setY(getY() - t / 30);
				changeTexture("fig/coin/Gold_" + i + ".png");
			}

			t = 0;
		}

	}

}
