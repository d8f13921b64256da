/*
 * Represents a drawable, movable textured quad centred on (x,y), optionally one tile of a sheet
 * split nx by ny. It also acts as a do-nothing key and mouse listener for subclasses to override.
 * Textures come from a static cache keyed by file path. Movement advances in the phases
 * UPDATE_INIT, UPDATE_X, UPDATE_Y and UPDATE_FINALIZE, using wall-clock time since the last
 * finalize, so a caller can test and undo each axis separately through restoreX and restoreY. draw
 * renders the current tile rotated about its centre, then calls the drawContextual hook in the
 * same transform.
 */
package Engine;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import org.lwjgl.opengl.GL11;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.KeyListener;
import org.newdawn.slick.MouseListener;
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;

public class Sprite implements KeyListener,MouseListener{

	/**
	 * Shared by all sprites, so a path is read once unless something calls preload again.
	 */
	private static Hashtable<String, Texture> preloaded=new Hashtable<String, Texture>();

	private Texture texture;
	

	private int width,height;
	/**
	 * tw and th are the tile grid counts; tx and ty select the tile drawn.
	 */
	private int tw=1,th=1, tx=0, ty=0;
	/**
	 * Snapshot of the position taken at UPDATE_INIT, which restoreX and restoreY return to.
	 */
	private double previousX=0,previousY=0;

	private int priorityLevel=0;
	private int priorityType=0;
	private double x=0,y=0;
	private float rot=0;
	/**
	 * moving_x and moving_y are distances per second; moving_rot is degrees per second.
	 */
	private double moving_x=0,moving_y=0,moving_rot=0;
	private boolean visible=true;
	/**
	 * When true, moving_x and moving_y follow world axes; otherwise they are rotated by rot.
	 */
	private boolean moving_absolute=false;
	private boolean physic=false;
	private boolean interact=true;
	private long lastupdate=System.currentTimeMillis();
	private String texname="";
	private Object id;
	
	
	public static final transient int PHYSIC=1;
	public static final transient int INTERACT=2;
	public static final transient int UPDATE_X=1;
	public static final transient int UPDATE_Y=2;
	public static final transient int UPDATE_FINALIZE=3;
	static final transient int UPDATE_INIT=4;
	
	public static final transient int PRIORITY_FIX=0;
	public static final transient int PRIORITY_VERTICAL=1;
	public static final transient int PRIORITY_VERTICAL_BOTTOM=2;
	public static final transient int PRIORITY_VERTICAL_TOP=3;
	public static final transient int PRIORITY_HORIZONTAL=4;


	private transient String label=null;
	private transient String label2=null;

	private static final transient double TOLLERANCE=1;
	public transient ArrayList<Object> ignoreId=new ArrayList<Object>();
	/**
	 * Optional interact rectangle, offset from the sprite's top-left corner.
	 */
	private transient Rectangle2D.Double bounds=null;
	public transient boolean fixed;

	
	private transient Color color=Color.white;
	
	public transient Hashtable<String, Object> info=new Hashtable<String, Object>();
	private transient Properties properties=null;

	private transient boolean stuck;

	/**
	 * The same image as one whole 1x1 sprite.
	 */
	private Sprite complete=null;


	/**
	 * Reads a PNG and stores it under its path, replacing any earlier entry. Any failure is
	 * swallowed and the cache is left as it was.
	 */
	public static void preload(String ref){
		try(FileInputStream fi=new FileInputStream(ref)){
			preloaded.put(ref,TextureLoader.getTexture("PNG",fi));
		}catch(Exception e){
			
		}
	}
	
