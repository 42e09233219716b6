/*
 * On a touched pie sector, drills one level deeper by pushing the sector's key and label onto
 * drillPath and redrawing. This happens only when Utils.getAl allows it and more than one grouping
 * beyond the current path depth remains.
 */
package unnamed;

import psv.apps.expmanager.core.utils.Utils;
import psv.lib.piechart.PieSector;

class PieChartListener implements SectorTouchListener
{
	final ReportListFragment fragment;

	PieChartListener(ReportListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onSectorTouched(PieSector item)
	{
		if ((Utils.getAl(this.fragment.getActivity())) && (fragment.visibleGroupings.size() > fragment.drillPath.size() + 1))
		{
			this.fragment.drillPath.push(
					new PathStep(item.getPieData().key, item.getPieData().label));
			this.fragment.updatePieChart();
		}
	}
}
