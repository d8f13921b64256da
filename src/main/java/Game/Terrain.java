package Game;

import Djistra.Graph;

import Effects.Effect_Build;
import Effects.Effect_Terrain;
import Effects.ClassEffects;

import Engine.Sprite;
import Engine.SpritesManager;

import Ui.Menu_Ground;
import Ui.Menu_Quest;
import Ui.Ui;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Random;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.opengl.Texture;

/**
 * One map: a grid of cells drawn as staggered isometric rows (odd rows shifted by half a tile,
 * rows overlapping by half a tile), the lifeforms and events on it, and the map tools. Only the
 * public non-transient primitive fields are saved by SaveLoad.
 */
public class Terrain extends Sprite {

	/**
	 * The wheel zoom is clamped to this range in mouseWheelMoved.
	 */
	public static final transient double minZoom = 0.25, maxZoom = 3;
	// Share of the cells that get a tree, a bush or a rock when a map is made
	static final transient double probTree = 0.06, probBush = 0.04, probRock = 0.02;

	public transient Cell[][] descr;
	public int max_x;
	public int max_y;
	public transient World world;
	public transient Ui ui;
	public transient ArrayList<Lifeform> users = new ArrayList<Lifeform>();
	public transient ArrayList<Player> offline = new ArrayList<Player>();
	public transient ArrayList<Event> events = new ArrayList<Event>();

	public transient double zoom = 1;
	public int terrainID = 0;
	public int parentTerrainID = -1;
	// Player levels allowed in; the defaults keep nobody out
	public int minlevel = 0;
	public int maxlevel = 9999;
	public int background = 1;
	public transient int speed = 1;
	public boolean primary = false;
	public boolean entrance = false;

	public transient boolean happinessView = false;
	public transient boolean guildView = false;
	public transient boolean jumpclick = false;

	// The tools: an index into Scenario.objs, an index into Cell.getTypes(), or a flag
	public transient Integer selectedBuild = null;
	public transient Integer selectedTerrain = null;
	public transient boolean selectWarZone = false;
	public transient boolean selectTreasureZone = false;
	public transient boolean selectQuest = false;
	public transient boolean selectHeight = false;
	transient boolean selectDestroy = false;

	private transient double partyTimer = 0;
	private transient boolean panning = false;
	private transient Random r = new Random();

	public Terrain(int sizex, int sizey, Ui ui) {
		super("fig/blank.png", 1, 1);
		// The shared tiles, objects and menu lists are loaded before the first map needs them.
		Cell.init();
		Scenario.init();
		Ui.init();
		this.ui = ui;
		resize(sizex, sizey);
		setLocation(SpritesManager.container.getWidth() / 2, SpritesManager.container.getHeight() / 2, 0);
		SpritesManager.add(this);
	}

	private Cell newCell(int x, int y) {
		Cell cell = new Cell(x, y);
		// A cell whose pointer is itself is its own anchor. The other cells of a multi-cell object
		// point at the anchor cell.
		cell.pointer = new Pointer(x, y);
		cell.scenario = 0;
		cell.assignGrass();
		// One draw picks at most one object: below 0.06 a tree, from 0.06 to 0.10 a bush, from
		// 0.10 to 0.12 one of two rocks (3 or 4). The remaining 88% stay empty.
		double p = r.nextDouble();
		if (p < probTree)
			cell.scenario = 1;
		else if (p < probTree + probBush)
			cell.scenario = 2;
		else if (p < probTree + probBush + probRock)
			cell.scenario = 3 + r.nextInt(2);
		return cell;
	}

