/*
 * Plays the fx.png frame column once on a terrain grid cell, adding itself to the global
 * SpritesManager and playing the paint sound on creation. Each tick it re-fits its size and
 * position to the terrain zoom and the cell centre. Every 50 dt it advances one row, and it
 * removes itself after row 7.
 */
package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Sounds;
import Game.Terrain;

import java.awt.geom.Point2D;

public class Effect_Terrain extends Sprite{
	
	double t=0;
	private int grid_x, grid_y, orig_w, orig_h;
	private Terrain terrain;
	
	public Effect_Terrain(int x, int y, Terrain terrain){
		
		super("fig/fx.png", 1, 8);
		
		enlarge(0.5);
		
		setPriorityLevel(100);
		this.terrain=terrain;
		grid_x=x;
		grid_y=y;
		
		orig_w=getWidth();
		orig_h=getHeight();
		
		update();
		SpritesManager.add(this);
		
		Sounds.play(Sounds.PAINT);
	}
	
	private void update(){
		setVisible(terrain.isVisible());
		
		setSize((int)(orig_w*terrain.zoom), (int)(orig_h*terrain.zoom));
		
		Point2D.Double cent = terrain.getCenter(grid_x, grid_y);
		setLocation((int)cent.x, (int)cent.y, 0);
		
		setMoving_y(-20f*terrain.zoom);
	}
	
	public void timerActions(double dt) {
		
		setVisible(terrain.isVisible());
		t+=dt;
		
		update();
		
		if(t >= 50){
			
			if(getTy()==7) SpritesManager.remove(this);
			else changeTile(getTx(),getTy()+1);
			
			t=0;
		}
	}
	
}
