/*
 * Describes the placeable map objects and holds them in one static table, objs, indexed by the
 * integer id that terrain cells store. init fills the table once and calls loadDescription to
 * attach wrapped, priced text from the language properties. Fixed-index getters such as
 * getAccessPoint and getPvpTower name the ids other code checks. timerActions runs per-object
 * behaviour: the access-point entry may spawn new players, and the PvP tower entry marks nearby
 * cells as PvP zones. getIndex finds an instance's id by identity, so the id-based checks only
 * match instances that are themselves entries of objs.
 */
package Game;

import Effects.Effect_Money;
import Effects.Effect_NewUser;

import Engine.Sprite;

import java.util.Properties;
import java.util.Random;

import org.newdawn.slick.Graphics;

/**
 * Each instance is both a sprite and the template data for one kind of object: cost, grid
 * footprint, drawing offset and gameplay flags.
 */
public class Scenario extends Sprite{
	public static final transient double modSightSign=2;
	public static final transient int objectDuration=60000;
	
	/**
	 * Not final, so the spawn probability can be changed at run time and is shared by every
	 * instance.
	 */
	public static transient double probSpawnObject=0.01;
/**
 * Values for category; entries built with -1 belong to none of them.
 */
public  static final transient int CAT_SCENARIO=1,CAT_GENERAL=0,CAT_SPAWN=2,CAT_TRAINER=3,CAT_TRANSPORT=4;
	/**
	 * Half-width of the square the PvP tower marks: a value of 2 covers offsets -2..2, a 5x5
	 * block.
	 */
	static final transient int pvpSize = 2;
static public transient Random rr=new Random();
/**
 * Stays null until init runs, and getIndex needs it to be non-null; slot 0 is left null for cells
 * with no scenario.
 */
public static transient Scenario []objs=null;     
	public transient int spawnspecial=-1;
	transient int createWorld=0;
	transient boolean createevent=false,quest=false;
	/**
	 * deviation_x/deviation_y are drawing offsets computed in the full constructor; cell_x/cell_y
	 * give the footprint in grid cells.
	 */
	public transient int deviation_x=0,deviation_y=0,cell_x=1,cell_y=1;

	public transient boolean inMenu=false;
	public transient boolean blockBuild=false;
	/**
	 * Counts up by delta in timerActions and is reset to 0 only after the access-point check
	 * passes 2000.
	 */
	transient int t=0;
	
	transient Random r= new Random();
	public transient boolean spawnMonster=false;
	public transient int effect=-1;
	public transient double devy=0;
	/**
	 * order is taken from the discoverOrder constructor argument.
	 */
	public transient int cost,order;
	/**
	 * Returned by getSatisfaction; it is negative for some entries, such as -1 for the progress
	 * entries and -10 for entry 38.
	 */
	transient double bonusScenario=0;
	public transient String description="";
	/**
	 * Tile column chosen in draw when insection is set; -1 makes draw skip the sprite.
	 */
	public transient int drawsection=1;
	public transient boolean insection=false;
	public transient int category=CAT_GENERAL;
	/**
	 * Counts up by delta in timerActions and is reset each time the PvP tower marks its area,
	 * which happens once it passes 500.
	 */
	private transient int tpvp;
	/**
	 * Scales the sprite in place by the factor from rescaleRatio.
	 */
	public static void rescale(Sprite s,double maxWidth,double maxHeight)
{
	double ratio=	rescaleRatio(s,maxWidth,maxHeight);
	s.enlarge(ratio);
	
}
/**
 * Takes the smaller of the width and height ratios so the sprite fits both limits with its aspect
 * ratio kept. For example, a 200x100 sprite with limits 100x100 gives 0.5 and 1.0, so 0.5 is
 * returned.
 */
public static  double rescaleRatio(Sprite s,double maxWidth,double maxHeight)
{
	double ratio = (maxWidth)/s.getWidth();
	if((maxHeight)/s.getHeight() < ratio)
	ratio = (maxHeight)/s.getHeight();
	return ratio;

}
	public Scenario (String texname,int width,int height) {
		super(texname,width,height);
		
	}
	
	public Scenario(String texname, int width,int height,boolean flag) {
		super(texname,width,height,flag);
	}
	public Scenario(String texname, int width,int height,int discoverOrder) {
		super(texname,width,height);
		order=discoverOrder;
	}
	
