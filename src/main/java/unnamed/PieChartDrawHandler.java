package unnamed;

import psv.lib.piechart.PieCharLayout;

/**
 * Starts the next sector when one has been drawn, handing on its label position so that close
 * labels do not overlap.
 */
public class PieChartDrawHandler implements SectorDrawListener
{
	private final PieCharLayout layout;

	public PieChartDrawHandler(PieCharLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public void onSectorDrawn(int id, float labelAngle, float labelRadius)
	{
		PieCharLayout.requestSectorDraw(layout, id + 1, PieCharLayout.getTouchSectorListener(layout), labelAngle, labelRadius);
	}
}
