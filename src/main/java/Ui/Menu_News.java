/*
 * Keeps a news panel and its log of event texts. generateNews picks one of eight random events,
 * applies its effect to the terrain's world, wraps the localized text into lines and appends it
 * with the date. drawContextual shows the newest entry and up to three older ones in gray. Adding
 * an event sets notify, and a visible draw clears it. setTerrain must be called before mouse input
 * or news generation, since both dereference terrain.
 */
package Ui;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Party;
import Game.Player;
import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_News extends Sprite {
	Terrain terrain=null;
	private Random random=new Random();
	private ArrayList<String> events=new ArrayList<String>();
	
	public boolean notify=false;
	
	public Menu_News() {
		super("fig/ui_menu11.png", 1, 1);
		setVisible(false);
		setPriorityLevel(1001);
		SpritesManager.add(this);
	}
	
	public void mousePressed(int button, int newx, int newy) {
		if (!isVisible()) return;
		if (terrain.ui.focus!=this) return;
		if (button == Input.MOUSE_LEFT_BUTTON) {
			int x=(int) (newx-getX());
			int y=(int) (newy-getY());
			Point2D p = new Point2D.Double(x,y);
			// Offsets are taken from the sprite position, so this tests a 22-pixel square at the
			// panel's top-left corner; either box hides the panel.
			if (x>-getWidth()/2 && x<-getWidth()/2+22 && y>-getHeight()/2 && y<-getHeight()/2+22) {
				setVisible(false);
			}
			if (x>-30 && x<30 && y>208 && y<237) {
				setVisible(false);
			}
		}
	}
	
	public void drawContextual(Graphics g) {
		// With no events only the heading is drawn, and notify is left as it is.
		if (events.size()==0) {
			g.drawString(World.getLanguage().getProperty("events")+": \n\n", -getWidth()/2+30, -getHeight()/2+30);
			return;
		}
		if (isVisible()) {
			notify=false;
		}
		g.drawString(World.getLanguage().getProperty("events")+": \n\n"+events.get(events.size()-1), -getWidth()/2+30, -getHeight()/2+30);
		g.setColor(Color.gray);
		String text="";
		// Reads the 2nd to 4th newest entries; with fewer entries the negative index throws and is
		// swallowed, so with 2 events only one gray entry appears.
		for (int i=2; i<=4; i++) {
			try {
				text+=events.get(events.size()-i);
			} catch (Exception e) {}
		}
		g.drawString(text, -getWidth()/2+30, -getHeight()/2+170);
		g.setColor(Color.white);
	}
	
	public void setTerrain(Terrain terrain) {
		this.terrain=terrain;
	}

	public static void init() {
	}

	public void setVisible(boolean t) {
		super.setVisible(t);
		if (t) {
			setPriorityLevel(Ui.advancePriority());
		}
	}

	public void generateNews() {
		Properties prop=World.getLanguage();
		// nextInt(8) gives 0 to 7.
		int newsId=random.nextInt(8);
		String date=terrain.world.getDateString();
		String text=prop.getProperty("news"+newsId);
		switch (newsId) {
		case 0:
			terrain.world.research.malus_stay++;
			break;
		case 1:
			terrain.world.research.bug+=random.nextInt(3);
			break;
		case 2:
			// Guard needed because nextInt(0) would throw on an empty user list.
			if (terrain.users.size()==0) break;
			// Up to 9 random picks, repeats allowed; only a Player that is not a Party is removed,
			// and each removal counts in nopay.
			int leaving=random.nextInt(10);
			for (int n=0; n<leaving; n++) {
				int pick=random.nextInt(terrain.users.size());
				if (terrain.users.get(pick) instanceof Player && !(terrain.users.get(pick) instanceof Party)) {
					terrain.users.get(pick).remove();
					terrain.world.nopay++;
				}
			}
			break;
		case 3:
			// Math.max keeps the bound positive for nextInt; with 300 gold the loss is 0 to 149,
			// with 1 gold it is 0.
			terrain.world.pay(random.nextInt(Math.max(1,terrain.world.gold/2)),World.getLanguage().getProperty("badinvest"));
			break;
		case 4:
			terrain.world.research.bug+=random.nextInt(5)+5;
			break;
		case 5:
			// Same guard as above; with 300 gold the gain is 0 to 74.
			terrain.world.get(random.nextInt(Math.max(1,terrain.world.gold/4)),World.getLanguage().getProperty("goodinvest"));
			break;
		case 6:
			terrain.world.research.bonus_new+=random.nextInt(4)+1;
			break;
		case 7:
			// Lowers each positive amount by one, so none drops below zero.
			for (int t=0; t<terrain.world.research.amount.length; t++) {
				if (terrain.world.research.amount[t]>0) terrain.world.research.amount[t]--;
			}
			break;
		}
		// A newline goes before a word once the text so far reaches c*35 characters, so breaks
		// fall near 35, 70, 105 characters; each word keeps a trailing space.
		String[] tokens=text.split(" ");
		int c=1;
		text="";
		for (int o=0; o<tokens.length; o++) {
			if (text.length()>=c*35) {
				text+="\n"+tokens[o]+" ";
				c++;
			}
			else text+=tokens[o]+" ";
		}
		addEvent(date+text+"\n\n");
		Sounds.play(Sounds.MESSAGE);
	}
	
	/**
	 * Entries are never trimmed, so the list grows with every event.
	 */
	public void addEvent(String text) {
		events.add(text);
		notify=true;
	}
	
	/**
	 * Leaves notify unchanged.
	 */
	public void clear() {
		events.clear();
	}
}