	/**
	 * Keeps the cells that still fit, makes new outdoor cells for the rest, and drops what the
	 * smaller map no longer holds.
	 */
	public void resize(int sizex, int sizey) {
		Cell[][] old = descr;
		// descr is replaced before max_x and max_y change, because the copy test below still needs
		// the old sizes.
		descr = new Cell[sizex][sizey];
		for (int i = 0; i < sizex; i++)
			for (int o = 0; o < sizey; o++)
				descr[i][o] = (old != null && i < max_x && o < max_y) ? old[i][o] : newCell(i, o);
		max_x = sizex;
		max_y = sizey;
		// This second pass runs only after the new sizes are set, so pointers are checked against
		// the smaller bounds.
		for (int i = 0; i < max_x; i++)
			for (int o = 0; o < max_y; o++) {
				Cell c = descr[i][o];
				// A multi-cell object whose anchor was cut off goes with it.
				if (c.pointer.x >= max_x || c.pointer.y >= max_y) {
					c.pointer = new Pointer(i, o);
					c.scenario = 0;
				}
			}
		// Copies are walked so that removing entries does not disturb the loop.
		for (Lifeform l : new ArrayList<Lifeform>(users))
			if (l.grid.x >= max_x || l.grid.y >= max_y)
				users.remove(l);
		for (Event e : new ArrayList<Event>(events))
			if (e.px >= max_x || e.py >= max_y)
				events.remove(e);
		// Rows overlap by half a tile. For example, 10 rows of 32-pixel tiles give (10 + 1) * 32 /
		// 2 = 176 pixels of height.
		setSize(max_x * tileW(), (max_y + 1) * tileH() / 2);
	}

	/**
	 * A fresh random outdoor map with one access point in the middle; whoever was on it is gone.
	 */
	public void generateWorld() {
		users.clear();
		offline.clear();
		events.clear();
		for (int i = 0; i < max_x; i++)
			for (int o = 0; o < max_y; o++)
				descr[i][o] = newCell(i, o);
		// The access point sits at the integer middle; on a 5x5 map that is cell (2, 2).
		descr[max_x / 2][max_y / 2].scenario = Scenario.getAccessPoint();
	}

	public void toCave() {
		for (int i = 0; i < max_x; i++)
			for (int o = 0; o < max_y; o++)
				descr[i][o].toCave();
	}

	public void clear() {
		for (int i = 0; i < max_x; i++)
			for (int o = 0; o < max_y; o++)
				descr[i][o].clear();
	}

	public void setPrimary() {
		primary = true;
	}

	/**
	 * Events are placed on a day of the month, so each may fire again in the next month.
	 */
	public void passedMonth() {
		for (Event e : events)
			e.activated = false;
	}

	/**
	 * The players online here, with the members of each party counted one by one.
	 */
	public ArrayList<Player> Players() {
		ArrayList<Player> result = new ArrayList<Player>();
		for (Lifeform l : users) {
			if (l instanceof Party)
				result.addAll(((Party) l).members);
			else if (l instanceof Player)
				result.add((Player) l);
		}
		return result;
	}

	/**
	 * Every player that may hold a quest of this map: online, parties and their members, offline.
	 */
	public ArrayList<Player> AllPlayers() {
		ArrayList<Player> result = new ArrayList<Player>();
		for (Lifeform l : users) {
			// Unlike Players, both tests run here, and offline players are added last.
			if (l instanceof Player)
				result.add((Player) l);
			if (l instanceof Party)
				result.addAll(((Party) l).members);
		}
		result.addAll(offline);
		return result;
	}

	// ------------------------------------------------------------------ geometry

	private int tileW() {
		return Cell.types[0].getWidth();
	}

	private int tileH() {
		return Cell.types[0].getHeight();
	}

	/** Centre of a cell in map pixels, with no scroll, zoom or height. */
	public Point2D.Double getAbsoluteCenter(int x, int y) {
		return new Point2D.Double(x * tileW() + tileW() / 2.0 + (y % 2 == 1 ? tileW() / 2.0 : 0),
				y * tileH() / 2.0 + tileH() / 2.0);
	}