	public Sprite(){
		
	}
	public Sprite(String ref, int nx, int ny, boolean forceReload){
		
		texname=ref;
		// Loads unconditionally, so the file is read again even when already cached.
		preload(ref);
		texture=preloaded.get(ref);
		
		tw=nx;
		th=ny;
		tx=0;
		ty=0;
		// Tile size is the image size divided by the grid with integer division: a 100-pixel-wide
		// sheet with nx=3 gives 33.
		width=texture.getImageWidth()/nx;
		height=texture.getImageHeight()/ny;
		priorityLevel=0;
		
		// For a sheet, complete is a separate 1x1 sprite of the whole image; for a single image it
		// is this sprite.
		if (nx==1 && ny==1) complete=this;
		else complete=new Sprite(texname,1,1);
		
		
			}
	public Sprite(String ref, int nx, int ny){
		
		texname=ref;
		texture=preloaded.get(ref);
		// Unlike the constructor above, this one loads only when the path is not yet cached.
		if (texture==null){
			preload(ref);
			texture=preloaded.get(ref);
		}
		
		tw=nx;
		th=ny;
		tx=0;
		ty=0;
		width=texture.getImageWidth()/nx;
		height=texture.getImageHeight()/ny;
		priorityLevel=0;
		if (nx==1 && ny==1) complete=this;
		else complete=new Sprite(texname,1,1);
		
	}
	public Sprite(Rectangle2D r, String ref){
		
		texname=ref;
		texture=preloaded.get(ref);
		if (texture==null){
			preload(ref);
			texture=preloaded.get(ref);
		}
		
		width=(int) r.getWidth();
		height=(int) r.getHeight();
		// Centres the sprite on the rectangle; the tiling keeps its 1x1 defaults.
		setLocation((int) r.getX()+width/2, (int) r.getY()+height/2,0);
		priorityLevel=0;
		
		
	}
	
	public void loadProperties(){
		properties = new Properties();
		// Read from the working directory; an I/O error leaves properties empty.
		try (FileInputStream in=new FileInputStream("properties.txt")) {
			properties.load(in);
		} catch (IOException e) {
		}
		
	}

	public void setId(Object id){
		this.id=id;
	}
	public Object getId(){
		// A missing id reads as an empty string, so callers can call toString or equals on the
		// result.
		if (id!=null) return id;
		else return "";
	}
	

	public void setLocation(int x, int y, int rot){
		this.x=x;
		this.y=y;
		this.rot=rot;
	}
	public void setSize(int w, int h){
		width=w;
		height=h;
	}
	public void enlarge(double factor){
		width=(int)(width*factor);
		height=(int)(height*factor);
	}
	
	public Rectangle2D getBounds(){
		if (bounds!=null){
			// x and y are the centre, and the interact rectangle is placed relative to the
			// top-left. width/2 is integer division, so width 5 puts the left edge at x-2.
			return new Rectangle2D.Double(x-width/2 + bounds.getX() , y-height/2 + bounds.getY() , bounds.getWidth(), bounds.getHeight());
		}
		return new Rectangle2D.Double(x-width/2,y-height/2,width,height);
		
	}
	public void setInteractBounds(Rectangle2D.Double r){
		bounds=r;
	}

	public boolean insideBound(int newx, int newy) {
		Point2D p=new Point2D.Double(newx, newy);
		return getBounds().contains(p);
	}
	public int getWidth(){
		return width;
	}
	public int getHeight(){
		return height;
	}
	public void changeTexture(String ref){
		changeTexture(ref,1,1);
	}
	