	/**
	 * For sectioned sprites the tile is chosen on every draw, so a later change to drawsection
	 * takes effect on the next frame.
	 */
	@Override
	public void draw(Graphics g)
	{
		if(insection)
			changeTile(drawsection, 0);
		if(drawsection!=-1)
		super.draw(g);
	}
	/**
	 * Full constructor used by init. When cell_x > 1 the texture is split into three tile columns
	 * whatever tw is, and insection is set so draw picks one of them. The offsets are taken from
	 * the sprite size after super has run. For example, a height of 100 with dev_y -0.5 and abs_y
	 * 10 gives deviation_y = -40.
	 */
	public Scenario (int category,String texname, int tw,int th,double dev_x,double dev_y,int abs_x,int abs_y,int cell_x,int cell_y,boolean buildable,boolean blockBuild,boolean spawnMonster,int cost,int discoverOrder) {
		super(texname,(cell_x>1)?3:tw,th);
		if (cell_x>1)
			insection=true;

		deviation_x=(int)(getWidth()*dev_x+abs_x);
		deviation_y=(int)(getHeight()*dev_y+abs_y);
		this.cell_x=cell_x;
		this.cell_y=cell_y;
		
		// buildable is stored as inMenu.
		inMenu=buildable;
		this.blockBuild=blockBuild;
		this.spawnMonster=spawnMonster;
		this.cost=cost;
		order=discoverOrder;
		this.category=category;
	}
	
