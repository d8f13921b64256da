/*
 * Models a creature that walks a Terrain grid, regenerates life, animates its walk from
 * per-direction image folders and fights other lifeforms to the death. Initialize must run first:
 * it registers the creature in the terrain's and its cell's user lists, and until then
 * timerActions never moves it. Pathing builds a Graph within sight range, and findPathTo turns the
 * shortest path to a cell into absolute cell centres in waypoints. On each move tick, timerActions
 * aims at the first waypoint and walk shifts the pixel offset devx/devy from the cell centre. When
 * that offset crosses into another cell, the creature is moved between cell user lists. combat
 * settles a fight at once and finishes with remove on the loser, which undoes the registrations.
 */
package Game;

import Djistra.Graph;
import Djistra.Node;

import Engine.Sprite;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.newdawn.slick.Graphics;

public class Lifeform extends Sprite
{
	/**
	 * Shared base stats that the per-instance mod fields scale; for example, maximum life is
	 * baseLife*modLife, which is 10 with modLife 1.
	 */
	public static transient double baseSpeed=25;
	public static transient int baseSight=5;
	public static transient double baseLife=10;
	public static transient double baseStrength=10;
	public static transient double baseDefence=1;
	public static transient double baseGold=1; 
	public static transient double baseRegen=0.01;
	/**
	 * Milliseconds gathered toward the next move tick; walk also reads it as the elapsed time when
	 * working out the distance moved.
	 */
	transient int 		moveTimer=0;
	transient int 		regenTimer=0;
	transient int		texIndex=0;
	/**
	 * Angle in degrees toward the current waypoint, built from absolute differences so it stays
	 * within 0..90; stepX/stepY supply the signs, and null means standing still.
	 */
	transient Integer 	direction=null;
	transient int   	stepX=0;
	transient int   	stepY=0;
	public transient Terrain terrain;
	transient Random		r=new Random();
	public transient ArrayList<Sprite> effects=new ArrayList<Sprite>();
	public transient ArrayList<Point2D.Double> waypoints=new ArrayList<Point2D.Double>();
	public transient Graph graph;
	
	public transient Point2D.Double grid=null;
	public transient Point2D.Double oldGrid=null;

	private transient int frame=1;
	public transient double modEvent=1;
	public String suffix=null;
	public boolean inCombat=false;
	public double modTerrain=1;
	public int level=1;

	/**
	 * Pixel offset of the creature from the centre of its current cell.
	 */
	public double devx=0;
	public double devy=0;

	/**
	 * Milliseconds during which the creature is drawn only through drawContextual and cannot move.
	 */
	public int disappear=0;
	public double modSpeed=1;
	public double modLife=1;
	public double modStrength=1;
	public double modDefence=0;
	public double modSight=1;
	public double modRegen=1;
	public double life;
	public int gold;
	public double exp;
	public boolean initialized=false;
	public int gi;
	public int go;
	public double speed=1;
	public int stop=0;
	/**
	 * step is the animation frame counter; dir selects image folder 1 or 2, and walk sets 2 while
	 * moving left.
	 */
	public int step=0;
	public int dir=1;
	
	public int orig_w;
	public double sizeMod = 1;

	
	
	public Lifeform(Terrain terrain)
	{
		super();
		this.terrain=terrain;
	}


	public Lifeform(int x, int y, Terrain terrain)
	{
		super("fig/blank.png",1,1);
		this.terrain=terrain;
		grid=new Point2D.Double(x, y);
		devx=0;
		devy=0;
	
		exp=0;
		gold=0;
	}


	/**
	 * grid must already be set, as the (x, y, terrain) constructor does; otherwise the cell lookup
	 * fails.
	 */
	public void Initialize(String suffix)
	{
		terrain.users.add(this);
		terrain.descr[(int) grid.x][(int) grid.y].users.add(this);
		changeTexture(suffix+"_1/Walking_000.png",1,1);
		this.suffix=suffix;
		
		// base stats
		life=baseLife*modLife;
		orig_w = this.getWidth();
		initialized=true;
	}
	
	
	@Override
	public void changeTexture(String ref, int tileX, int tileY) {
		// Returning early when the texture is unchanged keeps enlarge(sizeMod) from being applied
		// again on every frame.
		if (this.getTexname().equals(ref)) {
			return;
		}
		super.changeTexture(ref, tileX, tileY);
		if (ref.contains("Monster_1")) {
			System.out.println(sizeMod);
		}
		enlarge(sizeMod);
	}


