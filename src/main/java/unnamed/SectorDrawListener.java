package unnamed;

/**
 * Hears when a sector has been drawn completely: its id, the angle of its middle and the radius
 * of its label.
 */
public interface SectorDrawListener
{
	void onSectorDrawn(int id, float labelAngle, float labelRadius);
}
