package unnamed;

import android.widget.CompoundButton;

import psv.apps.expmanager.activities.preferences.SetPassword;

public class PasswordEnableListener implements CompoundButton.OnCheckedChangeListener {

	final SetPassword activity;

	public PasswordEnableListener(SetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		// The show-password box follows the same switch as the new and confirm fields.
		SetPassword.getNewPasswordEdit(activity).setEnabled(arg1);
		SetPassword.getConfirmPasswordEdit(activity).setEnabled(arg1);
		SetPassword.getShowPasswordCheckBox(activity).setEnabled(arg1);
		// Turning protection off clears all three fields, including the old password, which this
		// listener never disables.
		if (!arg1)
		{
			SetPassword.getOldPasswordEdit(activity).setText("");
			SetPassword.getNewPasswordEdit(activity).setText("");
			SetPassword.getConfirmPasswordEdit(activity).setText("");
		}

	}

}
