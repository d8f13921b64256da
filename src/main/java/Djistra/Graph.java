/*
 * Finds single-source shortest paths by Dijkstra over nodes that hold their own edges, distance
 * and path. addNode fills the node set. calculateShortestPathFromSource first clears every member
 * node and the source, then writes distance and shortestPath into each node it reaches. Edges that
 * lead outside the set are ignored.
 */
package Djistra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * A set of nodes and Dijkstra's shortest paths over their edges (non-negative weights).
 */
public class Graph 
{
	public Set<Node> nodes=new LinkedHashSet<Node>();
	
	public void addNode(Node node)
	{
		nodes.add(node);
	}
	
	public void calculateShortestPathFromSource(Node source)
	{
		for (Node n : nodes)
			n.clearPath();
		source.clearPath();
		source.distance=0;
		
		PriorityQueue<Node> open=new PriorityQueue<Node>(Comparator.comparingInt((Node n) -> n.distance));
		open.add(source);
		Set<Node> settled=new LinkedHashSet<Node>();
		while (!open.isEmpty())
		{
			Node current=open.poll();
			// A node is queued again each time its distance drops, so it can be polled more than
			// once; settled lets only its first poll expand its edges.
			if (!settled.add(current))
				continue;
			for (Map.Entry<Node, Integer> edge : current.adjacentNodes.entrySet())
			{
				Node next=edge.getKey();
				if (settled.contains(next) || !nodes.contains(next))
					continue;
				// Sums are capped so very large weights cannot overflow.
				long d=Math.min((long)current.distance+edge.getValue(), Integer.MAX_VALUE-1);
				if (d<next.distance)
				{
					next.distance=(int)d;
					next.shortestPath=new ArrayList<Node>(current.shortestPath);
					next.shortestPath.add(current);
					open.add(next);
				}
			}
		}
	}
}