	/**
	 * Rebuilds the view from the current cell and re-plans toward the last waypoint, turning its
	 * absolute position back into cell indices.
	 */
	public void updatePath()
	{
		if (waypoints.size()>0)
		{
			Point2D.Double target = terrain.getAbsolutePos(waypoints.get(waypoints.size()-1).x, waypoints.get(waypoints.size()-1).y);
			buildGraphView();
			findPathTo((int)target.x,(int) target.y);
		}
	}


	public void buildGraphView() 
	{
		// Sight radius is truncated to an int; for example, 5*1.5 gives 7 cells.
		graph=terrain.buildGraphView((int)grid.x,(int) grid.y,(int)(baseSight*modSight), this);
	}


	public void buildGraphView(int x, int y) 
	{
		graph=terrain.buildGraphView(x,y,(int)(baseSight*modSight),this);
	}

	
	public void buildGraphViewInWar(int x, int y)
	{
		graph=terrain.buildGraphViewInWar(x,y,(int)(baseSight*modSight));
	}
	
	
	public void findPathTo(int x, int y) 
	{
		// Reads the shortest path stored on the target cell's node, so a graph containing that
		// cell must have been built just before.
		List<Node> nodes=terrain.descr[x][y].node.getShortestPath();
		resetDestination();
		if (nodes.size()>0)
		{ 
			// Node 0 is skipped and the target's centre is appended after the loop; an empty path
			// leaves waypoints empty, so the creature stops.
			for (int n=1; n<nodes.size(); n++)
			{
				Point2D.Double point=new Point2D.Double(nodes.get(n).i,nodes.get(n).o);
				waypoints.add(terrain.getAbsoluteCenter((int)point.x, (int)point.y));
			}
			waypoints.add(terrain.getAbsoluteCenter(x, y));
		}

	}


	protected void resetDestination() 
	{
		direction=null;
		waypoints.clear();
	}


	public void heal(double fraction)
	{
		// Heals a fraction of maximum life, capped at the maximum; for example, 0.5 of 10 adds 5.
		double amount=baseLife*modLife*fraction;
		life+=amount;
		if (life>baseLife*modLife)
		{
			life=baseLife*modLife;
		}
	}


