/*
 * Full-screen HUD sprite that owns every game menu and dialog, sends mouse and keyboard input to
 * them, and draws the status overlay each frame. HUD buttons are found by reading pixel colors
 * from a mask image in a fixed 1280x800 reference space, and each color maps to a menu toggle or a
 * terrain selection tool. catchMouse picks which visible menu takes focus, mousePressed,
 * mouseDragged and mouseReleased then act on that focus, and draw raises the focused menu above
 * the others through the shared static priority counter. setWorld fills the static world used by
 * the speed buttons and status text, and changeTerrain must run before draw, because draw reads
 * terrain without a null check.
 */
package Ui;

import Effects.Effect_Error;

import Engine.Mask;
import Engine.Sprite;
import Engine.SpritesManager;

import Game.Cell;
import Game.Main;
import Game.Satisfaction;
import Game.Scenario;
import Game.Terrain;
import Game.World;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;

public class Ui extends Sprite{

	/**
	 * Static, so it is created by the first Ui only and shared by every later instance.
	 */
	public static Hint hint=null;
	/**
	 * Color-coded copy of the HUD layout, read in the 1280x800 space produced by translate; a
	 * black pixel means the map shows through at that point.
	 */
	Mask mask=null;
	public Menu_Building buildMenu=null;
	public Menu_Ground groundMenu=null;
	public Menu_Spawn monsterMenu=null;
	public Menu_Quest questMenu=null;
	public Menu_Money moneyMenu=null;
	public Menu_Statistics statMenu=null;
	public Menu_World worldMenu=null;
	public Menu_Terrain buildWorldMenu=null;
	public Menu_Research researchMenu=null;
	public Menu_Bank loanMenu=null;
	public Menu_Budget budgetMenu=null;
	public Message_SaveLoad saveloadMenu=null;
	public Menu_Esc menu_esc=null;
	public Menu_Settings menu_settings=null;
	public Menu_Credits menu_credits=null;
	public Menu_News menu_news=null;
	public Menu_Begin menu_begin=null;
	public Menu_Tutorial menu_tut=null;
	public Menu_Missions menu_missions=null;
	public Message_Research message_research=null;
	public Message_Connect message_connect=null;
	public Menu_Events menu_events=null;
	
	Sprite close=null;		
	
	/**
	 * Menu that currently owns pointer input. It is set by catchMouse, moved by mouseDragged and
	 * raised in draw; null means the pointer is on bare HUD or on the map.
	 */
	Sprite focus=null;
	
	private Terrain terrain;
	
	public Sprite quest=null;
	
	public Sprite height=null;
	public Sprite needle=null;
		
	public Sprite news=null;
	public Sprite newsNotify=null;
	
	/**
	 * Needle angle in degrees, computed in setHappiness and applied in draw.
	 */
	private float happinessRotation;
	/**
	 * Costs shown under the tool preview in draw when the matching terrain tool is selected.
	 */
	public static int cost_destroy=5;
	public static int cost_war=10;
	public static int cost_treasure=10;
	public static int cost_height=10;	

	/**
	 * Shared, rising draw level. draw adds one on every frame that has a focused menu; once it
	 * passes 9999, every menu is reset to its base level and counting restarts at 1030, above all
	 * of those bases except the escape and missions menus.
	 */
	public static int priority=1016;
	
	public static World world=null;
	
	/**
	 * Vertical strip of five buttons, hit-tested by pixel offsets from its center in subMenu() and
	 * mouseMoved; both must use the same bands.
	 */
	public Sprite subMenu=null;
	
	/**
	 * True from a press made while a menu has focus until release; while it is set, catchMouse
	 * keeps the current focus so the pointer can leave the menu during a drag.
	 */
	private boolean dragging;
	/**
	 * Menus that Escape closes in keyPressed. The spawn, quest, missions, events,
	 * research-message, connect-message and begin menus are not in it and stay open.
	 */
	ArrayList<Sprite> menus=new ArrayList<Sprite>();
	
	/**
	 * Tooltip anchor in screen pixels and its text; null text hides the tooltip in draw.
	 */
	int tooltipX=0;
	int tooltipY=0;
	String text=null;
	
	private Sprite mission;
	private Sprite settings;
	private Sprite tutorial;
	private Sprite speedButtons;
	/**
	 * Speed whose image is currently loaded into speedButtons; draw reloads the image when
	 * world.speed differs.
	 */
	private int speedshow=0;
	/**
	 * Mouse button held since the last press, -1 after release; mouseDragged moves menus only for
	 * the left button.
	 */
	private int button = -1; 
	
