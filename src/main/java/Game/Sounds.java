/*
 * Holds the game's sound clips in a fixed array indexed by the int constants below, loaded once by
 * init and played through static helpers. init must run before any play or loop call, because
 * unloaded slots stay null and the helpers index the array without a check. Effects are scaled by
 * sfx_volume and looped music by music_volume. stopAll halts every loaded clip, for example before
 * switching background tracks.
 */
package Game;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;

public class Sounds {

	/**
	 * Element sound ids are final, while the ids below are plain mutable statics; each id is a
	 * slot in sounds and must stay below 100.
	 */
	public static final int ELECTRO = 23;
	public static final int ICE = 24;
	public static final int WIND = 25;
	public static final int FIRE = 26;
	public static final int DARK = 27;

	public static int CLICK = 8;
	public static int PAINT = 0;
	public static int BUILD = 4;
	public static int PAGE = 7;
	public static int QUEST = 5;
	public static int MESSAGE = 9;
	public static int COINS = 10;
	public static int CLERIC = 11;
	public static int MAGE = 12;
	public static int FIGHTER = 13;
	public static int RANGER = 14;
	public static int ACCESS = 1;
	public static int MONEY = 2;
	public static int COMBAT1 = 15;
	public static int COMBAT2 = 16;
	public static int COMBAT3 = 17;
	public static int COMBAT4 = 18;
	public static int LOOP = 19;
	public static int LEVEL = 20;
	public static int CLASS = 21;
	public static int HALL = 22;
	public static int BEGIN = 3;
	public static int FAIL = 28;
	public static int WIN = 29;
	public static int MAIN = 30;

	public static float sfx_volume = 0.5f;
	public static float music_volume = 0.3f;
	public static Sound[] sounds = new Sound[100];

	public static void init() throws SlickException {
		sounds[BUILD] = new Sound("snd/building.ogg");
		sounds[PAINT] = new Sound("snd/paint.ogg");
		sounds[QUEST] = new Sound("snd/quest.ogg");
		sounds[PAGE] = new Sound("snd/page.ogg");
		sounds[CLICK] = new Sound("snd/click.wav");
		sounds[MESSAGE] = new Sound("snd/message.ogg");
		sounds[COINS] = new Sound("snd/coins.ogg");
		sounds[CLERIC] = new Sound("snd/cleric.wav");
		sounds[MAGE] = new Sound("snd/mage.wav");
		sounds[FIGHTER] = new Sound("snd/figther.wav");
		sounds[RANGER] = new Sound("snd/ranger.wav");
		sounds[ACCESS] = new Sound("snd/access.wav");
		sounds[MONEY] = new Sound("snd/money.wav");
		sounds[COMBAT1] = new Sound("snd/hit_1.ogg");
		sounds[COMBAT2] = new Sound("snd/hit_2.ogg");
		sounds[COMBAT3] = new Sound("snd/hit_3.ogg");
		sounds[COMBAT4] = new Sound("snd/hit_4.ogg");
		sounds[LOOP] = new Sound("snd/loop.wav");
		sounds[LEVEL] = new Sound("snd/level.ogg");
		sounds[CLASS] = new Sound("snd/class.ogg");
		sounds[HALL] = new Sound("snd/hall.wav");
		sounds[BEGIN] = new Sound("snd/begin.wav");

		sounds[WIND] = new Sound("snd/wind.wav");
		sounds[ICE] = new Sound("snd/ice.wav");
		sounds[FIRE] = new Sound("snd/fire.wav");
		sounds[ELECTRO] = new Sound("snd/electro.wav");
		sounds[DARK] = new Sound("snd/dark.wav");

		sounds[FAIL] = new Sound("snd/fail.wav");
		sounds[WIN] = new Sound("snd/win.wav");
		sounds[MAIN] = new Sound("snd/main.wav");

	}

	/**
	 * Plays at normal pitch and the full effects volume, with no low-volume cutoff.
	 */
	public static void play(int id) {
		sounds[id].play(1f, sfx_volume);
	}

	public static void loop(int id) {
		// Music below 0.1 volume counts as muted, so the loop is not started at all.
		if (music_volume < 0.1)
			return;
		sounds[id].loop(1f, music_volume);
	}

	public static void stopAll() {
		for (int i = 0; i < sounds.length; i++)
			if (sounds[i] != null)
				sounds[i].stop();
	}

	/**
	 * d scales the effects volume: with sfx_volume 0.5 and d 0.4 the clip plays at 0.2.
	 */
	public static void play(int id, float d) {
		if (sfx_volume < 0.1)
			return;
		sounds[id].play(1f, d * sfx_volume);
	}

	/**
	 * v is passed as the pitch argument and d as the volume factor; unlike the two-argument form
	 * there is no mute check.
	 */
	public static void play(int id, float d, float v) {
		sounds[id].play(v, d * sfx_volume);
	}
}
