/*
 * Runs saves and loads against a real game window through GameHarness, sharing the static World.ui
 * and world between tests. They check that a save brings back the world, the map and the links
 * between its objects. They also check that a save which cannot be read changes nothing, along
 * with cases around missions and the save window. Every test saves under NAME, and the file is
 * deleted after each test even when an assertion failed.
 */
package Game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * Saving as the save window asks Main to, loading and deleting as the window does, and the class
 * filter that guards a load.
 */
@Order(3)
class SaveLoadTest {

	static final String NAME = "test_roundtrip";

	@AfterEach
	void deleteSave() {
		SaveLoad.delete(NAME);
	}

	@Test
	void aSaveLoadsBackTheWorldAndItsMap() throws Exception {
		World w = GameHarness.newGame();
		w.speed = 0;
		Terrain t = w.terrains.get(0);
		// An object of two or more cells, built while the game is paused
		int id = 1;
		// Spawn objects are skipped, so build opens no monster window; cell_x of at least 2 gives
		// the object a second cell to check after the load.
		while (Scenario.objs[id] == null || Scenario.objs[id].cell_x < 2 || Scenario.objs[id].spawnMonster)
			id++;
		// Empties the footprint, which build extends toward lower x and higher y from (10, 10),
		// because free rejects a cell that holds an object or points to another anchor.
		for (int i = 0; i < Scenario.objs[id].cell_x; i++)
			for (int o = 0; o < Scenario.objs[id].cell_y; o++) {
				t.descr[10 - i][10 + o].scenario = 0;
				t.descr[10 - i][10 + o].pointer = new Pointer(10 - i, 10 + o);
			}
		// build only pays and starts an Effect_Build, so frames run before the save.
		t.build(id, 10, 10);
		GameHarness.frames(40);
		w.gold = 1234;
		w.month = 3;
		t.descr[3][4].scenario = 0;
		t.descr[3][4].assignWater();
		QuestGiver q = new QuestGiver(16, 12);
		q.tex = Ui.Menu_Quest.types[0].getTexname();
		q.giver = new Scenario(q.tex, 1, 1);
		t.descr[16][12].quest = q;
		Player p = new Player(15, 15, t);
		p.questTaken.add(q);
		p.questComplete.add(true);
		p.questReward.add(false);
		p.wallpaid.add(t.descr[1][1]);
		p.wallpaid.add(t.descr[2][2]);
		p.timerActions(150);
		// The save is written during the frames that follow, not by this assignment.
		Main.saveNext = NAME;
		GameHarness.frames(40);
		for (String part : new String[] {"", "_tinfo", "_timg", "_t0"})
			assertTrue(new File("saves/" + NAME + part + ".fts").exists(), part);

		w.gold = 1;
		w.month = 1;
		// Changing gold and month and regenerating the map means the assertions below can only
		// pass on loaded values.
		t.generateWorld();
		SaveLoad.load(w, NAME, false);
		assertEquals(1234, w.gold);
		assertEquals(3, w.month);
		Terrain back = w.terrains.get(0);
		assertTrue(back.descr[3][4].isWater());
		assertTrue(back.primary);
		assertEquals(1, back.Players().size());
		Player pb = back.Players().get(0);
		assertEquals(back.descr[16][12].quest, pb.questTaken.get(0));
		assertEquals(true, pb.questComplete.get(0));
		assertEquals(false, pb.questReward.get(0));
		assertEquals(2, pb.wallpaid.size());
		// With cell_x of at least 2, cell (9, 10) is in the footprint, so its pointer must still
		// name the anchor at x = 10.
		assertEquals(10, back.descr[9][10].pointer.x);

		SaveLoad.delete(NAME);
		assertFalse(new File("saves/" + NAME + ".fts").exists());
	}

	@Test
	void aMissionLoadedAfterAFailedOneCanStillBeWon() throws Exception {
		World w = GameHarness.newGame();
		w.speed = 0;
		// Mission 1: more than 99 subscribers wins, cash below zero fails.
		w.nmission = 1;
		// Saved before the failure, so the load must also clear the failed mission; 100
		// subscribers is the first count above 99.
		SaveLoad.save(w, NAME);
		w.gold = -1;
		w.timerActions(50);
		assertTrue(w.mission.fail);
		SaveLoad.load(w, NAME, false);
		w.countUsers = 100;
		w.timerActions(50);
		assertTrue(w.mission.win);
	}

	@Test
	void theBaseGameStartsEveryDepartmentOnAProject() throws Exception {
		World w = GameHarness.startGame();
		SaveLoad.load(w, "languages/zero", true);
		w.terrains.get(0).generateWorld();
		for (int dep = 0; dep < 4; dep++) {
			assertTrue(w.research.current[dep] >= 1 && w.research.current[dep] <= 4, "project of " + dep);
			assertTrue(w.research.time[dep] > 0 && w.research.time_tot[dep] > 0, "time of " + dep);
		}
	}

	@Test
	void theSaveWindowOpensWithoutASavesFolder() throws Exception {
		GameHarness.newGame();
		File saves = new File("saves"), away = new File("saves_away");
		// The folder is moved aside and put back in finally, even when the click or the assertion
		// fails.
		assertTrue(saves.renameTo(away));
		try {
			World.ui.saveloadMenu.setVisible(true);
			GameHarness.click(640, 300);
			assertTrue(World.ui.saveloadMenu.isVisible());
		} finally {
			away.renameTo(saves);
			World.ui.saveloadMenu.setVisible(false);
		}
	}

	@Test
	void aSaveThatCantBeReadLeavesTheGameAsItWas() throws Exception {
		World w = GameHarness.newGame();
		SaveLoad.save(w, NAME);
		File world = new File("saves/" + NAME + ".fts");
		byte[] whole = Files.readAllBytes(world.toPath());
		// Truncating the world file to 100 bytes makes it unreadable; the second save carries an
		// extra budget entry holding a Point, which is removed from the live world at once.
		Files.write(world.toPath(), Arrays.copyOf(whole, 100));
		w.budget.put("other", new Point(1, 2));
		SaveLoad.save(w, NAME + "_other");
		w.budget.remove("other");
		Terrain t = w.terrains.get(0);
		Object ui = World.ui;
		try {
			// After each bad load the gold, the terrain list and the Ui object must still be the
			// ones from before it.
			for (String name : new String[] {NAME, NAME + "_other"}) {
				w.gold = 777;
				SaveLoad.load(w, name, false);
				assertEquals(777, w.gold, name);
				assertEquals(List.of(t), w.terrains, name);
				assertSame(ui, World.ui, name);
				GameHarness.frames(5);
			}
		} finally {
			SaveLoad.delete(NAME + "_other");
		}
		// From the title screen, the save window goes back to the start menu and its map.
		world.setLastModified(System.currentTimeMillis() + 60000);
		World.begin = false;
		World.ui.setVisible(false);
		World.ui.menu_begin.setVisible(true);
		GameHarness.click(616, 515);
		GameHarness.click(505, 240);
		GameHarness.click(640, 590);
		assertTrue(World.ui.menu_begin.isVisible() && !World.ui.isVisible());
		// The failed load leaves only the start menu's single map.
		assertEquals(1, w.terrains.size());
		GameHarness.frames(5);
		// The base game puts the title screen back for the tests after this one.
		SaveLoad.load(w, "languages/zero", true);
		w.terrains.get(0).generateWorld();
	}
}