	/**
	 * Searches objs by reference and returns -1 for any instance not stored in the table, such as
	 * copies made by getComplete.
	 */
	public int getIndex()
	{
		for(int i=0;i<objs.length;i++)
			if(this==objs[i])
				return i;
		return -1;
	}
	/**
	 * Builds the table only while objs is null, so repeated calls are no-ops. Slots 62 to 64 stay
	 * null, and loadDescription skips them.
	 */
	public static void init()
	{
		
		   if(objs==null)
		    {   objs=new Scenario[65];
		        objs[0]=null;
		        objs[1]=new Scenario(CAT_SCENARIO,"fig/buildings/Tree.png",1,1,0,-0.5,0,10,1,1,true,false,false,50,0);
		        objs[1].bonusScenario=0.05;
		        objs[2]=new Scenario(CAT_SCENARIO,"fig/buildings/Bush.png",1,1,0,-0.3,0,0,1,1,true,false,false,25,0);
		        objs[2].bonusScenario=0.025;
		        
		        objs[3]=new Scenario(CAT_SCENARIO,"fig/buildings/Rock1.png",1,1,0,-0.3,0,3,1,1,false,false,false,25,0);
		        objs[3].bonusScenario=0.025;
		        objs[4]=new Scenario(CAT_SCENARIO,"fig/buildings/Rock2.png",1,1,0,-0.3,0,3,1,1,false,false,false,25,0);
		        objs[4].bonusScenario=0.025;
		        objs[5]=new Scenario(CAT_GENERAL,"fig/buildings/AccessPoint.png",1,1,0,-0.2,0,0,1,1,true,true,false,500,0);
		        objs[6]=new Scenario(CAT_GENERAL,"fig/buildings/Inn.png",1,1,0.08,-0.45,0,0,3,4,true,true,false,500,0);
		        objs[7]=new Scenario(CAT_GENERAL,"fig/buildings/Black.png",1,1,-0.1,-0.6,0,0,4,3,true,true,false,1000,1);
		        objs[8]=new Scenario(CAT_GENERAL,"fig/buildings/Market.png",1,1,0.5,-0.45,-40,0,3,3,true,true,false,1500,0);
		        objs[9]=new Scenario(CAT_GENERAL,"fig/buildings/Respawn.png",1,1,0.05,-0.37,0,0,1,1,true,true,false,500,0);
		        // Entries 10 to 12 share one three-tile texture and differ only by the tile
		        // selected: 10 keeps its default, and 11 and 12 switch to tiles 1 and 2.
		        objs[10]=new Scenario(-1,"fig/buildings/Progress.png",3,1,0,-0.38,0,0,1,1,false,true,false,0,0);
		        objs[10].bonusScenario=-1;
		        objs[11]=new Scenario(-1,"fig/buildings/Progress.png",3,1,0,-0.38,0,0,1,1,false,true,false,0,0);
		        objs[11].changeTile(1, 0);
		        objs[11].bonusScenario=-1;
		        objs[12]=new Scenario(-1,"fig/buildings/Progress.png",3,1,0,-0.38,0,0,1,1,false,true,false,0,0);
		        objs[12].changeTile(2, 0);
		        objs[12].bonusScenario=-1;
		        objs[13]=new Scenario(CAT_SPAWN,"fig/buildings/SpawnPoint.png",1,1,0,-0.45,0,5,1,1,true,true,true,1000,0);
		        objs[14]=new Scenario(CAT_SCENARIO,"fig/buildings/Tree2.png",1,1,0,-0.5,0,10,1,1,true,false,false,50,1);
		        objs[14].bonusScenario=0.075;
		        objs[15]=new Scenario(CAT_SCENARIO,"fig/buildings/Tree3.png",1,1,0,-0.4,0,10,1,1,true,false,false,50,2);
		        objs[15].bonusScenario=0.1;
		        objs[16]=new Scenario(CAT_SPAWN,"fig/buildings/SpawnPoint3.png",1,1,0,-0.5,0,0,2,2,true,true,true,2500,2);
		        objs[16].bonusScenario=0.5;
		        objs[16].spawnspecial=1;
		        
		        objs[17]=new Scenario(CAT_SPAWN,"fig/buildings/SpawnPoint4.png",1,1,0,-0.45,0,0,2,2,true,true,true,3000,3);
		        objs[17].bonusScenario=0.5;
		        objs[17].spawnspecial=2;
		 
		        objs[18]=new Scenario(CAT_SPAWN,"fig/buildings/SpawnPoint5.png",1,1,0,-0.45,0,0,2,2,true,true,true,3000,4);
		        objs[18].bonusScenario=0.5;
		        objs[18].spawnspecial=3;
		        objs[19]=new Scenario(CAT_TRAINER,"fig/buildings/Ranger.png",1,1,0,-0.42,0,0,3,3,true,true,false,5000,5);
		        objs[19].effect=4;
		        objs[19].devy=0.5;
		        objs[20]=new Scenario(CAT_TRAINER,"fig/buildings/Cleric.png",1,1,0,-0.48,0,0,2,2,true,true,false,5000,5);
		        objs[20].effect=3;
		        objs[20].devy=2.2;
		        objs[21]=new Scenario(CAT_TRAINER,"fig/buildings/Fighter.png",1,1,0,-0.45,0,0,3,3,true,true,false,5000,4);
		        objs[21].effect=2;
		        objs[21].devy=1.5;
		        objs[22]=new Scenario(CAT_TRAINER,"fig/buildings/Mage.png",1,1,-0.1,-0.45,0,0,4,3,true,true,false,5000,4);
		        objs[22].effect=1;
		        objs[22].devy=2.2;
		        objs[23]=new Scenario(CAT_SCENARIO,"fig/buildings/Statue1.png",1,1,0,-0.28,0,0,1,1,true,true,false,250,0);
		        objs[23].bonusScenario=0.4;
		       
		        objs[24]=new Scenario(CAT_SCENARIO,"fig/buildings/Bush2.png",1,1,0,-0.3,0,0,1,1,true,false,false,25,1);
		        objs[24].bonusScenario=0.025;
		        objs[25]=new Scenario(CAT_SCENARIO,"fig/buildings/Statue2.png",1,1,0,-0.45,0,0,2,2,true,true,false,250,1);
		        objs[25].bonusScenario=0.6;
		        objs[26]=new Scenario(CAT_SCENARIO,"fig/buildings/House1.png",1,1,0,-0.45,0,0,3,3,true,true,false,250,0);
		        objs[26].bonusScenario=0.5;
		        objs[27]=new Scenario(CAT_SCENARIO,"fig/buildings/House2.png",1,1,0,-0.45,0,0,3,3,true,true,false,250,0);
		        objs[27].bonusScenario=0.5;
		        objs[28]=new Scenario(CAT_GENERAL,"fig/buildings/sign.png",1,1,0,-0.2,0,0,1,1,true,true,false,200,0);
		        objs[28].quest=true;
		        objs[29]=new Scenario(CAT_GENERAL,"fig/buildings/signdir.png",1,1,0,-0.2,0,0,1,1,true,true,false,200,2);
		        objs[30]=new Scenario(CAT_TRANSPORT,"fig/buildings/wall.png",1,1,0,-0.25,0,0,1,1,true,true,false,10,0);
		        objs[31]=new Scenario(CAT_TRANSPORT,"fig/buildings/wall2.png",1,1,0,-0.25,0,0,1,1,true,true,false,10,0);
		        objs[31].bonusScenario=-0.5;
		        objs[32]=new Scenario(CAT_TRANSPORT,"fig/buildings/wall3.png",1,1,0,-0.25,0,0,1,1,true,true,false,10,1);
		        objs[33]=new Scenario(CAT_TRANSPORT,"fig/buildings/wall4.png",1,1,0,-0.25,0,0,1,1,true,true,false,10,2);
		        
		        objs[34]=new Scenario(CAT_SCENARIO,"fig/buildings/House7.png",1,1,0,-0.45,0,0,2,2,true,true,false,250,2);
		        objs[34].bonusScenario=0.5;
	        
		        objs[35]=new Scenario(CAT_TRANSPORT,"fig/buildings/circle.png",1,1,0,-0.47,0,0,2,2,true,true,false,5000,6);   
		        objs[36]=new Scenario(CAT_TRANSPORT,"fig/buildings/cave.png",1,1,0,0.00,0,0,1,1,true,true,false,5000,5); 
		        // The next entry, 37, is the one getEntrance returns.
		        objs[36].createWorld=1;objs[37]=new Scenario(CAT_TRANSPORT,"fig/buildings/door.png",1,1,0.0,-0.24,0,0,1,1,true,true,false,5000,5); 
		        objs[38]=new Scenario(-1,"fig/buildings/bugged.png",1,1,0,-0.19,0,0,1,1,false,false,false,0,0);
		        objs[38].bonusScenario=-10;
		        objs[39]=new Scenario(CAT_TRANSPORT,"fig/buildings/oneway1.png",1,1,0,-0.25,0,0,1,1,true,true,false,15,3);
		        objs[39].bonusScenario=-0.5;
		        objs[40]=new Scenario(CAT_TRANSPORT,"fig/buildings/oneway2.png",1,1,0,-0.25,0,0,1,1,true,true,false,15,3);
		        objs[40].bonusScenario=-0.5;
		        objs[41]=new Scenario(CAT_TRANSPORT,"fig/buildings/oneway3.png",1,1,0,-0.25,0,0,1,1,true,true,false,15,3);
		        objs[41].bonusScenario=-0.5;
		        objs[42]=new Scenario(CAT_TRANSPORT,"fig/buildings/oneway4.png",1,1,0,-0.25,0,0,1,1,true,true,false,15,3);
		        objs[42].bonusScenario=-0.5;
		        
		        objs[43]=new Scenario(CAT_GENERAL,"fig/buildings/wallpay.png",1,1,0,-0.25,0,0,1,1,true,true,false,100,2);
		        objs[44]=new Scenario(CAT_TRAINER,"fig/buildings/expert_ranger.png",1,1,0.02,-0.43,0,0,4,4,true,true,false,6000,7); 
		        objs[44].effect=8;
		        objs[44].devy=2.0;
		        objs[45]=new Scenario(CAT_TRAINER,"fig/buildings/expert_cleric.png",1,1,0,-0.47,0,0,2,2,true,true,false,6000,7); 
		        objs[45].effect=7;
		        objs[45].devy=2.2;
		        objs[46]=new Scenario(CAT_TRAINER,"fig/buildings/expert_figther.png",1,1,0,-0.5,0,0,3,3,true,true,false,6000,6); 
		        objs[46].effect=6;
		        objs[46].devy=1.0;
		        objs[47]=new Scenario(CAT_TRAINER,"fig/buildings/expert_mage.png",1,1,0,-0.55,0,0,4,4,true,true,false,6000,6); 
		        objs[47].effect=5;
		        objs[47].devy=2.0;
		        objs[48]=new Scenario(CAT_GENERAL,"fig/buildings/halloffame.png",1,1,0,-0.52,0,0,3,3,true,true,false,10000,8); 
		        objs[48].bonusScenario=3;
		        objs[49]=new Scenario(CAT_SCENARIO,"fig/buildings/House3.png",1,1,0,-0.45,0,0,3,3,true,true,false,250,1);
		        objs[49].bonusScenario=0.5;
		        objs[50]=new Scenario(CAT_SCENARIO,"fig/buildings/House4.png",1,1,0,-0.45,0,0,3,3,true,true,false,250,1);
		        objs[50].bonusScenario=0.5;
		        
		        objs[51]=new Scenario(CAT_SCENARIO,"fig/buildings/House5.png",1,1,0,-0.45,0,0,3,3,true,true,false,250,1);
		        objs[51].bonusScenario=0.5;
		        objs[52]=new Scenario(CAT_SCENARIO,"fig/buildings/House6.png",1,1,0.05,-0.43,0,0,3,3,true,true,false,250,2);
		        objs[52].bonusScenario=0.5;
		        objs[53]=new Scenario(CAT_SPAWN,"fig/buildings/SpawnPoint2.png",1,1,0,-0.50,0,5,2,2,true,true,true,1000,1);
		        objs[53].bonusScenario=0.5;
		        objs[53].spawnspecial=4;
		        objs[54]=new Scenario(CAT_SCENARIO,"fig/buildings/post.png",1,1,0,-0.28,0,0,1,1,true,true,false,100,0);
		        objs[54].bonusScenario=0.3;
		        objs[55]=new Scenario(CAT_SCENARIO,"fig/buildings/hhouse1.png",1,1,0.0,-0.43,0,0,3,3,true,true,false,300,1);
		        objs[55].bonusScenario=0.5;
		        objs[56]=new Scenario(CAT_SCENARIO,"fig/buildings/hhouse2.png",1,1,0.1,-0.48,0,0,3,3,true,true,false,300,3);
		        objs[56].bonusScenario=0.5;
		        objs[57]=new Scenario(CAT_SPAWN,"fig/buildings/SpawnPoint6.png",1,1,0,-0.45,0,0,2,2,true,true,true,3000,5);
		        objs[57].bonusScenario=0.5;
		        objs[57].spawnspecial=5;
		        objs[58]=new Scenario(CAT_SPAWN,"fig/buildings/eventoff.png",1,1,0,0,0,0,1,1,true,true,false,1000,1);
		          objs[58].createevent=true;
		          objs[59]=new Scenario(CAT_SPAWN,"fig/buildings/eventon.png",1,1,0,0,0,0,1,1,false,true,false,1000,1);
			          objs[59].createevent=true;
			          objs[60]=new Scenario(CAT_GENERAL,"fig/buildings/guild.png",1,1,0,-0.48,0,0,2,2,true,true,false,350,2);
			          objs[60].bonusScenario=0.5;
			          objs[61]=new Scenario(CAT_GENERAL,"fig/buildings/pvp.png",1,1,0,-0.4,0,0,1,1,true,true,false,2500,1);
		          
		       // Must run after every entry exists, because it reads each entry's cost and texture
		       // name.
		       loadDescription();
		    }
	}
	
