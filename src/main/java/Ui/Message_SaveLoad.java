/*
 * Save, load and delete dialog over the `saves` folder. Each time it is shown, it lists the `.fts`
 * saves newest first and builds a thumbnail icon and description for each one from the `_timg` and
 * `_tinfo` sidecar files. It behaves differently in game (`World.begin` true) and from the title
 * screen. In game, saving is allowed and a plus icon offers a new slot. On the title screen the
 * Save label is greyed, and closing returns to the start menu. A click on an icon sets `idx`,
 * which the save, load and delete boxes then act on.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Main;
import Game.SaveLoad;
import Game.Scenario;
import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Message_SaveLoad extends Sprite{
		
	private Terrain terrain;
	/**
	 * Save base names, without folder or extension, in the same order as `icons`.
	 */
	private List<String> saves = new ArrayList<>();
	private String text;
	private Scenario[] icons;
	/**
	 * Selected icon index, or -1 for none; it equals `saves.size()` when the plus icon is
	 * selected.
	 */
	private int idx=-1;
	
	public Message_SaveLoad(){
		super("fig/ui_saveload.png",1,1);
		setPriorityLevel(2000);
		setLocation(SpritesManager.container.getWidth()/2, SpritesManager.container.getHeight()/2, 0);
		this.setVisible(false);	
		SpritesManager.add(this);
	}

	public void setVisible(boolean t){		
		super.setVisible(t);
		if (t){			
			this.setPriorityLevel(Ui.advancePriority());
			terrain.ui.focus=this;
			reset();
		}
	}
	
	private void reset(){
		saves.clear();
		try{
			File f = new File("saves/");
			File[] list = f.listFiles();
			// A missing saves folder lists nothing.
			if (list==null) list = new File[0];
			// newest first
			Arrays.sort(list, (o1, o2) -> {
                 if(o1.lastModified() > o2.lastModified()) {
                     return -1;        
                 } else if(o1.lastModified() < o2.lastModified()) {
                     return 1;
                 } else {
                     return 0;
                 }            
			});
			for (int i=0; i<list.length; i++){
				String elem = list[i].getName();
				// Skips sidecar files such as `name_timg.fts`; a save whose own name contains "_t"
				// is skipped as well.
				if (elem.endsWith(".fts") && elem.contains("_t")==false){
					String[] te=elem.split("/");
					// Strips the extension, so "game123.fts" becomes "game123".
					te=te[te.length-1].split("\\.fts");
					saves.add(te[te.length-1]);
				}
			}
			
			// The plus icon is added only in game and only while fewer than 15 saves exist, since
			// the grid holds 15 icons.
			if (saves.size()<15 && World.begin==true){
				icons = new Scenario[saves.size()+1];
				icons[saves.size()] = new Scenario("fig/plus.png",1,1);
				Scenario.rescale(icons[saves.size()], 60, 60);
				icons[saves.size()].description = World.getLanguage().getProperty("newsave");				
			}else{
				icons = new Scenario[saves.size()];				
			}
			
			for (int i=0; i<saves.size(); i++){
				try{
					icons[i] = new Scenario("saves/"+saves.get(i)+"_timg.fts",1,1,true);			
				}catch(Exception ex){
					// A thumbnail that fails to load falls back to the generic save image.
					icons[i] = new Scenario("fig/save.png",1,1);		
				}
				Scenario.rescale(icons[i], 60, 60);
				
				File file = new File("saves/"+saves.get(i)+"_tinfo.fts");
				try (BufferedReader br = new BufferedReader(new FileReader(file))){
					// The info file is read as five lines in this order: name, mission, cash,
					// subscribers, worlds.
					String name=br.readLine();
					String mission=br.readLine();
					String cash=br.readLine();
					String subscribers=br.readLine();
					String worlds=br.readLine();
					// Missions -1 and -2 are shown with the sandbox labels, cut at their first
					// period. Other values are shown counting from one, so a stored 0 appears as
					// "1".
					if (Integer.valueOf(mission)==-1){
						mission=World.getLanguage().getProperty("sandbox").split("\\.")[0];
					}else if(Integer.valueOf(mission)==-2){
						mission=World.getLanguage().getProperty("sandbox2").split("\\.")[0];
					}else{
						mission=(Integer.valueOf(mission)+1)+"";
					}
					icons[i].description = name+"\n"+World.getLanguage().getProperty("mission")+": "+mission+"  "+World.getLanguage().getProperty("cash")+": "+cash+"\n"+World.getLanguage().getProperty("subscribers")+": "+subscribers+"  "+World.getLanguage().getProperty("worlds")+": "+worlds;					
					if (saves.get(i).compareTo("autosave")==0){						
						icons[i].description = "Autosave"+"\n"+icons[i].description;
					}
				}catch(Exception ex){
					// A missing or unreadable info file, or a non-numeric mission line, ends up
					// here.
					icons[i].description = "No Info (old save)";
				}
			}
			idx=-1;
			if (World.begin==true){
				text=World.getLanguage().getProperty("saveloadinfo");
			}else{
				text=World.getLanguage().getProperty("saveloadinfo2");
			}
		}catch(Exception e){				
			System.out.println("SaveLoad "+e.getMessage());
		}	
	}
	
    public void keyPressed(int key, char c){

		if (!this.isVisible()){ return; }
		
		// Escape works only on the title screen, returning to the start menu and its music.
		if (World.begin==false){
			if (key==Input.KEY_ESCAPE){
				this.setVisible(false);
				World.ui.menu_begin.setVisible(true);
				World.ui.setVisible(false);
				World.begin=false;
				Sounds.stopAll();
				Sounds.loop(Sounds.MAIN);
			}	
		}
	}
   
	@Override
	public void mouseMoved(int oldx, int oldy, int newx, int newy){
			
		if (!this.isVisible()){ return; }
		
		if (terrain.ui.focus!=this){
			return;
		}
		
		int x = (int)(newx-getX());
		int y = (int)(newy-getY());
		Point2D p = new Point2D.Double(x, y);
			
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
			
			// close button
			if (x>-getWidth()/2 && x<-getWidth()/2+22 && y>-getHeight()/2 && y<-getHeight()/2+22){
				if (World.begin==false){
					this.setVisible(false);
					World.ui.menu_begin.setVisible(true);
					World.ui.setVisible(false);
					World.begin=false;	
					Sounds.stopAll();
					Sounds.loop(Sounds.MAIN);
					Sounds.play(Sounds.PAGE);
				}else{
					this.setVisible(false);					
				}
			}
			

			// Only the first 15 icons can be hit, matching the drawn grid.
			for (int i=0; i<15; i++){
				if (i<icons.length){
					if (icons[i].getBounds().contains(p)){						
						idx=i;	
						Sounds.play(Sounds.PAGE);
						text=icons[i].description;
					}			
				}
			}
			
			// save button
			if (x>-136 && x<-81 && y>164 && y<214 && idx!=-1 && World.begin==true){
				// Overwrites an existing save, or makes a new name from the plus icon. Saving here
				// only sets `Main.saveNext`.
				if (idx<saves.size()){
					Main.saveNext = saves.get(idx);
				}else{
					// The new name keeps the low 32 bits of the current time in milliseconds.
					Main.saveNext = "game"+Long.valueOf(Calendar.getInstance().getTimeInMillis()).intValue();
				}
				this.setVisible(false);
				terrain.jumpclick=true;
				Sounds.play(Sounds.PAGE);
			}

			// load button
			if (x>-27 && x<28 && y>164 && y<214 && idx!=-1 && idx<saves.size()){
				SaveLoad.load(terrain.world, saves.get(idx),false);
				// A save that can't be read starts no game: from the title screen, back to the start menu.
				if (World.begin==false) keyPressed(Input.KEY_ESCAPE, ' ');
				this.setVisible(false);
				terrain.jumpclick=true;
				Sounds.play(Sounds.PAGE);
			}	
			
			// delete button
			if (x>83 && x<137 && y>164 && y<214 && idx!=-1 && idx<saves.size()){
				// In game, deleting closes the dialog. On the title screen, it rebuilds the list
				// and leaves the dialog open.
				if (World.begin==true){
					SaveLoad.delete(saves.get(idx));
					this.setVisible(false);
					terrain.jumpclick=true;
					Sounds.play(Sounds.PAGE);
				}else{
					SaveLoad.delete(saves.get(idx));
					Sounds.play(Sounds.PAGE);
					reset();
				}
			}
			
		}
		
	}
	
	public void drawContextual(Graphics g){
		
		for (int i=0; i<icons.length && i<15; i++){
			if (i==idx){
				icons[i].setColor(Color.red);
			}else{
				icons[i].setColor(Color.white);
			}
			// Five 68-pixel columns per row. Example: i=7 gives column 3 and row 2, so x = 204 -
			// width/2 - 2 and y = 138 - height/2.
			icons[i].setLocation(68*(Math.floorMod(i, 5)+1)-getWidth()/2-2, 2+68*(Math.floorDiv(i, 5)+1)-getHeight()/2, 0);
			icons[i].draw(g);
		}
		if (text!=null){
			g.drawString(text, -getWidth()/2+50, 47);			
		}
		
		// The Save label is greyed on the title screen, where the save box does nothing, and the
		// colour is restored for the other labels.
		if (World.begin==false){
			g.setColor(org.newdawn.slick.Color.darkGray);
		}
		g.drawString(World.getLanguage().getProperty("save"), -134, 145);
		if (World.begin==false){
			g.setColor(org.newdawn.slick.Color.white);
		}
		g.drawString(World.getLanguage().getProperty("load"), -23, 145);
		g.drawString(World.getLanguage().getProperty("delete"), 80, 145);
	}

	public static void init(){
	}
	
	
	public void setTerrain(Terrain terrain) {
		this.terrain=terrain;
	}	

}
