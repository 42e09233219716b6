/*
 * Reacts to the chart-type radio buttons by storing 0 for plain or 1 for pie in the fragment's
 * chartType. It queues a pie redraw when the pie chart reports it is not finished, then shows the
 * chart-type view.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.RadioGroup;

import psv.apps.expmanager.R;

class ChartTypeListener implements RadioGroup.OnCheckedChangeListener
{
	final ReportListFragment fragment;

	ChartTypeListener(ReportListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup viewGroup, int id)
	{
		switch (id)
		{
			case R.id.plainChartRadio:
				this.fragment.chartType = 0;
				break;
			case R.id.pieChartRadio:
				this.fragment.chartType = 1;
				break;
		}
		// The posted task runs on a later main-thread pass, after showChartTypeView below.
		if (!fragment.pieChart.isFinished())
			new Handler(Looper.getMainLooper()).post(new ChartTypeRefreshTask(this));
		fragment.showChartTypeView(true);
	}
}
