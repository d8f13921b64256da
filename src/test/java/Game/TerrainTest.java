/*
 * Drives a fresh game per test: each test takes the World from newGame and its first Terrain, then
 * either edits cells directly or clicks through GameHarness at screen pixels, and checks cells,
 * users, windows and gold. For a map tool, the bar button must be clicked before the map cell,
 * because the button sets the tool that the map click then applies. freeCell empties the cells a
 * test touches, so the result does not depend on what generation left there. Several tests hide a
 * window before and after using it, because window visibility sits on the static World.ui.
 */
package Game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Djistra.Graph;
import Djistra.Node;

import Engine.Sprite;

import java.awt.geom.Point2D;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The map: its grid, generation, paths, tick, and each map tool used as a player would, its button
 * on the bottom bar and then a click on the map. The game runs at speed 0, so only the tools move
 * the gold.
 */
@org.junit.jupiter.api.Order(2)
class TerrainTest {

	/**
	 * Both are reassigned before each test; t is always the world's first map.
	 */
	World w;
	Terrain t;

	@BeforeEach
	void newGame() throws Exception {
		w = GameHarness.newGame();
		t = w.terrains.get(0);
		// World time is stopped so gold moves only through the tools; tests that need the clock
		// set speed back to 1 themselves.
		w.speed = 0;
		GameHarness.frames(1);
	}

	// A cleared grass cell near the middle of the screen
	Point2D.Double freeCell(int i, int o) {
		Cell c = t.descr[i][o];
		c.scenario = 0;
		c.type = 1;
		c.height = 0;
		c.spawn = null;
		c.quest = null;
		return t.getCenter(i, o);
	}

	/**
	 * Uses the centre as it is on screen now, truncated to whole pixels, so the click follows any
	 * zoom or pan.
	 */
	void clickCell(int i, int o) throws Exception {
		Point2D.Double p = t.getCenter(i, o);
		GameHarness.click((int) p.x, (int) p.y);
	}

	@Test
	void aNewMapHasAValidCellEverywhere() {
		// The arguments are width, height and the map it hangs under, so descr is indexed [i][o]
		// with i below 7 and o below 5.
		Terrain n = w.createNewTerrain(7, 5, t);
		assertEquals(7, n.descr.length);
		assertEquals(5, n.descr[0].length);
		for (int i = 0; i < 7; i++)
			for (int o = 0; o < 5; o++) {
				Cell c = n.descr[i][o];
				// Each cell's node and pointer start at the cell's own coordinates; a pointer to
				// another cell marks part of a larger object, as the destroy test builds by hand.
				assertEquals(i, c.node.i);
				assertEquals(o, c.node.o);
				assertEquals(i, c.pointer.x);
				assertEquals(o, c.pointer.y);
				assertTrue(c.scenario >= 0 && c.type >= 0 && c.type < Cell.types.length);
			}
		assertTrue(n.users.isEmpty() && n.offline.isEmpty() && n.events.isEmpty());
		// Map width is the column count times the width of the first cell texture.
		assertEquals(7 * Cell.types[0].getWidth(), n.getWidth());
	}

	@Test
	void generateWorldMakesAFreshMapWithOneAccessPoint() {
		// Added only so the test can see generateWorld empty the user list.
		new Player(3, 3, t);
		assertEquals(1, t.users.size());
		t.generateWorld();
		assertTrue(t.users.isEmpty());
		int access = 0;
		for (Cell[] column : t.descr)
			for (Cell c : column)
				if (c.scenario == Scenario.getAccessPoint())
					access++;
		assertEquals(1, access);
		// The single access point is the centre cell; on the 30-wide start map that is [15][15].
		assertEquals(Scenario.getAccessPoint(), t.descr[t.max_x / 2][t.max_y / 2].scenario);
	}