	/**
	 * Builds the HUD one pixel larger than the container and centered, registers it with
	 * SpritesManager, and creates every menu. With begin true the start menu is shown and the HUD
	 * hidden. menuSetLocations runs last because it positions every menu and icon created above.
	 */
	public Ui(boolean begin){
		super("fig/ui.png",1,1);
		setPriorityLevel(1000);
		setSize(SpritesManager.container.getWidth()+1,SpritesManager.container.getHeight()+1);
		setLocation(SpritesManager.container.getWidth()/2,SpritesManager.container.getHeight()/2,0);
		
		setVisible(!begin);			
		SpritesManager.add(this);
		
		mask=new Mask("fig/ui_mask.png");		
		// Sized like the HUD so that translate gives the same reference coordinates for both.
		mask.setSize(SpritesManager.container.getWidth()+1,SpritesManager.container.getHeight()+1);
		
		quest=new Sprite("fig/giver.png",1,1);
		height=new Sprite("fig/height.png",1,1);
		needle=new Sprite("fig/point.png",1,1);	
		news=new Sprite("fig/news.png",1,1);
		newsNotify=new Sprite("fig/newsNotify.png",1,1);	
		settings=new Sprite("fig/settings.png",1,1);
		tutorial=new Sprite("fig/tutorial.png",1,1);
		mission=new Sprite("fig/mission.png",1,1);
		speedButtons=new Sprite("fig/speed"+speedshow+".png",1,1);
		
		menu_missions=new Menu_Missions();
		menu_missions.setVisible(false);
		message_research=new Message_Research();
		message_connect=new Message_Connect();
		buildMenu=new Menu_Building();
		menus.add(buildMenu);
		menu_events=new Menu_Events();

		groundMenu=new  Menu_Ground();
		menus.add(groundMenu);	
		
		menu_esc=new Menu_Esc();
		menus.add(menu_esc);
		menu_begin=new Menu_Begin();
		menu_begin.setVisible(begin);	
		menu_tut=new Menu_Tutorial();
		menus.add(menu_tut);
		
		menu_settings=new Menu_Settings();
		menus.add(menu_settings);
		
		menu_credits=new Menu_Credits();
		menus.add(menu_credits);	
		
		menu_news=new Menu_News();
		menus.add(menu_news);		
		
		monsterMenu=new  Menu_Spawn();				
		questMenu=new  Menu_Quest();
		moneyMenu=new  Menu_Money();		
			
		menus.add(moneyMenu);
		worldMenu=new  Menu_World();
		menus.add(worldMenu);
		buildWorldMenu=new  Menu_Terrain();
		menus.add(buildWorldMenu);
		subMenu=new Sprite("fig/submenu.png",1,1);
		subMenu.setVisible(false);
		menus.add(subMenu);
		statMenu=new  Menu_Statistics();
		menus.add(statMenu);
		researchMenu=new  Menu_Research();
		menus.add(researchMenu);
		loanMenu=new  Menu_Bank();
		menus.add(loanMenu);
		budgetMenu=new  Menu_Budget();
		menus.add(budgetMenu);
		saveloadMenu=new Message_SaveLoad();
		menus.add(saveloadMenu);
		// Very high level keeps the news icons above all menus, whose levels stay far lower until
		// priority has climbed that far.
		news.setPriorityLevel(100000);
		newsNotify.setPriorityLevel(100000);
		menuSetLocations();
		if (hint==null)hint=new Hint();			
	}	
	
