/*
 * Records, for a gate leading into terrain terrainID, the shortest-path distances from the
 * matching return gate to the nearest cells of three scenario kinds. updateGates builds the
 * destination's local graph and finds the gate there that leads back to the source terrain. It
 * then runs shortest paths from that gate and keeps the minimum distance for each kind, with -1
 * meaning none was found.
 */
package Game;

import Djistra.Graph;
import Djistra.Node;

import java.awt.geom.Point2D;
import java.util.Iterator;

public class Gate 
{
	public int terrainID = -1;
	public int innDist = -1;
	public int marketDist = -1;
	public int blackDist = -1;
	public int minLevel = 0;
	public int maxLevel = 0;
	
	public int i = 0, o = 0;
	
	/**
	 * Scans x then y and returns the first cell whose gate points to destinationID, or null when
	 * the terrain has none.
	 */
	public Point2D.Double findGate(Terrain source, int destinationID)
	{
		for(int x = 0; x < source.max_x; x++)
			for(int y = 0; y < source.max_y; y++)
				if(source.descr[x][y].gateTo != null)
					if(source.descr[x][y].gateTo.terrainID == destinationID)
						return new Point2D.Double(x, y);
		
		return null;
	}

	public void updateGates(World world, Terrain source)
	{
		Terrain destination = world.terrains.get(terrainID);
		
		Graph g = world.buildLocalGraph(destination, null);
		
		Point2D.Double p = findGate(destination, source.terrainID);
		
		if(p != null)
		{
			g.calculateShortestPathFromSource(destination.descr[(int) p.x][(int) p.y].node);
			
			Iterator<Node> value = g.nodes.iterator();
			int distinn = Integer.MAX_VALUE;
			int distmarket = Integer.MAX_VALUE;
			int distblack = Integer.MAX_VALUE;
			Node rinn = null, rmarket = null, rblack = null;
			
			// Strict comparisons keep the first node found among equal distances. Scenario 6 feeds
			// innDist, 7 feeds blackDist and 8 feeds marketDist.
			while(value.hasNext())
			{
				Node n = value.next();
				
				if(n.cell.scenario == 6 && n.distance < distinn)
				{
					rinn = n;
					distinn = n.distance;
				}
				
				if(n.cell.scenario == 7 && n.distance < distblack)
				{
					rblack = n;
					distblack = n.distance;
				}
				
				if(n.cell.scenario == 8 && n.distance < distmarket)
				{
					rmarket = n;
					distmarket = n.distance;
				}
			}
			
			if(rinn != null)
				innDist = distinn;
			else 
				innDist = -1;
			
			if(rblack != null)
				blackDist = distblack;
			else 
				blackDist = -1;
			
			if(rmarket != null)
				marketDist = distmarket;
			else 
				marketDist = -1;
		}
		else
		{
			// Without a gate back to the source no search runs, and all three distances are
			// cleared to -1.
			innDist = -1;
			blackDist = -1;
			marketDist = -1;
		}
	}
}