	@Test
	void aPathGoesRoundAWallAndAnIsolatedCellIsUnreachable() {
		Terrain n = w.createNewTerrain(5, 6, null);
		// Clearing and then laying grass on every cell makes each step cost the same, so the
		// distance counts steps only.
		n.clear();
		for (Cell[] column : n.descr)
			for (Cell c : column)
				c.assignGrass();
		// Cells [2][0] to [2][3] are blocked, which leaves o = 4 and 5 as the only ways across
		// column 2.
		for (int o = 0; o < 4; o++)
			n.descr[2][o].scenario = 30;
		// Water at [3][5] and [4][4] cuts the corner cell [4][5] off and also stops the path from
		// running along o = 4 into column 4, so it must climb column 3.
		n.descr[3][5].assignWater();
		n.descr[4][4].assignWater();

		// The graph is built only after every edit, so it includes the blocked cells and the
		// water.
		Graph g = n.buildGraphView(0, 0, 10, null);
		g.calculateShortestPathFromSource(n.descr[0][0].node);

		Node target = n.descr[4][0].node;
		// Four steps down, three across under the wall, four up and one across, at 100 a step
		assertEquals(1200, target.distance.intValue());
		List<Node> path = target.getShortestPath();
		assertEquals(n.descr[0][0].node, path.get(0));
		// Twelve steps, but the list starts at the source and has twelve entries, so the target
		// itself is not in it.
		assertEquals(12, path.size());
		for (Node step : path)
			assertNotEquals(30, step.cell.scenario);
		// An unreachable node keeps Integer.MAX_VALUE and gets an empty path; the source also has
		// an empty path.
		assertEquals(Integer.MAX_VALUE, n.descr[4][5].node.distance.intValue());
		assertTrue(n.descr[4][5].node.getShortestPath().isEmpty());
		assertTrue(n.descr[0][0].node.getShortestPath().isEmpty());
	}

	@Test
	void cellsAndMapPixelsConvertBothWays() {
		// Round trip for every cell: the absolute centre maps back to its grid position, and so
		// does a point 20 right and 10 up from it, which stays inside the same cell.
		for (int i = 0; i < t.max_x; i++)
			for (int o = 0; o < t.max_y; o++) {
				Point2D.Double c = t.getAbsoluteCenter(i, o);
				assertEquals(new Point2D.Double(i, o), t.getAbsolutePos(c.x, c.y));
				assertEquals(new Point2D.Double(i, o), t.getAbsolutePos(c.x + 20, c.y - 10));
			}
		// Points off the map return null rather than the nearest cell, both left of it and one
		// cell width past the last column.
		assertNull(t.getAbsolutePos(-100, -100));
		Point2D.Double last = t.getAbsoluteCenter(t.max_x - 1, t.max_y - 1);
		assertNull(t.getAbsolutePos(last.x + Cell.types[0].getWidth(), last.y));
	}

	@Test
	void aTickAtSpeedZeroMovesNothing() {
		// The neighbour is cleared too, because the waypoint leads onto it.
		freeCell(10, 10);
		freeCell(11, 10);
		Player p = new Player(10, 10, t);
		p.waypoints.add(t.getAbsoluteCenter(11, 10));
		// The map has its own speed field, apart from w.speed; this test ticks t directly.
		t.speed = 0;
		for (int k = 0; k < 10; k++)
			t.timerActions(60);
		assertEquals(0, p.devx);
		t.speed = 1;
		for (int k = 0; k < 10; k++)
			t.timerActions(60);
		// The same player and waypoint do move once speed is 1, so the earlier zero comes from the
		// speed and not from the setup.
		assertNotEquals(0, p.devx);
	}

	@Test
	void monstersAppearAtASpawnPoint() {
		freeCell(12, 12);
		t.descr[12][12].scenario = 13;
		SpawnPoint sp = new SpawnPoint(t.descr[12][12]);
		// Only slot 0 is enabled, with the first team file from the spawn window at level 3, and
		// the test looks for a level-3 Monster among the users.
		sp.active[0] = true;
		sp.teamStrings[0] = Ui.Menu_Spawn.files[0];
		sp.levels[0] = 3;
		t.descr[12][12].spawn = sp;
		t.speed = 1;
		t.timerActions(50);
		assertTrue(t.users.stream().anyMatch(l -> l instanceof Monster && l.level == 3));
	}

