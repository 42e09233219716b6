package unnamed;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Base of the app's background loaders; the change receivers call onContentChanged on it.
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

	public BaseLoader(Context context) {
		super(context);
	}
}
