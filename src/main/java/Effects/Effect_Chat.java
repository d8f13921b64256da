package Effects;

import Engine.Sprite;

import Game.Player;

import java.util.ArrayList;
import java.util.Random;

public class Effect_Chat extends Sprite {

	Player p = null;
	int t = 0;
	int mov = 0;
	boolean up = false;
	private double tt;
	private ArrayList<Player> candidates;
	private int dur;
	Random r = new Random();

	/**
	 * Creates an instance of Effect_Chat, used for indicating the citizen is chat with other citizen.
	 * 
	 * @param player
	 *            the player chating.
	 * @param dur
	 *            the number of remaining chat turns passed along the candidates.
	 * @param cand
	 *            the list of candidates to chat
	 */
	public Effect_Chat(Player player, int dur, ArrayList<Player> cand) {
		super("fig/chat.png", 8, 1);
		enlarge(0.5);
		p = player;
		candidates = cand;
		this.dur = dur;

		// Places the bubble just above the player's head, using half of each sprite's height.
		setY(-(p.getHeight() / 2) - (getHeight() / 2));

		changeTile(r.nextInt(8), 0);
	}

	@Override
	public void timerActions(double m) {

		setVisible(p.terrain.isVisible());

		t += m;
		tt += m;
		// After 2000 units, if turns remain, one turn is used, the player gains "Social"
		// satisfaction, and the bubble passes to the next candidate in the list, wrapping to the
		// first.
		if (tt > 2000) {
			if (dur > 0) {
				dur--;
				p.satisfaction.mod("Social", 1.0);
				for (int i = 0; i < candidates.size(); i++) {
					if (candidates.get(i) == p) {
						if (i != candidates.size() - 1) {
							candidates.get(i + 1).effects.add(new Effect_Chat(candidates.get(i + 1), dur, candidates));
							break;
						} else {
							candidates.get(0).effects.add(new Effect_Chat(candidates.get(0), dur, candidates));
							break;
						}
					}
				}
			}
			// Removed whether or not it passed on, so the chat ends when dur reaches 0.
			p.effects.remove(this);
		}

		if (t >= 1000) {

			changeTile(r.nextInt(8), 0);

			t = 0;
		}

	}

}
