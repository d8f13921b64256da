/*
 * Configures a Slick window and LWJGL's fixed-function state for 2D textured, alpha-blended
 * drawing, and computes distances between points.
 */
package Engine;

import Game.Main;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.newdawn.slick.AppGameContainer;

public class Tools {
	
	public static void InitOpenGL(AppGameContainer container, int w, int h, int depth, boolean fullscreen) {
		try {
			container.setDisplayMode(w, h, fullscreen);
			Display.setFullscreen(fullscreen); 
			GL11.glEnable(GL11.GL_TEXTURE_2D);

			GL11.glDisable(GL11.GL_DEPTH_TEST);
			GL11.glMatrixMode(GL11.GL_PROJECTION);
			GL11.glLoadIdentity();
			// Top and bottom are swapped so y grows downward, putting (0,0) at the window's
			// top-left corner.
			GL11.glOrtho(0, w, h, 0, -depth, depth);
			GL11.glMatrixMode(GL11.GL_MODELVIEW);
			GL11.glLoadIdentity();

			GL11.glViewport(0, 0, w, h);
			
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		} catch (Exception ex) {
			// Failures are printed, not rethrown, so the caller cannot tell that setup stopped
			// partway.
			Main.perr.skipNext();
			ex.printStackTrace();
		}
	}
	
	public static double computeDistance(double newx, double newy, double x, double y){
		// Euclidean distance.
		return Math.sqrt(Math.pow(newx-x, 2.0) + Math.pow(newy-y, 2.0)); 
	}
	
}