	public void changeTexture(String ref, int nx, int ny){
// The same path returns before the tiling is touched, so changing only nx or ny for the current
// texture has no effect.
if (texname.equals(ref)) return;
		
		texname=ref;
		try{
		tw=nx;
		th=ny;
		tx=0;
		ty=0;
		texture=preloaded.get(ref);
		if (texture==null){
			preload(ref);
			texture=preloaded.get(ref);
		}
		width=texture.getImageWidth()/nx;
		height=texture.getImageHeight()/ny;
		}catch(Exception e){
			// The name is dropped with the texture, so asking for it again retries the load.
			texname="";
			System.out.print("Failed to load texture: "+ref);
		}
		
	}
	public Sprite getCompleteImage(){
		return complete;
	}
	

	
	public void changeTile(int x, int y){
		tx=x;
		ty=y;
	}
	public void update(int phase){


		if (phase==UPDATE_INIT){
			// Snapshot taken before any movement this frame, used by restoreX, restoreY and the
			// stuck test.
			previousX=x;
			previousY=y;
		}

		// 0.0174532925 converts degrees to radians
		if (phase==UPDATE_X){
			
		long time=System.currentTimeMillis();
		// Time is measured from the last UPDATE_FINALIZE, so the X and Y phases of one update use
		// nearly the same interval. Example: moving_x=100 over 0.05 s adds 5.
		double seconds=(time-lastupdate)/1000.0;
		
		
		if (moving_absolute){

				x+=moving_x*seconds;
		}else{
				// Relative motion rotates the speed vector by rot, as draw rotates the quad;
				// moving_x and moving_y mix into both axes.
				x+=moving_x*seconds * Math.cos(rot * 0.0174532925);
				// With rot=90 the cosine is about 0 and the sine is 1, so x loses moving_y*seconds
				// here and y gains moving_x*seconds in UPDATE_Y.
				x-=moving_y*seconds * Math.sin(rot * 0.0174532925);

				}
			

		}
		if (phase==UPDATE_Y){
			
			long time=System.currentTimeMillis();
			double seconds=(time-lastupdate)/1000.0;
				
				if (moving_absolute){
					
					
						y+=moving_y*seconds;
				}else{
						
					y+=moving_x*seconds * Math.sin(rot * 0.0174532925);
					y+=moving_y*seconds * Math.cos(rot * 0.0174532925);
					
					
					}
				

			}
	
		if (phase==UPDATE_FINALIZE){
				long time=System.currentTimeMillis();
			double millis=time-lastupdate;
			
			// barely moved although a movement was requested
			if (millis!=1 && (Math.abs(previousX-x)+Math.abs(previousY-y))/millis<0.001 && (getMoving_x()!=0 || getMoving_y()!=0)){
				stuck=true;
			}else{
				stuck=false;
			}
			
			// moving_rot is in degrees per second; millis/1000 converts ms to seconds.
			rot=(float)(rot+moving_rot*millis/1000);
			// Wraps once per call: 350 plus 30 deg/s over 0.5 s gives 365, stored as 5.
			if (rot>360) rot-=360;
			if (rot<0) rot+=360;
			
			// Subclass hook, given the elapsed milliseconds before lastupdate advances.
			timerActions(millis);
			
			
				// Moving lastupdate only here means the next X and Y phases measure from this
				// point.
				lastupdate=time;
			}
	}
	

	public void timerActions(double m){};
	
	public void setVisible(boolean visible){
		this.visible=visible;
	}
	
	
	public void draw(Graphics g){
		draw((int)x,(int)y,rot, g);
	}
	
	public void drawOnlyContextual(Graphics g){
		drawOnlyContextual((int)x,(int)y,rot, g);
	}
	/**
	 * Draws only the subclass overlay, inside its own matrix push, so it is centred and rotated
	 * like the sprite.
	 */
	public void drawOnlyContextual(int x, int y, float rot, Graphics g){
		GL11.glPushMatrix();
		GL11.glTranslatef(x,y,0);
		GL11.glRotatef(rot, 0,0,1);
		drawContextual(g);
		GL11.glPopMatrix();
	}
	
	public void draw(int x, int y, float rot, Graphics g){
		if (!visible) return;
		try{
		    // Color components are 0-255 ints while glColor4f expects 0-1.
		    GL11.glColor4f(color.getRed()/255f,color.getGreen()/255f,color.getBlue()/255f, color.getAlpha()/255f);
			
		GL11.glPushMatrix();
			
		texture.bind();
		
			GL11.glTranslatef(x,y,0);
			GL11.glRotatef(rot, 0,0,1);
			// Shifting by half the size puts the quad, drawn from (0,0), centred on (x,y), so it
			// rotates about its centre.
			GL11.glTranslatef(-width/2,-height/2,0);
			GL11.glBegin(GL11.GL_QUADS);
			// The texture's extent is split into tw by th equal parts to pick tile (tx,ty).
			// Example: with an extent of 1, tw=4 and tx=1 span 0.25 to 0.5.
			GL11.glTexCoord2f(texture.getWidth()/tw*tx,texture.getHeight()/th*ty);
			GL11.glVertex2f(0,0);
			GL11.glTexCoord2f(texture.getWidth()/tw*tx,texture.getHeight()/th*(ty+1));
			GL11.glVertex2f(0,height);
			GL11.glTexCoord2f(texture.getWidth()/tw*(tx+1),texture.getHeight()/th*(ty+1));
			GL11.glVertex2f(width,height);
			GL11.glTexCoord2f(texture.getWidth()/tw*(tx+1),texture.getHeight()/th*ty);
			GL11.glVertex2f(width,0);
			GL11.glEnd();
			GL11.glPopMatrix();
			  // Resets the tint so it does not carry into later drawing.
			  GL11.glColor4f(1,1,1,1);
			drawOnlyContextual(x,y,rot,g);
	}catch(Exception ex){
		// Every throw comes after one push (here or in drawOnlyContextual) that was not popped.
		GL11.glPopMatrix();
		GL11.glColor4f(1,1,1,1);
		System.out.println("Failed to draw sprite: "+texname);
	}
	}
	public void drawContextual(Graphics g){}
	/**
	 * Undoes this frame's X move by returning to the UPDATE_INIT snapshot.
	 */
	public void restoreX(){
		x=previousX;
	}
	public void restoreY(){
		y=previousY;
	}

