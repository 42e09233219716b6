/*
 * One chart bar: a whole-number value and a color int.
 */
package unnamed;

public class ChartEntry{
	public int value;
	public int color;
}
