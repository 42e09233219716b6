package unnamed;

class ChartRefreshTask2 implements Runnable
{
	final ChartTypeListener listener;

	ChartRefreshTask2(ChartTypeListener listener)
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
