/*
 * Models one map tile: a randomized ground type drawn from a shared texture table, an optional
 * scenario object, a height and zone flags. Static init builds the table once and wraps its
 * descriptions. assignType sends a menu kind to an assign method that picks a type within that
 * kind's index range, and the is* checks test those same ranges. accessible and getModDistance
 * decide whether a move between neighbouring cells is allowed and how it is weighted, while
 * timerActions advances per-cell timers.
 */
package Game;

import Djistra.Node;

import Engine.Sprite;

import Ui.Menu_Ground;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

public class Cell implements Serializable{

	private static final long serialVersionUID = -3344348923774324008L;
	public static final transient int maxHeightChange = 20;
	public static final transient int stepHeight = 5;
	/**
	 * Indexed by type; the index range of each ground kind must stay in step with the is* and
	 * assign* methods.
	 */
	public static transient Scenario[] types = null;           
	public static transient boolean[] inMenu = null;
	public static transient Sprite pvp = null;
	public static transient Sprite warType = null;
	public static transient Sprite warType2 = null;
	public static transient Sprite treasureType = null;
	public static transient Sprite treasureType2 = null;
	
	public static transient Scenario chest = null;
	
	/**
	 * Transient fields come back as null, zero or false after deserialization, since neither the
	 * constructor nor field initializers run then; they must be set again before use.
	 */
	public transient int timer = 0;
	public transient Random r = new Random();
	public transient ArrayList<Lifeform> users = new ArrayList<Lifeform>();
	public transient Node node = null;
	public transient Pointer pointer = null;
	public transient Gate gateTo = null;
	public transient SpawnPoint spawn = null;
	public transient QuestGiver quest = null;
	public transient boolean pvpZone = false;
	
	/**
	 * treasure of -1 means no treasure is present, as timerActions checks.
	 */
	public int type = -1, scenario = -1, height = 0, treasure = -1, treasureTime = 0;
	public boolean warZone = false, treasureZone = false;
	/**
	 * Copies of pointer's coordinates, refreshed at the start of each timerActions call.
	 */
	public int po, pi;
	
	/**
	 * The node carries the grid position (x, y) that the class later reads back as node.i and
	 * node.o.
	 */
	public Cell(int x, int y){
		node = new Node(x,y,this);  
	}

	public boolean isGrass(){
		if((type>0 && type<4))
			return true;
		return false;
	}
	
	public boolean isDry(){
		if(type>=6 && type<=7)
			return true;
		return false;
	}
	
	public boolean isWater(){
		if(type>=4 && type<=5)
			return true;
		return false;
	}
	
	public boolean isConcrete(){
		if(type>=8 && type<=10)
			return true;
		return false;
	}
	
	public boolean isBarren(){
		if(type>=11 && type<=14)
			return true; 
		return false;
	}
	public boolean isSand(){
		if(type>=15 && type<=17)
			return true; 
		return false;
	}
	public boolean isSnow(){
		if(type>=18 && type<=20)
			return true; 
		return false;
	}
	
