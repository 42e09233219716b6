/*
 * Enables or disables the new-password, confirm and show-password controls along with the
 * checkbox. When the box is unchecked, it also empties the old, new and confirm password texts.
 */
package unnamed;

import android.widget.CompoundButton;

import psv.apps.expmanager.activities.preferences.SetPassword;

public class PasswordEnableListener implements CompoundButton.OnCheckedChangeListener {

	final SetPassword activity;

	public PasswordEnableListener(SetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SetPassword.getNewPasswordEdit(activity).setEnabled(isChecked);
		SetPassword.getConfirmPasswordEdit(activity).setEnabled(isChecked);
		SetPassword.getShowPasswordCheckBox(activity).setEnabled(isChecked);
		// The old-password field is emptied here even though its enabled state is not touched, so
		// unchecking leaves all three password texts empty.
		if (!isChecked)
		{
			SetPassword.getOldPasswordEdit(activity).setText("");
			SetPassword.getNewPasswordEdit(activity).setText("");
			SetPassword.getConfirmPasswordEdit(activity).setText("");
		}

	}

}
