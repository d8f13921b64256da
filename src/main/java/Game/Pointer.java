/*
 * A serializable pair of integer coordinates, set by its only constructor.
 */
package Game;

import java.io.Serializable;

public class Pointer implements Serializable {
	private static final long serialVersionUID = 5362710058010549381L;

	public int x = -1;
	public int y = -1;
	public Pointer(int i, int j){x = i; y = j;}
}