	/**
	 * Runs once: the null check on types makes later calls no-ops. Descriptions are loaded only
	 * after all 27 entries exist, because loadDescription walks the whole table.
	 */
	public static void init(){
		if(types == null){
			types = new Scenario[27];
			inMenu = new boolean[types.length];
			types[0] = new Scenario("fig/ground/void.png", 1, 1, 0);
			types[1] = new Scenario("fig/ground/Grass1.png", 1, 1, 0);
			types[2] = new Scenario("fig/ground/Grass2.png", 1, 1, 0);
			types[3] = new Scenario("fig/ground/Grass3.png", 1, 1, 0);
			types[4] = new Scenario("fig/ground/Water1.png", 1, 1, 0);
			types[5] = new Scenario("fig/ground/Water2.png", 1, 1, 0);
			types[6] = new Scenario("fig/ground/Dry1.png", 1, 1, 0);
			types[7] = new Scenario("fig/ground/Dry1.png", 1, 1, 0);
			types[8] = new Scenario("fig/ground/Stone1.png", 1, 1, 1);
			types[9] = new Scenario("fig/ground/Stone1.png", 1, 1, 1);
			types[10] = new Scenario("fig/ground/brick1.png", 1, 1, 1);
			types[11] = new Scenario("fig/ground/Ruby1.png", 1, 1, 1);
			types[12] = new Scenario("fig/ground/Ruby2.png", 1, 1, 1);
			types[13] = new Scenario("fig/ground/Ruby1.png", 1, 1, 1);
			types[14] = new Scenario("fig/ground/Ruby2.png", 1, 1, 1);
			types[15] = new Scenario("fig/ground/Sand1.png", 1, 1, 0);
			types[16] = new Scenario("fig/ground/Sand1.png", 1, 1, 0);
			types[17] = new Scenario("fig/ground/Sand1.png", 1, 1, 0);
			types[18] = new Scenario("fig/ground/SnowyDirt1.png", 1, 1, 2);
			types[19] = new Scenario("fig/ground/SnowyDirt1.png", 1, 1, 2);
			types[20] = new Scenario("fig/ground/SnowyDirt1.png", 1, 1, 2);
			types[21] = new Scenario("fig/ground/carbon1.png", 1, 1, 3);
			types[22] = new Scenario("fig/ground/black1.png", 1, 1, 3);
			types[23] = new Scenario("fig/ground/yellow1.png", 1, 1, 3);
			types[24] = new Scenario("fig/ground/red1.png", 1, 1, 4);
			types[25] = new Scenario("fig/ground/green1.png", 1, 1, 4);
			types[26] = new Scenario("fig/ground/purple1.png", 1, 1, 4);
			
			
			loadDescription();
			
			
			warType = new Sprite("fig/War.png",1,1);
			warType2 = new Sprite("fig/War2.png",1,1);
			
			treasureType = new Sprite("fig/treasure.png",1,1);
			treasureType2 = new Sprite("fig/treasure2.png",1,1);
			
			chest = new Scenario("fig/chest.png",1,1);
			
			pvp = new Scenario("fig/pvp.png",1,1);
		}
	}
	
	/**
	 * Maps a ground-menu kind from 0 to 14 to an assign method; any other kind leaves the cell
	 * unchanged and returns false, as do void and water when a scenario is present.
	 */
	public boolean assignType(int kind){
		boolean assigned = false;
		switch(kind){
			case 0:
				assigned = assignVoid();
				break;
			case 1:
				assigned = assignGrass();
				break;
			case 2:
				assigned = assignWater();
				break;
			case 3:
				assigned = assignDry();
				break;
			case 4:
				assigned = assignConcrete();
				break;
			case 5:
				assigned = assignBarren();
				break;
			case 6:
				assigned = assignSand();
				break;
			case 7:
				assigned = assignSnow();
				break;
			case 8:
				assigned = assignFloor();
				break;
			case 9:
				assigned = assignBlack(0);
				break;
			case 10:
				assigned = assignBlack(1);
				break;
			case 11:
				assigned = assignBlack(2);
				break;
			case 12:
				assigned = assignBlack(3);
				break;
			case 13:
				assigned = assignBlack(4);
				break;
				
			case 14:
				assigned = assignBrick();
				break;
				
			default:				
				break;
		}
		return assigned;
	}
	
	/**
	 * Holds one representative entry per kind, in the order of assignType's cases, so result[k]
	 * shows the texture for kind k; e.g. kind 14 (brick) is types[10]. Requires init to have run.
	 */
	public static Scenario[] getTypes(){
		Scenario[] result = new Scenario[15];
		
		result[0] = types[0];
		result[1] = types[1];
		result[2] = types[4];
		result[3] = types[6];
		result[4] = types[8];
		result[5] = types[11];
		result[6] = types[15];
		result[7] = types[18];
		
		result[8] = types[21];
		result[9] = types[22];
		result[10] = types[23];
		result[11] = types[24];
		result[12] = types[25];
		result[13] = types[26];
		result[14] = types[10];
		
		return result;
	}
	
	/**
	 * Only allowed on a cell with no scenario; positive heights are flattened to 0 while negative
	 * ones are kept.
	 */
	public boolean assignVoid(){
		if(scenario!=0) return false;
		type = 0;
		if(height>0)
			height = 0;
		return true;
	}
	
	public boolean assignGrass(){
		type = r.nextInt(3)+1;  
		return true;
	}
	
	public boolean assignWater(){
		if(scenario!=0) return false;
		// Height is lowered to at most -10: e.g. 5 becomes -10, but -15 stays.
		type = r.nextInt(2)+4;
		if(height>-10)
			height = -10;
		return true;
	}
	
	public boolean assignDry(){
		type = r.nextInt(2)+6;
		return true;
	}
	
	public boolean assignConcrete(){
		// Picks 8 or 9 only; type 10, also inside isConcrete's range, is set by assignBrick.
		type = r.nextInt(2)+8;
		return true;
	}
	
