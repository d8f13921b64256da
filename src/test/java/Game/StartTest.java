package Game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Engine.SpritesManager;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * From Game.Main's splash to the title menu over a generated map, then a new game in which
 * players arrive at the access point and walk, and the demo's game over.
 */
@Order(1)
class StartTest {

	@Test
	void theSplashLeadsToTheTitleMenuOverAGeneratedMap() throws Exception {
		World w = GameHarness.startGame();
		assertTrue(World.ui.menu_begin.isVisible());
		assertFalse(World.begin);
		assertEquals(1, w.terrains.size());
		Terrain t = w.terrains.get(0);
		assertTrue(t.primary && t.isVisible());
		assertTrue(SpritesManager.sprites.contains(t));
		// The map is 30 cells wide, so its centre cell is (15, 15).
		assertEquals(30, t.max_x);
		// Behind the title the map is made anew every 5 s of world time.
		for (int k = 0; k < 90; k++)
			w.timerActions(60);
		// Regeneration puts the access point back at the centre.
		assertEquals(Scenario.getAccessPoint(), t.descr[15][15].scenario);
	}

	@Test
	void aNewGameBringsPlayersThroughTheAccessPoint() throws Exception {
		World w = GameHarness.newGame();
		assertTrue(World.begin);
		assertTrue(World.ui.isVisible());
		Terrain t = w.terrains.get(0);
		assertTrue(t.users.isEmpty());
		// Up to 2000 ticks of 50 ms, 100 s of map time, for the first player to arrive.
		for (int k = 0; k < 2000 && t.Players().isEmpty(); k++)
			t.timerActions(50);
		Player p = t.Players().get(0);
		// 0.15 is the value all players would share if their factors did not vary.
		assertNotEquals(0.15, p.CH_probRest, "each player's factors vary");
		// The subscription's coin stays hidden for its delay, then shows.
		Engine.Sprite coin = p.effects.stream().filter(e -> e instanceof Effects.Effect_Money).findFirst().get();
		assertFalse(coin.isVisible());
		// 2000 ms covers the coin's delay.
		coin.timerActions(2000);
		assertTrue(coin.isVisible());
		for (int k = 0; k < 200 && p.grid.equals(new java.awt.geom.Point2D.Double(15, 15)); k++)
			t.timerActions(50);
		assertFalse(p.grid.equals(new java.awt.geom.Point2D.Double(15, 15)), "the player walks off the access point");
	}

	@Test
	void theDemoEndsInAGameOverWhosePictureLeadsBackToTheMissionPicker() throws Exception {
		World w = GameHarness.newGame();
		// Month 5 ends the demo; the end is only acted on by the second tick.
		w.month = 5;
		w.timerActions(50);
		w.timerActions(50);
		assertEquals(0, w.speed);
		assertFalse(World.ui.isVisible());
		// The game-over picture is a private field, so it is read by reflection.
		java.lang.reflect.Field lose = World.class.getDeclaredField("lose");
		lose.setAccessible(true);
		Engine.Sprite picture = (Engine.Sprite) lose.get(w);
		assertTrue(picture.isVisible() && SpritesManager.sprites.contains(picture));
		GameHarness.click(640, 400);
		assertTrue(World.ui.menu_missions.isVisible());
		GameHarness.click(498, 270);
		assertTrue(World.begin);
		// The mission starts again from month 1.
		assertEquals(1, w.month);
	}
}
