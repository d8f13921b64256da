/*
 * Places an arrow on a terrain grid cell and keeps it scaled to the terrain zoom and centred on
 * that cell on each timer tick. Callers show and hide it with add and remove on the global
 * SpritesManager. A cell change made through set shows at the next tick's update.
 */
package Effects;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Terrain;

import java.awt.geom.Point2D;

public class Effect_Pointer extends Sprite{
	
	double t=0;
	private int grid_x, grid_y, orig_w, orig_h;
	private Terrain terrain;
	
	public Effect_Pointer(int x, int y, Terrain terrain){
		
		super("fig/arrow.png", 1, 1);
		
		enlarge(0.9);
		
		setPriorityLevel(100);
		this.terrain=terrain;
		grid_x=x;
		grid_y=y;
		
		// The size is captured after the 0.9 enlargement, so zoom always scales from that base
		// rather than compounding.
		orig_w=getWidth();
		orig_h=getHeight();
		
		update();
	}

	public void set(int x, int y){
		grid_x=x;
		grid_y=y;
	}
	
	public void add(){
		SpritesManager.add(this);
	}
	
	public void remove(){
		SpritesManager.remove(this);
	}
	
	// follow the terrain zoom and keep centred on the grid cell
	private void update(){
		setSize((int)(orig_w*terrain.zoom), (int)(orig_h*terrain.zoom));
		
		Point2D.Double cent = terrain.getCenter(grid_x, grid_y);
		setLocation((int)cent.x, (int)cent.y, 0);
	}
	
	public void timerActions(double dt) {
		
		setVisible(terrain.isVisible());
		t+=dt;
		
		update();
	}
	
}