	@Test
	void buildToolPlacesTheObjectAndChargesItsCost() throws Exception {
		// The bar button at x 164 opens buildMenu; the click at 498,270 picks an entry, and the
		// test reads which one from selectedBuild rather than assuming it.
		GameHarness.click(164, 752);
		assertTrue(World.ui.buildMenu.isVisible());
		GameHarness.click(498, 270);
		int id = t.selectedBuild;
		Scenario s = Scenario.objs[id];
		// The footprint is cleared as columns 14 down to 15 - cell_x and rows 12 up to 11 +
		// cell_y; for a 2×2 object that is [14][12], [13][12], [14][13] and [13][13].
		for (int a = 0; a < s.cell_x; a++)
			for (int b = 0; b < s.cell_y; b++)
				freeCell(14 - a, 12 + b);
		int gold = w.gold;
		clickCell(14, 12);
		// Gold is checked right after the click, but the cell's scenario only after 30 frames have
		// run.
		assertEquals(gold - s.cost, w.gold);
		GameHarness.frames(30);
		assertEquals(id, t.descr[14][12].scenario);
	}

	@Test
	void theCategoryStripTogglesTheCategoryUnderThePointer() throws Exception {
		Sprite menu = World.ui.buildMenu;
		menu.setVisible(false);
		GameHarness.click(164, 752);
		int all = Ui.Menu_Building.buildings.length;
		// The strip's leftmost pixel is in the first category, 24 pixels on is the second
		int x = (int) menu.getX() - menu.getWidth() / 2 + 33, y = (int) menu.getY() - menu.getHeight() / 2 + 20;
		GameHarness.click(x, y);
		int first = Ui.Menu_Building.buildings.length;
		GameHarness.click(x + 24, y);
		// The first category narrows the list and the second narrows it further; clicking both
		// again restores the full length, so each click toggles its category.
		assertTrue(first < all && Ui.Menu_Building.buildings.length < first);
		GameHarness.click(x, y);
		GameHarness.click(x + 24, y);
		assertEquals(all, Ui.Menu_Building.buildings.length);
		menu.setVisible(false);
	}

	@Test
	void aRightClickClosesTheWindowUnderItAndDropsTheTool() throws Exception {
		Sprite build = World.ui.buildMenu, ground = World.ui.groundMenu;
		// Both start hidden, so the two bar clicks are known to show them.
		build.setVisible(false);
		ground.setVisible(false);
		GameHarness.click(164, 752);
		GameHarness.click(232, 752);
		// The ground window is placed 20 pixels right of and below the build window so that the
		// two overlap.
		build.setLocation(640, 400, 0);
		ground.setLocation(660, 420, 0);
		// The button at x 504 selects the war-zone tool, which the right click must drop
		// (selectWarZone).
		GameHarness.click(504, 752);
		// Over the ground window only, then on the pixel just right of the build window
		t.mouseMoved(0, 0, 860, 610);
		// x is the build window's right edge, so the point lies just outside it.
		GameHarness.click(org.newdawn.slick.Input.MOUSE_RIGHT_BUTTON, (int) build.getBounds().getMaxX(), 300);
		assertFalse(ground.isVisible());
		assertFalse(t.selectWarZone);
		build.setVisible(false);
	}

	@Test
	void groundToolPaintsTheCell() throws Exception {
		GameHarness.click(232, 752);
		Sprite menu = World.ui.groundMenu;
		assertTrue(menu.isVisible());
		// The third kind is water
		GameHarness.click((int) (menu.getX() + 68 * 3 - menu.getWidth() / 2), (int) (menu.getY() + 68 - menu.getHeight() / 2));
		freeCell(12, 12);
		int gold = w.gold;
		clickCell(12, 12);
		assertTrue(t.descr[12][12].isWater());
		// One paint is charged Menu_Ground.cost.
		assertEquals(gold - Ui.Menu_Ground.cost, w.gold);
	}

	@Test
	void zoneToolsToggleTheirZone() throws Exception {
		freeCell(12, 12);
		int gold = w.gold;
		GameHarness.click(504, 752);
		clickCell(12, 12);
		assertTrue(t.descr[12][12].warZone);
		GameHarness.click(572, 752);
		clickCell(12, 12);
		assertTrue(t.descr[12][12].treasureZone);
		clickCell(12, 12);
		assertFalse(t.descr[12][12].treasureZone);
		// Every click is charged, including the one that removes the treasure zone: cost_war + 2 ×
		// cost_treasure.
		assertEquals(gold - Ui.Ui.cost_war - 2 * Ui.Ui.cost_treasure, w.gold);
	}

