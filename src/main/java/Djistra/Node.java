package Djistra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import Game.Cell;

/**
 * One cell of the map as a graph node: (i, o) are the cell's column and row.
 * Edges are directed and weighted; distance and shortestPath hold the result of the last
 * Graph.calculateShortestPathFromSource.
 */
public class Node 
{
	public int i;
	public int o;
	public Cell cell;
	/**
	 * Integer.MAX_VALUE marks an unreached node. A reached node stays at most Integer.MAX_VALUE-1,
	 * because Graph caps its sums at that value.
	 */
	public Integer distance=Integer.MAX_VALUE;
	
	Map<Node, Integer> adjacentNodes=new LinkedHashMap<Node, Integer>();
	List<Node> shortestPath=new ArrayList<Node>();

	public Node(int i, int o, Cell cell)
	{
		this.i=i;
		this.o=o;
		this.cell=cell;
	}
	
	/**
	 * A second edge to the same destination replaces the weight of the first one.
	 */
	public void addDestination(Node destination, int distance)
	{
		adjacentNodes.put(destination, distance);
	}
	
	// Clears the links and the last result, so nodes shared between graphs start clean.
	public void reset()
	{
		adjacentNodes.clear();
		clearPath();
	}
	
	void clearPath()
	{
		distance=Integer.MAX_VALUE;
		shortestPath=new ArrayList<Node>();
	}

	// The path from the source up to, but not including, this node; empty for the source and
	// for an unreachable node.
	public List<Node> getShortestPath()
	{
		return shortestPath;
	}
}
