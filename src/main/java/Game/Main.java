/*
 * Starts and drives the game loop. When run with no arguments, main sends stdout and stderr to log
 * files, keeping trimmed earlier history, then starts the container. init loads settings, starts
 * music and shows an animated splash. When the splash ends, it builds the Ui and a World with a
 * 30x30 terrain. update advances SpritesManager and times a pending save, and render performs that
 * save after a delay.
 */
package Game;

import Engine.Sprite;
import Engine.SpritesManager;
import Engine.Tools;

import Mail.PrintStreamLog;

import Ui.Ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.BasicGame;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;

public class Main extends BasicGame 
{
	int width=1280;
	int height=800;
	int depth=300;
	public static PrintStreamLog perr=null;
	/**
	 * A non-null value is a pending save passed to SaveLoad.save; t counts milliseconds since the
	 * request.
	 */
	public static String saveNext=null;
	public int t=0;
	/**
	 * Index into the resolution arrays; stays 0 if settings are missing.
	 */
	public int resi=0;
	
	
	public Main(String title) 
	{
		super(title);
	}
	

	@Override
	public void render(GameContainer container, Graphics g) throws SlickException 
	{
		SpritesManager.draw(g);
		

		// SAVE the progress
		if (saveNext!=null && t>500)
		{
			SaveLoad.save(Ui.world,saveNext);
			saveNext=null;
			t=0;
		}		
	}

	@Override
	public void init(GameContainer container) throws SlickException 
	{
		container.setShowFPS(false);
		container.setVSync(false);
		container.setAlwaysRender(true);
		
		System.out.println(System.getProperty("user.dir"));	
		
		
		SpritesManager.setContainer(container);
		Tools.InitOpenGL((AppGameContainer)container,width,height,depth,false);
		Sounds.init();
		
		
		// A missing file or key throws and is ignored, so defaults remain; values read before the
		// failure are kept.
		try(InputStream input = new FileInputStream("settings.dat")) 
		{
			Properties settings= new Properties();
			settings.load(input);
			
			Sounds.music_volume=Float.valueOf(settings.getProperty("music"));
			Sounds.sfx_volume=Float.valueOf(settings.getProperty("sfx"));
			resi=Integer.valueOf(settings.getProperty("resolution"));

		}catch(Exception ex){
			
		}
		Sounds.loop(Sounds.MAIN);
		
		//MENU creation
		Sprite splash=new Sprite("fig/main.png",8,1)
		{					
			// This t shadows Main.t and times splash ticks.
			int t=0;
			int time=0;
			@Override
			public void mousePressed(int button, int x, int y)
			{
				// A click sets time to 20, so the next tick ends the splash.
				time=20;
			}
			
			@Override
			public void timerActions(double m) 
			{
				t+=m;
			
				// Every 50 ms shows the next of the 8 tiles; after the last tile, time rises by
				// one per tick for about a second.
				if (t>50)
				{
					
					if (getTx()<7)
						changeTile(getTx()+1,0);
					else
					{
						time++;
					}
					if (time>=20)
					{
						SpritesManager.remove(this);
						Ui ui=new Ui(true);
						
						World world=new World();
						world.setUi(ui);
		
						world.createNewTerrain(30, 30,null);
						world.terrains.get(0).setPrimary();
						world.setMission(new Mission());
						ui.setWorld(world);
						world.activate(0);


						// Resizes only when the container differs from the saved resolution.
						if (SpritesManager.container.getWidth()!=World.ui.menu_settings.resol_x[resi] || SpritesManager.container.getHeight()!=World.ui.menu_settings.resol_y[resi])
							World.ui.changeResolution(World.ui.menu_settings.resol_x[resi], World.ui.menu_settings.resol_y[resi]);
						
						World.ui.menuSetLocations();

					}
					
					try{SpritesManager.container.setFullscreen(true);}catch(Exception ex){}
					t=0;
					
				}
			};
		};
		
		
		splash.setLocation(container.getWidth()/2, container.getHeight()/2, 0);
		SpritesManager.add(splash);
		
		try{container.setFullscreen(true);}catch(Exception ex){}
		

			
			
	}
	

	@Override
	public void update(GameContainer container, int delta) throws SlickException {
		SpritesManager.update();
		
		if (saveNext!=null)
			t+=delta;
	}

	public static void main(String[] args) 
	{
		try
		{
			if (args.length==0)
			{
				String exlog="", log;
				File file = new File("log_out.txt");
				// Earlier logs are read before PrintStream truncates them; a missing file jumps to
				// the catch, and output is never redirected.
				BufferedReader br = new BufferedReader(new FileReader(file));
			    while ((log = br.readLine()) != null) 
			    {
			    	exlog=exlog+log+"\n";
			    }
			    br.close();
			    
			    
			    String exerr="", err;
				file = new File("log_err.txt");
				br = new BufferedReader(new FileReader(file));
			    err = "";
			    while ((err = br.readLine()) != null) {
			    	exerr=exerr+err+"\n";
			    }
			    br.close();
			    
			    perr=new PrintStreamLog("log_err.txt");
				System.setOut(new PrintStream("log_out.txt"));
				System.setErr(perr);
				
				
				String logSections[]=exlog.split("NEW LOGS");
				String errorSections[]=exerr.split("NEW ERROR");
				
				// More than 20 sections keeps the last 9; for example, 25 sections keep indices
				// 16..24.
				if (logSections.length>20)
				{
					exlog="";
					for (int i=logSections.length-9;i<logSections.length; i++)
					{
						exlog=exlog+"NEW LOGS\n"+logSections[i];
					}
				}
				
				if (errorSections.length>20)
				{
					exerr="";
					for (int i=errorSections.length-9;i<errorSections.length; i++)
					{
						exerr=exerr+"NEW ERROR\n"+errorSections[i];
					}
				}
		   
				// The rewritten history ends with a new marker and timestamp; "NEW ERRORS" still
				// contains the split text "NEW ERROR".
				System.out.println(exlog+"NEW LOGS\n"+System.currentTimeMillis());
				perr.printlnWithoutMail(exerr+"NEW ERRORS\n"+System.currentTimeMillis());
				
				
			}
			else
			{
				perr=new PrintStreamLog("pippo");
			}
		}catch(Exception ex)
		{
			if (perr!=null)
				perr.skipNext();
			ex.printStackTrace();
		}
		
		
	    try 
	    {
	        String current = new File( "." ).getCanonicalPath();
	        System.out.println("Current dir:"+current);
	        String currentDir = System.getProperty("user.dir");
	        System.out.println("Current dir using System:" +currentDir);
	    } catch (IOException ioe) 
	    {
	    	if (perr!=null)
	    		perr.skipNext();
	    	ioe.printStackTrace();
	    }
	    
		Main game=new Main("Fantasy World Online Tycoon");
		try 
		{
			AppGameContainer container = new AppGameContainer(game);	
			container.setAlwaysRender(true);
			// start runs the game loop until it exits.
			container.start();
		} catch (SlickException exception) 
		{
			exception.printStackTrace();
		}
	}
	
	
}
