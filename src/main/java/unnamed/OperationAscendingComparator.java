/*
 * Orders Operation objects ascending by Operation.compareByDate, after casting both arguments to
 * Operation.
 */
package unnamed;

import java.util.Comparator;

import psv.apps.expmanager.core.bisnessobjects.Operation;

public final class OperationAscendingComparator implements Comparator {
		public int compare(Object p1, Object p2) {
			return compareAscending((Operation) p1, (Operation) p2);
		}

		public int compareAscending(Operation p1, Operation p2) {
			return p1.compareByDate(p2);
		}
	}