	@Override
	public void draw(Graphics g) {
		if (disappear<=0)
			super.draw(g);
		else
		{
			super.drawOnlyContextual(g);
		}
	}

	
	@Override
	public void timerActions(double delta) 
	{
		gi=(int) grid.x;
		go=(int) grid.y;

		// Effects and regeneration run before the early returns, so they continue while the
		// creature is hidden, paused or in combat.
		for (int i=0; i<effects.size(); i++)
			effects.get(i).timerActions(delta);
		
		regenTimer+=delta;
		if (regenTimer>500) 
		{
			// Each regen tick, more than 500 ms apart, adds baseRegen*modRegen, which is 0.01 at
			// default values.
			life+=baseRegen*modRegen;
			if (life>baseLife*modLife)
			{
				life=baseLife*modLife;
			}

			// Below 10% of maximum life the colour swaps between white and red on each regen tick,
			// so the creature blinks.
			if (life<baseLife*modLife*0.1)
			{
				if (getColor()!=Color.WHITE)
					setColor(Color.WHITE);
				else
					setColor(Color.RED);
			}
			else
				setColor(Color.WHITE);

			regenTimer=0;
		}

		if (disappear>0)
		{
			disappear-=delta;
			return;
		}

		if (stop>0)
		{
			stop-=delta;
			return;
		}
		
		if (!initialized)
			return;

		if (inCombat)
		{
			return;
		}


		moveTimer+=delta;
		// The move interval shrinks as modTerrain grows; with modTerrain 2 the creature moves
		// every 25 ms.
		if (moveTimer>50/modTerrain)
		{
			Point2D.Double center=terrain.getAbsoluteCenter((int) grid.x,(int) grid.y);
			Point2D.Double newgrid=terrain.getAbsolutePos(center.x+devx,center.y+devy);

			if (waypoints.size()>0)
			{
				//follow path
				double distanceFromTarget=Math.sqrt(Math.pow(center.x+devx-waypoints.get(0).x,2)+Math.pow(center.y+devy-waypoints.get(0).y,2));
				// A waypoint is dropped only once a direction was already set, so the first tick
				// after a new path only aims the creature.
				if (distanceFromTarget<5 && direction!=null) waypoints.remove(0); //centered on Cell. Move to next one (only if already moving toward something)
				direction=null;
				if (waypoints.size()>0)
				{
					// atan(|dy|/|dx|) gives 0..90 degrees; dx=10, dy=10 gives 45, and dx=0 gives
					// atan(infinity), which is 90.
					direction=(int) Math.toDegrees(Math.atan(Math.abs(center.y+devy-waypoints.get(0).y)/Math.abs(center.x+devx-waypoints.get(0).x)));
					direction=Math.floorMod(direction,360);	

					if (waypoints.get(0).x < center.x+devx) stepX=-1; else stepX=1;
					if (waypoints.get(0).y < center.y+devy) stepY=-1; else stepY=1;
				}
			}

			
			// A position outside the terrain gives a null cell, so the offset snaps back to the
			// current centre.
			if (newgrid==null)
			{
				devx=0;
				devy=0;
				newgrid=grid;
			}
			else
				if (newgrid.x!=grid.x || newgrid.y!=grid.y)
				{
					oldGrid=null;
					terrain.descr[(int)grid.x][(int)grid.y].users.remove(this);
					terrain.descr[(int)newgrid.x][(int)newgrid.y].users.add(this);
					Point2D.Double newcenter=terrain.getAbsoluteCenter((int)newgrid.x,(int)newgrid.y);
					//set deviation from center and adjust image
					devx=(int)(center.x+devx-newcenter.x);
					devy=(int)(center.y+devy-newcenter.y);

					grid=newgrid;
				}

			modTerrain=terrain.descr[(int)grid.x][(int)grid.y].getModTerrain();

			//SET TEXTURE 
			walk(true,direction,dir);

			// Reset only after walk, because walk uses moveTimer as the elapsed time.
			moveTimer=0;

		}
	}

	
	public void walk(boolean move,Integer direction,int dir)
	{
		if (direction!=null )
		{
			String sstep;
			// The frame number is zero-padded to three digits, for example 7 becomes "007"; when
			// no such file exists the animation wraps to 000.
			step+=frame;
			
			sstep=step+"";
			if (sstep.length()<3) sstep="0"+sstep;
			if (sstep.length()<3) sstep="0"+sstep;
			
			// The dir passed in is used for the file name; the field dir set below only applies
			// from the next texture change.
			if (!(new File(suffix+"_"+dir+"/Walking_"+sstep+".png").exists()))
			{
				step=0;
				sstep="000";
			}
				
			if (move)
			{
				// mx and my are split so that their sizes add up to 1; at 45 degrees each is 0.5.
				double mx=Math.cos(Math.toRadians(direction))/(Math.cos(Math.toRadians(direction))+Math.sin(Math.toRadians(direction)))*stepX;
				double my=Math.sin(Math.toRadians(direction))/(Math.cos(Math.toRadians(direction))+Math.sin(Math.toRadians(direction)))*stepY;

				if (mx<0)
					this.dir=2;
				else
					this.dir=1;

				// For example, speed 25 and 50 ms give 25*0.05 = 1.25 pixels split across both
				// axes.
				devx+=baseSpeed*speed*(moveTimer/1000.0)*mx*modSpeed*modTerrain;
				devy+=baseSpeed*speed*(moveTimer/1000.0)*my*modSpeed*modTerrain;
			}
			changeTexture(suffix+"_"+dir+"/Walking_"+sstep+".png");
		}
		else
		{
			// A creature with no direction shows the fixed idle frame 006.
			changeTexture(suffix+"_"+dir+"/Walking_006.png");
		}
			
	}


