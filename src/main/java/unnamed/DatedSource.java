package unnamed;

import java.util.Date;

/**
 * Represents an entity containing date, used for scheduling tasks
 *
 */
public interface DatedSource {
	/**
	 * The date from which schedule occurrences are counted.
	 */
	public Date getDate();
}
