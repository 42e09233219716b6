package unnamed;

import psv.lib.piechart.PieSector;

/**
 * Hears about a sector that was tapped and has moved out of the pie.
 */
public interface SectorTouchListener
{
	void onSectorTouched(PieSector sector);
}
