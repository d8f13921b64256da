package Effects;

import Engine.Sprite;

import Game.Sounds;
import Game.Terrain;

/**
 * Factory for class effects: ids 1-4 basic classes, 5-8 expert ones with their own sheets.
 */
public class Effects_2 {
	
	public static final int Effect_Mage = 1, Effect_Fighter = 2, Effect_Cleric =3, Effect_Ranger =4, Effect_ExpertMage = 5, Effect_ExpertFighter = 6,
			Effect_ExpertCleric = 7, Effect_ExpertRanger = 8;
	
	/**
	 * An unknown effect_id returns null and plays no sound.
	 */
	public static Sprite createNew(int effect_id, int x, int y, Terrain terrain, double direction, int maxTiles, boolean side){
		
		// tx is always 0 here, so every effect starts at the first tile.
		int tx=0;
		Sprite effect=null;
		
		switch(effect_id){
			
			case Effect_Mage:
				effect = new Effect_Class("fig/mage.png", 6, 5, x, y, terrain, direction, maxTiles, side, Effect_Mage, tx);
				Sounds.play(Sounds.MAGE);
				break;
			case Effect_Fighter:
				effect = new Effect_Class("fig/fighter.png", 5, 2, x, y, terrain, direction, maxTiles, side, Effect_Fighter, tx);
				Sounds.play(Sounds.FIGHTER);
				break;
			case Effect_Cleric:
				effect= new Effect_Class("fig/cleric.png", 10, 1, x, y, terrain, direction, maxTiles, side, Effect_Cleric, tx);
				Sounds.play(Sounds.CLERIC);
				break;
			case Effect_Ranger:
				effect = new Effect_Class("fig/ranger.png", 4, 3, x, y, terrain, direction, maxTiles, side, Effect_Ranger, tx);
				Sounds.play(Sounds.RANGER);
				break;
				
			// Expert effects reuse the basic class sounds, only the sprite sheet and its grid
			// differ.
			case Effect_ExpertMage:
				effect = new Effect_Class("fig/expertmage.png", 10, 4, x, y, terrain, direction, maxTiles, side, Effect_ExpertMage, tx);
				Sounds.play(Sounds.MAGE);
				break;
			case Effect_ExpertFighter:
				effect = new Effect_Class("fig/expertfighter.png", 5, 4, x, y, terrain, direction, maxTiles, side, Effect_ExpertFighter, tx);
				Sounds.play(Sounds.FIGHTER);
				break;
			case Effect_ExpertCleric:
				effect= new Effect_Class("fig/expertcleric.png", 4, 4, x, y, terrain, direction, maxTiles, side, Effect_ExpertCleric, tx);
				Sounds.play(Sounds.CLERIC);
				break;
			case Effect_ExpertRanger:
				effect = new Effect_Class("fig/expertranger.png", 4, 3, x, y, terrain, direction, maxTiles, side, Effect_ExpertRanger, tx);
				Sounds.play(Sounds.RANGER);
				break;
		}
		
		return effect;
	}

}