	/**
	 * Returns true when the HUD consumes a pointer event at screen x,y and records the menu that
	 * gets focus. The order of the tests sets precedence: during a drag the focus holds; four
	 * modal windows take focus whenever they are visible, wherever the pointer is; the current
	 * focus is kept if it is still under the pointer, so an overlapping menu tested earlier cannot
	 * steal it; then the visible menus are tested in a fixed order. Last, any non-black mask pixel
	 * is consumed with no focus, and black passes the event to the map.
	 */
	public boolean catchMouse(int x,int y){		
		if (dragging){			
			if (focus!=null) return true;			
		}
		
		Point2D p=new Point2D.Double(x,y);
		
		if (menu_esc.isVisible()){
			focus=this.menu_esc;
			focus=menu_esc;
			return true;
		}		
		
		if (message_research.isVisible()){
			focus=message_research;
			return true;
		}
		
		if (saveloadMenu.isVisible()){			
			focus=saveloadMenu;
			return true;
		}
		
		if (message_connect.isVisible()){			
			focus=message_connect;
			return true;
		}
		
		// Tested before the list below, so whichever overlapping menu was focused first stays in
		// front under the pointer.
		if (focus != null && focus.isVisible() && focus.getBounds().contains(p)) return true;
		
		if (menu_settings.isVisible() && menu_settings.getBounds().contains(p)){
			focus=menu_settings;
			return true;
		}
		
		if (menu_credits.isVisible() && menu_credits.getBounds().contains(p)){
			focus=menu_credits;
			return true;
		}
		
		if (menu_missions.isVisible() && menu_missions.getBounds().contains(p)){
			focus=menu_missions;
			return true;
		}
		
		if (buildMenu.isVisible() && buildMenu.getBounds().contains(p)){
			focus = buildMenu;
			return true;			
		}
		
		if (groundMenu.isVisible() && groundMenu.getBounds().contains(p)){
			focus = groundMenu;
			return true;			
		}
		
		if (monsterMenu.isVisible() && monsterMenu.getBounds().contains(p)){
			focus=monsterMenu;
			return true;			
		}
		
		if (menu_events.isVisible() && menu_events.getBounds().contains(p)){
			focus=menu_events;
			return true;			
		}
		
		if (questMenu.isVisible() && questMenu.getBounds().contains(p)){
			focus=questMenu;
			return true;			
		}
		
		if (moneyMenu.isVisible() && moneyMenu.getBounds().contains(p)){
			focus=moneyMenu;
			return true;			
		}
		
		if (statMenu.isVisible() && statMenu.getBounds().contains(p)){
			focus=statMenu;
			return true;			
		}
		if (worldMenu.isVisible() && worldMenu.getBounds().contains(p)){
			focus=worldMenu;
			return true;			
		}
		if (buildWorldMenu.isVisible() && buildWorldMenu.getBounds().contains(p)){
			focus=buildWorldMenu;
			return true;			
		}
		if (researchMenu.isVisible() && researchMenu.getBounds().contains(p)){
			focus=researchMenu;
			return true;			
		}
		if (loanMenu.isVisible() && loanMenu.getBounds().contains(p)){
			focus=loanMenu;
			return true;			
		}
		if (budgetMenu.isVisible() && budgetMenu.getBounds().contains(p)){
			focus=budgetMenu;
			return true;			
		}
		
		
		if (this.menu_news.isVisible() && menu_news.getBounds().contains(p)){
			focus = menu_news;
			return true;			
		}
				
		if (this.menu_tut.isVisible() && menu_tut.getBounds().contains(p)){
			focus = menu_tut;
			return true;			
		}
		
		if (subMenu.isVisible() && subMenu.getBounds().contains(p)){
			focus = subMenu;
			return true;			
		}
		
		// Converts to the mask's 1280x800 reference space before reading the pixel.
		x=(int) this.translate(x, y).x;
		y=(int) this.translate(x, y).y;
				
		if (!mask.isBlack(x,y)){
			focus=null;
			return true;			
		}
		
		focus=null;
		return false;
	}

			
	/**
	 * Moves the focused menu by the pointer delta. dx is old minus new, so subtracting it follows
	 * the pointer: old (100,100) to new (110,95) gives dx=-10, dy=5, and the menu moves 10 right
	 * and 5 up.
	 */
	public void mouseDragged(int oldx,int oldy, int newx,int newy){
		if (button != Input.MOUSE_LEFT_BUTTON) return;

		int dx=oldx-newx;
		int dy=oldy-newy;
		Point2D p=new Point2D.Double(oldx,oldy);
		
		if (focus==buildMenu) buildMenu.setLocation((int)buildMenu.getX()-dx,(int)buildMenu.getY()-dy,0);
		if (focus==groundMenu) groundMenu.setLocation((int)groundMenu.getX()-dx,(int)groundMenu.getY()-dy,0);
		if (focus==monsterMenu) monsterMenu.setLocation((int)monsterMenu.getX()-dx,(int)monsterMenu.getY()-dy,0);
		if (focus==questMenu) questMenu.setLocation((int)questMenu.getX()-dx,(int)questMenu.getY()-dy,0);
		if (focus==moneyMenu) moneyMenu.setLocation((int)moneyMenu.getX()-dx,(int)moneyMenu.getY()-dy,0);
		if (focus==statMenu) statMenu.setLocation((int)statMenu.getX()-dx,(int)statMenu.getY()-dy,0);
		if (focus==worldMenu) worldMenu.setLocation((int)worldMenu.getX()-dx,(int)worldMenu.getY()-dy,0);
		if (focus==buildWorldMenu) buildWorldMenu.setLocation((int)buildWorldMenu.getX()-dx,(int)buildWorldMenu.getY()-dy,0);
		
		if (focus==researchMenu) researchMenu.setLocation((int)researchMenu.getX()-dx,(int)researchMenu.getY()-dy,0);
		if (focus==loanMenu) loanMenu.setLocation((int)loanMenu.getX()-dx,(int)loanMenu.getY()-dy,0);
		if (focus==budgetMenu) budgetMenu.setLocation((int)budgetMenu.getX()-dx,(int)budgetMenu.getY()-dy,0);
		
		// The three modal dialogs move only while the old point is inside them, because catchMouse
		// gives them focus even when the press lands outside.
		if (focus==saveloadMenu && saveloadMenu.getBounds().contains(p)) saveloadMenu.setLocation((int)saveloadMenu.getX()-dx,(int)saveloadMenu.getY()-dy,0);
		if (focus==menu_settings) menu_settings.setLocation((int)menu_settings.getX()-dx,(int)menu_settings.getY()-dy,0);
		if (focus==menu_credits) menu_credits.setLocation((int)menu_credits.getX()-dx,(int)menu_credits.getY()-dy,0);
		if (focus==menu_news) menu_news.setLocation((int)menu_news.getX()-dx,(int)menu_news.getY()-dy,0);
		if (focus==menu_tut) menu_tut.setLocation((int)menu_tut.getX()-dx,(int)menu_tut.getY()-dy,0);
		if (focus==menu_missions) menu_missions.setLocation((int)menu_missions.getX()-dx,(int)menu_missions.getY()-dy,0);
		if (focus==message_research && message_research.getBounds().contains(p)) message_research.setLocation((int)message_research.getX()-dx,(int)message_research.getY()-dy,0);
		if (focus==message_connect && message_connect.getBounds().contains(p)) message_connect.setLocation((int)message_connect.getX()-dx,(int)message_connect.getY()-dy,0);
		if (focus==menu_events) menu_events.setLocation((int)menu_events.getX()-dx,(int)menu_events.getY()-dy,0);
	}
	
	/**
	 * Ends any drag and clears the held button, whichever button was released.
	 */
	public void mouseReleased(int button,int x,int y){
		this.button = -1;
		dragging=false;
	}
	