	@Test
	void aClickStillHitsItsCellAfterZoomAndPan() throws Exception {
		freeCell(12, 12);
		// One wheel step takes the zoom above 1.
		t.mouseWheelMoved(1);
		assertTrue(t.zoom > 1);
		double x = t.getX();
		t.mousePressed(0, 640, 300);
		t.mouseDragged(640, 300, 700, 330);
		t.mouseReleased(0, 700, 330);
		// A drag 60 right and 30 down moves the map's x by exactly 60.
		assertEquals(x + 60, t.getX());
		GameHarness.click(504, 752);
		// getCenter follows zoom and pan, so the click still lands on [12][12].
		clickCell(12, 12);
		assertTrue(t.descr[12][12].warZone);
	}

	@Test
	void theOtherBarButtonsOpenTheirWindows() throws Exception {
		// The buttons at x 368, 776, 844 and 708 open, in that order, the money, world, sub and
		// save/load windows.
		GameHarness.click(368, 752);
		assertTrue(World.ui.moneyMenu.isVisible());
		GameHarness.click(776, 752);
		assertTrue(World.ui.worldMenu.isVisible());
		GameHarness.click(844, 752);
		assertTrue(World.ui.subMenu.isVisible());
		GameHarness.click(708, 752);
		assertTrue(World.ui.saveloadMenu.isVisible());
	}

	@Test
	void aShiftedDigitStaysOutOfAPriceField() throws Exception {
		Sprite menu = World.ui.moneyMenu;
		menu.setVisible(false);
		GameHarness.click(368, 752);
		int x = (int) menu.getX(), y = (int) menu.getY();
		// The inn price, then shift+1 and 7, then confirm
		GameHarness.click(x - 100, y - 170);
		// The '!' that shift+1 produces must be rejected while the plain '7' is accepted.
		menu.keyPressed(org.newdawn.slick.Input.KEY_1, '!');
		menu.keyPressed(org.newdawn.slick.Input.KEY_7, '7');
		GameHarness.click(x, y + 210);
		assertEquals(57, w.InnCost);
	}

	@Test
	void theWorldMapFitsItsWidestRow() throws Exception {
		// Two maps under the first, each with two of its own: four on the bottom row
		for (int k = 0; k < 2; k++) {
			Terrain child = w.createNewTerrain(10, 10, t);
			w.createNewTerrain(10, 10, child);
			w.createNewTerrain(10, 10, child);
		}
		// The first map is made active again before the world window opens.
		w.activate(t);
		Sprite menu = World.ui.worldMenu;
		menu.setVisible(false);
		GameHarness.click(776, 752);
		// planets is private, so it is read by reflection; each planet's offset from the window
		// centre plus half its width must fit within half the window width.
		java.lang.reflect.Field planets = Ui.Menu_World.class.getDeclaredField("planets");
		planets.setAccessible(true);
		for (Sprite p : (Sprite[]) planets.get(menu))
			assertTrue(Math.abs(p.getX()) + p.getWidth() / 2 <= menu.getWidth() / 2, "a planet past the edge");
		menu.setVisible(false);
	}

	@Test
	void heightToolRaisesWithinItsNeighbours() throws Exception {
		// The cell and its eight neighbours are all levelled to 0, so the limit comes only from
		// them.
		for (int i = 11; i <= 13; i++)
			for (int o = 11; o <= 13; o++)
				freeCell(i, o);
		GameHarness.click(640, 752);
		int gold = w.gold;
		// Ten raises are more than the limit allows; the clicks beyond it neither raise the cell
		// nor cost gold.
		for (int k = 0; k < 10; k++)
			clickCell(12, 12);
		// Neighbours at 0 allow at most maxHeightChange
		assertEquals(Cell.maxHeightChange, t.descr[12][12].height);
		// Gold falls by cost_height once per stepHeight actually raised, so maxHeightChange /
		// stepHeight charges in all.
		assertEquals(gold - Cell.maxHeightChange / Cell.stepHeight * Ui.Ui.cost_height, w.gold);
	}

