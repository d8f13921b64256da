/*
 * Dialog shown for the cell (`i`, `o`) of a terrain, offering two choices. The upper button hands
 * the cell to the build-world menu. The lower button links the cell to an unattached terrain,
 * `aloneID`. Linking puts a gate in this cell, places an entrance with a return gate on a random
 * free cell of the other terrain, and makes the current terrain its parent. `setPos` must run
 * before `setVisible(true)`, because showing reads `terrain.ui`.
 */
package Ui;

import Effects.Click;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Gate;
import Game.Scenario;
import Game.Terrain;
import Game.World;

import java.awt.geom.Point2D;
import java.util.Random;

import org.newdawn.slick.Graphics;

public class Message_Connect extends Sprite{
		
	private Terrain terrain;
	/**
	 * Cell coordinates on the current terrain: `i` is the column index and `o` the row index into
	 * `descr`.
	 */
	private int o;
	private int i;
	private int aloneID;
	private Random r = new Random();
	
	public Message_Connect(){
		super("fig/connect.png",1,1);
		setPriorityLevel(2000);
		setLocation(SpritesManager.container.getWidth()/2, SpritesManager.container.getHeight()/2, 0);
		this.setVisible(false);	
		SpritesManager.add(this);
	}
	
	public void setPos(int x, int y, Terrain terrain, int aloneID){
		i=x;
		o=y;
		this.terrain=terrain;
		this.aloneID=aloneID;
	}
	
	public void setVisible(boolean t){		
		super.setVisible(t);
		if (t){			
			this.setPriorityLevel(Ui.advancePriority());
			// Takes the UI focus, so clicks meant for other windows are ignored while the dialog
			// is open.
			terrain.ui.focus=this;
		}
	}

	public void drawContextual(Graphics g){
		g.drawString(World.getLanguage().getProperty("connectmessage1")+"\n"+World.getLanguage().getProperty("connectmessage2"),-200,-20);
	}

	@Override
	public void mousePressed(int button, int newx, int newy){

		if (!this.isVisible()){ return; }
		
		if (terrain.ui.focus!=this){
			return;
		}
		
		int x = (int)(newx-getX());
		int y = (int)(newy-getY());
		Point2D p = new Point2D.Double(x, y);

		// build a new world
		if (x>183 && x<237 && y>-54 && y<-10){
			new Click(newx, newy);
			terrain.ui.buildWorldMenu.setVisible(true);
			// The build menu receives the same cell and terrain this dialog was opened for.
			terrain.ui.buildWorldMenu.setPos(i, o, terrain);
			this.setVisible(false);
		}
		
		// connect to the unlinked world
		if (x>183 && x<237 && y>9 && y<54){
			new Click(newx, newy);
			Terrain terrain2 = terrain.world.terrains.get(aloneID);
			Gate gate = new Gate();
			gate.terrainID=terrain2.terrainID;
			gate.minLevel=terrain2.minlevel;
			gate.maxLevel=terrain2.maxlevel;
			gate.i=i;
			gate.o=o;
			// The gate copies the target terrain's level range.
			terrain.descr[i][o].gateTo = gate;
			
			// pick a random free cell for the entrance
			int xx = 0;
			int yy = 0;
			int c=0;
			// Draws random cells until it finds one with scenario 0, for at most 25001 draws. If
			// none is found, the last drawn cell is used.
			do{
				c++;
				xx = r.nextInt(terrain2.max_x);
				yy = r.nextInt(terrain2.max_y);
			}while(c<=25000 && terrain2.descr[xx][yy].scenario!=0);			

			// Makes the linked terrain a child, so the world menu draws it one row below the
			// current terrain.
			terrain2.parentTerrainID=terrain.terrainID;
			terrain2.descr[xx][yy].scenario = Scenario.getEntrance();
			Gate gate2 = new Gate();
			gate2.terrainID=terrain.terrainID;
			gate2.minLevel=terrain.minlevel;
			gate2.maxLevel=terrain.maxlevel;
			gate2.i=xx;
			gate2.o=yy;		
			terrain2.descr[xx][yy].gateTo = gate2;
			
			gate2.updateGates(terrain.world, terrain2);
			terrain2.entrance = true;
			this.setVisible(false);			
		}
		
	}

	public void setTerrain(Terrain terrain2) {
		terrain=terrain2;
	}

}