	/**
	 * Ignored until World.begin is set. Escape closes every visible menu in the list and opens the
	 * escape menu only if none was open. Credits and settings are closed before the loop, so when
	 * one of them was the only open menu the loop finds nothing visible and the escape menu opens
	 * as well.
	 */
	public void keyPressed(int key,char c){
		if (!World.begin) return;
		if (key==Input.KEY_ESCAPE){
			if (menu_credits.isVisible()) menu_credits.setVisible(false);
			if (this.menu_settings.isVisible()) this.menu_settings.setVisible(false);
			boolean allclose=true;
			for (int i=0;i<menus.size();i++){
				if (menus.get(i).isVisible()){
					menus.get(i).setVisible(false);						
					allclose=false;
				}
			}						
			if (allclose) menu_esc.setVisible(true);
		}	
	}
	
	/**
	 * newx,newy keep screen pixels for sprite bounds tests, and x,y are converted for mask
	 * lookups. The button is stored before the World.begin check, so drag and release tracking
	 * works on the start screen as well.
	 */
	public void mousePressed(int button,int x,int y){		
		int newx=x;
		int newy=y;
		x=(int) this.translate(x, y).x;
		y=(int) this.translate(x, y).y;
		
		this.button = button;
		
		if (!World.begin) return;	
				
		// Right click closes the focused menu, except the spawn menu, then runs catchMouse again
		// so focus passes to whatever now lies under the pointer.
		if (button==Input.MOUSE_RIGHT_BUTTON){
			if (focus!=null && focus!=monsterMenu){
				focus.setVisible(false);
				catchMouse(newx,newy);				
			}			
		}
		
		if (focus != null) dragging=true;
				
		if (button==Input.MOUSE_LEFT_BUTTON){
			// Each mask color is one HUD button; a color either toggles its menu (after reset) or
			// switches the terrain into a selection tool. The quest button reacts only while the
			// quest menu has spawns.
			boolean hit=false;	
			if (mask.isPixel(Color.blue,x,y)){
			  	buildMenu.reset();
			  	buildMenu.setVisible(!buildMenu.isVisible());
			  	hit=true;
			}			
			if (mask.isPixel(Color.red,x,y)){
			  	groundMenu.reset();
			  	groundMenu.setVisible(!groundMenu.isVisible());
			  	hit=true;
			}	
			if (mask.isPixel(new Color(25,25,0),x,y)){
				if (questMenu.spawns.size()!=0){
					questMenu.reset();
					terrain.setSelectedQuest();
					hit=true;
				}
			}	
			
			if (mask.isPixel(Color.cyan,x,y)){
				moneyMenu.update();
				moneyMenu.setVisible(!moneyMenu.isVisible());
				hit=true;
			}	
			if (mask.isPixel(Color.green,x,y)){
				terrain.setSelectDestroy();
				hit=true;
			}		
			if (mask.isPixel(Color.yellow,x,y)){
				terrain.setSelectedWarZone();				
				hit=true;
			}	
			if (mask.isPixel(new Color(100,100,0),x,y)){
				terrain.setSelectedTreasureZone();
				hit=true;
			}
			if (mask.isPixel(new Color(50,100,50),x,y)){
				terrain.setSelectedHeight();
				hit=true;
			}
			if (mask.isPixel(new Color(150,150,255),x,y)){
				saveloadMenu.setVisible(true);
				hit=true;
			}
			if (mask.isPixel(new Color(0,75,75),x,y)){
				worldMenu.reset();
				worldMenu.setVisible(!worldMenu.isVisible());
				hit=true;
			}
			if (mask.isPixel(new Color(255,50,255),x,y)){
				subMenu.setVisible(!subMenu.isVisible());
				hit=true;
			}
			
			// focus was set by the catchMouse call that came before this press, so only a press on
			// the strip reaches subMenu().
			if (focus == subMenu) subMenu(newx,newy);
			
			if (news.getBounds().contains(newx,newy)) menu_news.setVisible(!menu_news.isVisible());
			if (settings.getBounds().contains(newx,newy)) menu_esc.setVisible(!menu_esc.isVisible());		
			// Opening the tutorial also sets the world's tutorial flag and saves settings right
			// away.
			if (tutorial.getBounds().contains(newx,newy)){
				this.menu_tut.setVisible(true);
				this.terrain.world.tutorial=true;
				this.terrain.world.saveSettings();
			}
			
			// Offsets from the speed strip's center. Bands with sy in (-8,10): sx (-54,-37)
			// pauses, (-30,-2) gives speed 1, (6,31) speed 4, (37,60) speed 6; a click 20 px right
			// of center sets speed 4, and the gaps between bands do nothing.
			int sx = (int) (newx-speedButtons.getX());
			int sy = (int) (newy-speedButtons.getY());
						
			
			if (sx>-54 && sx<-37){
				if (sy>-8 && sy<10) {
					world.speed=0;
					hit = true;
				}
			}else
			if (sx>-30 && sx<-2){
				if (sy>-8 && sy<10) {
					world.speed=1;
					hit = true;
				}	
			}else
			
			if (sx>6 && sx<31){
				if (sy>-8 && sy<10) {
					world.speed=4;
					hit = true;
				}	
			}else
				
			if (sx>37 && sx<60){
				if (sy>-8 && sy<10) {
					world.speed=6;
					hit = true;
				}	
			}		
			
		}
				
	}
	
