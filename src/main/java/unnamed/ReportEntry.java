package unnamed;

import java.util.HashMap;

/**
 * One row of the report tree: the group, the currency of its reports, the shown label, the
 * grouping level and the summed values ("sum", "plansum", "quantity", "planquantity").
 */
public class ReportEntry
{
	public int groupId;
	public int currencyId;
	public String label;
	public int level;
	public HashMap<String, Double> values;

	public ReportEntry(int groupId, int currencyId, String label, int level, HashMap<String, Double> values)
	{
		this.groupId = groupId;
		this.currencyId = currencyId;
		this.label = label;
		this.level = level;
		this.values = values;
	}
}
