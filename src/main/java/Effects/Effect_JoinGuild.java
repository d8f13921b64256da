package Effects;

import Engine.Sprite;

import Game.Guild;
import Game.Player;

import java.util.Random;

import org.newdawn.slick.Graphics;

public class Effect_JoinGuild extends Sprite {

	double t = 0;
	double tott = 0;
	Player p = null;
	Guild guild = null;

	Random r = new Random();

	Sprite box = null;
	Sprite symbol = null;

	/**
	 * Creates an instance of Effect_JoinGuild, used for indicating a player has join a guild with a new symbol.
	 * 
	 * @param player
	 *            the player.
	 * @param guild
	 *            the guild.
	 */
	public Effect_JoinGuild(Player player, Guild guild) {
		super("fig/blank.png", 1, 1);
		p = player;
		this.guild = guild;

		box = new Sprite(Guild.boxes.get(guild.combo_x).getTexname(), 1, 1);
		box.enlarge(0.5);
		symbol = new Sprite(Guild.symbols.get(guild.combo_y).getTexname(), 1, 1);
		symbol.enlarge(0.5);

	}

	/**
	 * The box and symbol are drawn as they are; only this holder sprite is moved upward.
	 */
	public void drawContextual(Graphics g) {
		box.draw(g);
		symbol.draw(g);
	}

	public void timerActions(double m) {
		setVisible(p.terrain.isVisible());
		t += m;

		tott += m;
		if (t >= 50) {

			// Rises every 50 units and removes itself after 2000 units in total.
			if (tott > 2000) {
				p.effects.remove(this);
			} else {
				setY(getY() - t / 30);

			}

			t = 0;
		}

	}

}
