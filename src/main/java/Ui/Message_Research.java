/*
 * Two-button dialog about research, showing the `researchmessage` text wrapped to lines of about
 * 40 characters. The upper button only closes it. The lower button closes it and starts a new
 * project through `researchMenu.newProject`. `setPos` or `setTerrain` must supply a terrain before
 * showing, because `setVisible` sets `terrain.ui.focus`.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.geom.Point2D;
import java.util.Random;

import org.newdawn.slick.Graphics;

public class Message_Research extends Sprite{
		
	private Terrain terrain;
	private int o;
	private int i;
	private int aloneID;
	private Random r = new Random();
	
	public Message_Research(){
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
			terrain.ui.focus=this;
		}
	}

	public void drawContextual(Graphics g){
		// wrap the message at about 40 characters per line
		String[] tokens=World.getLanguage().getProperty("researchmessage").split(" ");
		// `c` counts lines. A break comes when the whole text so far plus the next word reaches
		// c*40. Example: 36 characters plus a 5-letter word gives 41, at least 40, so a newline is
		// added and the limit becomes 80.
		int c=1;
		String text="";
		for (int o=0; o<tokens.length; o++){
			// A word with its own newline already breaks the line, so only the counter advances.
			if (tokens[o].contains("\n")){
				text+=tokens[o]+" ";
				c++;
			}else if (text.length()+tokens[o].length()>=c*40){
				text+="\n"+tokens[o]+" ";
				c++;
			}else{
				text+=tokens[o]+" ";				
			}
		}
		g.drawString(text,-200,-20);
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

		// Upper button: closes without other effect.
		if (x>183 && x<237 && y>-54 && y<-10){
			Sounds.play(Sounds.PAGE);
			this.setVisible(false);
		}
		
		if (x>183 && x<237 && y>9 && y<54){
			Sounds.play(Sounds.PAGE);
			this.setVisible(false);
			terrain.ui.researchMenu.newProject();
		}
		
	}

	public void setTerrain(Terrain terrain2) {
		terrain=terrain2;
	}

}
