/*
 * Specialises the generic entity-list loader for budgets, passing true to its constructor.
 */
package unnamed;

import android.content.Context;

import psv.apps.expmanager.core.bisnessobjects.Budget;

public class BudgetsLoader extends EntityListLoader<Budget> {

	public BudgetsLoader(Context context) {
		super(context, true);
	}
	

}
