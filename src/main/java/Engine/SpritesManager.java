/*
 * Keeps one static list of sprites, registers each with the game container's input as a key and
 * mouse listener, and drives their per-frame motion, collision and drawing. setContainer must run
 * before any add or remove, since these reach container.getInput(). update moves every sprite
 * along X, checks overlaps and rolls back colliding physic sprites, repeats this for Y, and then
 * finalizes each sprite. draw recomputes priority levels from position, sorts by level and draws
 * in that order.
 */
package Engine;

import Game.Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;

public class SpritesManager{


	public static ArrayList<Sprite> sprites=new ArrayList<Sprite>();
	/**
	 * False means a clear is pending and will be applied at the end of update.
	 */
	private static boolean released=true;
	
	public static GameContainer container;
	private static boolean stop=false;


	public static Sprite add(String ref){
		Sprite s=new Sprite(ref, 1, 1);
		return add(s);
	}
	

	public static Sprite add(String ref, int nx, int ny){
		Sprite s=new Sprite(ref, nx, ny);
		return add(s);
	}

	public static Sprite add(Sprite s){

		sprites.add(s);
		container.getInput().addKeyListener(s);
		container.getInput().addMouseListener(s);
	
		return s;
	}
	
	public static void clear(){
		// Deferred: the list is emptied and its sprites unregistered at the end of the next update,
		// so a running loop does not lose entries mid-frame.
		released=false;
	}
	
	public static void removeAll(){
		// Walking backwards keeps the remaining indices valid while removing.
		for(int i=sprites.size()-1;i>=0;i--){
			Sprite s=sprites.get(i);
			container.getInput().removeKeyListener(s);
			container.getInput().removeMouseListener(s);
			
			sprites.remove(s);
		}
		
	}
	
	
	
	public static boolean remove(Sprite s){
		container.getInput().removeKeyListener(s);
		container.getInput().removeMouseListener(s);
		
		return sprites.remove(s);
	}

	public static boolean remove(Object id){
		boolean removed=false;
		for(int i=sprites.size()-1;i>=0;i--){

			// Matches with equals, and every matching sprite is removed.
			if (sprites.get(i).getId().equals(id)){
				container.getInput().removeKeyListener(sprites.get(i));
				container.getInput().removeMouseListener(sprites.get(i));
				sprites.remove(i);
				removed=true;
			}

		}
		return removed;
	}

	public static void update(){

		for(int i=0;i<sprites.size();i++){
			// Every position is snapshotted before any sprite moves.
			sprites.get(i).update(Sprite.UPDATE_INIT);
		}

		ArrayList<Sprite> to_restoreX=new ArrayList<Sprite>();
		ArrayList<Sprite> to_restoreY=new ArrayList<Sprite>();

		for(int i=0;i<sprites.size();i++){
			// Each sprite is tested right after its own X move, against others that may or may not
			// have moved yet in this pass.
			sprites.get(i).update(Sprite.UPDATE_X);
			if (sprites.get(i).isVisible()){
				for(int o=0;o<sprites.size();o++){
					if (!sprites.get(i).ignoreInteract(sprites.get(o))){
						if (sprites.get(i)!=sprites.get(o) && sprites.get(o).isVisible() && sprites.get(i).getBounds().intersects(sprites.get(o).getBounds())) {
							if (sprites.get(i).isInteract() && sprites.get(o).isInteract()){
								// Both orders (i,o) and (o,i) of an overlapping pair are visited,
								// so each side can be notified twice per pass.
								sprites.get(i).interactionHappened(sprites.get(o));
								sprites.get(o).interactionHappened(sprites.get(i));
							}
							if (sprites.get(i).isPhysic() && sprites.get(o).isPhysic()){
								// Only i is queued here; o is queued when it becomes i. Duplicates
								// are harmless because restoreX just reapplies the snapshot.
								to_restoreX.add(sprites.get(i));
							}
						}
					}
				}
			}
		}
		
		// Rollback waits until every X move has been tested, so collision checks in this pass
		// still see the moved positions.
		for(int i=0;i<to_restoreX.size();i++){
			to_restoreX.get(i).restoreX();
		}

		for(int i=0;i<sprites.size();i++){
			
			sprites.get(i).update(Sprite.UPDATE_Y);
			if (sprites.get(i).isVisible()){
				for(int o=0;o<sprites.size();o++){
					if (!sprites.get(i).ignoreInteract(sprites.get(o))){
						if (sprites.get(i)!=sprites.get(o) && sprites.get(o).isVisible() && sprites.get(i).getBounds().intersects(sprites.get(o).getBounds())){
							if (sprites.get(i).isInteract() && sprites.get(o).isInteract()){
								sprites.get(i).interactionHappened(sprites.get(o));
								sprites.get(o).interactionHappened(sprites.get(i));
							}
							if (sprites.get(i).isPhysic() && sprites.get(o).isPhysic()){
								to_restoreY.add(sprites.get(i));
							}
						}
					}
				}
			}
		}
		
		for(int i=0;i<to_restoreY.size();i++){
			to_restoreY.get(i).restoreY();
		}
		
		for(int i=sprites.size()-1;i>=0;i--){
			sprites.get(i).update(Sprite.UPDATE_FINALIZE);
		}

		if (!released){
			removeAll();
			System.gc();
			released=true;
		}
	}
	public static void draw(Graphics g){

		for(int i=0;i<sprites.size();i++){
			switch(sprites.get(i).getPriorityType()){
				// PRIORITY_FIX and any other type keep whatever level was set directly.
				case Sprite.PRIORITY_VERTICAL: sprites.get(i).setPriorityLevel((int) sprites.get(i).getBounds().getCenterY());
				break;
				case Sprite.PRIORITY_VERTICAL_BOTTOM: sprites.get(i).setPriorityLevel((int)(sprites.get(i).getBounds().getY()+sprites.get(i).getBounds().getHeight()));
				break;
				case Sprite.PRIORITY_VERTICAL_TOP: sprites.get(i).setPriorityLevel((int)(sprites.get(i).getBounds().getY()));
				break;
				case Sprite.PRIORITY_HORIZONTAL: sprites.get(i).setPriorityLevel((int)sprites.get(i).getBounds().getCenterX());
				break;

			}
		}
		try{
		Collections.sort(sprites,new Comparator<Sprite>(){
			public int compare(Sprite first, Sprite second) {
				// Equal levels keep their order in the list.
				return Integer.compare(first.getPriorityLevel(),second.getPriorityLevel());
			}
		});
		}catch(Exception e){
			// If sorting throws, the trace is printed and the list below is drawn in its current
			// order.
			Main.perr.skipNext();
			e.printStackTrace();
		}

		for(int i=0;i<sprites.size();i++){
			// Lower levels are drawn first, so higher levels appear on top.
			sprites.get(i).draw(g);
		}

	}
	

	public static  void setContainer(GameContainer c){
		container=c;
	}

	public static Sprite get(Object id){
		for (int i=0;i<sprites.size();i++){
			// Matches by reference identity, not with equals as remove(Object) does, so an equal
			// but distinct id object finds nothing.
			if (sprites.get(i).getId()==id) return sprites.get(i);
		}
		return null;
	}
}
