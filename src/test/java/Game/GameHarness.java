package Game;

import Engine.SpritesManager;

import Ui.Ui;

import java.lang.reflect.Field;
import java.util.List;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Input;
import org.newdawn.slick.MouseListener;
import org.newdawn.slick.SlickException;

/**
 * Starts the game as Game.Main does, in a real Slick window (under Xvfb in CI), on the test thread,
 * and runs its frames on demand.
 */
public class GameHarness extends AppGameContainer {

	/**
	 * One container for every test class in the run, so the window opens once per JVM and later
	 * startGame calls reuse it.
	 */
	private static GameHarness container;

	private GameHarness(Main game) throws SlickException {
		super(game, 1280, 800, false);
	}

	/** Opens the window once and runs the splash until the title menu and its world exist. */
	public static World startGame() throws Exception {
		if (container == null) {
			container = new GameHarness(new Main("test"));
			// setup() rather than start(): start() would run Slick's own loop and not return,
			// while here the tests drive gameLoop themselves.
			container.setup();
		}
		// The splash creates the world over several frames, so frames run until Ui.world is set.
		while (Ui.world == null)
			frames(1);
		return Ui.world;
	}

	/** Runs n frames of the game loop, about 20 ms apart. */
	public static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// The pause gives each frame a delta of about 20 ms.
			Thread.sleep(20);
			container.gameLoop();
		}
	}

	/** Clicks New game on the title menu, then the first mission of the picker. */
	public static World newGame() throws Exception {
		startGame();
		// Shown again because an earlier test may have left the title menu hidden.
		World.ui.menu_begin.setVisible(true);
		click(640, 466);
		click(498, 270);
		World w = Ui.world;
		// The first mission's tutorial is put away, and the map scrolled back to its centre.
		World.ui.menu_tut.setVisible(false);
		w.terrains.get(0).setLocation(640, 400, 0);
		return w;
	}

	/**
	 * A player's click: the pointer moves to (x, y), presses and releases, and each event goes to
	 * the mouse listeners in the order Slick calls them.
	 */
	@SuppressWarnings("unchecked")
	public static void click(int button, int x, int y) throws Exception {
		// A frame first, so the last step's changes are updated before the events arrive.
		frames(1);
		// Input keeps its listeners in a private field, so the events go straight to them and
		// never touch the real pointer.
		Field f = Input.class.getDeclaredField("mouseListeners");
		f.setAccessible(true);
		List<MouseListener> listeners = (List<MouseListener>) f.get(SpritesManager.container.getInput());
		// The size is read again on each pass, so a listener added during a call is reached too.
		for (int i = 0; i < listeners.size(); i++)
			listeners.get(i).mouseMoved(x, y, x, y);
		for (int i = 0; i < listeners.size(); i++)
			listeners.get(i).mousePressed(button, x, y);
		for (int i = 0; i < listeners.size(); i++)
			listeners.get(i).mouseReleased(button, x, y);
	}

	public static void click(int x, int y) throws Exception {
		click(Input.MOUSE_LEFT_BUTTON, x, y);
	}
}
