package Engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Game.GameHarness;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.junit.jupiter.api.Test;

/**
 * Sprites as every screen uses them: drawn with a tint, turned and moved, and cleared from the
 * game's input, in the game's window.
 */
class SpriteTest {

	// The red of the drawn pixel at (x, y), y counted from the top as the game draws
	float redAt(int x, int y) {
		FloatBuffer b = BufferUtils.createFloatBuffer(4);
		// GL counts rows from the bottom, so y is flipped: in a 600-high window, y 100 reads row
		// 499.
		GL11.glReadPixels(x, SpritesManager.container.getHeight() - 1 - y, 1, 1, GL11.GL_RGBA, GL11.GL_FLOAT, b);
		return b.get(0);
	}

	@Test
	void aTintDarkensTheSpriteAndAFailedDrawLeavesNoMatrixOrTintBehind() throws Exception {
		GameHarness.startGame();
		Sprite s = new Sprite("fig/giver.png", 1, 1);
		s.setLocation(100, 100, 0);
		s.draw(null);
		float white = redAt(100, 100);
		s.setColor(Color.gray);
		s.draw(null);
		// Gray is 128 of 255 per channel, so the tint scales white's red by that share.
		assertEquals(white * 128 / 255, redAt(100, 100), 0.02f);

		Sprite broken = new Sprite();
		broken.setColor(Color.red);
		int depth = GL11.glGetInteger(GL11.GL_MODELVIEW_STACK_DEPTH);
		broken.draw(null);
		// The failed draw must pop any matrix it pushed.
		assertEquals(depth, GL11.glGetInteger(GL11.GL_MODELVIEW_STACK_DEPTH));
		FloatBuffer color = BufferUtils.createFloatBuffer(16);
		GL11.glGetFloat(GL11.GL_CURRENT_COLOR, color);
		// Green 1 shows the red tint, whose green is 0, was not left current.
		assertEquals(1, color.get(1));
	}

	@Test
	void aSpriteTurnedAQuarterMovesItsOwnDownToTheLeft() throws Exception {
		Sprite s = new Sprite();
		s.setRot(90);
		s.setMoving_y(100);
		Thread.sleep(50);
		s.update(Sprite.UPDATE_X);
		assertTrue(s.getX() < -1, "x " + s.getX());
	}

	@Test
	void aClearedSpriteHearsNoMoreClicks() throws Exception {
		GameHarness.startGame();
		int[] heard = { 0 };
		ArrayList<Sprite> kept = SpritesManager.sprites;
		// A fresh list isolates this sprite; finally restores the game's list.
		SpritesManager.sprites = new ArrayList<Sprite>();
		try {
			SpritesManager.add(new Sprite() {
				public void mousePressed(int button, int x, int y) {
					heard[0]++;
				}
			});
			SpritesManager.clear();
			SpritesManager.update();
		} finally {
			SpritesManager.sprites = kept;
		}
		GameHarness.click(2, 2);
		assertEquals(0, heard[0]);
	}
}
