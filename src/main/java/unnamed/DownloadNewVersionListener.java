package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Download button of the new-version dialog: opens the app's store page.
 */
public class DownloadNewVersionListener implements DialogInterface.OnClickListener {
	private final Context context;

	public DownloadNewVersionListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog and which are ignored, so every button given this listener opens the same
		// store page.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		context.startActivity(intent);
	}
}
