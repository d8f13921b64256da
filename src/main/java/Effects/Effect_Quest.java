/*
 * Hovers a quest marker above a lifeform and bounces it by stepping mov between -1 and 5 every 75
 * dt. It removes itself from the lifeform's effects after 3000 when limited, and otherwise after
 * 5000.
 */
package Effects;

import Engine.Sprite;

import Game.Lifeform;

public class Effect_Quest extends Sprite{
	
	Lifeform p=null;
	
	int t=0;
	int mov=0;
	boolean up=false;
	private double tt;
	private boolean limited=false;
		
	public Effect_Quest(Lifeform p, boolean limited){
		super("fig/quest.png", 1,1);
		this.limited=limited;
		
		this.p=p;
		
		setY(-p.getHeight()/2-getHeight()/2);
	}
	
	public void timerActions(double dt) {
		setVisible(p.terrain.isVisible());
		
		t+=dt;
		tt+=dt;
		
		if(tt>3000 && limited) p.effects.remove(this);
		if(tt>5000) p.effects.remove(this);
		
		if(t>=75){
			
			// bounce between mov -1 and 5
			if(up && mov==5) up=false; 
			if(!up && mov==-1) up=true; 
			
			if(up) mov++;
			else mov--;
			
			setY(-p.getHeight()/2-getHeight()+mov);
			
			t=0;
		}
		
	}
	
}
