/*
 * Runs the options panel, which holds the effects and music volume levels, the language choice and
 * a cyclic list of six screen resolutions. Volume levels 1 to 9 are read from Sounds whenever the
 * panel is shown and are written back after every left click. The chosen resolution is applied and
 * the settings saved only through the apply button. Closing returns to the begin menu when
 * World.begin is false and to the escape menu otherwise. setTerrain must be called before clicks,
 * because every click path reads terrain.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.geom.Point2D;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Settings extends Sprite{
	Terrain terrain=null;
	/**
	 * Nine bar images, one per volume level; level n is drawn from index n-1.
	 */
	Sprite bar[]=new Sprite[9];										// Sprite for the bar of the volume 
	int musicLevel=0;														// Music volume
	int sfxLevel=0;														// Effects volume
	private Sprite arrow=null;
	/**
	 * Index into resol_x and resol_y, starting at 1280x800.
	 */
	public int resi=3;
	public int resol_x[]=new int[]{1920,1920,1366,1280,1024,800};	// List with values of resolutions (x)
	public int resol_y[]=new int[]{1200,1080,768,800,768,600};		// List with values of resolutions (y)
	
	public Menu_Settings(){
		super("fig/ui_options.png",1,1);
		setVisible(false);
		setPriorityLevel(1001);
		for(int i=1;i<10;i++){bar[i-1]=new Sprite("fig/bar/"+i+".png",1,1);}
		// Converts volume to a level, for example volume 0.5 gives (int)4.0+1 = 5.
		musicLevel=new Float(Sounds.music_volume*8.0).intValue()+1;
		sfxLevel=new Float(Sounds.sfx_volume*8.0).intValue()+1;
		
		arrow=new Sprite("fig/quest.png",1,1);arrow.setLocation(-123,-230,0);
		
		SpritesManager.add(this);
	}
	
/** Use the ESC key for going back to the begin menu */
	@Override
	public void keyPressed(int key, char c){
		if(!isVisible()){return;}
		// Escape works only outside a running game, that is, while World.begin is false.
		if(!World.begin && key==Input.KEY_ESCAPE){setVisible(false);World.ui.menu_begin.setVisible(true);}
	}
	
/** Use the mouse for buttons */
	@Override
	public void mousePressed (int button, int newx, int newy){
		if(!isVisible()){return;}
		// Focus is required only during a running game; from the begin menu, clicks always pass.
		if(terrain.ui.focus!=this && World.begin){return;}
		if(button==Input.MOUSE_LEFT_BUTTON){
			int x=(int) (newx-getX());int y=(int) (newy-getY());new Point2D.Double(x,y);
			if(x>-getWidth()/2 && x<-getWidth()/2+22 && y>-getHeight()/2 && y<-getHeight()/2+22){	// Close button
				if(!World.begin){setVisible(false);World.ui.menu_begin.setVisible(true);}
				else{setVisible(false);Sounds.play(Sounds.PAGE);terrain.ui.menu_esc.setVisible(true);}
			}
			if(x>-25 && x<32 && y>220 && y<244){												// Apply and Go back
				if(!World.begin){
					setVisible(false);World.ui.menu_begin.setVisible(true);Sounds.play(Sounds.PAGE);
					// Changes resolution only when the container size differs from the chosen
					// pair, then saves settings either way.
					if(SpritesManager.container.getWidth()!=resol_x[resi] || SpritesManager.container.getHeight()!=resol_y[resi]){
						terrain.ui.changeResolution(resol_x[resi], resol_y[resi]);
					}
					terrain.world.saveSettings();
				}else{setVisible(false);Sounds.play(Sounds.PAGE);
					terrain.ui.menu_esc.setVisible(true);
					if(SpritesManager.container.getWidth()!=resol_x[resi] || SpritesManager.container.getHeight()!=resol_y[resi]){
						terrain.ui.changeResolution(resol_x[resi], resol_y[resi]);
					}
					terrain.world.saveSettings();
				}
			}		
			if(x>-141 && x<-125 && y>-144 && y<-130){sfxLevel--;}						// Decrease effects volume
			if(x>127 && x<143 && y>-144 && y<-130){sfxLevel++;}						// Increase effects volume
			boolean reset=false; 
			if(x>-141 && x<-125 && y>-77 && y<-59){musicLevel--;reset=true;}				// Decrease music volume
			if(x>127 && x<143 && y>-77 && y<-59){musicLevel++;reset=true;}				// Increase music volume
			// Clamps both levels to 1 to 9 so the bar index stays in range.
			if(musicLevel<1){musicLevel=1;}
			if(sfxLevel<1){sfxLevel=1;}
			if(musicLevel>9){musicLevel=9;}
			if(sfxLevel>9){sfxLevel=9;}
			if(x>-149 && x<-98 && y>-227 && y<-194){								// Change language to English
				arrow.setLocation(-123,-230,0);
				terrain.world.setLanguage("eng");
			}
			if(x>-86 && x<-36 && y>-227 && y<-194){									// Change language to Italian
				arrow.setLocation(-61,-230,0);
				terrain.world.setLanguage("ita");
			}
			if(x>6 && x<24 && y>-225 && y<-206){										// Previous resolution
				resi--;
			}
			if(x>151 && x<169 && y>-225 && y<-206){									// Next resolution
				resi++;
			}
			// Wraps the resolution index, so Previous from 0 jumps to 800x600 and Next from the
			// last entry returns to 1920x1200.
			if(resi==-1){resi=resol_x.length-1;}
			if(resi==resol_x.length){resi=0;}
			Sounds.music_volume=Double.valueOf((musicLevel-1)/8.0).floatValue();							// Map level 1-9 to volume 0-1
			Sounds.sfx_volume=Double.valueOf((sfxLevel-1)/8.0).floatValue();						// Map level 1-9 to volume 0-1
			// Restarts the music loop only after a music level change, not after an effects
			// change.
			if(reset){ Sounds.stopAll(); Sounds.loop(Sounds.LOOP); }
		}
	}
	
