/*
 * Orders Budget objects by status in reverse, by swapping the arguments so that p2 is compared
 * against p1.
 */
package unnamed;

import java.util.Comparator;

import psv.apps.expmanager.core.bisnessobjects.Budget;

public final class BudgetDescendingComparator implements Comparator {
		public int compare(Object p1, Object p2) {
			return compareDescending((Budget) p1, (Budget) p2);
		}

		public int compareDescending(Budget p1, Budget p2) {
			return p2.compareByStatus(p1);
		}
	}
