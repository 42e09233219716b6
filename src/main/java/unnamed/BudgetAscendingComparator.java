/*
 * Orders Budget objects ascending by Budget.compareByStatus, after casting both arguments to
 * Budget.
 */
package unnamed;

import java.util.Comparator;

import psv.apps.expmanager.core.bisnessobjects.Budget;

public final class BudgetAscendingComparator implements Comparator {
		public int compare(Object p1, Object p2) {
			return compareAscending((Budget) p1, (Budget) p2);
		}

		public int compareAscending(Budget p1, Budget p2) {
			return p1.compareByStatus(p2);
		}
	}