	@Test
	void destroyToolRemovesTheWholeObject() throws Exception {
		freeCell(12, 12);
		freeCell(11, 12);
		freeCell(12, 13);
		freeCell(11, 13);
		// A 2×2 object is built by hand from an anchor at [12][12] and three cells that point to
		// it.
		t.descr[12][12].scenario = 25;
		t.descr[11][12].pointer = new Pointer(12, 12);
		t.descr[12][13].pointer = new Pointer(12, 12);
		t.descr[11][13].pointer = new Pointer(12, 12);
		int gold = w.gold;
		GameHarness.click(436, 752);
		// The click lands on the far corner, not on the anchor, yet the whole object goes.
		clickCell(11, 13);
		assertEquals(0, t.descr[12][12].scenario);
		// The pointer cell is reset to point at itself.
		assertEquals(11, t.descr[11][13].pointer.x);
		assertEquals(13, t.descr[11][13].pointer.y);
		// The whole object is charged as one destroy.
		assertEquals(gold - Ui.Ui.cost_destroy, w.gold);
	}

	@Test
	void destroyingASpawnDropsOnlyItsQuests() throws Exception {
		freeCell(20, 20);
		t.descr[20][20].scenario = 13;
		SpawnPoint sp = new SpawnPoint(t.descr[20][20]);
		t.descr[20][20].spawn = sp;
		Terrain small = w.createNewTerrain(10, 10, t);
		// t is made active again so that the later clicks land on it.
		w.activate(t);
		Player other = new Player(2, 2, small);
		QuestGiver elsewhere = new QuestGiver(1, 1);
		elsewhere.spawn = new SpawnPoint(small.descr[1][1]);
		// questTaken, questComplete and questReward are kept in step, so each quest is added to
		// all three.
		other.questTaken.add(elsewhere);
		other.questComplete.add(false);
		other.questReward.add(false);
		Player taker = new Player(5, 5, t);
		QuestGiver q = new QuestGiver(6, 6);
		q.spawn = sp;
		taker.questTaken.add(q);
		taker.questComplete.add(false);
		taker.questReward.add(false);

		GameHarness.click(436, 752);
		clickCell(20, 20);
		assertNull(t.descr[20][20].spawn);
		assertTrue(taker.questTaken.isEmpty());
		// Only the quest tied to the destroyed spawn is dropped; the player on the other map keeps
		// theirs.
		assertEquals(1, other.questTaken.size());
	}

	@Test
	void placingASpawnPointOpensItsWindowThenTheQuestToolOpensTheQuestWindow() throws Exception {
		freeCell(12, 12);
		// The build is selected directly as a 1×1 object with object 13's texture, without going
		// through the build window.
		t.setSelectedBuild(new Scenario(Scenario.objs[13].getTexname(), 1, 1));
		clickCell(12, 12);
		assertTrue(World.ui.monsterMenu.isVisible());
		World.ui.monsterMenu.setVisible(false);

		// The spawn as its window's confirm leaves it, with a quest monster
		SpawnPoint sp = new SpawnPoint(t.descr[12][12]);
		sp.active[3] = true;
		sp.original[3] = 0;
		t.descr[12][12].spawn = sp;
		// reset makes the quest window gather the spawns again, so it sees this one.
		World.ui.questMenu.reset();
		freeCell(10, 12);
		int gold = w.gold;
		// The button at x 300 is the quest tool; placing the giver opens the quest window and
		// charges Menu_Quest.cost.
		GameHarness.click(300, 752);
		clickCell(10, 12);
		assertTrue(World.ui.questMenu.isVisible());
		assertEquals(gold - Ui.Menu_Quest.cost, w.gold);
	}