	public boolean assignBarren(){
		type = r.nextInt(4)+11;
		return true;
	}
	
	public boolean assignSand(){
		type = r.nextInt(3)+15;
		return true;
	}
	
	public boolean assignSnow(){
		type = r.nextInt(3)+18;
		return true;
	}
	
	private boolean assignFloor(){
		type = 21;
		return true;
	}
	
	private boolean assignBrick(){
		type = 10;
		return true;
	}
	
	private boolean assignBlack(int shade){   
		type = 22+shade;
		return true;
	}
	
	/**
	 * The ranges are disjoint except for type 10, which is both concrete and brick and gets 1.5
	 * either way; unmatched types such as 0 keep 1.
	 */
	public double getModTerrain(){
		double mod = 1;
		if(isGrass())
			mod = 1.0;
		if(isDry())			
			mod = 1.2;
		if(isConcrete())
			mod = 1.5;
		if(isBarren())
			mod = 0.4;
		if(isSand())
			mod = 0.75;
		if(isSnow())			
			mod = 0.6;
		if(isFloor())			
			mod = 0.75;
		if(isBlack())			
			mod = 1.5;
		if(isBrick())			
			mod = 1.5;
		return mod;
	}
	
	/**
	 * Adjusts the terrain factor step by step, but the blocking case replaces it with 0.01
	 * outright. Example: concrete's 1.5 doubles to 3, halves to 1.5 for a non-blocking scenario,
	 * then becomes 1.35 in a war zone.
	 */
	public double getModDistance(Lifeform actor){
		double mod = this.getModTerrain();
		if(isConcrete())
			mod = mod*2;
		if(this.scenario !=0 && !Scenario.objs[this.scenario].blockBuild)
			mod = mod * 0.5;
		if(this.scenario !=0 && Scenario.objs[this.scenario].blockBuild)
			mod = 0.01;
		if(this.warZone)
			mod = mod * 0.9;
		// Only players are affected: a paid cell multiplies by 10 and an unpaid one by 0.0001,
		// while other actors and null keep the earlier value.
		if(this.scenario==Scenario.getPay()){
			if(actor!=null && actor instanceof Player){
				Player p = (Player) actor;
				if(p.wallpaid.contains(this))
					mod = mod * 10; 
				else
					mod = mod * 0.0001;
			}
		}
		return mod;
	}
	
	/**
	 * Rejects in order on player payment rules, void or water, a pointer that does not refer back
	 * to this cell, a wall scenario, or a height gap of at least a quarter of types[0]'s height;
	 * only then are the one-way scenarios checked.
	 */
	public boolean accessible(Cell from, Lifeform p){ 
		if(this.scenario==Scenario.getPay() && p!=null && p instanceof Player){
			Player pl = (Player)p;
			if(!pl.satisfaction.okToPayExpansion() && !(pl.wallpaid.contains(this)))
				return false;
		}
		if(type==0) 
			return false;
		if(isWater())
			return false;
		if(this.pointer.x!=this.node.i || this.pointer.y!=this.node.o)
			return false;
		if(Scenario.objs[scenario]!=null && Scenario.isWall(Scenario.objs[scenario]))
			return false;
		if(this.pointer.x!=this.node.i || this.pointer.y!=this.node.o)
			return false;
		if(Math.abs(this.height-from.height)>=Cell.types[0].getHeight()/4) 
			return false;
		
		// Scenarios 39-42 only allow passage in one direction
		if(from.scenario>=39 && from.scenario<=42){
			int dx = from.node.i-this.node.i;
			int dy = from.node.o-this.node.o;
			if(from.scenario==39 && dx==0 && dy==-1)
				return true;
			if(from.scenario==40 && dx==1 && dy==0)
				return true;
			if(from.scenario==41 && dx==-1 && dy==0)
				return true;
			if(from.scenario==42 && dx==0 && dy==1)
				return true;
			return false;
		}else{
			// Entering a one-way cell uses the same offsets; e.g. 40 accepts only a source one
			// column to the right (dx 1).
			if(this.scenario>=39 && this.scenario<=42){
				int dx = from.node.i-this.node.i;
				int dy = from.node.o-this.node.o;
				if(this.scenario==39 && dx==0 && dy==-1)
					return true;
				if(this.scenario==40 && dx==1 && dy==0)
					return true;
				if(this.scenario==41 && dx==-1 && dy==0)
					return true;
				if(this.scenario==42 && dx==0 && dy==1)
					return true;
				return false;
			}
		}
		
		return true;
	}

