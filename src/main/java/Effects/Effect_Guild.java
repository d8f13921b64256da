package Effects;

import Engine.Sprite;

import Game.Guild;
import Game.Player;

import java.util.Random;

import org.newdawn.slick.Graphics;

public class Effect_Guild extends Sprite {

	double t = 0;
	double tott = 0;
	Player p = null;
	Guild guild = null;

	Random r = new Random();

	Sprite box = null;
	Sprite symbol = null;

	/**
	 * Creates an instance of Effect_Guild, used for indicating the guild definition above player.
	 * 
	 * @param player
	 *            the player.
	 * @param guild
	 *            the guild.
	 */
	public Effect_Guild(Player player, Guild guild) {
		super("fig/blank.png", 1, 1);
		p = player;
		this.guild = guild;

		// combo_x selects the box and combo_y the symbol; both indexes must be within the guild
		// lists.
		box = new Sprite(Guild.boxes.get(guild.combo_x).getTexname(), 1, 1);
		box.enlarge(0.8);
		symbol = new Sprite(Guild.symbols.get(guild.combo_y).getTexname(), 1, 1);
		symbol.enlarge(0.8);

	}

	/**
	 * Only draws the box and symbol; they are never positioned here and the effect has no timer,
	 * so it stays until removed elsewhere.
	 */
	public void drawContextual(Graphics g) {
		setVisible(p.terrain.isVisible());
		box.draw(g);
		symbol.draw(g);
	}

}
