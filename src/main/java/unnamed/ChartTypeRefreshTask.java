package unnamed;

class ChartTypeRefreshTask implements Runnable
{
	final ChartTypeListener listener;

	ChartTypeRefreshTask(ChartTypeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		// The pie chart is drawn again, animated only while the fragment is resumed.
		listener.fragment.pieChart.drawChart(listener.fragment.isResumed());
	}
}