/** Update language field */
	public void updateLanguage(){
		// Moves the marker to match World.language; other codes leave it where it is.
		if(World.language.equals("eng")){arrow.setLocation(-123,-230,0);}
		if(World.language.equals("ita")){arrow.setLocation(-61,-230,0);}
	}
	
/** Set visible */
	@Override
	public void setVisible(boolean t){
		// Re-reads both levels from Sounds so the bars reflect the current volumes whenever the
		// panel is shown or hidden.
		musicLevel=new Float(Sounds.music_volume*8.0).intValue()+1;
		sfxLevel=new Float(Sounds.sfx_volume*8.0).intValue()+1;
		super.setVisible(t);
		if(t){setPriorityLevel(Ui.advancePriority());}
	}
	
/** Draw volume bars, key list, resolution and language marker */
	@Override
	public void drawContextual(Graphics g){
		// Bar positions match the click rows, effects near y -138 and music near y -67.
		bar[sfxLevel-1].setLocation(0,-138,0);bar[sfxLevel-1].draw(g);bar[musicLevel-1].setLocation(0,-67,0);bar[musicLevel-1].draw(g);
		g.drawString(World.getLanguage().getProperty("keys"),-220,-20);
		g.drawString(World.getLanguage().getProperty("select"),-220,0);
		g.drawString(World.getLanguage().getProperty("deselectremove"),-220,20);
		g.drawString(World.getLanguage().getProperty("movecamera"),-220,40);
		g.drawString(World.getLanguage().getProperty("zoomcamera"),-220,60);
		g.drawString(World.getLanguage().getProperty("fullscreen"),-220,80);
		g.drawString(World.getLanguage().getProperty("switchworld"),-220,100);
		g.drawString(World.getLanguage().getProperty("riseground"),-220,120);
		g.drawString(World.getLanguage().getProperty("closewindow"),-220,140);
		g.drawString(World.getLanguage().getProperty("multiple"),-220,160);
		g.drawString(World.getLanguage().getProperty("back"),-220,180);
		g.drawString(""+resol_x[resi]+"x"+resol_y[resi],45,-225);
		
		arrow.draw(g);
	}
	
	public void setTerrain(Terrain terrain){this.terrain=terrain;}
	
	public static void init(){}
	
/** Change current resolution of the entire video */
	public void changeResolution(String text, Ui ui){
		try{
			// Takes a resolution index as text. A non-numeric value or an index beyond the lists
			// raises an exception that is caught, so no resolution change is made.
			resi=Integer.valueOf(text);
			if(SpritesManager.container.getWidth()!=resol_x[resi] || SpritesManager.container.getHeight()!=resol_y[resi]){
				ui.changeResolution(resol_x[resi], resol_y[resi]);
			}
		}catch(Exception ex){}
	}
}
