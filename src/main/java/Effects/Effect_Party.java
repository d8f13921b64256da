/*
 * Shows a rising party icon that starts 20 above its anchor. Every 50 dt it climbs by t/60, slower
 * than the t/30 of most of these effects, and past 3000 it leaves the player's effects.
 */
package Effects;

import Engine.Sprite;

import Game.Player;

import java.util.Random;

public class Effect_Party extends Sprite{
	
	double t=0;
	double tott=0;
	
	Player p=null;
	
	private Random r = new Random();
	
	public Effect_Party(Player p){
		super("fig/party.png", 1,1);
	
		setPriorityLevel(100);
		this.p=p;
		
		setLocation(0,-20, 0);
		
	}
	
	public void timerActions(double dt) {
		
		setVisible(p.terrain.isVisible());
		t+=dt;
		tott+=dt;
		if(t >= 50){
			if(tott > 3000) p.effects.remove(this);
			else setY(getY()-t/60);
			
			t=0;
		}
	}
	
}