	/**
	 * Switches to a windowed mode of the new size, then resizes the HUD, mask and world background
	 * (1.5 times the screen, centered) and places every menu again. The fullscreen flag is read
	 * first and applied again afterwards because setDisplayMode is given false; an error while
	 * applying it is ignored. The cast needs the container to be an AppGameContainer.
	 */
	public void changeResolution(int newWidth, int newHeight) {
		AppGameContainer gc = (AppGameContainer) SpritesManager.container;
		try {
			boolean full = SpritesManager.container.isFullscreen();
			gc.setDisplayMode(newWidth, newHeight, false);
			
			this.setSize(SpritesManager.container.getWidth()+1,SpritesManager.container.getHeight()+1);
			this.setLocation(SpritesManager.container.getWidth()/2,SpritesManager.container.getHeight()/2,0);
			// The mask is reloaded as well as resized after the mode change.
			mask=new Mask("fig/ui_mask.png");		
			mask.setSize(SpritesManager.container.getWidth()+1,SpritesManager.container.getHeight()+1);
			world.back.setSize((int)(SpritesManager.container.getWidth()*1.5), (int)(SpritesManager.container.getHeight()*1.5));
			world.back.setLocation(SpritesManager.container.getWidth()/2, SpritesManager.container.getHeight()/2, 0);
			menu_begin.setLocation(SpritesManager.container.getWidth()/2,SpritesManager.container.getHeight()/2,0);
			
			menuSetLocations();
			
			try{
				SpritesManager.container.setFullscreen(full);			
			}catch (Exception e){}
		} catch (SlickException e) {
			// On a SlickException no resizing takes effect past the failed step and the stack
			// trace is printed.
			Main.perr.skipNext();
			e.printStackTrace();
		}
	}
	
	/**
	 * Places icons and menus from the HUD size, so menus dragged elsewhere return to these spots
	 * whenever this runs (constructor and changeResolution). Most menus cascade around the center
	 * with 20 to 100 px offsets so they do not fully cover each other, and the statistics,
	 * research, bank and budget menus are anchored near the left edge.
	 */
	public void menuSetLocations(){
		this.settings.setLocation(getWidth()-(getWidth()/5), settings.getHeight()/2,0);
		this.tutorial.setLocation(getWidth()-(getWidth()/5)-60, tutorial.getHeight()/2,0);
		
		this.speedButtons.setLocation(getWidth()-speedButtons.getWidth()/2, speedButtons.getHeight()/2,0);
		
		
		buildMenu.setLocation(getWidth()/2 , getHeight()/2,0);
		groundMenu.setLocation(getWidth()/2+20 , getHeight()/2+20,0);
		menu_esc.setLocation(getWidth()/2 , getHeight()/2-20,0);
		menu_begin.setLocation(getWidth()/2 , getHeight()/2+40,0);
		menu_tut.setLocation(getWidth()/2 , getHeight()/2,0);
		menu_settings.setLocation(getWidth()/2 , getHeight()/2,0);
		menu_credits.setLocation(getWidth()/2 , getHeight()/2,0);
		menu_news.setLocation(getWidth()/2 , getHeight()/2-40,0);
		
		monsterMenu.setLocation(getWidth()/2+40 , getHeight()/2+40,0);
				
		questMenu.setLocation(getWidth()/2-20 , getHeight()/2-20,0);
		moneyMenu.setLocation(getWidth()/2-40 , getHeight()/2-40,0);
		worldMenu.setLocation(getWidth()/2-80 , getHeight()/2-80,0);
		buildWorldMenu.setLocation(getWidth()/2-100 , getHeight()/2-100,0);		
		
		// Horizontal position as a fraction of the width, bottom-aligned: a width of 1280 gives x
		// 844 and 1920 gives 1266.
		this.subMenu.setLocation((int) (0.659375*this.getWidth()), this.getHeight()-subMenu.getHeight(), 0);
		statMenu.setLocation(statMenu.getWidth()/2+100 , getHeight()/2 -60,0);
		
		researchMenu.setLocation(researchMenu.getWidth()/2+140 , getHeight()/2-20,0);
		loanMenu.setLocation(loanMenu.getWidth()/2+160 , getHeight()/2-20,0);
		budgetMenu.setLocation(budgetMenu.getWidth()/2+180 , getHeight()/2-20,0);		
		
		saveloadMenu.setLocation(getWidth()/2 , getHeight()/2,0);
		
		menu_missions.setLocation(getWidth()/2 , getHeight()/2,0);
		
		message_research.setLocation(getWidth()/2 , getHeight()/2,0);
		message_connect.setLocation(getWidth()/2+10 , getHeight()/2+10,0);
		menu_events.setLocation(getWidth()/2 , getHeight()/2,0);
		
		news.setLocation(35 , getHeight()/6,0);
		newsNotify.setLocation(35 , getHeight()/6,0);
		mission.setLocation(35 , getHeight()/6+news.getHeight()+10,0);
	}
		
