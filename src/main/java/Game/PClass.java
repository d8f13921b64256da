/*
 * A player's profession: a type from 1 to 4, or an expert type from 5 to 8 that pairs with a base
 * type, with a training level that rises as the player levels. train activates the class and swaps
 * the player's sprite. In each fight, an engage call may choose an action; the pre-combat call
 * then applies it, and the post-combat call undoes stat multipliers and clears it. Party variants
 * add the player's modifiers to a Party's totals instead and subtract them again afterwards.
 * toExpert upgrades a base type to its expert pair, and getLower maps back.
 */
package Game;

import Effects.ClassEffects;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class PClass {

	public static transient int minLevelClass = 3;
	public static transient int minLevelClassExpert = 6;

	public static transient int frequenceTrain = 1; // up level every X levels

	/**
	 * Upper bound of the trigger roll in doActionEngageCombat, equal to 1.5 times the length of
	 * the first row of Player.levels, using integer division for the half.
	 */
	public static transient int probAction = Player.levels[0].length + Player.levels[0].length / 2;

	public transient Player player = null;

	static transient Random r = new Random();

	public PClass() {

	}

	/**
	 * Rolls 0 to 3 and maps them to types 1, 2, 4 and 3. scenario_type becomes the index of the
	 * last Scenario.objs entry whose effect equals the type, and stays 0 if none matches. The
	 * class starts inactive with trainlevel at minLevelClass.
	 */
	public static PClass getRandomClass(Player player) {
		PClass pClass = new PClass();
		pClass.trainlevel = PClass.minLevelClass;
		int roll = r.nextInt(4);
		switch (roll) {
		case 0:
			pClass.type = 1;
			break;
		case 1:
			pClass.type = 2;
			break;
		case 2:
			pClass.type = 4;
			break;
		case 3:
			pClass.type = 3;
			break;
		}

		for (int i = 0; i < Scenario.objs.length; i++) {
			if (Scenario.objs[i] == null)
				continue;
			if (Scenario.objs[i].effect == pClass.type)
				pClass.scenario_type = i;
		}
		pClass.player = player;
		pClass.active = false;
		return pClass;
	}

	public int trainlevel;
	public int type;
	public int scenario_type;
	public boolean active = false;
	public boolean expert = false;

	/**
	 * Binds the player lazily on the first call. It returns true once the player's level reaches
	 * trainlevel; for example, trainlevel 3 and level 3 gives true.
	 */
	public boolean mustTrain(Player pl) {
		if (player == null)
			player = pl;
		if (this.trainlevel <= player.level)
			return true;
		else
			return false;
	}

	/**
	 * Only the first training activates the class and changes the sprite. Every call pushes the
	 * next training threshold frequenceTrain levels further.
	 */
	public void train() {
		if (!this.active) {
			changePlayer();
		}

		active = true;
		trainlevel += frequenceTrain;
		player.highLevel++;
	}

	/**
	 * Collects the distinct folder-name prefixes before the first "_" under fig/characters that
	 * start with "C-" plus the type, then picks one at random as the sprite folder. At least one
	 * folder must match, because Random.nextInt(0) throws.
	 */
	private void changePlayer() {
		ArrayList<String> result = new ArrayList<>();
		File dir = new File("./fig/characters/");
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				String character = file.getName().split("_")[0];
				if (!result.contains(character) && character.startsWith("C-" + this.type))
					result.add(character);
			}
		}
		this.player.suffix = "fig/characters/" + result.get(r.nextInt(result.size()));
		this.player.updateTexture();
	}

	public int action = -1;

	public void doActionEngageCombat(Lifeform l) {
		if (!this.active) {
			/** Class is not active, cannot use special action */
			return;
		}

		/** the higher the class level, the more likely the class action triggers */
		if (r.nextInt(probAction - player.modEventSkills) <= trainlevel)
			action = this.type;
		// The target is picked before the roll result is known and is only used when an action is
		// set.
		Lifeform a = getTarget(action, player, l);
		if (action != -1)
			ClassEffects.createNew(action, (int) a.grid.x, (int) a.grid.y, a.terrain, 0, player.getWidth(), true);
		// expert classes may fall back to the action of their base class
		if (action == -1 && this.expert) {
			if (r.nextInt(probAction - player.modEventSkills) <= trainlevel)
				action = getLower();
			if (action != -1)
				ClassEffects.createNew(action, (int) a.grid.x, (int) a.grid.y, a.terrain, 0, player.getWidth(), true);
			player.highLevel++;
		}
		player.modEventSkills = 0;
	}

	private Lifeform getTarget(int action, Lifeform self, Lifeform target) {
		// Actions 3 and 7 restore the player's own life in the combat steps, so their effect is
		// shown on the player rather than on the opponent.
		if (action == 3 || action == 7)
			return self;
		else
			return target;
	}

	/**
	 * Changes made here must be undone by doActionPostCombat in the same round. Strength and
	 * defence are doubled for 1 and 2 and multiplied by 2.5 for 5 and 6. Actions 3 and 7 heal by
	 * 20% and 30% of maximum life, capped at that maximum. Actions 4 and 8 hurt the opponent, and
	 * an opponent whose life has reached zero has its strength zeroed.
	 */
	public void doActionPreCombat(Lifeform l) {
		if (action != -1) {
			switch (action) {
			case 1:
				player.modStrength *= 2;
				break;
			case 2:
				player.modDefence *= 2;
				break;
			case 3:
				player.life += Lifeform.baseLife * player.modLife * 0.2;
				if (player.life > Lifeform.baseLife * player.modLife)
					player.life = Lifeform.baseLife * player.modLife;
				break;
			case 4:
				l.life -= Lifeform.baseStrength * player.modStrength * (r.nextDouble() + 0.5);
				if (l.life <= 0)
					l.modStrength = 0;
				break;
			case 5:
				// Adding 1.5 times the value gives 2.5 times it, which matches the division by 2.5
				// after combat. For example, 2 becomes 5 and returns to 2.
				player.modStrength += player.modStrength * 1.5;
				break;
			case 6:
				player.modDefence += player.modDefence * 1.5;
				break;
			case 7:
				player.life += Lifeform.baseLife * player.modLife * 0.3;
				if (player.life > Lifeform.baseLife * player.modLife)
					player.life = Lifeform.baseLife * player.modLife;
				break;
			case 8:
				if (r.nextDouble() < 0.1)
					l.life /= 2;
				if (l.life <= 0)
					l.modStrength = 0;
				break;
			}
		}
	}

	public void doActionPostCombat(Lifeform l) {
		// special effects
		if (this.action != -1) {
			switch (this.action) {
			case 1:
				player.modStrength /= 2;
				break;
			case 2:
				player.modDefence /= 2;
				break;
			case 3:
				// Healing actions heal again after combat. Actions 4 and 8 have nothing to undo.
				player.life += Lifeform.baseLife * player.modLife * 0.2;
				if (player.life > Lifeform.baseLife * player.modLife)
					player.life = Lifeform.baseLife * player.modLife;
				break;
			case 5:
				player.modStrength /= 2.5;
				break;
			case 6:
				player.modDefence /= 2.5;
				break;
			case 7:
				player.life += Lifeform.baseLife * player.modLife * 0.3;
				if (player.life > Lifeform.baseLife * player.modLife)
					player.life = Lifeform.baseLife * player.modLife;
				break;
			}
		}
		// Clearing the action ends the round, as party post-combat does.
		this.action = -1;
	}

	public void doPartyActionEngageCombat(Lifeform l, Party party) {
		doActionEngageCombat(l);
	}

	/**
	 * Adds the player's current modifiers to the party's totals, and the post-combat call
	 * subtracts the same amounts. The party totals come back exactly only if player.modStrength
	 * and player.modDefence do not change in between. For example, with party strength 4 and
	 * player strength 2, action 5 raises it to 7 and post-combat returns it to 4.
	 */
	public void doPartyActionPreCombat(Lifeform l, Party p) {
		if (action != -1) {
			switch (action) {
			case 1:
				p.modStrength += player.modStrength;
				break;
			case 2:
				p.modDefence += player.modDefence;
				break;
			case 3:
				p.life += Lifeform.baseLife * player.modLife * 0.2;
				if (p.life > Lifeform.baseLife * p.modLife)
					p.life = Lifeform.baseLife * p.modLife;
				break;
			case 4:
				l.life -= Lifeform.baseStrength * player.modStrength * (r.nextDouble() + 0.5);
				if (l.life <= 0)
					l.modStrength = 0;
				break;
			case 5:
				p.modStrength += player.modStrength * 1.5;
				break;
			case 6:
				p.modDefence += player.modDefence * 1.5;
				break;
			case 7:
				p.life += Lifeform.baseLife * player.modLife * 0.3;
				if (p.life > Lifeform.baseLife * p.modLife)
					p.life = Lifeform.baseLife * p.modLife;
				break;
			case 8:
				if (r.nextDouble() < 0.1)
					l.life /= 2;
				if (l.life <= 0)
					l.modStrength = 0;
				break;
			}
		}
	}

	public void doPartyActionPostCombat(Lifeform l, Party p) {
		// special effects
		if (this.action != -1) {
			switch (this.action) {
			case 1:
				p.modStrength -= player.modStrength;
				break;
			case 2:
				p.modDefence -= player.modDefence;
				break;
			case 3:
				p.life += Lifeform.baseLife * player.modLife * 0.2;
				if (p.life > Lifeform.baseLife * p.modLife)
					p.life = Lifeform.baseLife * p.modLife;
				break;
			case 5:
				p.modStrength -= player.modStrength * 1.5;
				break;
			case 6:
				p.modDefence -= player.modDefence * 1.5;
				break;
			case 7:
				p.life += Lifeform.baseLife * player.modLife * 0.3;
				if (p.life > Lifeform.baseLife * p.modLife)
					p.life = Lifeform.baseLife * p.modLife;
				break;
			}
		}
		this.action = -1;
	}

	/**
	 * Each expert type gives the same per-level bonus as its base type. An action outside 1 to 8
	 * gives nothing.
	 */
	public void levelup() {
		switch (type) {
		case 1:
			player.modSpeed += 0.1;
			break;
		case 2:
			player.life += 0.2;
			break;
		case 3:
			player.modRegen += 0.01;
			break;
		case 4:
			player.modSight += 0.2;
			break;
		case 5:
			player.modSpeed += 0.1;
			break;
		case 6:
			player.life += 0.2;
			break;
		case 7:
			player.modRegen += 0.01;
			break;
		case 8:
			player.modSight += 0.2;
			break;
		}
	}

	/**
	 * Types 1 to 4 become 5 to 8. An already-expert type keeps its value but is still marked
	 * expert, and gets a new sprite and scenario index.
	 */
	public void toExpert() {
		switch (type) {
		case 1:
			type = 5;
			break;
		case 2:
			type = 6;
			break;
		case 3:
			type = 7;
			break;
		case 4:
			type = 8;
			break;
		}
		for (int i = 0; i < Scenario.objs.length; i++) {
			if (Scenario.objs[i] == null)
				continue;
			if (Scenario.objs[i].effect == type)
				scenario_type = i;
		}
		this.expert = true;
		changePlayer();
	}

	public int getLower() {
		// return the base class of an expert class
		switch (type) {
		case 5:
			return 1;
		case 6:
			return 2;
		case 7:
			return 3;
		case 8:
			return 4;
		}
		// not an expert class
		return -1;
	}

}
