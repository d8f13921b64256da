/*
 * Tooltip sprite: checkShow shows it at an anchor when the cursor is inside a widget's box and
 * that widget has focus, then loads the localized hint_ text and wraps it. mouseMoved hides it
 * once the tracked cursor leaves that box.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.World;

import org.newdawn.slick.Graphics;

public class Hint extends Sprite {

	String text = "";
	int x1, x2, y1, y2;
	int x, y;

	public Hint() {
		super("fig/hint.png", 1, 1);
		setVisible(false);
		setPriorityLevel(10000);
		SpritesManager.add(this);
	}

	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		// The cursor is tracked by deltas from the position saved in checkShow.
		x += (newx - oldx);
		y += (newy - oldy);

		if (x <= x1 || x >= x2 || y <= y1 || y >= y2) {
			setVisible(false);
		}
	}

	public void drawContextual(Graphics g) {
		try {
			g.drawString(text, -getWidth() / 2 + 10, -getHeight() / 2 + 10);
		} catch (Exception e) {
		}
	}

	public void checkShow(int ox, int oy, int x, int y, int x1, int x2,
			int y1, int y2, Sprite origin, Ui ui, String key) {
		try {
			if (x > x1 && x < x2 && y > y1 && y < y2 && ui.focus == origin) {
				setLocation(ox + getWidth() / 2, oy + getHeight() / 2, 0);
				setVisible(true);
				this.x1 = x1;
				this.x2 = x2;
				this.y1 = y1;
				this.y2 = y2;
				this.x = x;
				this.y = y;

				text = World.getLanguage().getProperty("hint_" + key);
				String[] tokens = text.split(" ");
				int c = 1;
				text = "";
				// wrap the hint text roughly every 30 characters
				for (int i = 0; i < tokens.length; i++) {
					// A line break goes before the word that starts after the text reaches 30, 60,
					// 90 characters and so on.
					if (text.length() >= 30 * c) {
						text += "\n" + tokens[i] + " ";
						c++;
					} else
						text += tokens[i] + " ";
				}

				setPriorityLevel(100000);
			}
		} catch (Exception e) {
		}
	}
}
