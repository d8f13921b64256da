/*
 * Holds a quest offer at a map position, with its reward, level, texture and spawn link; a single
 * quest icon sprite is shared by all instances.
 */
package Game;

import Engine.Sprite;

public class QuestGiver{
	public transient Scenario giver;
	public transient SpawnPoint spawn;
	
	static transient Sprite icon;
	
	public  int exp;
	public  int gold;
	public  int original_giver;
	public  int level;
	public int x;
	public int y;
	public String tex;
	public int spawnID = -1;;

	public QuestGiver(int x, int y) {
		// The icon is loaded on the first construction only.
		if (icon == null)
			icon = new Sprite("fig/quest.png",1,1);
		
		this.x = x;
		this.y = y;
	}
}