	/**
	 * Scales a screen point to the 1280x800 space of the mask and the status text. With a HUD
	 * width of 1921 (container 1920 plus one), x=960 becomes 960/1921*1280, about 639.7.
	 */
	public Point2D.Double translate(int x, int y){
		Point2D.Double p=new Point2D.Double(((Double.valueOf(x)/Double.valueOf(getWidth()))*1280), ((Double.valueOf(y)/Double.valueOf(getHeight()))*800));
		return p;
	}
	
	
	/**
	 * Chooses tooltip text for the element under the pointer: mask colors first, then the sub-menu
	 * strip, then the mission icon. A later match overwrites an earlier one, and when nothing
	 * matches the tooltip is cleared.
	 */
	public void mouseMoved(int oldx,int oldy, int newx,int newy){		
		int x=(int) this.translate(newx, newy).x;
		int y=(int) this.translate(newx, newy).y;
		boolean hit=false;
		if (mask.isPixel(Color.blue,x,y)){
			text=World.getLanguage().getProperty("buildings");
			hit=true;			
		}	
		
		if (mask.isPixel(Color.red,x,y)){
			text=World.getLanguage().getProperty("ground");
			hit=true;	
		}
		
		if (mask.isPixel(new Color(25,25,0),x,y)){
			text=World.getLanguage().getProperty("quest");
			hit=true;
		}
		
		if (mask.isPixel(Color.cyan,x,y)){
			text=World.getLanguage().getProperty("economic");
			hit=true;
		}
		
		if (mask.isPixel(Color.green,x,y)){
			text=World.getLanguage().getProperty("destroy");			
			hit=true;
		}
		
		if (mask.isPixel(Color.yellow,x,y)){
			text=World.getLanguage().getProperty("warzone");
			hit=true;
			
		}
		
		if (mask.isPixel(new Color(100,100,0),x,y)){
			text=World.getLanguage().getProperty("treasure");
			hit=true;
		}
		
		if (mask.isPixel(new Color(50,100,50),x,y)){
			text=World.getLanguage().getProperty("height");
			hit=true;
		}
		
		if (mask.isPixel(new Color(150,150,255),x,y)){
			text=World.getLanguage().getProperty("saveload");
			hit=true;
		}
		
		if (mask.isPixel(new Color(0,75,75),x,y)){
			text=World.getLanguage().getProperty("levels");
			hit=true;
		}
		if (mask.isPixel(new Color(255,50,255),x,y)){
			text=World.getLanguage().getProperty("company");
			hit=true;
		}
		
		
		
		if(subMenu.isVisible()){
			x= (int) (newx -subMenu.getX());
			y= (int) (newy -subMenu.getY());
			
			// The view button shows the name of the current view mode, while a click in subMenu()
			// cycles the mode and shows the next name.
			if (x>-15 && x<16){
				if (y>-89 && y<-63){
					if (!terrain.happinessView && !terrain.guildView) text=World.getLanguage().getProperty("view0");
					else if (terrain.happinessView && !terrain.guildView)  text=World.getLanguage().getProperty("view1");
					else if (!terrain.happinessView && terrain.guildView) text=World.getLanguage().getProperty("view2");
					hit=true;
				}
			}
			
			if (x>-15 && x<16){
				if (y>-50 && y<-25){
					text=World.getLanguage().getProperty("statistics");
					hit=true;
				}
			}
			
			if (x>-15 && x<16){
				if (y>-11 && y<13){
					text=World.getLanguage().getProperty("budget");
					hit=true;
				}
			}
			
			if (x>-15 && x<16){
				if (y>26 && y<51){
					text=World.getLanguage().getProperty("research");
					hit=true;
				}
			}
			
			if (x>-15 && x<16){
				if (y>65 && y<88){
					text=World.getLanguage().getProperty("bank");
					hit=true;
				}
			}
		}
		
		// Screen coordinates are used here because the icon's bounds are in screen pixels.
		if (mission.getBounds().contains(new Point2D.Double(newx,newy))){
			text=world.mission.getMission(world.nmission);
			hit=true;
		}
		
		if (hit){
			this.tooltipX=newx;
			this.tooltipY=newy;
		}
		else this.text=null;		
	}
	
	/**
	 * Handles a click on the sub-menu strip from offsets to its center; the bands must match those
	 * in mouseMoved. The top button cycles the terrain view none, happiness, guild, none, and sets
	 * the tooltip to the new mode.
	 */
	private void subMenu(int x, int y){
		
		x= (int) (x -subMenu.getX());
		y= (int) (y -subMenu.getY());
		
		if (x>-15 && x<16){
			if (y>-89 && y<-63){
				if (!terrain.happinessView && !terrain.guildView){
					terrain.happinessView=true;
					terrain.guildView=false;
					text=World.getLanguage().getProperty("view1");
				}
				else if (terrain.happinessView && !terrain.guildView){
					terrain.happinessView=false;
					terrain.guildView=true;
					text=World.getLanguage().getProperty("view2");
				}
				else if (!terrain.happinessView && terrain.guildView) {
					terrain.happinessView=false;
					terrain.guildView=false;
					text=World.getLanguage().getProperty("view0");
				}			
			}
		}
		
		if (x>-15 && x<16){
			if (y>-50 && y<-25){
				statMenu.setVisible(!statMenu.isVisible());				
			}
		}
		
		if (x>-15 && x<16){
			if (y>-11 && y<13){
				budgetMenu.setVisible(!budgetMenu.isVisible());
			}
		}
		
		if (x>-15 && x<16){
			if (y>26 && y<51){
				this.researchMenu.setVisible(!researchMenu.isVisible());				
			}
		}
		
		if (x>-15 && x<16){
			if (y>65 && y<88){
				// While a loan is still running, the bank button creates an error effect instead
				// of opening the loan menu.
				if (this.terrain.world.loan_duration>0) new Effect_Error(terrain.ui);
				else loanMenu.setVisible(!loanMenu.isVisible());				
			}
		}
		
	}
	