	/**
	 * The cell whose tile holds the map pixel, or null off the map.
	 */
	public Point2D.Double getAbsolutePos(double x, double y) {
		// This is a rough row from the height alone. Tiles of neighbouring rows overlap, so the
		// nearest diamond is searched in four rows around it.
		int row = (int) Math.floor((y - tileH() / 2.0) / (tileH() / 2.0));
		Point2D.Double best = null;
		double bestd = Double.MAX_VALUE;
		for (int o = row - 1; o <= row + 2; o++) {
			double shift = (o % 2 != 0) ? tileW() / 2.0 : 0;
			int i = (int) Math.floor((x - shift) / tileW());
			double cy = o * tileH() / 2.0 + tileH() / 2.0;
			double cx = i * tileW() + tileW() / 2.0 + shift;
			// Inside a tile's diamond this is below 1.
			double d = Math.abs(x - cx) / (tileW() / 2.0) + Math.abs(y - cy) / (tileH() / 2.0);
			if (d < bestd) {
				bestd = d;
				best = new Point2D.Double(i, o);
			}
		}
		// A point off the map still yields a nearest cell, so its range decides the null result.
		if (best.x < 0 || best.y < 0 || best.x >= max_x || best.y >= max_y)
			return null;
		return best;
	}

	private double originX() {
		// getX and getY are the centre of the zoomed map, so the origin lies half the zoomed size
		// before them.
		return getX() - getWidth() * zoom / 2;
	}

	private double originY() {
		return getY() - getHeight() * zoom / 2;
	}

	/** Centre of a cell on the screen, with scroll, zoom and the cell's height. */
	public Point2D.Double getCenter(int x, int y) {
		Point2D.Double c = getAbsoluteCenter(x, y);
		// Height raises a cell on screen, so it is subtracted from y before zooming.
		return new Point2D.Double(originX() + c.x * zoom, originY() + (c.y - descr[x][y].height) * zoom);
	}

	/**
	 * Height is ignored here, so a raised tile is picked by its flat footprint.
	 */
	private Point2D.Double screenToCell(int x, int y) {
		return getAbsolutePos((x - originX()) / zoom, (y - originY()) / zoom);
	}

	// ------------------------------------------------------------------ paths

	/**
	 * The cells within sight of (x, y), linked to their reachable neighbours with the weights of
	 * World.buildLocalGraph.
	 */
	public Graph buildGraphView(int x, int y, int sight, Lifeform l) {
		return buildGraph(x, y, sight, l, false);
	}

	/**
	 * As buildGraphView, for monsters: only the war zone and the centre cell, with no actor.
	 */
	public Graph buildGraphViewInWar(int x, int y, int sight) {
		return buildGraph(x, y, sight, null, true);
	}

	private Graph buildGraph(int x, int y, int sight, Lifeform l, boolean war) {
		Graph graph = new Graph();
		int x0 = Math.max(0, x - sight), x1 = Math.min(max_x - 1, x + sight);
		int y0 = Math.max(0, y - sight), y1 = Math.min(max_y - 1, y + sight);
		double crowdMalus = (l instanceof Player) ? ((Player) l).CH_malusCrowded : 0;
		for (int i = x0; i <= x1; i++)
			for (int o = y0; o <= y1; o++)
				if (!war || descr[i][o].warZone || (i == x && o == y)) {
					// Nodes belong to the cells and are reused by every graph. Reset drops the
					// edges and results left by an earlier graph.
					descr[i][o].node.reset();
					graph.addNode(descr[i][o].node);
				}
		// Only the four index neighbours are linked; there are no diagonals.
		int[][] next = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		for (int i = x0; i <= x1; i++)
			for (int o = y0; o <= y1; o++) {
				Cell c = descr[i][o];
				if (!graph.nodes.contains(c.node))
					continue;
				// The cast truncates before the multiplication, so weights are multiples of 100. A
				// modifier of 0.5 gives 200, and one of 0.8 gives 100. The cost belongs to the
				// cell being left.
				int d = (int) (1.0 / c.getModDistance(l) + crowdMalus * c.users.size()) * 100;
				for (int[] n : next) {
					int ni = i + n[0], no = o + n[1];
					if (ni < x0 || ni > x1 || no < y0 || no > y1 || !graph.nodes.contains(descr[ni][no].node))
						continue;
					// Accessibility is asked of the target cell, coming from c.
					if (descr[ni][no].accessible(c, l))
						c.node.addDestination(descr[ni][no].node, d);
				}
			}
		return graph;
	}

	// ------------------------------------------------------------------ simulation

