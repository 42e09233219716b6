package unnamed;

/**
 * Hears when the last sector of a pie chart has been drawn.
 */
public interface ChartDrawListener
{
	void onChartDrawn();
}
