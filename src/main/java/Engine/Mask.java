/*
 * Loads an image from a file path into an array of packed ARGB ints and answers colour queries
 * against it. The queries are: an exact RGB match at a point, the nearest pixel of a colour, and
 * rectangles covered by a set of colours. nearest fills a per-colour cache of matching positions
 * on first use, and the cache lasts until freeCache replaces it. extractBoxes scans row by row,
 * turns each horizontal run into a one-pixel-high rectangle, and lets compose stretch an earlier
 * box down to absorb it.
 */
package Engine;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.PixelGrabber;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class Mask extends JComponent {

	private int width = 0;
	private int height = 0;
	private int[] pixels = null;
	/**
	 * Positions of every pixel matching a colour, filled by nearest. It is keyed by Color, whose
	 * equality also compares alpha.
	 */
	private Hashtable<Color, ArrayList<Point>> cache = new Hashtable<Color, ArrayList<Point>>();
	private ImageIcon icon=null;
	
	public Mask(String ref){
		Image im = null;
		MediaTracker tracker=new MediaTracker(this);
		try {
			im = Toolkit.getDefaultToolkit().getImage(ref);
			tracker.addImage(im,1);
			// Blocks until the toolkit has finished loading, so the icon built below reports real
			// dimensions.
			tracker.waitForAll();
		} catch (InterruptedException e) {}
		icon=new ImageIcon(im);
		int w=icon.getIconWidth();
		int h=icon.getIconHeight();
		pixels=new int[w * h];
		// Copies the whole image into pixels in default RGB form, row-major with a scan width of
		// w.
		PixelGrabber pg=new PixelGrabber(icon.getImage(), 0, 0, w, h, pixels, 0, w);
		try{
			pg.grabPixels();
		}catch(InterruptedException e){return;}
		width=w;
		height=h;
	}
	public Color getPixel(int x, int y) {
		try {
			int pixel = pixels[y * width + x];
	  int alpha = (pixel >> 24) & 0xff;
	  int red = (pixel >> 16) & 0xff;
	  int green = (pixel >> 8) & 0xff;
	  int blue = (pixel) & 0xff;
	  
		  return new Color(red, green, blue);
		} catch (ArrayIndexOutOfBoundsException e) {
			// Any index outside the array reads as black.
			return Color.black;
		}

	}
	
	public Point nearest(Color color, int x, int y){
		Point p=new Point(x,y);
		// If the colour occurs nowhere, p is never moved and the query point (x,y) itself is
		// returned.
		int min=width*height;
		if (!cache.containsKey(color)){
			ArrayList<Point> positions=new ArrayList<Point>();
			for(int px=0;px<width;px++){
				for(int py=0;py<height;py++){
					if (isPixel(color,px,py)){
						positions.add(new Point(px,py));
					}
				}
			}
			cache.put(color, positions);
		}
		
		for(int i=0;i<cache.get(color).size();i++){
			int px=cache.get(color).get(i).x;
			int py=cache.get(color).get(i).y;
			// Manhattan distance, kept with a strict comparison, so on ties the first point in
			// scan order wins (columns outer, rows inner). Example: from (5,5), (7,5) gives 2 and
			// then (5,4) gives 1, so (5,4) is returned.
			int d=Math.abs(x-px)+Math.abs(y-py);
			if (min>d){
				min=d;
				p.setLocation(px, py);
			}
		}
		return p;
	}

	public boolean isPixel(Color color, int x, int y) {
		Color col = getPixel(x, y);
		if (col.getBlue()==color.getBlue() && col.getRed()==color.getRed() && col.getGreen()==color.getGreen()) return true;
		else return false;
	}

	public boolean isBlack(int x, int y) {
		Color col = getPixel(x, y);
			if (col.getBlue()==0 && col.getRed()==0 && col.getGreen()==0) return true;
			else return false;
	}

	public boolean isWhite(int x, int y) {
		Color col = getPixel(x, y);

			if (col.getBlue()==255 && col.getRed()==255 && col.getGreen()==255) return true;
			else return false;

	}
	public void freeCache(){
		cache=new Hashtable<Color, ArrayList<Point>>();
		System.gc();
	}
	public ArrayList<Rectangle2D> extractBoxes(ArrayList<Color> colors, int tol){
		ArrayList<Rectangle2D> res=new ArrayList<Rectangle2D>();
		boolean draw=false;
		int s=0;
		// Each row is scanned on its own: draw marks an open run of matching pixels and s is its
		// start column.
		for(int y=0;y<icon.getIconHeight();y++){
			draw=false;
			// One step past the last column closes a run that reaches the right edge.
			for(int x=0;x<=icon.getIconWidth();x++){
				boolean ok=false;
				for(int i=0;i<colors.size() && x<icon.getIconWidth();i++){
					if(isPixel(colors.get(i),x,y)) ok=true;
				}
				if (!draw && ok){
					draw=true;
					s=x;
				}else if (draw && !ok){
					draw=false;
					// The run covers columns s to x-1 of row y, one pixel high.
					Rectangle2D.Double body=new Rectangle2D.Double(s, y, x-s, 1);
					
					
					if ( !compose(res, body, x, s, tol)) res.add(body);
				}
			}
		}
		
		return res;
	}
	private boolean compose(ArrayList<Rectangle2D> bodies, Rectangle2D body, int x,int s, int tol){
		for (int i=0;i<bodies.size();i++){
			// A box absorbs the run when its left edge is within tol of the run, its width is
			// within tol, and its bottom edge lies within tol+1 of the run's row. The first such
			// box in list order takes it.
			if (Math.abs(bodies.get(i).getX() - body.getX()) <= tol && Math.abs(bodies.get(i).getY() + bodies.get(i).getHeight() - body.getY()) <=tol+1 && Math.abs(bodies.get(i).getWidth() - body.getWidth())<=tol){
				// The box keeps its position and width and grows down to include the run's row.
				// Example: box (3,8,5,2) ends at 10, and a run at y=10 gives height 10-8+1=3.
				bodies.get(i).setRect(bodies.get(i).getX(), bodies.get(i).getY(),bodies.get(i).getWidth(), body.getY()-bodies.get(i).getY()+1);
				return true;
			}
		}
		return false;
	}
}