	/**
	 * Each frame: swaps the HUD image between ui.png and disable.png according to whether quest
	 * spawns exist, brings the focused menu to the front, and draws the status text, tool preview,
	 * happiness needle, mission, speed and tooltip. The texture name check means a swap happens
	 * only when the quest state changes, and size and location are applied again after each swap.
	 */
	public void draw(Graphics g){	
		if (this.questMenu.spawns.size()==0){
			if (!this.getTexname().contains("disable")){
				this.changeTexture("fig/disable.png");
				this.setSize(SpritesManager.container.getWidth()+1,SpritesManager.container.getHeight()+1);
				this.setLocation(SpritesManager.container.getWidth()/2,SpritesManager.container.getHeight()/2,0);
			}
		}		
		
		if (this.questMenu.spawns.size()>0){
			if (this.getTexname().contains("disable")){
				this.changeTexture("fig/ui.png");
				this.setSize(SpritesManager.container.getWidth()+1,SpritesManager.container.getHeight()+1);
				this.setLocation(SpritesManager.container.getWidth()/2,SpritesManager.container.getHeight()/2,0);
			}
		}
		
		super.draw(g);
		
		if (!this.isVisible())return;
		
		if (menu_news.notify) newsNotify.draw(g);
		else news.draw(g);
		
		subMenu.draw(g);
		
		// Raises the focused menu one level per frame through the shared counter. When it passes
		// 9999 every menu goes back to its base level from changeTerrain and counting restarts at
		// 1030.
		if (focus!=null){
			priority++;
			if ((priority)>9999){
				
				subMenu.setPriorityLevel(999);
				buildMenu.setPriorityLevel(1010);
				groundMenu.setPriorityLevel(1011);
				monsterMenu.setPriorityLevel(1012);
				questMenu.setPriorityLevel(1013);
				moneyMenu.setPriorityLevel(1014);
				statMenu.setPriorityLevel(1015);
				worldMenu.setPriorityLevel(1016);
				buildWorldMenu.setPriorityLevel(1017);
				researchMenu.setPriorityLevel(1018);
				loanMenu.setPriorityLevel(1019);				
				budgetMenu.setPriorityLevel(1020);
				saveloadMenu.setPriorityLevel(1021);
				menu_esc.setPriorityLevel(2000);
				menu_settings.setPriorityLevel(1023);
				menu_credits.setPriorityLevel(1024);
				menu_news.setPriorityLevel(1025);
				menu_tut.setPriorityLevel(1026);
				menu_missions.setPriorityLevel(9999);
				message_research.setPriorityLevel(1027);
				message_connect.setPriorityLevel(1028);
				menu_events.setPriorityLevel(1029);
				
				priority=1030;
			}
			
			focus.setPriorityLevel(priority);				
			
			// The escape menu gets double the current level so it stays above every other focused
			// menu.
			if (focus==menu_esc) focus.setPriorityLevel(priority*2);
		}
		
		GL11.glPushMatrix();
		
		// Status lines use 1280x800 coordinates and are scaled to the real size, so they keep
		// their place at any resolution.
		GL11.glScalef(Float.valueOf(getWidth())/Float.valueOf(1280), Float.valueOf(getHeight())/Float.valueOf(800),1f);
		g.drawString(terrain.world.getDateString(), 12, 20);
		g.drawString(World.getLanguage().getProperty("cash")+" "+world.gold+" M",12,45);
		g.drawString(World.getLanguage().getProperty("subscribers")+" "+world.countUsers,12,70);
		
		GL11.glPopMatrix();
		
		Sprite p=null;
		int cost=0;
		
		// Preview of the active tool; later checks override earlier ones, so if several flags are
		// set the height tool wins. Only zone, quest and height tools carry a cost.
		if (terrain!=null){
			if (terrain.selectedBuild!=null) p=Scenario.objs[terrain.selectedBuild.intValue()].getCompleteImage();
			if (terrain.selectedTerrain!=null) p=Cell.getTypes()[terrain.selectedTerrain.intValue()];
			if (terrain.selectWarZone){
				p=Cell.warType;
				cost=cost_war;
			}
			if (terrain.selectTreasureZone){
				p=Cell.treasureType;
				cost=cost_treasure;
			}
			if (terrain.selectQuest){
				p=quest;
				cost=Menu_Quest.cost;
			}
			if (terrain.selectHeight) {
				p=height;
				cost=cost_height;
			}
		}
		
		if (p != null){
			p.setLocation(0,0,0);	
			p.setColor(Color.WHITE);
			// The sprite is drawn at the origin and then translated and scaled into a 75x75 box
			// near the bottom-right corner.
			float ratio=new Double(Scenario.rescaleRatio(p,75,75)).floatValue();
			
			GL11.glPushMatrix();
			GL11.glTranslatef(getWidth()-95, getHeight()-55,0);		
			GL11.glScalef(ratio,ratio,1f);
			
			p.draw(g);		
			
			GL11.glPopMatrix();
			
			if (cost != 0) g.drawString(cost+" M", getWidth()-115, getHeight()-35);					
		}
		
		GL11.glPushMatrix();
		
		// Moves to the top center, then rotates about a point 10 px below it so the needle turns
		// around its pivot and not its center.
		GL11.glTranslatef(getWidth()/2+1, 50, 0);		
		GL11.glTranslatef(0, 10,0);
		GL11.glRotatef(happinessRotation,0,0,1);
		GL11.glTranslatef(0, -10, 0);		
		needle.draw(g);
		GL11.glPopMatrix();	
		settings.draw(g);
		tutorial.draw(g);
		{
			// Changes the mission texture only when the state differs from the loaded image, so
			// the file is not reloaded each frame.
			if (world.mission.win && mission.getTexname().compareTo("fig/mission_win.png")!=0) mission.changeTexture("fig/mission_win.png");
			if (world.mission.fail && mission.getTexname().compareTo("fig/mission_fail.png")!=0) mission.changeTexture("fig/mission_fail.png");
			if (!world.mission.win && !world.mission.fail && mission.getTexname().compareTo("fig/mission.png")!=0) mission.changeTexture("fig/mission.png");
			mission.draw(g);
		}		
		
				
		// A new speed image is created only when world.speed changes, with its location set again.
		if (speedshow != world.speed){
			speedshow = world.speed;
			speedButtons=new Sprite("fig/speed"+speedshow+".png",1,1);
			speedButtons.setLocation(getWidth()-speedButtons.getWidth()/2, speedButtons.getHeight()/2,0);
		}
		speedButtons.draw(g);
		
		// Speed 0 shows a red pause label; any other speed shows its number.
		if (world.speed ==0){
			g.setColor(org.newdawn.slick.Color.red);
			g.drawString(World.getLanguage().getProperty("pause"),getWidth()-speedButtons.getWidth()+5,speedButtons.getHeight()/2+25);			
			g.setColor(org.newdawn.slick.Color.white);			
		}
		else g.drawString(World.getLanguage().getProperty("speed")+world.speed,getWidth()-speedButtons.getWidth()+5,speedButtons.getHeight()/2+25);

		if (text!=null){
			g.setColor(org.newdawn.slick.Color.red);
			g.drawString(text,tooltipX+10,tooltipY-10);			
			g.setColor(org.newdawn.slick.Color.white);
		}
	}	
	
