/*
 * Default ability: Apply takes two lifeforms and always reports false.
 */
package Game;

public class Ability {

	public boolean Apply(Lifeform p, Lifeform a){
		return false;
	}
	
	
}
