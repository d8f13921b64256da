/*
 * Shows the world's terrains as planet icons laid out as a tree. `parentTerrainID` links each
 * terrain to its parent, and -1 marks a root. `reset` computes each terrain's depth, sizes every
 * icon to fit the widest row and the number of rows, then places icons left to right within their
 * depth row. `drawContextual` draws each planet and a line to its parent. Clicking a planet
 * activates that terrain and closes the menu. `setTerrain` must supply the world before `reset` or
 * any drawing.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Scenario;
import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Random;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_World extends Sprite{
		
	Terrain terrain=null;
	private World world=null;
	/**
	 * Count of terrains at each depth, with one slot more than the terrain count.
	 */
	int[] levels = null;
	int[] positions = null;
	private Sprite[] planets;
	Random r = new Random();

	public Menu_World(){
		super("fig/ui_menu6.png",1,1);
		setVisible(false);
		setPriorityLevel(1001);	
		SpritesManager.add(this);
	}

	public void reset(){
		levels = new int[this.world.terrains.size()+1];
		
		// widest level of the terrain tree, counted per depth in the loop below
		int max = 1;
		
		// depth of the terrain tree
		int maxy = 0;
		for (int i=0; i<this.world.terrains.size(); i++){
			int deep = 0;
			Terrain t = this.world.terrains.get(i);
			int id = t.parentTerrainID;
			// Walks up the parents until -1; the depth is the number of steps taken, and the chain
			// must end at -1 for the loop to stop.
			while (id!=-1){
				t = this.world.terrains.get(id);
				id=t.parentTerrainID;
				deep++;
			}
			if (deep>maxy){ maxy=deep; }
			levels[deep]++;
			if (levels[deep] > max){ max=levels[deep]; }
		}
		
		planets = new Sprite[this.world.terrains.size()];
		for (int i=0; i<this.world.terrains.size(); i++){
			// Images are chosen by index modulo 22, so icons repeat after 22 terrains.
			planets[i] = new Sprite("fig/planets/"+(i%22)+".png",1,1);
			// Icons are square, with the smaller of the two shares as the side. Example: a 500x400
			// menu with max 3 and maxy 1 gives sizex 140 and sizey 160, so the side is 140.
			int sizex = (this.getWidth()-80)/max;
			int sizey = (this.getHeight()-80)/(maxy+1);
			Scenario.rescale(planets[i], Math.min(sizex, sizey), Math.min(sizex, sizey));
		}
		
		int[] pos = new int[levels.length];
		
		// Every icon has the same size, so the first one's width serves as the horizontal spacing.
		int step = planets[0].getWidth();
		for (int i=0; i<this.world.terrains.size(); i++){

			int deep = 0;
			Terrain t = this.world.terrains.get(i);
			int id = t.parentTerrainID;
			while (id!=-1){
				t = this.world.terrains.get(id);
				id=t.parentTerrainID;
				deep++;
			}
			
			int posx = 20;
			int posy = planets[i].getHeight()*deep;
			// Equivalent to posx = 20 + step * (icons already placed at this depth).
			for (int o=0; o<pos[deep]; o++){
				posx+=step;
			}
			
			// Turns top-left-based row positions into offsets from the menu's centre, adding half
			// an icon plus a 40-pixel margin.
			planets[i].setLocation(posx-this.getWidth()/2+planets[i].getWidth()/2+40, posy-this.getHeight()/2+planets[i].getHeight()/2+40, 0);
			pos[deep]++;
		}
		
	}

	public void mouseMoved(int oldx, int oldy, int newx, int newy){
		
		if (!this.isVisible()){ return; }
		int x = (int)(newx-getX());
		int y = (int)(newy-getY());
		Point2D p = new Point2D.Double(x, y);
		
		try{
			for (int i=0; i<this.world.terrains.size(); i++){
				// If `planets` is missing or shorter than the terrain list, the exception triggers
				// a layout rebuild.
				if (planets[i].getBounds().contains(p)){
					planets[i].setColor(Color.BLUE);
				}else{
					planets[i].setColor(Color.WHITE);
				}
			}
		}catch(Exception ex){
			reset();
		}
	}
	
	public void setVisible(boolean t){		
		super.setVisible(t);
		if (t){			
			this.setPriorityLevel(Ui.advancePriority());
		}
	}
	
	@Override
	public void mousePressed(int button, int newx, int newy){

		if (!this.isVisible()){ return; }
		
		if (terrain.ui.focus!=this){
			return;
		}
		
		if (button==Input.MOUSE_LEFT_BUTTON){
			int x = (int)(newx-getX());
			int y = (int)(newy-getY());
			Point2D p = new Point2D.Double(x, y);
			
			// 22x22 close box in the menu's top-left corner.
			if (x>-getWidth()/2 && x<-getWidth()/2+22 && y>-getHeight()/2 && y<-getHeight()/2+22){
				this.setVisible(false);
			}
			
			for (int i=0; i<this.world.terrains.size(); i++){
				if (planets[i].getBounds().contains(p)){
					world.activate(i);
					this.setVisible(false);
					Sounds.play(Sounds.PAGE);
				}
			}

		}
		
	}
	
	public void drawContextual(Graphics g){
		for (int i=0; i<planets.length; i++){
			planets[i].draw(g);
			// Root terrains have parent -1 and get no connecting line.
			if (world.terrains.get(i).parentTerrainID>=0){
				g.drawLine(new Double(planets[i].getX()).floatValue(), new Double(planets[i].getY()).floatValue(), new Double(planets[world.terrains.get(i).parentTerrainID].getX()).floatValue(), new Double(planets[world.terrains.get(i).parentTerrainID].getY()).floatValue());
			}
		}
	}

	public static void init(){
	}
	
	
	public void setTerrain(Terrain terrain, World world) {
		this.terrain=terrain;
		this.world=world;
	}

	
}