	@Test
	void theQuestWindowPagesThroughItsSpawnsAndConfirmsOnlyWithOne() throws Exception {
		// Sixteen spawns with a quest monster, one row more than the window shows
		for (int k = 0; k < 16; k++) {
			freeCell(k + 5, 3);
			t.descr[k + 5][3].spawn = new SpawnPoint(t.descr[k + 5][3]);
			t.descr[k + 5][3].spawn.active[3] = true;
		}
		Ui.Menu_Quest menu = World.ui.questMenu;
		menu.reset();
		// reset collects every spawn whose slot 3 is active, 16 here.
		assertEquals(16, menu.spawns.size());
		int x = (int) menu.getX(), y = (int) menu.getY();
		// Next page, the first icon of the last row, confirm
		freeCell(10, 12);
		GameHarness.click(300, 752);
		clickCell(10, 12);
		// Next page is 185 right and 160 down from the centre, the last row's first icon is 142
		// left and 152 down, and confirm is 260 down.
		GameHarness.click(x + 185, y + 160);
		GameHarness.click(x - 142, y + 152);
		GameHarness.click(x, y + 260);
		assertEquals(menu.spawns.get(15), t.descr[10][12].quest.spawn);
		// Next page, back, the first icon, confirm
		freeCell(12, 12);
		GameHarness.click(300, 752);
		clickCell(12, 12);
		GameHarness.click(x + 185, y + 160);
		// The back arrow is 185 right and 10 down, and the first icon on the first page is 142
		// left and 16 down.
		GameHarness.click(x + 185, y + 10);
		GameHarness.click(x - 142, y + 16);
		GameHarness.click(x, y + 260);
		assertEquals(menu.spawns.get(0), t.descr[12][12].quest.spawn);

		// With no quest monster left, the window still draws its skins and confirm keeps the quest
		for (SpawnPoint sp : menu.spawns)
			sp.active[3] = false;
		QuestGiver q = t.descr[10][12].quest;
		// A click on the existing giver reopens its window.
		clickCell(10, 12);
		// The icon is moved away so that the one frame must put it back at -142, its place in the
		// window.
		Ui.Menu_Quest.types[0].setLocation(0, 0, 0);
		GameHarness.frames(1);
		assertEquals(-142, Ui.Menu_Quest.types[0].getX());
		GameHarness.click(x, y + 260);
		// A confirm with nothing to pick leaves the existing quest object unchanged.
		assertEquals(q, t.descr[10][12].quest);
		menu.setVisible(false);
	}

	@Test
	void placingAnEventOrAPassageOpensItsWindow() throws Exception {
		freeCell(12, 12);
		freeCell(14, 12);
		// Gold is set high so that neither placement is refused for lack of gold.
		w.gold = 10000;
		t.setSelectedBuild(new Scenario(Scenario.objs[58].getTexname(), 1, 1));
		clickCell(12, 12);
		assertTrue(World.ui.menu_events.isVisible());
		World.ui.menu_events.setVisible(false);
		t.setSelectedBuild(new Scenario(Scenario.objs[36].getTexname(), 1, 1));
		clickCell(14, 12);
		assertTrue(World.ui.buildWorldMenu.isVisible());
	}

	@Test
	void resizeKeepsWhatFitsAndDropsTheRest() {
		Cell kept = t.descr[5][5];
		Player inside = new Player(4, 4, t);
		Player outside = new Player(25, 25, t);
		// Cells with both coordinates below 20 stay as the same instances, and users outside the
		// new bounds, here the player at 25,25, are removed.
		t.resize(20, 20);
		assertEquals(20, t.descr.length);
		assertEquals(kept, t.descr[5][5]);
		assertTrue(t.users.contains(inside));
		assertFalse(t.users.contains(outside));
	}

	@Test
	void anEventMayFireAgainAfterTheMonthEnds() {
		Event e = new Event(Event.events[1].getTexname(), 1, 1);
		e.activated = true;
		t.events.add(e);
		int month = w.month;
		// Speed must be 1 again, and globalTime at periodicFeeTime makes this tick end the month,
		// which clears activated on the map's events.
		w.speed = 1;
		w.globalTime = World.periodicFeeTime;
		w.timerActions(50);
		assertEquals(month + 1, w.month);
		assertFalse(e.activated);
	}

	@Test
	void aBossEventChargesItsPriceOnceOnItsDay() {
		Event e = new Event(Event.events[10].getTexname(), 1, 1);
		e.type = 10;
		e.day = 1;
		e.px = 10;
		e.py = 10;
		e.terrainid = t.terrainID;
		t.events.add(e);
		// A type-10 event set for day 1 is charged on its first tick at globalTime 0.
		w.globalTime = 0;
		int gold = w.gold;
		e.timerActions(50);
		assertEquals(gold - 250, w.gold);
	}

