/*
 * Shows a rising smiley that also spins. Every 50 dt it climbs by t/30 and turns by t/drot.
 * Because drot is drawn once between 10 and 40, a larger drot spins slower. It is removed after
 * 1500.
 */
package Effects;

import Engine.Sprite;

import Game.Player;

import java.util.Random;

public class Effect_Smile extends Sprite{
	
	double t=0;
	double tott=0;
	Player p=null;
	
	private Random r = new Random();
	private double drot;
	
	public Effect_Smile(Player p){
		super("fig/smile.png", 1,1);
	
		setPriorityLevel(100);
		this.p=p;
		
		drot=r.nextDouble()*30+10;
	}
	
	public void timerActions(double dt) {
		setVisible(p.terrain.isVisible());
		t+=dt;
		tott+=dt;
		if(t >= 50){
			if(tott > 1500) p.effects.remove(this);
			else{ 
				setY(getY()-t/30);
				setRot((float) (getRot()+t/drot));
			}
			
			t=0;
		}
	}
}
