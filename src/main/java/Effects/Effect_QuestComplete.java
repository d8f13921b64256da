/*
 * Steps a six-frame completion animation above a lifeform, one frame and a small rise per 150 dt.
 * It holds the last frame, tile 5, until 2000 in total have passed, then removes itself.
 */
package Effects;

import Engine.Sprite;

import Game.Lifeform;

public class Effect_QuestComplete extends Sprite{
	
	Lifeform p=null;
	
	int t=0;
	private int tot;
	private boolean finish=false;
		
	public Effect_QuestComplete(Lifeform p){
		super("fig/complete.png", 6,1);
		
		this.p=p;
		
		setY(-p.getHeight()/2-getHeight()/2);
	}
	
	public void timerActions(double dt) {
		setVisible(p.terrain.isVisible());
		
		t+=dt;
		tot+=dt;
		
		if(t>=150){
			
			if(getTx()==5){
				if(tot>2000) p.effects.remove(this);
			}else{
				setY(getY()-t/50);
				changeTile(getTx()+1,0);
			}
			
			t=0;
		}
		
	}
	
}