	@Override
	public void timerActions(double m) {
		// Like the world, long frames are skipped and time runs at the world's speed.
		if (world == null || speed == 0 || m > 80)
			return;
		m *= speed;
		for (int i = 0; i < max_x; i++)
			for (int o = 0; o < max_y; o++)
				descr[i][o].timerActions(m, this);
		// Lifeforms join, leave and group during the tick, so a copy is walked.
		for (Lifeform l : new ArrayList<Lifeform>(users))
			if (users.contains(l))
				l.timerActions(m);
		for (Event e : new ArrayList<Event>(events))
			e.timerActions(m);
		// Time is already scaled by speed, so at speed 4 the party check runs four times as often.
		partyTimer += m;
		if (partyTimer > 5000) {
			for (int i = 0; i < max_x; i++)
				for (int o = 0; o < max_y; o++)
					Party.checkNewParty(this, i, o);
			partyTimer = 0;
		}
	}

	// ------------------------------------------------------------------ drawing

	@Override
	public void draw(Graphics g) {
		if (!isVisible())
			return;
		GL11.glPushMatrix();
		GL11.glTranslated(originX(), originY(), 0);
		GL11.glScaled(zoom, zoom, 1);
		// Ground and zone marks are drawn one kind at a time, so each texture is bound once.
		for (int type = 0; type < Cell.types.length; type++)
			drawTiles(Cell.types[type], type, 0);
		drawTiles(Cell.warType, -1, 1);
		drawTiles(Cell.treasureType, -1, 2);
		drawTiles(Cell.pvp, -1, 3);
		// Rows go from top to bottom, so lower rows draw over the ones behind them. The wider
		// margin keeps tall sprites from popping in at the edges.
		for (int o = 0; o < max_y; o++)
			for (int i = 0; i < max_x; i++)
				if (onScreen(i, o, 4))
					drawContent(g, i, o);
		if (guildView)
			for (Guild guild : Guild.guilds)
				if (guild.terrainID == terrainID && guild.cells_x >= 0 && guild.cells_x < max_x && guild.cells_y >= 0 && guild.cells_y < max_y) {
					Point2D.Double p = cellPoint(guild.cells_x, guild.cells_y);
					guild.drawOnlyContextual((int) p.x, (int) p.y - tileH(), 0, g);
				}
		GL11.glPopMatrix();
	}

	/**
	 * Draws the diamond of each visible tile that has the ground type, or the zone mark 1 war,
	 * 2 treasure, 3 pvp, in one batch.
	 */
	private void drawTiles(Sprite s, int type, int zone) {
		Texture tex = s.getTexture();
		float tw = tex.getWidth(), th = tex.getHeight(), w = tileW() / 2f, h = tileH() / 2f;
		tex.bind();
		GL11.glBegin(GL11.GL_QUADS);
		for (int o = 0; o < max_y; o++)
			for (int i = 0; i < max_x; i++) {
				Cell c = descr[i][o];
				boolean draw = zone == 0 ? c.type == type : zone == 1 ? c.warZone : zone == 2 ? c.treasureZone : c.pvpZone;
				// The quad's corners are the tile's left, bottom, right and top points. They are
				// textured from the midpoints of the texture's edges, so only the inscribed
				// diamond shows.
				if (!draw || !onScreen(i, o, 1))
					continue;
				Point2D.Double p = cellPoint(i, o);
				float x = (float) p.x, y = (float) p.y;
				GL11.glTexCoord2f(0, th / 2);
				GL11.glVertex2f(x - w, y);
				GL11.glTexCoord2f(tw / 2, th);
				GL11.glVertex2f(x, y + h);
				GL11.glTexCoord2f(tw, th / 2);
				GL11.glVertex2f(x + w, y);
				GL11.glTexCoord2f(tw / 2, 0);
				GL11.glVertex2f(x, y - h);
			}
		GL11.glEnd();
	}

