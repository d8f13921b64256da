/*
 * Marks a terrain grid cell with an unsub icon enlarged 1.2 times. It adds itself to
 * SpritesManager on creation and is removed once elapsed passes 4000. Each tick re-fits it to the
 * terrain zoom and the cell centre.
 */
package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Terrain;

import java.awt.geom.Point2D;
import java.util.Random;

public class Effect_Unsub extends Sprite{
	
	double t=0;
	double elapsed=0;
	Random r = new Random();
	
	Terrain terrain;
	int grid_x,grid_y;	
	private int orig_w,orig_h,rotation;
	
	public Effect_Unsub(int x, int y, Terrain terrain){
		super("fig/unsub.png", 1,1);
		setPriorityLevel(100);
		enlarge(1.2);
		
		this.terrain=terrain;
		grid_x=x;
		grid_y=y;
		
		orig_w=getWidth();
		orig_h=getHeight();
		update();
		SpritesManager.add(this);
	}
	
	private void update(){
		
		setVisible(terrain.isVisible());
		
		setSize((int)(orig_w*terrain.zoom), (int)(orig_h*terrain.zoom));
		
		Point2D.Double cent = terrain.getCenter(grid_x, grid_y);
		// rotation is passed as the third setLocation value; the other effects pass 0 there.
		setLocation((int)cent.x, (int)cent.y, rotation);
	}
	
	public void timerActions(double dt) {
		setVisible(terrain.isVisible());
		t+=dt;
		elapsed+=dt;
		
		update();
		
		if(elapsed>4000) SpritesManager.remove(this);
		
		// shake with a small random rotation
		if(t >= 50){
			// t is not reset here, so once it reaches 50 every tick picks a new angle from -5 to
			// 4, which the next update applies.
			rotation=r.nextInt(10)-5;
		}
	}
	
}
