package unnamed;

/**
 * One pie slice: the group key, its label, its size (value) and its text lines. Colour, angles and
 * percentage are set by PieCharLayout when the chart is drawn. Slices sort by size, largest first.
 */
public class PieSlice implements Comparable<PieSlice>
{
	public int id;
	public int key;
	public String label;
	public double value;
	public String[] textData;
	public int color;
	public float startAngle;
	public float sweepAngle;
	public float percentage;

	public PieSlice(int key, String label, double value, String text)
	{
		this.key = key;
		this.label = label;
		this.value = value;
		this.textData = new String[] { text };
	}

	@Override
	public int compareTo(PieSlice another)
	{
		return Double.compare(another.value, value);
	}
}
