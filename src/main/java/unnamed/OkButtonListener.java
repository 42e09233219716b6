package unnamed;

import android.view.View;

import psv.apps.expmanager.service.NotificationActivity;

/**
 * OK button of the notification details screen: closes it.
 */
public class OkButtonListener implements View.OnClickListener {
	final NotificationActivity activity;

	public OkButtonListener(NotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
