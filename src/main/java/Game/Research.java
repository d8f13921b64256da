/*
 * A data record of research state: four parallel per-slot arrays, plus bonus, malus and discovery
 * values.
 */
package Game;

public class Research {
	public int[] current   = new int[4];
	public double[] time    = new double[4];
	public double[] time_tot    = new double[4];
	public int[] amount    = new int[4];
	public int[] count    = new int[4];
	public double bonus_stay = 0;
	public double bonus_new = 0;
	public double bug = 0;
	public int discoverLevel = 0;
	public double malus_new = 0;
	public double malus_stay = 0;
}
