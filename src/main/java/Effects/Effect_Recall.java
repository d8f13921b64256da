/*
 * Plays the fx.png frame column over a player, advancing one row every 50 dt. It leaves the
 * player's effects once the row index reaches 8.
 */
package Effects;

import Engine.Sprite;

import Game.Player;

public class Effect_Recall extends Sprite{
		
	double t=0;
	Player p=null;
	
	public Effect_Recall(Player p){
		super("fig/fx.png", 1,8);
		enlarge(0.3);
		
		this.p=p;
		changeTile(0,0);
	}
	
	public void timerActions(double dt) {
		setVisible(p.terrain.isVisible());
		t += dt;
		if(t >= 50){

			if(getTy()==8) p.effects.remove(this); else changeTile(0,getTy()+1);
			
			t=0;
		}
	}
	
}
