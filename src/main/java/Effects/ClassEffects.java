/*
 * Builds one class-themed animated sprite for a numeric effect id and plays that class's sound as
 * it is created. Expert ids reuse the sound of their base class but load their own sheet with
 * different numbers. Position, terrain, devy, size and limited pass straight through to each
 * Effect_Class.
 */
package Effects;

import Engine.Sprite;

import Game.Sounds;
import Game.Terrain;

public class ClassEffects {
	
	/**
	 * Valid ids are 1 to 8. Any other id matches no case, so createNew plays no sound and returns
	 * null.
	 */
	public static final int Effect_Mage = 1, Effect_Fighter = 2, Effect_Cleric =3, Effect_Ranger =4, Effect_ExpertMage = 5, Effect_ExpertFighter = 6,
			Effect_ExpertCleric = 7, Effect_ExpertRanger = 8;
	
	public static Sprite createNew(int effect_id, int x, int y, Terrain terrain, double devy, int size, boolean limited){
		
		Sprite effect=null;
		
		// Each case passes its own id on to Effect_Class, so the built sprite carries the same
		// constant it was requested with.
		switch(effect_id){
			
			case Effect_Mage:
				effect = new Effect_Class("fig/mage.png", 6, 5, x, y, terrain, devy, size, limited, Effect_Mage, 0);
				Sounds.play(Sounds.MAGE);
				break;
			case Effect_Fighter:
				effect = new Effect_Class("fig/fighter.png", 5, 2, x, y, terrain, devy, size, limited, Effect_Fighter, 0);
				Sounds.play(Sounds.FIGHTER);
				break;
			case Effect_Cleric:
				effect= new Effect_Class("fig/cleric.png", 10, 1, x, y, terrain, devy, size, limited, Effect_Cleric, 0);
				Sounds.play(Sounds.CLERIC);
				break;
			case Effect_Ranger:
				effect = new Effect_Class("fig/ranger.png", 4, 3, x, y, terrain, devy, size, limited, Effect_Ranger, 0);
				Sounds.play(Sounds.RANGER);
				break;
				
			case Effect_ExpertMage:
				effect = new Effect_Class("fig/expertmage.png", 10, 4, x, y, terrain, devy, size, limited, Effect_ExpertMage, 0);
				Sounds.play(Sounds.MAGE);
				break;
			case Effect_ExpertFighter:
				effect = new Effect_Class("fig/expertfighter.png", 5, 4, x, y, terrain, devy, size, limited, Effect_ExpertFighter, 0);
				Sounds.play(Sounds.FIGHTER);
				break;
			case Effect_ExpertCleric:
				effect= new Effect_Class("fig/expertcleric.png", 4, 4, x, y, terrain, devy, size, limited, Effect_ExpertCleric, 0);
				Sounds.play(Sounds.CLERIC);
				break;
			case Effect_ExpertRanger:
				effect = new Effect_Class("fig/expertranger.png", 4, 3, x, y, terrain, devy, size, limited, Effect_ExpertRanger, 0);
				Sounds.play(Sounds.RANGER);
				break;
		}
		
		return effect;
	}

}