	public void updateTexture() 
	{
		changeTexture(suffix+"_"+dir+"/Walking_006.png");
	}


	public boolean remove()
	{
		// Both removals always run; true only if the creature was in both lists.
		boolean removedFromTerrain=terrain.users.remove(this);
		boolean removedFromCell=terrain.descr[(int)grid.x][(int)grid.y].users.remove(this);

		if (removedFromTerrain && removedFromCell) 
			return true;
		else
			return false;
	}

	public double getAttack(Lifeform target)
	{
		// Half of strength plus a random part of up to half strength, minus
		// baseDefence*target.modDefence, floored at 0; for example, strength 10 against modDefence
		// 3 gives 2 to 7.
		double attack=baseStrength*modStrength/2+r.nextDouble()*baseStrength*modStrength/2-baseDefence*target.modDefence;
		if (attack>0)
			return attack;
		else
			return 0;
	}


	/**
	 * Both sides hit each other every round, and each hit grows by a stress of 0.01 per round so
	 * the fight ends. The loser's exp and gold go to the winner, with exp scaled by this
	 * creature's modEvent whoever wins. Life ties go to this creature; the loop stops after 1001
	 * rounds.
	 */
	public void combat(Lifeform opponent)
	{

		double stress=0;
		int rounds=0;

		boolean combat=true;

		enterCombat(opponent);
		opponent.enterCombat(this);

		while (combat)
		{
			rounds++;

			life-=opponent.getAttack(this)+stress;
			opponent.life-=getAttack(opponent)+stress;

			// When both drop to 0 or below in the same round, the one with more life is left at 1
			// so only one dies.
			if (life<=0 && opponent.life<=0) {
				if (life>=opponent.life)  life=1;
				else opponent.life=1;
				
			}
			
			if (life<=0)
			{
				combat=false;
				dead();

				opponent.kill(this);

				if (opponent.rewardLevel(this)) {
					opponent.gainExp(getRewardExp()*modEvent);
					opponent.gainGold(getRewardGold());
					
				}
			}



			if (opponent.life<=0)
			{
				combat=false;
				opponent.dead();

				kill(opponent);


				if (rewardLevel(opponent)) {
					gainExp(opponent.getRewardExp()*modEvent);
					gainGold(opponent.getRewardGold());
					
				}
			}

			stress+=0.01; //add stress

			if (rounds>1000)
			{
				break; //safety cap on the number of rounds
			}
		}
		
		// modEvent lasts for one fight only; afterwards both sides leave combat and this
		// creature's path is cleared.
		modEvent=1;

		exitCombat(opponent);
		opponent.exitCombat(this);

		inCombat=false;
		opponent.inCombat=false;
		resetDestination();
	}


	public void exitCombat(Lifeform target) {
		
	}


	public void enterCombat(Lifeform target) 
	{
		
	}


	

	public void payGold(int cost) {
		gold-=cost;
	}
	
	
	public void gainGold(int rewardGold) {
		gold+=rewardGold;	
	}
	
	
	public void gainExp(double rewardExp) {
		exp+=rewardExp;	
	}


	/**
	 * kill, the combat hooks and dead(penalty) do nothing beyond removal here.
	 */
	public void kill(Lifeform lifeform) {
	}


	public void dead() {
		dead(true);
	}
	
	public void dead(boolean penalty) {
		remove();	
	}


	/**
	 * Rewards equal everything the loser holds; nothing is taken from it here.
	 */
	public double getRewardExp() {
		return exp;
	}
	
	public int getRewardGold() {
		return gold;
	}


	@Override
	public void drawContextual(Graphics g)
	{
		for (int i=0; i<effects.size(); i++)
			effects.get(i).draw(g);
		
		// Life is written above the sprite only when level exceeds Monster.maxLevel.
		if (level>Monster.maxLevel)
			g.drawString(""+(int)life, -20, -this.getHeight()/2);
	}
	
	
	/**
	  * Whether defeating the given lifeform grants experience and gold.
	  *
	  */
	public boolean rewardLevel(Lifeform deadone) {
		return true;
	}

}