	/**
	 * The compound assignments cast the sums back to int, dropping fractions of elapsed. Once
	 * timer passes 5000, gates update and a treasure zone without treasure gains one with a 1 in
	 * 20 chance.
	 */
	public void timerActions(double elapsed, Terrain terrain) {
		pi = pointer.x;
		po = pointer.y;
		if(scenario!=0)
			Scenario.objs[scenario].timerActions(elapsed, node.i, node.o, terrain);
		if(spawn!=null)
			spawn.timerActions(elapsed, terrain);
		timer += elapsed;
		treasureTime += elapsed;
		if(treasure!=-1 && treasureTime > Treasure.maxTreasureTime){
			treasure = Treasure.getTreasure();
			treasureTime = 0;
		}
		if(timer>5*1000){
			if(gateTo!=null)
				gateTo.updateGates(terrain.world, terrain);
			if(treasureZone)
				if(r.nextInt(20)==0 && treasure==-1){
					treasure = Treasure.getTreasure();
					treasureTime = 0;
				}
			timer = 0;
		}
	}
	
	/**
	 * Each toggle returns the new state, so two calls restore the original.
	 */
	public boolean assignWar(){
		warZone = !warZone;
		return warZone;
	}
	
	public boolean assignPvp(){
		pvpZone = !pvpZone;
		return pvpZone;
	}
	
	public boolean assignTreasure(){
		treasureZone = !treasureZone;
		return treasureZone;
	}

	public boolean isDirectionsSign() {
		if(scenario==29)
			return true;
		return false;
	}
	
	public boolean isQuestSign() {
		if(scenario==Scenario.getQuestSign())
			return true;
		return false;
	}
	
	public boolean isRoad(){
		if(isConcrete() || isDry() || isBrick() || isBlack())
			return true;
		return false;
	}

	public boolean isFloor() {
		if(type==21)
			return true;
		return false;
	}

	public boolean isBrick() {
		if(type==10)
			return true;
		return false;
	}

	public boolean isBlack() {
		if(type>=22 && type<=26)
			return true;
		return false;
	}

	public boolean isBuildings() {
		if(scenario>=5)
			return true;
		return false;
	}

	/**
	 * Scans the in-bounds neighbours among the eight around the cell for their lowest and highest
	 * heights and returns (min + 20, max - 20); e.g. neighbours from 0 to 30 give (20, 10).
	 */
	public Point2D.Double maxChangeHeight(int selectHeightValue, Terrain terrain) {
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for(int i = -1;i<=1;i++)
			for(int o = -1;o<=1;o++)
				if(i!=0 || o!=0)
					if(node.i+i<terrain.max_x && node.i+i>=0 && node.o+o<terrain.max_y && node.o+o>=0){ 
						int h = terrain.descr[node.i+i][node.o+o].height;
						if(h<min)
							min = h;
						if(h>max)
							max = h;
					}
		
		return new Point2D.Double(min+maxHeightChange, max-maxHeightChange);
	}

	/**
	 * The else-if keeps grass from becoming sand and then barren in one call; scenario 1 is
	 * removed and 2 becomes 4.
	 */
	public void toCave() {
		if(isGrass())
			assignSand();
		else if(isSand())
			assignBarren();
		if(this.scenario==1)
			this.scenario=0;
		else if(this.scenario==2)
			this.scenario=4;
	}

	public void clear() {
		scenario = 0;
		type = 0;		
	}

	public boolean accessible(Cell cell) {
		return accessible(cell, null);
	}

	public boolean isNice() {
		if(isWater())
			return true;
		if(isBlack())
			return true;
		
		return false;
	}
	
	/**
	 * Each description is the cost, " M. " and the language text for the texture name, then
	 * rebuilt word by word.
	 */
	public static void loadDescription() {
		Properties prop = World.getLanguage();
		for(int i = 0; i<types.length;i++)
			if(types[i]!=null){        	   
				types[i].description = Menu_Ground.cost + " M. " + prop.getProperty(types[i].getTexname());        	
				String[] tokens = types[i].description.split(" ");        	
				int c = 1;
				types[i].description = "";   
				// Wrap the description roughly every 23 characters
				for(int o = 0;o<tokens.length;o++){
					// Once the text reaches c*23 characters, the next word is followed by a
					// newline and c rises, so later breaks come near 46, 69 and so on.
					if(types[i].description.length()<c*23f)
						types[i].description += tokens[o] + " ";
					else{
						types[i].description += tokens[o] + "\n";
						c++;
					}
				}
			}
	}


}