	// Cells off the screen by more than the margin, in tiles, are not drawn.
	private boolean onScreen(int i, int o, int tiles) {
		Point2D.Double c = getAbsoluteCenter(i, o);
		// Example: at zoom 1 with 64-pixel tiles, a margin of 4 tiles is 256 pixels.
		double x = originX() + c.x * zoom, y = originY() + c.y * zoom, margin = tiles * tileW() * zoom;
		return x > -margin && y > -margin && x < SpritesManager.container.getWidth() + margin
				&& y < SpritesManager.container.getHeight() + margin;
	}

	// A cell's centre in map pixels, raised by its height
	private Point2D.Double cellPoint(int i, int o) {
		Point2D.Double p = getAbsoluteCenter(i, o);
		p.y -= descr[i][o].height;
		return p;
	}

	private void drawAt(Graphics g, Sprite s, double x, double y) {
		s.setLocation((int) x, (int) y, 0);
		s.draw(g);
	}

	// Objects, treasure, quest giver and lifeforms of one cell, each standing on the cell centre
	private void drawContent(Graphics g, int i, int o) {
		Cell c = descr[i][o];
		Point2D.Double p = cellPoint(i, o);
		// Only the anchor cell draws the object, so a multi-cell object is drawn once.
		if (c.scenario > 0 && Scenario.objs[c.scenario] != null && c.pointer.x == i && c.pointer.y == o) {
			Scenario s = Scenario.objs[c.scenario];
			if (s.insection) {
				Sprite whole = s.getCompleteImage();
				// The far corner of the footprint, clamped to the map. The whole image is centred
				// between it and the anchor and stands on it.
				Point2D.Double far = cellPoint(Math.max(0, i - s.cell_x + 1), Math.min(max_y - 1, o + s.cell_y - 1));
				drawAt(g, whole, (p.x + far.x) / 2, far.y - whole.getHeight() / 2);
			} else
				drawAt(g, s, p.x + s.deviation_x, p.y + s.deviation_y);
		}
		if (c.treasure != -1)
			drawAt(g, Treasure.types[c.treasure], p.x, p.y - Treasure.types[c.treasure].getHeight() / 2);
		if (c.quest != null && c.quest.giver != null) {
			drawAt(g, c.quest.giver, p.x, p.y - c.quest.giver.getHeight() / 2);
			drawAt(g, QuestGiver.icon, p.x, p.y - c.quest.giver.getHeight() - QuestGiver.icon.getHeight() / 2);
		}
		// A copy is walked, since drawing can change the cell's users.
		for (Lifeform l : new ArrayList<Lifeform>(c.users)) {
			l.setLocation((int) (p.x + l.devx), (int) (p.y + l.devy - l.getHeight() / 2), 0);
			if (l instanceof Party) {
				for (Player member : ((Party) l).getDrawings())
					member.draw(g);
				l.drawOnlyContextual(g);
			} else
				l.draw(g);
		}
	}

	// ------------------------------------------------------------------ tools

	public void deselection() {
		// The tools exclude each other: every setter clears them all first.
		selectedBuild = null;
		selectedTerrain = null;
		selectWarZone = false;
		selectTreasureZone = false;
		selectQuest = false;
		selectHeight = false;
		selectDestroy = false;
	}

	public void setSelectedBuild(Scenario s) {
		deselection();
		// The menu hands a copy, so the object is found by its texture.
		for (int i = 0; i < Scenario.objs.length; i++)
			if (Scenario.objs[i] != null && Scenario.objs[i].getTexname().equals(s.getTexname()))
				selectedBuild = i;
	}

	public void setSelectedTerrain(int kind) {
		deselection();
		selectedTerrain = kind;
	}

	public void setSelectedWarZone() {
		deselection();
		selectWarZone = true;
	}

	public void setSelectedTreasureZone() {
		deselection();
		selectTreasureZone = true;
	}

	public void setSelectedQuest() {
		deselection();
		selectQuest = true;
	}

	public void setSelectedHeight() {
		deselection();
		selectHeight = true;
	}

	public void setSelectDestroy() {
		deselection();
		selectDestroy = true;
	}

