/*
 * Shows a two-tile badge above a player, with a caption drawn red when posneg is 1 and green
 * otherwise. It bobs within 20 pixels above its first position and removes itself once total time
 * passes dur. Each adapt call extends dur by v*1000, so 2000 becomes 3500 for v of 1.5.
 */
package Effects;

import Engine.Sprite;

import Game.Player;

import java.util.Random;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

public class Effect_PosNeg extends Sprite{
	
	double t=0;
	double tott=0;
	Player p=null;

	public int posneg=0;
	private Random r = new Random();
	public double v=-1;
	public int dur=2000;
	private int orig_y=Integer.MIN_VALUE;
	private boolean up=true;
	private String text=null;
	
	public Effect_PosNeg(Player p, int posneg, double v, String text){
		super("fig/posneg.png", 2, 1);
	
		setPriorityLevel(100);
		this.p=p;
		this.posneg=posneg;
		
		changeTile(posneg,0);
		adapt(v, text);
	}

	public void timerActions(double dt) {
		
		t+=dt;
		tott+=dt;
		
		if(t >= 50){
			
			// The resting height is taken on the first tick, not in the constructor, so a position
			// set after construction becomes the anchor.
			if(orig_y==Integer.MIN_VALUE) orig_y=(int)getY();
			
			if(tott > dur) p.effects.remove(this);
			if(up)setY(getY()-t/30);
			else setY(getY()+t/30);
			
			// bob between orig_y and 20 pixels above it
			if(getY()<orig_y-20) up=false;
			if(getY()>orig_y) up=true;
			
			t=0;
		}
	}

	@Override
	public void drawContextual(Graphics g) {
		setVisible(p.terrain.isVisible());
		
		if(posneg==1) g.setColor(Color.red.darker()); 
		else g.setColor(Color.green.darker());
		
		g.drawString(text, -getWidth()/2, (int)(-getHeight()/1.4));
		g.setColor(Color.white);
	}
	
	public void adapt(double v, String text){
		
		if(v!=-1){
			changeTexture("fig/blank.png", 1, 1);
			changeTexture("fig/posneg.png", 2, 1);
			changeTile(posneg,0);
		}
		
		dur+=v*1000;
		this.v=v;
		
		// Only the scale given to enlarge is clamped to 0.5..1.5. The field v keeps the raw value.
		if(v<0.5) v=0.5;
		if(v>1.5) v=1.5;
		
		enlarge(v);
		
		this.text=text;
		
	}
	
}
