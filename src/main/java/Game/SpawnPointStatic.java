/*
 * Spawn point whose timer never fires, so it never spawns monsters on its own.
 */
package Game;

public class SpawnPointStatic extends SpawnPoint {

	public SpawnPointStatic(Cell cell) {
		super(cell);
		
	}

	public void timerActions(double m, Terrain terrain) {

	}

}
