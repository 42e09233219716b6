/*
 * Specialises the generic entity-list loader for operations, passing false to its constructor,
 * unlike the account and budget loaders.
 */
package unnamed;

import android.content.Context;

import psv.apps.expmanager.core.bisnessobjects.Operation;

public class OperationsListLoader extends EntityListLoader<Operation>{

	public OperationsListLoader(Context context) {
		super(context, false);
	}

}
