package unnamed;

/**
 * One pie slice: the group key, its label, its size (info) and its text lines. Colour, angles and
 * percentage are set by PieCharLayout when the chart is drawn. Slices sort by size, largest first.
 */
public class PieSlice implements Comparable<PieSlice>
{
	public int id;
	public int key;
	public String label;
	public double info;
	public String[] textData;
	public int color;
	public float startAngle;
	public float sweepAngle;
	public float percentage;

	public PieSlice(int key, String label, double info, String text)
	{
		this.key = key;
		this.label = label;
		this.info = info;
		this.textData = new String[] { text };
	}

	@Override
	public int compareTo(PieSlice another)
	{
		return Double.compare(another.info, info);
	}
}
