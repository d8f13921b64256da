package Effects;

import Engine.Sprite;

import Game.Player;
import Game.Sounds;

/**
 * Floating coin that waits delay ms, plays its sound once, rises every 50 ms and leaves the
 * player's effects after 2000 ms.
 */
public class Effect_Money extends Sprite{
	
	double t=0;
	double tott=0;
	
	Player p=null;
	
	private int delay;
	
	public Effect_Money(Player p, int delay){

		super("fig/money.png", 1,1);
	
		setPriorityLevel(100);
		this.p=p;
		this.delay=delay;
		setVisible(false);	
		setLocation(0,-20, 0);
	
	}
	
	public void timerActions(double dt) {
		delay-=dt;
		if(delay<=0){
			// Nothing counted yet means this is the first tick past the delay, so the sound plays
			// only once; until then the coin stays hidden.
			if(tott==0) Sounds.play(Sounds.MONEY);
			t += dt;
			tott += dt;
			setVisible(p.terrain.isVisible());
		}
		
		if(t >= 50){

			if(tott > 2000) p.effects.remove(this);
			else setY(getY()-t/30);
			t=0;
		}
	}

}
