package unnamed;

import android.support.v4.util.Pair;

/**
 * One step of the pie drill path and the key of a report group: the group id and its label.
 * Groups are ordered by label, then by id; equal only when both are equal.
 */
public class PathStep extends Pair<Integer, String> implements Comparable<PathStep>
{
	public PathStep(Integer first, String second)
	{
		super(first, second);
	}

	@Override
	public int compareTo(PathStep another)
	{
		int result = second.compareTo(another.second);
		return result != 0 ? result : first.compareTo(another.first);
	}
}
