/*
 * Edits the quest on one terrain cell. The player chooses a giver skin from the static types,
 * built once by init from character folders, and a target spawn from spawns. They also type gold,
 * experience and level as digit strings. reset rebuilds spawns and their icons in elites from the
 * terrain's spawns whose active[3] flag is set, and setExisting does the same and then preloads an
 * existing giver. setTerrain and setPos must both run before confirming, because the confirm
 * button writes the new QuestGiver into pterrain at posx/posy. It also swaps it in for the old
 * quest in every player's questTaken list.
 */
package Ui;

import Effects.Click;
import Effects.Effect_Pointer;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Player;
import Game.QuestGiver;
import Game.Scenario;
import Game.Sounds;
import Game.SpawnPoint;
import Game.Terrain;
import Game.World;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Quest extends Sprite {
	/**
	 * One icon per distinct character-folder prefix; files holds the matching base paths at the
	 * same index.
	 */
	public static Scenario[] types=null;
	public static String[] files=null;
	public static int cost=1000;
	/**
	 * spawns and elites are parallel: elites.get(i) is the icon drawn for spawns.get(i).
	 */
	public ArrayList<SpawnPoint> spawns=new ArrayList<SpawnPoint>();
	public ArrayList<Scenario> elites=new ArrayList<Scenario>();
	Terrain terrain=null;
	private int page=0;
	private int spawnPage=0;
	int curPos=0;
	private int posy;
	private int posx;
	/**
	 * Which text field takes typing: -1 none, 1 gold, 2 experience, 3 level.
	 */
	private int focus=-1;
	private String sgold="10";
	private String sexp="3";
	private int selectChar=0;
	private int selectMob=0;
	private Random random=new Random();
	private Effect_Pointer pointer=null;
	private Scenario select;
	private String slev="1";
	/**
	 * Terrain captured by setPos, so the quest lands on that terrain's cell even if terrain is
	 * changed later.
	 */
	private Terrain pterrain;
	
	public Menu_Quest() {
		super("fig/ui_menu3.png",1,1);
		setVisible(false);
		setPriorityLevel(1001);
		SpritesManager.add(this);
		select=new Scenario("fig/select.png",1,1);
		if (select.getHeight()>80) rescale(select,80,80);
	}
	
	public void reset() {
		sgold="10";
		sexp="3";
		selectChar=0;
		selectMob=0;
		page=0;
		spawnPage=0;
		spawns.clear();
		elites.clear();
		// Each spawn is collected once even when several cells reference it; original[3] picks its
		// icon from Menu_Spawn.types, and -1 falls back to the quest sign.
		for (int o=0; o<terrain.max_y; o++) {
			for (int i=terrain.max_x-1; i>=0; i--) {
				if (terrain.descr[i][o].spawn!=null && terrain.descr[i][o].spawn.active[3] && !spawns.contains(terrain.descr[i][o].spawn)) {
					spawns.add(terrain.descr[i][o].spawn);
					if (terrain.descr[i][o].spawn.original[3]!=-1) {
						Scenario mon=Menu_Spawn.types[terrain.descr[i][o].spawn.original[3]];
						elites.add(new Scenario(mon.getTexname(),1,1));
					} else {
						Scenario mon=Scenario.objs[Scenario.getQuestSign()];
						elites.add(new Scenario(mon.getTexname(),1,1));
					}
					if (elites.get(elites.size()-1).getHeight()>80 || elites.get(elites.size()-1).getWidth()>80) Scenario.rescale(elites.get(elites.size()-1),80,80);
				}
			}
		}
	}

	public void mouseMoved(int oldx, int oldy, int newx, int newy) {
		if (!isVisible()) return;
		if (terrain.ui.focus!=this) return;
		int x=(int) (newx-getX());
		int y=(int) (newy-getY());
		Point2D p = new Point2D.Double(x,y);
		Ui.hint.checkShow(newx, newy, x, y, 66,103,202,242, this, World.ui, "quest_level");
		Ui.hint.checkShow(newx, newy, x, y, -57,-19,202,242, this, World.ui, "quest_exp");
		Ui.hint.checkShow(newx, newy, x, y, -170,-141,202,242, this, World.ui, "quest_gold");
		Ui.hint.checkShow(newx, newy, x, y, -170,159,-12,187, this, World.ui, "quest_object");
		Ui.hint.checkShow(newx, newy, x, y, -170,159,-250,-51, this, World.ui, "quest_skin");
		// White by default, blue when selected, red when hovered; hover wins because it is set
		// last.
		for (int i=0; i<types.length; i++) {
			if (types[i]!=null) {
				types[i].setColor(Color.WHITE);
				if (selectChar==i) types[i].setColor(Color.BLUE);
				
				if (types[i].getBounds().contains(p)) {
					types[i].setColor(Color.RED);
				}
			}
		}
		// The pointer is created on first move and removed every move, then re-added on the
		// hovered spawn's cell only.
		if (pointer==null) pointer=new Effect_Pointer(0,0,terrain);
		pointer.remove();
		for (int i=0; i<spawns.size(); i++) {
			Scenario mon=elites.get(i);
			mon.setColor(Color.WHITE);
			if (selectMob==i) mon.setColor(Color.BLUE);
			if (mon.getBounds().contains(p)) {
				pointer.set(spawns.get(i).cell.node.i,spawns.get(i).cell.node.o);
				pointer.add();
				mon.setColor(Color.RED);
			}
		}
	}
	
	public void keyPressed(int key, char c) {
		if (!isVisible()) return;
		if (terrain.ui.focus!=this) return;
		if (focus==-1) return;
		try {
			if (key==Input.KEY_ENTER || key==Input.KEY_ESCAPE) {
				focus=-1;
				return;
			}
			// Backspace on "7" leaves "", which the checks below turn into "0".
			if (key==Input.KEY_BACK) {
				if (focus==1) sgold=sgold.substring(0,sgold.length()-1);
				if (focus==2) sexp=sexp.substring(0,sexp.length()-1);
				if (focus==3) slev=slev.substring(0,slev.length()-1);
			}
			// A lone "0" is replaced, so typing 5 after "0" gives "5", not "05".
			if (key>=Input.KEY_ESCAPE && key<=Input.KEY_0 && Character.isDigit(c)) {
				if (focus==1) {
					if (sgold.compareTo("0")==0) sgold="";
					sgold+=c;
				}
				if (focus==2) {
					if (sexp.compareTo("0")==0) sexp="";
					sexp+=c;
				}
				if (focus==3) {
					if (slev.compareTo("0")==0) slev="";
					slev+=c;
				}
			}
			if (sgold.length()==0) sgold="0";
			if (sexp.length()==0) sexp="0";
			if (slev.length()==0) slev="0";
			// Values are capped at 9999, so typing a fifth 9 after "9999" parses 99999 and snaps
			// back.
			Integer sg=Integer.valueOf(sgold);
			if (sg>=9999) {
				sgold="9999";
				sg=9999;
			}
			Integer sf=Integer.valueOf(sexp);
			if (sf>=9999) {
				sexp="9999";
				sf=9999;
			}
			Integer sl=Integer.valueOf(slev);
			// Level is capped at the last index of the chosen level curve, e.g. a 51-entry table
			// allows at most "50".
			if (sl>=Player.levels[terrain.world.levelCurve].length-1) {
				slev=""+(Player.levels[terrain.world.levelCurve].length-1);
				sl=9999;
			}
		} catch (Exception e) {}
	}

	/**
	 * Showing the panel raises its priority so it draws above other panels.
	 */
	public void setVisible(boolean t) {
		super.setVisible(t);
		if (t) {
			setPriorityLevel(Ui.advancePriority());
		}
	}

	public void mousePressed(int button, int newx, int newy) {
		if (!isVisible()) return;
		if (terrain.ui.focus!=this) return;
		int x=(int) (newx-getX());
		int y=(int) (newy-getY());
		if (button == Input.MOUSE_LEFT_BUTTON) {
			Point2D p = new Point2D.Double(x,y);
		
			// Icons off the current page sit at -10000,-10000 from the last draw, so only visible
			// ones can be hit.
			for (int i=0; i<types.length; i++) {
				if (types[i].getBounds().contains(p)) {
					selectChar=i;
					for (int o=0; o<types.length; o++) {
						if (types[o]!=null) {
							types[o].setColor(Color.WHITE);
							if (selectChar==o) types[o].setColor(Color.BLUE);
						}
					}
					Sounds.play(Sounds.PAGE);
				}
			}
			for (int i=0; i<spawns.size(); i++) {
				Scenario mon=elites.get(i);
				if (mon.getBounds().contains(p)) {
					selectMob=i;
					for (int o=0; o<spawns.size(); o++) {
						mon=elites.get(o);
						mon.setColor(Color.WHITE);
						if (selectMob==o) mon.setColor(Color.BLUE);
						Sounds.play(Sounds.PAGE);
					}
				}
			}
			// A click on a field box gives it focus and shows a click effect; any other click
			// drops focus.
			if (x>=-135 && x<-25 && y>213 && y<232) {
				focus=1;
			}
			else if (x>=-11 && x<46 && y>213 && y<232) {
				focus=2;
			}
			else if (x>=108 && x<163 && y>213 && y<232) {
				focus=3;
			}
			else {
				focus=-1;
			}

			if (focus!=-1) new Click(newx, newy);
			
			if (x>=168 && x<200 && y>-247 && y<-211) {
				page--;
			}
			if (x>=170 && x<200 && y>-91 && y<-60) {
				page++;
			}
			if (page<0) page=0;
			// The upper bound lets the 15-icon grid stay filled when enough skins exist. With
			// 10 skins or fewer the bound is negative, which the check below then resets to 0.
			if (page>(types.length-1)/5-2) page=(types.length-1)/5-2;
			if (x>=170 && x<200 && y>-9 && y<29) {
				spawnPage--;
			}
			if (x>=170 && x<200 && y>143 && y<180) {
				spawnPage++;
			}
			if (spawnPage<0) spawnPage=0;
			// Same bounds for the spawn grid: with 20 spawns the bound is 19/5-2=1, so page 1
			// shows spawns 5 to 19; with 12 it is 0.
			if (spawnPage>(spawns.size()-1)/5-2) spawnPage=(spawns.size()-1)/5-2;

			// The confirm button only acts while selectMob indexes an existing spawn, so an empty
			// spawn list blocks it.
			if (x>=-29 && x<30 && y>247 && y<274 && selectMob<spawns.size()) {
				QuestGiver qg=new QuestGiver(posx,posy);
				qg.original_giver=selectChar;
				qg.giver=new Scenario(types[selectChar].getTexname(),1,1);
				qg.tex=types[selectChar].getTexname();
				qg.spawn=spawns.get(selectMob);
				qg.spawnID=qg.spawn.spawnID;
				qg.gold=Integer.valueOf(sgold);
				qg.exp=Integer.valueOf(sexp);
				qg.level=Integer.valueOf(slev);
				for (int tt=0; tt<pterrain.world.terrains.size(); tt++) {
					ArrayList<Player> pl=terrain.world.terrains.get(tt).AllPlayers();
					for (int i=0; i<pl.size(); i++) {
						// Inserting at o and then removing o+1 replaces the old quest while
						// keeping its place in the list.
						for (int o=0; o<pl.get(i).questTaken.size(); o++) {
							if (pl.get(i).questTaken.get(o)==pterrain.descr[posx][posy].quest) {
								pl.get(i).questTaken.add(o,qg);
								pl.get(i).questTaken.remove(o+1);
							}
						}
					}
				}
				terrain.jumpclick=true;
				pterrain.descr[posx][posy].quest=qg;
				setVisible(false);
				terrain.deselection();
				Sounds.play(Sounds.PAGE);
			}
		}
	}
	
	public void drawContextual(Graphics g) {
		// Every skin icon is first moved off-screen so the ones not on this page cannot catch
		// clicks.
		types[selectChar].setColor(Color.BLUE);
		if (selectMob<elites.size()) elites.get(selectMob).setColor(Color.BLUE);
		for (int i=0; i<types.length; i++) {
			types[i].setLocation(-10000,-10000,0);
		}
		g.drawString(sgold,-131,212);
		g.drawString(sexp,-11,212);
		g.drawString(slev,108,212);
		if (page<0) page=0;
		if (spawnPage<0) spawnPage=0;
		for (int i=0; i<15; i++) {
			if ((page*5+i)<types.length) {
				if (types[page*5+i]!=null) {
					// Grid of 5 columns by 3 rows at 68-pixel steps; i=7 gives column 2, row 1, so
					// x=204-width/2 and y=138-height/2.
					types[page*5+i].setLocation(68*(Math.floorMod(i,5)+1)-getWidth()/2,2+68*(Math.floorDiv(i,5)+1)-getHeight()/2,0);
					types[page*5+i].draw(g);
				}
			}
		}
		for (int i=0; i<15; i++) {
			if ((spawnPage*5+i)<spawns.size()) {
				Scenario mon=elites.get(spawnPage*5+i);
				mon.setLocation(68*(Math.floorMod(i,5)+1)-getWidth()/2,-52+68*(Math.floorDiv(i,5)+1),0);
				mon.draw(g);
				// Each spawn icon is labelled with its levels[3] value.
				g.drawString("Lv."+spawns.get(spawnPage*5+i).levels[3],68*(Math.floorMod(i,5)+1)-getWidth()/2-22,-52+68*(Math.floorDiv(i,5)+1));
			}
		}
	}

	public void setTerrain(Terrain terrain) {
		this.terrain=terrain;
	}
	
	/**
	 * Uses the smaller of the two ratios so both limits hold: 160x100 into 80x80 gives 0.5 against
	 * 0.8, so 0.5 is passed to enlarge.
	 */
	private static void rescale(Scenario o,double i,double j) {
		double ratio=i/o.getWidth();
		if ((j/o.getHeight())<ratio) {
			ratio=j/o.getHeight();
		}
		o.enlarge(ratio);
	}

	public static void init() {
		ArrayList<String> result=new ArrayList<String>();
		// Folder names are cut at the first underscore and deduplicated, so knight_1 and knight_2
		// yield one entry whose icon is read from knight_1/Walking_006.png.
		File dir=new File("./fig/characters/");
		File[] filesList=dir.listFiles();
		for (File file: filesList) {
			if (file.isDirectory()) {
				String monster=file.getName().split("_")[0];
				if (!result.contains(monster)) result.add(monster);
			}
		}
		types=new Scenario[result.size()];
		files=new String[result.size()];
		int c=0;
		for (int i=0; i<result.size(); i++) {
			files[c]="fig/characters/"+result.get(i);
			types[c]=new Scenario("fig/characters/"+result.get(i)+"_1/Walking_006.png",1,1);
			if (types[c].getHeight()>80) rescale(types[c],80,80);
			c++;
		}
	}

	public void setPos(int x, int y) {
		posx=x;
		posy=y;
		pterrain=terrain;
	}
	
	/**
	 * Lists are rebuilt first; if the quest's spawn is no longer listed, selectMob stays 0.
	 */
	public void setExisting(QuestGiver qg) {
		reset();
		selectChar=qg.original_giver;
		for (int i=0; i<spawns.size(); i++) {
			if (qg.spawn==spawns.get(i)) selectMob=i;
		}
		sgold=""+qg.gold;
		sexp=""+qg.exp;
		slev=""+qg.level;
	}
}
