/*
 * Orders Operation objects by date in reverse, by swapping the arguments so that p2 is compared
 * against p1.
 */
package unnamed;

import java.util.Comparator;

import psv.apps.expmanager.core.bisnessobjects.Operation;

public final class OperationDescendingComparator implements Comparator {
		public int compare(Object p1, Object p2) {
			return compareDescending((Operation) p1, (Operation) p2);
		}

		public int compareDescending(Operation p1, Operation p2) {
			return p2.compareByDate(p1);
		}
	}
