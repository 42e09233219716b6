package unnamed;

import android.content.DialogInterface;

/**
 * "No" of the delete confirmation: closes the dialog.
 */
public class CancelDeleteListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