	/**
	 * Looks up each entry's text in the language properties by texture name and puts the cost in
	 * front. A texture with no property adds the word "null", because string concatenation turns a
	 * null into that text.
	 */
	public static void loadDescription()
	{
		Properties prop =World.getLanguage();
		for(int i=0;i<objs.length;i++)
		if(objs[i]!=null)
		{
			objs[i].description=objs[i].cost+" M. "+ prop.getProperty(objs[i].getTexname());
		       // wrap the text into lines of roughly 22 characters
		       String []tokens = objs[i].description.split(" ");
		       int c=1;
		       objs[i].description="";
		       for(int o=0;o<tokens.length;o++)
		       if (objs[i].description.length()>=c*22)
		       {objs[i].description+=tokens[o]+"\n";
		       c++;
		       }
		       else
		       objs[i].description+=tokens[o]+" ";
		}
		
	}
	
	
	/**
	 * Both branches depend on getIndex, so they run only when called on a table instance. Its t
	 * and tpvp add up over every call made on that instance.
	 */
	public void timerActions(double delta,int cx,int cy,Terrain terrain)
	{ t+=delta;
	tpvp+=delta;
		if (getIndex()==getAccessPoint())
		if (t>2000)
		 {
			double count =0;
			// Counts every cell on the terrain whose scenario id is the access point, and passes
			// the total to the spawn probability.
			for(int ix=0;ix<terrain.max_x;ix++)
			for(int iy=terrain.max_y-1;iy>=0;iy--)
			if(terrain.descr[ix][iy].scenario==Scenario.getAccessPoint())
			{
				count++;
			}
			
			// Checked only when the world is below its user cap; t is reset after the 2000 check
			// whether or not a player is created.
			if(terrain.world.countUsers<terrain.world.maxUsers)
		 if(Satisfaction.probNewUser(terrain.world.happinessLevel,terrain,count))
			 
			 {createNewPlayer(delta,cx,cy,terrain);
			 
			 }
				t=0;
		 }
	
	// Every 500 units of tpvp, each cell inside the square around (cx, cy) that lies within the
	// terrain bounds is marked as PvP. Nothing here clears the mark.
	if (this.getIndex()==getPvpTower()&&tpvp>500)
	{
		for (int dx=-pvpSize;dx<=pvpSize;dx++)
			for (int dy=-pvpSize;dy<=pvpSize;dy++)
			if(cx+dx<terrain.max_x&&cx+dx>=0&&cy+dy<terrain.max_y&&cy+dy>=0)
			{
				// Follows the cell's pointer to the cell it refers to, and tests that cell's
				// scenario: either none (0) or one whose blockBuild is false.
				int px=terrain.descr[cx+dx][cy+dy].pointer.x,py=terrain.descr[cx+dx][cy+dy].pointer.y;
				if(terrain.descr[px][py].scenario==0||Scenario.objs[terrain.descr[px][py].scenario]!=null&&!Scenario.objs[terrain.descr[px][py].scenario].blockBuild)
				{terrain.descr[cx+dx][cy+dy].pvpZone=true;
				
				}
			}	
			tpvp=0;
		return;
	}
		
	}
	
/**
 * Creates a player at the given cell with a random non-negative ID. While world.nopay is above
 * zero, each new player uses up one of those places, gets -1 on the "Hardcore" satisfaction, and
 * nothing is charged. Otherwise the player gets Effect_NewUser, the world's get is called with the
 * subscription price, and a price above zero also grants Effect_Money of 2000.
 */
private void  createNewPlayer(double delta,int x,int y,Terrain terrain)
{
	 Player p = new Player(x, y,terrain);
	
	 
	 p.renewGameTime();
	 p.ID=r.nextInt(Integer.MAX_VALUE);
		if(terrain.world.nopay<=0)
		{p.effects.add(new Effect_NewUser(p));
	
		terrain.world.get(terrain.world.subscribePrice,"Subscription");
	
	 	if(terrain.world.subscribePrice>0)
		p.effects.add(new Effect_Money(p, 2000));
		}
		else
		{terrain.world.nopay--;
		// The clamp keeps nopay from going below zero.
		if(terrain.world.nopay<0)
			terrain.world.nopay=0;
		p.satisfaction.mod("Hardcore", -1);
		}
	
}
/**
 * Each fixed getter below returns the objs index of the matching entry built in init.
 */
public static int getQuestSign(){
	return 28;
}
public static boolean isWall(Scenario scenario)
{
	// Only indices 30 and 31 count.
	if(scenario.getIndex()>=30 && scenario.getIndex()<=31) 
		return true;
	else
		return false;
}

/**
 * True for the three progress entries, 10 to 12; a null scenario gives false instead of failing in
 * getIndex.
 */
public static boolean isProgress(Scenario scenario)
{
	if (scenario == null)
	return false;
	if(scenario.getIndex()>=10 && scenario.getIndex()<=12)
		return true;
	else
		return false;
}

public static double getSatisfaction(Scenario scenario)
{
	return scenario.bonusScenario;
}
public static Integer getEntrance(){
	return 37;}
public static int getBugged(){
	return 38;
	}
public static int getRecall(){
	return 35;
	}
static int getAccessPoint(){
	return 5;
	}
public static int getPay() {
	return 43;
	}
public static int getHall() {
	return 48;
	}
/**
 * A 1x1 sprite is returned as it is. Otherwise a new single-tile Scenario is built on the same
 * texture, and only the offsets, cost and description are copied. The copy is not in objs, so its
 * getIndex is -1.
 */
public Scenario getComplete()
{
	if(getTh()==1&&getTw()==1)
		return this;
	else
	{	Scenario s=new Scenario(getTexname(), 1, 1);
	    s.deviation_x=deviation_x;
	    s.deviation_y=deviation_y;
	    s.cost=cost;
	    s.description=description;
	return s;}
	
}
/**
 * Works on a raw id, so it needs no instance and does not need objs to be filled.
 */
public static boolean isEvent(int id)
{
	if ((id==58)||(id==59))
	return true;
	else
		return false;
	
}


public static int getEventOn()
{
	return 59;
}
public static int getPvpTower()
{
	return 61;
}
public static int getRespawn() {
return 9;
}
public static int getGuild(){
	return 60;
}

}