	/**
	 * Passes the terrain to every menu, and the current static world to the world, terrain and
	 * research menus, so setWorld should run first for them to get the new world. It also resets
	 * each menu to the base draw level that draw goes back to when priority overflows.
	 */
	public void changeTerrain(Terrain terrain){
		this.terrain=terrain;
		this.buildMenu.setTerrain(terrain);
		this.groundMenu.setTerrain(terrain);
		this.monsterMenu.setTerrain(terrain);		
		this.questMenu.setTerrain(terrain);
		this.moneyMenu.setTerrain(terrain);
		this.statMenu.setTerrain(terrain);
		this.worldMenu.setTerrain(terrain, world);
		this.buildWorldMenu.setTerrain(terrain,world);
		this.researchMenu.setTerrain(terrain,world);
		this.loanMenu.setTerrain(terrain);
		this.budgetMenu.setTerrain(terrain);
		this.saveloadMenu.setTerrain(terrain);
		this.menu_esc.setTerrain(terrain);
		this.menu_settings.setTerrain(terrain);
		this.menu_news.setTerrain(terrain);
		this.menu_begin.setTerrain(terrain);
		this.menu_tut.setTerrain(terrain);
		this.menu_credits.setTerrain(terrain);
		this.menu_missions.setTerrain(terrain);
		this.message_research.setTerrain(terrain);		
		this.message_connect.setTerrain(terrain);
		this.menu_events.setTerrain(terrain);
		
		buildMenu.setPriorityLevel(1010);
		groundMenu.setPriorityLevel(1011);
		monsterMenu.setPriorityLevel(1012);
		questMenu.setPriorityLevel(1013);
		moneyMenu.setPriorityLevel(1014);
		statMenu.setPriorityLevel(1015);
		worldMenu.setPriorityLevel(1016);
		buildWorldMenu.setPriorityLevel(1017);
		researchMenu.setPriorityLevel(1018);
		loanMenu.setPriorityLevel(1019);
		budgetMenu.setPriorityLevel(1020);
		saveloadMenu.setPriorityLevel(1021);
		menu_esc.setPriorityLevel(2000);
		menu_settings.setPriorityLevel(1023);
		menu_credits.setPriorityLevel(1024);
		menu_news.setPriorityLevel(1025);
		menu_tut.setPriorityLevel(1026);
		menu_missions.setPriorityLevel(9999);
		message_research.setPriorityLevel(1027);
		message_connect.setPriorityLevel(1028);
		menu_events.setPriorityLevel(1029);
	}
		
	/**
	 * Runs the static init of each menu class listed, before menus of those classes are built.
	 */
	public static void init(){
		Menu_Building.init();
		Menu_Ground.init();
		Menu_Spawn.init();
		Menu_Quest.init();
		Menu_Money.init();
		Menu_World.init();	
		Menu_Terrain.init();		
		Menu_Research.init();
		Menu_Bank.init();
		Menu_Budget.init();
		Message_SaveLoad.init();
		Menu_Events.init();
	}

	public boolean allClosed() {
		return true;
	}

	/**
	 * Maps satisfaction onto 0 to 90 degrees: half of Satisfaction.maxSatisfactionLevel gives 45.
	 * Values outside that range are not clamped and turn the needle further.
	 */
	public void setHappiness(double happinessLevel) {
		this.happinessRotation=new Double(((happinessLevel*90)/Satisfaction.maxSatisfactionLevel)).floatValue();		
	}
	
	/**
	 * The field is static, so this changes the world seen by every Ui instance.
	 */
	public void setWorld(World newWorld){
		world=newWorld;
	}
	
	/**
	 * Lets other code claim a level above every menu raised so far; it moves the same counter that
	 * draw uses.
	 */
	public static int advancePriority(){
		priority++;
		return priority;
	}
	
	
}