	public void setPriorityLevel(int level){
		priorityLevel=level;
	}
	/**
	 * Other type values are ignored.
	 */
	public void setStatus(int type, boolean b){
		switch(type){
			case PHYSIC: physic=b; break;
			case INTERACT: interact=b; break;
		}
	}

	public double getX() {
		return x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}
	public double getMoving_x() {
		return moving_x;
	}
	public void setMoving_x(double moving_x) {
		this.moving_x = moving_x;
	}
	public double getMoving_y() {
		return moving_y;
	}
	public void setMoving_y(double moving_y) {
		this.moving_y = moving_y;
	}
	public boolean isPhysic() {
		return physic;
	}
	public void setPhysic(boolean physic) {
		this.physic = physic;
	}
	public boolean isInteract() {
		return interact;
	}
	public void setInteract(boolean interact) {
		this.interact = interact;
	}
	public int getPriorityLevel() {
		return priorityLevel;
	}
	public boolean isVisible() {
		return visible;
	}

	public int getTx() {
		return tx;
	}
	public int getTy() {
		return ty;
	}
	public int getTw(){
		return tw;
	}
	public int getTh(){
		return th;
	}

	public double getMoving_rot() {
		return moving_rot;
	}
	public void setMoving_rot(double moving_rot) {
		this.moving_rot = moving_rot;
	}
	public float getRot() {
		return rot;
	}
	public void setRot(float rot) {
		this.rot = rot;
	}
	
	
	public int getPriorityType() {
		return priorityType;
	}
	public void setPriorityType(int priorityType) {
		this.priorityType = priorityType;
	}
	public Texture getTexture() {
		return texture;
	}
	public void setTexture(Texture texture) {
		this.texture = texture;
	}
	public String getTexname() {
		return texname;
	}
	
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
	public double getPreviousX() {
		return previousX;
	}
	public void setPreviousX(double previousX) {
		this.previousX = previousX;
	}
	public double getPreviousY() {
		return previousY;
	}
	public void setPreviousY(double previousY) {
		this.previousY = previousY;
	}
	
	public void setStuck(boolean b){
		stuck=b;
	}
	public boolean getStuck(){
		return stuck;
	}
	
	public boolean ignoreInteract(Sprite sprite){
		for(int i=0;i<ignoreId.size();i++){
			// Ids are compared by their string form, so the Integer 3 and the String "3" count as
			// the same.
			if (ignoreId.get(i).toString().compareTo(sprite.getId().toString())==0) return true;
		}
		return false;
	}
	
	public String getLabel2() {
		return label2;
	}
	public void setLabel2(String label2) {
		this.label2 = label2;
	}
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}

	public Rectangle2D.Double getRealBound() {
		// Ignores the interact rectangle, unlike getBounds.
		return new Rectangle2D.Double(x-width/2 , y-height/2 , width, height);
	}
	
	public Point2D getCenterBounds(){
		return new Point2D.Double(getX(),getY());
	}
	
	public void interactionHappened(Sprite sprite){ }
	
	public void inputEnded() {}
	public void inputStarted() { }
	/**
	 * Always accepts, so Slick delivers input events to registered sprites; the handlers below do
	 * nothing unless overridden.
	 */
	public boolean isAcceptingInput() {
		return true;
	}
	public void setInput(Input input) {}
	public void keyPressed(int key, char c) {}
	public void keyReleased(int key, char c) {}

	public void mouseClicked(int button, int x, int y, int clickCount) {}
	public void mouseDragged(int oldx, int oldy, int newx, int newy) {}
	public void mouseMoved(int oldx, int oldy, int newx, int newy) {}
	public void mousePressed(int button, int x, int y) {}
	public void mouseReleased(int button, int x, int y) {}
	public void mouseWheelMoved(int change) {}
	
}
