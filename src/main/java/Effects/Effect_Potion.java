/*
 * Shows a rising potion icon whose image is fig/potion plus s. Every 50 dt it climbs by t/30, and
 * past 2000 it leaves the player's effects.
 */
package Effects;

import Engine.Sprite;

import Game.Player;

import java.util.Random;

public class Effect_Potion extends Sprite{
	
	double t=0;
	double tott=0;
	Player p=null;
	
	Random r = new Random();
	
	public Effect_Potion(Player p, int s){
		super("fig/potion" + s + ".png", 1, 1);
		
		setPriorityLevel(100);
		this.p=p;
	}
	
	public void timerActions(double dt) {
		setVisible(p.terrain.isVisible());
		t += dt;
		tott += dt;
		if(t >= 50){
			
			if(tott > 2000) p.effects.remove(this);
			else setY(getY()-t/30);
			
			t=0;
		}
	}
	
}
