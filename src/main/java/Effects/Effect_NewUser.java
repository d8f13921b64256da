/*
 * Shows a rising icon above a player and plays the access sound once on creation. Every 50 of
 * accumulated dt it climbs by t/30, and past 1500 in total it leaves the player's effects.
 */
package Effects;

import Engine.Sprite;

import Game.Player;
import Game.Sounds;

public class Effect_NewUser extends Sprite{
	
	double t=0;
	double tott=0;
	
	Player p=null;
	
	public Effect_NewUser(Player p){
		super("fig/newuser.png", 1,1);
	
		setPriorityLevel(100);
		this.p=p;
		setLocation(0,-20, 0);
		Sounds.play(Sounds.ACCESS);
	}
	
	public void timerActions(double dt) {
		setVisible(p.terrain.isVisible());
		t+=dt;
		tott += dt;
		if(t >= 50){

			if(tott > 1500) p.effects.remove(this);
			else setY(getY()-t/30);
			t=0;
		}
	}

}
