/*
 * Runs the research screen, a hidden-by-default panel where four departments each work on one
 * randomly chosen project (numbered 1 to 4) whose remaining time drains every frame according to
 * the number of hired workers. tick advances this countdown and the bug and bonus timers, and
 * calls completed when a department's time runs out. completed applies the project's effects to
 * the shared Research data, posts a wrapped news message and draws a new project. Mouse handlers
 * switch the shown department, hire or fire workers and reroll a project. drawContextual renders
 * the selected department. setTerrain must be called before any tick or click, since those paths
 * read terrain and world.
 */
package Ui;

import Effects.Effect_Error;

import Engine.Sprite;
import Engine.SpritesManager;

import Game.Research;
import Game.Scenario;
import Game.Sounds;
import Game.Terrain;
import Game.World;

import java.awt.geom.Point2D;
import java.util.Properties;
import java.util.Random;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;

public class Menu_Research extends Sprite{
	/**
	 * Price of one hired worker, charged through World.pay and also shown as the fixed "750 M"
	 * label.
	 */
	private static final transient int costWorker=750;
	/**
	 * Delay in ms before new bugs may appear; selectProject also uses it as the width of the
	 * random range for project duration.
	 */
	private static final transient int bugBornTime=300000;
	/**
	 * Probability added per bug; getBugProbability multiplies it by the bug count.
	 */
	public static final transient double baseProbBugAppear=0.005;
	/**
	 * Period in ms between each 0.05 decay of the bonus and malus counters.
	 */
	private static final transient int decreaseBonusTime=60000;
	private static final double ProbNewBug=0.01;
	transient Terrain terrain=null;
	private transient World world;
	private transient Random r=new Random();
	/**
	 * One worker portrait per department, indexed like selDep.
	 */
	private transient Scenario workerImages[]=new Scenario[4];		// Image of worker
	public transient double bugTimer;								// Time elapsed since the last new bug
	public transient int bonusTimer;								// Time elapsed since the last bonus and malus decrease
	/**
	 * Indexed [department][project]; project numbers run 1 to 4, so column 0 stays empty, and a
	 * slot is null when its image fails to load.
	 */
	private transient Sprite[][] projects=new Sprite[4][5];	// Images of research projects
	public Research re;										// Current research data
	/**
	 * Department shown and edited by the mouse handlers, in range 0 to 3.
	 */
	public int selDep=0;									// Selected department
	
/** Setup */
	public Menu_Research(){
		super("fig/ui_menu8.png",1,1);
		setVisible(false);
		setPriorityLevel(1001);
		
		workerImages[0]=new Scenario("fig/workers/tech.png",1,1);
		workerImages[1]=new Scenario("fig/workers/research.png",1,1);
		workerImages[2]=new Scenario("fig/workers/mark.png",1,1);
		workerImages[3]=new Scenario("fig/workers/call.png",1,1);
		// Picks the file prefix for each department so the paths become, for example,
		// fig/workers/tech_pr1.png through tech_pr4.png.
		for(int o=0;o<4;o++){Scenario.rescale(workerImages[o],50,50);String s="";
			switch(o){case 0:s="tech_pr";break;case 1:s="res_pr";break;case 2:s="mark_pr";break;case 3:s="call_pr";break;}
			for(int i=1;i<5;i++){
				try{projects[o][i]=new Sprite("fig/workers/"+s+i+".png",1,1);projects[o][i].enlarge(0.75);}catch(Exception ex){projects[o][i]=null;}
			}
		}
		re=new Research();
		// Gives every department a starting project, then zeroes its completion count so later
		// durations start from the base length.
		for(int i=0;i<4;i++){selectProject(i);re.count[i]=0;}
		
		SpritesManager.add(this);
	}
	
/** Called after a project is completed */
	public void completed(int dep){
		String date=terrain.world.getDateString(); String text="";int key=0;
		switch(dep){
			case 0:
				if(re.current[dep]==1 || re.current[dep]==4){
					// Halves the bugs and removes one more, for example 6 becomes 2; a negative
					// result is clamped later.
					re.bug=re.bug/2.0-1.0;
					key=1;
				}
				if(re.current[dep]==2){
					if(r.nextBoolean()){re.bug=0.0;key=2;}
					else{re.bug-=1.0;key=4;}
				}
				if(re.current[dep]==3){re.bonus_stay+=1.0;key=3;}
			break;
			case 1:
				// For odd projects (1 or 3), this raises discoverLevel, rebuilds the build menu
				// and adds 2 to 4 bugs. Otherwise the code falls through to the coin flips below.
				if(re.current[dep]%2==1){re.discoverLevel++;terrain.ui.buildMenu.reset();re.bug+=r.nextInt(3)+2;key=1;break;}
				if(r.nextBoolean()){re.bug-=r.nextInt(4)+1;key=2;break;}
				if(r.nextBoolean()){re.bonus_stay+=1.0;key=3;break;}
				else{re.bonus_new+=1.0;key=4;break;}
			case 2:
				if(re.current[dep]==1){re.bonus_new+=1.0;key=1;}
				// Scales with the user count, for example 400 users give +2.
				if(re.current[dep]==2){re.bonus_new+=world.countUsers/200.0;key=2;}
				if(re.current[dep]==3){re.bonus_new+=2.0;world.nopay+=5.0;key=3;}
				if(re.current[dep]==4){re.bonus_stay+=0.5;re.bonus_new+=0.5;key=4;}
			break;
			case 3:
				if(re.current[dep]==2){re.bug-=1.0;key=1;}
				else{re.bonus_stay+=1.0;key=2;}
			break;
		}
		Properties prop=World.getLanguage(); 
		text=prop.getProperty("research"+dep)+" "+prop.getProperty("research"+dep+"_"+key);
		String[] tokens=text.split(" ");
		// Wraps at roughly 35 characters: a token starts a new line once the text reaches c*35
		// characters, so the first break comes at 35 and the next at 70.
		int c=1;text="";
		for(int o=0;o<tokens.length;o++){
			if(text.length()>=c*35){text+="\n"+tokens[o]+" ";c++;}
			else{text+=tokens[o]+" ";}
		}
		if(re.bug<0.0){re.bug=0.0;}
		re.count[dep]++;
		terrain.ui.menu_news.addEvent(date+text+"\n\n");
		Sounds.play(Sounds.MESSAGE);
		selectProject(dep);
	}
	
/** Use the mouse for moving the cursor */
	@Override
	public void  mouseMoved(int oldx, int oldy, int newx, int newy){
		if(!isVisible()){return;}
		int x=(int) (newx-getX());int y=(int) (newy-getY());new Point2D.Double(x,y);
		// Shows the hint for the current project image, then hints for the four department
		// buttons, using the same rectangles that mousePressed tests.
		Ui.hint.checkShow(newx,newy,x,y,-170,30,-253,-56,this,World.ui,"research_project"+selDep+"_"+re.current[selDep]);
		
		Ui.hint.checkShow(newx,newy,x,y,51,97,-212,-166,this,World.ui,"research_department0");		//0
		Ui.hint.checkShow(newx,newy,x,y,115,162,-212,-166,this,World.ui,"research_department1");		//1
		Ui.hint.checkShow(newx,newy,x,y,51,97,-141,-92,this,World.ui,"research_department2");		//2
		Ui.hint.checkShow(newx,newy,x,y,115,162,-141,-92,this,World.ui,"research_department3");		//3
	}
	
/** Select a new project for the specified department, its duration growing with the completed projects */
	public void selectProject(int dep){
		// Project number is 1 to 4. Duration is between 900000 and 1199999 plus 120000 for each
		// completed project, so after 2 completions it is 1140000 to 1439999.
		re.current[dep]=r.nextInt(4)+1;
		re.time[dep]=r.nextInt(bugBornTime)+900000+120000*re.count[dep];
		re.time_tot[dep]=re.time[dep];
	}
	
/** Use the mouse for buttons */
	@Override
	public void mousePressed (int button, int newx, int newy){
		if(!isVisible()){return;}
		// Clicks count only while this panel holds UI focus.
		if(terrain.ui.focus!=this){return;}
		if(button==Input.MOUSE_LEFT_BUTTON){
			int x=(int) (newx-getX());int y=(int) (newy-getY());new Point2D.Double(x,y);
			if(x>-getWidth()/2 && x<-getWidth()/2+22 && y>-getHeight()/2 && y<-getHeight()/2+22){setVisible(false);}	// Close button
			if(x>51 && x<97 && y>-212 && y<-166){selDep=0;}
			if(x>115 && x<162 && y>-212 && y<-166){selDep=1;}
			if(x>51 && x<97 && y>-141 && y<-92){selDep=2;}
			if(x>115 && x<162 && y>-141 && y<-92){selDep=3;}
			if(x>-164 && x<-45 && y>202 && y<232){re.amount[selDep]--;Sounds.play(Sounds.PAGE);}		// Fire worker
			if(x>53 && x<170 && y>202 && y<232 && terrain.world.canPay(costWorker)){				// Hire worker
				re.amount[selDep]++;terrain.world.pay(costWorker,"Workers engage");Sounds.play(Sounds.PAGE);}
			// Keeps the worker count between 0 and 15, with an error effect on overflow; 15 also
			// fills the drawn 5-by-3 grid.
			if(re.amount[selDep]<0){re.amount[selDep]=0;new Effect_Error(terrain.ui);}
			if(re.amount[selDep]>15){re.amount[selDep]=15;new Effect_Error(terrain.ui);}
			if(x>-55 && x<60 && y>244 && y<270){
				// Changing project is allowed only while less than 2000 time units of progress
				// have been made; later on, a message window appears instead.
				if(re.time[selDep] > re.time_tot[selDep]-2000.0){
					newProject();															// Change project
				}else{
					terrain.ui.message_research.setVisible(true);
				}
			Sounds.play(Sounds.PAGE);}
		}
	}
	
/** Called every frame */
	public void tick(double m){
		// bugTimer resets only when a bug actually appears.
		bugTimer+=m;
		// After 300000 ms a new bug has a 1% chance per frame; bugTimer resets only when one appears.
		if(bugTimer>bugBornTime && r.nextDouble()<ProbNewBug){re.bug++;bugTimer=0;}	// Create new bugs
		bonusTimer+=m;
		if(bonusTimer>decreaseBonusTime){										// Decrese counters for bonus and malus
			re.bonus_stay-=0.05;
			re.bonus_new-=0.05;
			re.malus_new-=0.05;
			re.malus_stay-=0.05;
			if(re.bonus_new<0){re.bonus_new=0;}
			if(re.bonus_stay<0){re.bonus_stay=0;}
			if(re.malus_new<0){re.malus_new=0;}
			if(re.malus_stay<0){re.malus_stay=0;}
			bonusTimer=0;
		}
		for(int dep=0;dep<re.time.length;dep++){
			// Progress scales sublinearly with staff: 4 workers give 4^0.9 ≈ 3.48 times the frame
			// time, and with 0 workers the project never advances.
			re.time[dep]-=m*Math.pow(re.amount[dep],0.9);
			// completed calls selectProject, which refills time before the next frame.
			if(re.time[dep]<=0){completed(dep);}
		}
	}
	
/** Set visible */
	@Override
	public void setVisible(boolean t){
		super.setVisible(t);
		// Brings the panel above the others each time it is shown.
		if(t){setPriorityLevel(Ui.advancePriority());}
	}
	
/** Draw current project, workers and labels */
	@Override
	public void drawContextual(Graphics g){
		if(projects[selDep][re.current[selDep]]!=null){
			projects[selDep][re.current[selDep]].setLocation(-65,-149,0);projects[selDep][re.current[selDep]].draw(g);
			// Percent done, for example time 300000 of a total 1200000 gives 75%.
			int perc=(int) Math.floor(100.0 - ((re.time[selDep]/re.time_tot[selDep])*100.0));
			g.drawString(""+perc+"%",-74,-75);
		}
		// Lays workers out five per row, 68 pixels apart.
		for(int i=0;i<re.amount[selDep];i++){workerImages[selDep].setLocation((-137+Math.floorMod(i,5)*68),18+Math.floorDiv(i,5)*68,0);workerImages[selDep].draw(g);}
		g.drawString("750 M",90,230);
		g.drawString(World.getLanguage().getProperty("hire"),60,205);
		g.drawString(World.getLanguage().getProperty("fire"),-160,205);
		g.drawString(World.getLanguage().getProperty("changeproject"),-60,245);
		g.drawString(World.getLanguage().getProperty("currentproject"),-132,-250);
		g.drawString(World.getLanguage().getProperty("departments"),54,-250);
		g.drawString(World.getLanguage().getProperty("research_desc"+selDep+"_"+re.current[selDep]),-173,-50);
	}
	
	public void setTerrain(Terrain terrain, World world){this.terrain=terrain; this.world=world;}
	
	public static void init(){}
	
	/** Return the global bug probability */
	public double getBugProbability(){
		// For example, 4 bugs give 4 × 0.005 = 0.02.
		return re.bug*baseProbBugAppear;
	}

	/** Change project of the selected department */
	public void newProject(){
		// Works on the research menu reached through terrain.ui and rerolls its selected
		// department until the localized description differs from the current one. Two project
		// numbers that share a description therefore count as the same project.
		String curr=World.getLanguage().getProperty("research_desc"+terrain.ui.researchMenu.selDep+"_"+terrain.ui.researchMenu.re.current[terrain.ui.researchMenu.selDep]);
		do{
			terrain.ui.researchMenu.selectProject(terrain.ui.researchMenu.selDep);
		}while(curr.compareTo(World.getLanguage().getProperty("research_desc"+terrain.ui.researchMenu.selDep+"_"+terrain.ui.researchMenu.re.current[terrain.ui.researchMenu.selDep]))==0);
	}
}
