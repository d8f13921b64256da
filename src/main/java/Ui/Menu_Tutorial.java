/*
 * Shows a paged tutorial overlay whose image comes from the current language's tutorial folder.
 * Clicking the next-page box advances `step` and swaps the texture. Leaving the last page, or
 * clicking close, hides the overlay, clears the world's tutorial flag and saves the settings.
 * `drawContextual` re-checks the texture every frame, so it follows `step` and language changes.
 * `setTerrain` must be called before any click, because `mousePressed` reads `terrain.ui.focus`.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Terrain;
import Game.World;

import java.awt.geom.Point2D;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Tutorial extends Sprite{
		
	/**
	 * Page number, kept between 1 and 9; reaching 10 ends the tutorial and resets it to 1.
	 */
	int step = 1;
	Terrain terrain=null;
	
	public Menu_Tutorial(){
		super("languages/tutorial_"+World.language+"/ui_tutorial1.png",1,1);
		setVisible(false);
		setPriorityLevel(1001);	
		SpritesManager.add(this);
	}

	public void setVisible(boolean t){		
		super.setVisible(t);
		if (t){
			// Showing the overlay moves it above the other open windows by taking the next
			// priority from Ui.
			this.setPriorityLevel(Ui.advancePriority());
		}
	}
	
	@Override
	public void mousePressed(int button, int newx, int newy){
		
		// The focus test comes before the visibility test, so a null `terrain` fails here even
		// while hidden.
		if (terrain.ui.focus!=this){
			return;
		}
		
		if (button==Input.MOUSE_LEFT_BUTTON){
			if (!this.isVisible()){ return; }
			// Click offsets from the sprite's location, which keep the button boxes below fixed
			// relative to the overlay.
			int x = (int)(newx-getX());
			int y = (int)(newy-getY());
			Point2D p = new Point2D.Double(x, y);
			
			// close button
			if (x>-230 && x<-210 && y>206 && y<226){
				this.setVisible(false);
				terrain.world.tutorial=false;
				terrain.world.saveSettings();
			}
			
			// next page button
			if (x>211 && x<234 && y>200 && y<224){
				step++;
				// Example: on page 9 a click makes step 10, so the overlay closes and step returns
				// to 1; the next showing starts again at page 1.
				if (step==10){
					this.setVisible(false);
					terrain.world.tutorial=false;
					terrain.world.saveSettings();
					step=1;
				}else{
					this.changeTexture("languages/tutorial_"+World.language+"/ui_tutorial"+step+".png",1,1);
				}
			}
			
		}
		
	}
	
	public void drawContextual(Graphics g){

		try{
			if (step>9){
				step=1;
			}
			
			// Reloads only when the expected name differs from the loaded one, so a language
			// switch changes the image without reloading it every frame.
			if (!("languages/tutorial_"+World.language+"/ui_tutorial"+step+".png").equals(getTexname())){
				this.changeTexture("languages/tutorial_"+World.language+"/ui_tutorial"+step+".png",1,1);				
			}
		}catch(Exception ex){
			// Any loading failure is only printed with the path tried; the previous texture stays.
			System.out.println("Check: "+"languages/tutorial_"+World.language+"/ui_tutorial"+step+".png");;
		}
		
	}

	public void setTerrain(Terrain terrain) {
		this.terrain=terrain;
	}

	public static void init(){
		
	}

	
}