	@Test
	void theMonthBillsTheMaintenanceOfEveryMapOnce() {
		w.speed = 1;
		w.globalTime = World.periodicFeeTime;
		w.timerActions(50);
		Object one = w.previous_budget.get("Maintenance");
		// A second map with nothing on it to maintain
		Cell empty = w.createNewTerrain(1, 1, t).descr[0][0];
		empty.type = 0;
		empty.scenario = 0;
		w.globalTime = World.periodicFeeTime;
		w.timerActions(50);
		assertEquals(one, w.previous_budget.get("Maintenance"));
	}

	@Test
	void playersLevelUpToTheTopOfTheCurve() {
		Player p = new Player(4, 4, t);
		int top = Player.levels[w.levelCurve].length - 1;
		// exp is put at the last threshold before each of 2·top calls, and the level ends on the
		// last index of the curve and no higher.
		for (int k = 0; k < 2 * top; k++) {
			p.exp = Player.levels[w.levelCurve][top];
			p.checkLevelup();
		}
		assertEquals(top, p.level);
	}

	@Test
	void aPlayerRestsOnlyWithTimeLeft() {
		freeCell(4, 4);
		Player p = new Player(4, 4, t);
		// A priority list holding only 8, with both probabilities at 1, leaves the player no other
		// choice than to rest.
		p.priorities = new int[] {8};
		p.CH_probJumpPriority = 1;
		p.CH_probRest = 1;
		p.gameTime = 5000;
		p.life = Lifeform.baseLife;
		p.timerActions(600);
		// With 5000 of game time left, resting leaves stop non-negative and life no lower than
		// baseLife.
		assertTrue(p.stop >= 0 && p.life >= Lifeform.baseLife, p.stop + " " + p.life);
	}

	@Test
	void anUnhappyPlayerWhoseTimeRunsOutLeavesForGood() {
		freeCell(6, 6);
		t.descr[6][6].scenario = Scenario.getRecall();
		Player p = new Player(6, 6, t);
		p.gameTime = 0;
		p.satisfaction.value = -Satisfaction.maxSatisfactionLevel;
		// The player stands on the recall object with no time left and the lowest satisfaction;
		// malus_stay is raised only for this one tick and then reset.
		w.research.malus_stay = 100;
		p.timerActions(600);
		w.research.malus_stay = 0;
		assertFalse(t.users.contains(p));
	}

	@Test
	void aClassActionActsOnlyInThePartyCombatItTriggeredIn() {
		Party party = new Party(8, 8, t);
		party.add(new java.util.ArrayList<Player>(List.of(new Player(8, 8, t), new Player(8, 8, t))));
		Player m = party.members.get(0), foe = new Player(9, 9, t);
		m.pClass = PClass.getRandomClass(m);
		m.pClass.action = 1;
		party.enterCombat(foe);
		// The strength is read after one full combat, and a second enterCombat must leave it
		// unchanged.
		party.exitCombat(foe);
		double strength = party.modStrength;
		party.enterCombat(foe);
		assertEquals(strength, party.modStrength);
	}

	@Test
	void destroyingAGuildReleasesItsMembers() throws Exception {
		freeCell(20, 20);
		t.descr[20][20].scenario = Scenario.getGuild();
		new Guild();
		Guild g = new Guild();
		g.addBase(new Point2D.Double(20, 20), t);
		Player p = new Player(5, 5, t);
		g.addMember(p);
		GameHarness.click(436, 752);
		clickCell(20, 20);
		// Destroying the guild's base cell sets each member's IDGuild to -1 and removes the guild
		// from Guild.get.
		assertEquals(-1, p.IDGuild);
		assertNull(Guild.get(g.IDGuild));
	}

	@Test
	void theStatisticsCountTheMoodOfEveryPlayer() {
		Player p = new Player(4, 4, t);
		p.satisfaction.mods.put("testmood", 2.0);
		w.speed = 1;
		// A custom mood key must appear in statText once the statistics are produced on this tick.
		w.tstat = 10000;
		w.timerActions(50);
		assertTrue(w.statText.contains("testmood"), w.statText);
	}

	@Test
	void aToolCostsNothingWhenTheGoldIsShort() throws Exception {
		freeCell(12, 12);
		// With only 1 gold the war-zone click changes nothing and charges nothing.
		w.gold = 1;
		GameHarness.click(504, 752);
		clickCell(12, 12);
		assertFalse(t.descr[12][12].warZone);
		assertEquals(1, w.gold);
	}
}
