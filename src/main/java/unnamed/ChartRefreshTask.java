package unnamed;

/**
 * updatePieChart posts this task to the main looper; it redraws the pie chart and passes whether
 * the fragment is resumed at the moment it runs.
 */
class ChartRefreshTask implements Runnable
{
    final ReportListFragment fragment;

    ChartRefreshTask(ReportListFragment reportlistfragment)
    {
        fragment = reportlistfragment;
    }

    @Override
    public void run()
    {
        fragment.pieChart.drawChart(fragment.isResumed());
    }
}