	@Override
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		// The window under the pointer takes the focus, so its first click already counts.
		if (isVisible() && World.begin)
			ui.catchMouse(newx, newy);
	}

	@Override
	public void mousePressed(int button, int x, int y) {
		if (!isVisible() || world == null)
			return;
		boolean caught = ui.catchMouse(x, y);
		// A menu that used this click asked the map to let it go.
		if (jumpclick) {
			jumpclick = false;
			return;
		}
		if (caught || !World.begin)
			return;
		// Panning starts on any map click, even one off the cells.
		panning = true;
		Point2D.Double cell = screenToCell(x, y);
		if (cell == null)
			return;
		int i = (int) cell.x, o = (int) cell.y;
		// In height mode the right button lowers the cell. Otherwise the right button drops the
		// tool.
		if (selectHeight)
			changeHeight(i, o, button == Input.MOUSE_RIGHT_BUTTON ? -Cell.stepHeight : Cell.stepHeight);
		else if (button == Input.MOUSE_RIGHT_BUTTON)
			deselection();
		else if (selectedBuild != null)
			build(selectedBuild, i, o);
		else if (selectedTerrain != null)
			paint(selectedTerrain, i, o);
		else if (selectWarZone) {
			if (world.canPay(Ui.cost_war)) {
				descr[i][o].assignWar();
				world.pay(Ui.cost_war, "Construction");
			}
		} else if (selectTreasureZone) {
			if (world.canPay(Ui.cost_treasure)) {
				descr[i][o].assignTreasure();
				world.pay(Ui.cost_treasure, "Construction");
			}
		} else if (selectQuest)
			placeQuest(i, o);
		else if (selectDestroy)
			destroy(descr[i][o].pointer.x, descr[i][o].pointer.y);
		else
			open(descr[i][o].pointer.x, descr[i][o].pointer.y);
	}

	@Override
	public void mouseReleased(int button, int x, int y) {
		panning = false;
	}

	@Override
	public void mouseDragged(int oldx, int oldy, int newx, int newy) {
		if (panning && isVisible()) {
			// The map centre moves with the pointer, so the map follows the drag.
			setX(getX() + newx - oldx);
			setY(getY() + newy - oldy);
		}
	}

	@Override
	public void mouseWheelMoved(int change) {
		if (isVisible() && World.begin)
			zoom = Math.max(minZoom, Math.min(maxZoom, zoom * (change > 0 ? 1.1 : 1 / 1.1)));
	}

	private boolean free(int i, int o) {
		// A cell is free only when it is its own anchor and holds no object, spawn, quest or gate.
		return i >= 0 && o >= 0 && i < max_x && o < max_y && descr[i][o].scenario == 0
				&& descr[i][o].pointer.x == i && descr[i][o].pointer.y == o && descr[i][o].spawn == null
				&& descr[i][o].quest == null && descr[i][o].gateTo == null;
	}

	/**
	 * Builds on the footprint that runs from (i, o) toward lower x and higher y, and opens the
	 * setup window of a spawn, an event or a passage to another map.
	 */
	void build(int id, int i, int o) {
		Scenario s = Scenario.objs[id];
		// Every footprint cell is checked before paying, so a blocked build costs nothing. A 2x2
		// object at (5, 5) needs (5, 5), (4, 5), (5, 6) and (4, 6).
		for (int a = 0; a < s.cell_x; a++)
			for (int b = 0; b < s.cell_y; b++)
				if (!free(i - a, o + b))
					return;
		if (!world.canPay(s.cost))
			return;
		world.pay(s.cost, "Construction");
		Point2D.Double c = getCenter(i, o);
		new Effect_Build((int) c.x, (int) c.y, zoom, id, this, new Point2D.Double(i, o));
		if (s.effect != -1)
			ClassEffects.createNew(s.effect, i, o, this, s.devy, 0, false);
		if (s.spawnMonster) {
			ui.monsterMenu.reset();
			ui.monsterMenu.setPos(i, o);
			ui.monsterMenu.setSpecial(s.spawnspecial);
			ui.monsterMenu.setVisible(true);
		}
		if (Scenario.isEvent(id)) {
			ui.menu_events.setPos(i, o, this);
			ui.menu_events.setVisible(true);
		}
		if (s.createWorld == 1) {
			int alone = -1;
			// If several terrains qualify, the last one in world.terrains is offered for
			// connection.
			for (Terrain t : world.terrains)
				if (t != this && !t.primary && !t.entrance)
					alone = t.terrainID;
			if (alone != -1) {
				ui.message_connect.setPos(i, o, this, alone);
				ui.message_connect.setVisible(true);
			} else {
				ui.buildWorldMenu.setPos(i, o, this);
				ui.buildWorldMenu.setVisible(true);
			}
		}
	}

	void paint(int kind, int i, int o) {
		// assignType is called only when the cost can be paid, and the cost is paid only if the
		// type changed.
		if (world.canPay(Menu_Ground.cost) && descr[i][o].assignType(kind)) {
			world.pay(Menu_Ground.cost, "Construction");
			new Effect_Terrain(i, o, this);
		}
	}

	void changeHeight(int i, int o, int step) {
		Cell c = descr[i][o];
		Point2D.Double range = c.maxChangeHeight(step, this);
		int h = c.height + step;
		// range.x is the highest allowed height and range.y the lowest. A cell with an object
		// cannot change height.
		if (c.scenario != 0 || h > range.x || h < range.y || !world.canPay(Ui.cost_height))
			return;
		c.height = h;
		world.pay(Ui.cost_height, "Construction");
	}

	void placeQuest(int i, int o) {
		Cell c = descr[i][o];
		// Only a new quest is paid for; opening an existing one costs nothing.
		if (c.quest == null) {
			if (c.scenario != 0 || !world.canPay(Menu_Quest.cost))
				return;
			world.pay(Menu_Quest.cost, "Quests");
		}
		ui.questMenu.setPos(i, o);
		if (c.quest != null)
			ui.questMenu.setExisting(c.quest);
		ui.questMenu.setVisible(true);
	}

	/**
	 * Removes the object anchored at (x, y) with its spawn, quest, guild, events and gate.
	 */
	void destroy(int x, int y) {
		Cell c = descr[x][y];
		// A cell with nothing to remove is left alone and costs nothing.
		if ((c.scenario <= 0 && c.quest == null && c.spawn == null) || !world.canPay(Ui.cost_destroy))
			return;
		world.pay(Ui.cost_destroy, "Construction");
		if (c.spawn != null)
			world.removeSpawn(x, y, this);
		if (c.quest != null)
			world.removeQuest(x, y, this);
		if (c.scenario == Scenario.getGuild())
			world.removeGuild(x, y, this);
		for (Event e : new ArrayList<Event>(events))
			if (e.px == x && e.py == y) {
				if (e.active)
					e.deactivate();
				events.remove(e);
			}
		c.gateTo = null;
		Scenario s = c.scenario > 0 ? Scenario.objs[c.scenario] : null;
		// Only footprint cells that still point at this anchor are freed, so a neighbouring object
		// is kept.
		for (int a = 0; s != null && a < s.cell_x; a++)
			for (int b = 0; b < s.cell_y; b++)
				if (x - a >= 0 && y + b < max_y && descr[x - a][y + b].pointer.x == x && descr[x - a][y + b].pointer.y == y) {
					descr[x - a][y + b].scenario = 0;
					descr[x - a][y + b].pointer = new Pointer(x - a, y + b);
				}
		c.scenario = 0;
		new Effect_Terrain(x, y, this);
	}

	// With no tool, a click opens the window of the spawn, quest or event on the cell.
	void open(int x, int y) {
		Cell c = descr[x][y];
		if (c.spawn != null) {
			ui.monsterMenu.setExisting(c.spawn);
			ui.monsterMenu.setPos(x, y);
			ui.monsterMenu.setVisible(true);
		} else if (c.quest != null) {
			ui.questMenu.setPos(x, y);
			ui.questMenu.setExisting(c.quest);
			ui.questMenu.setVisible(true);
		} else
			for (Event e : new ArrayList<Event>(events))
				if (e.px == x && e.py == y) {
					ui.menu_events.setExisting(e);
					ui.menu_events.setVisible(true);
				}
	}
}
