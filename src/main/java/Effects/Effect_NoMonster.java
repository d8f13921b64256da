/*
 * Floats an icon up beside a player while pulsing its size, visible only while the player's
 * terrain is. Every 50 dt it rises by t/50 and swaps size, and past 2000 in total it leaves the
 * player's effects.
 */
package Effects;

import Engine.Sprite;

import Game.Player;

import java.util.Random;

public class Effect_NoMonster extends Sprite{
	
	double t=0;
	double tott=0;
	Player p=null;
	
	private Random r = new Random();
	
	public Effect_NoMonster(Player p){
		super("fig/nomonster.png",1, 1);
		setPriorityLevel(100);
		
		this.p=p;
	}
	
	public void timerActions(double dt) {
		
		setVisible(p.terrain.isVisible());
		t += dt;
		tott+=dt;
		
		if(t >= 50){
			
			if(tott > 2000) p.effects.remove(this); else{
				setY(getY()-t/50);
				
				// pulse between two sizes
				if(getWidth()==60) setSize(66, 110); else setSize(60, 100);
			}
			
			t=0;
		}
	}
	
}
