/*
 * Switches the old, new and confirm password fields between visible and masked text whenever the
 * show-password checkbox changes.
 */
package unnamed;

import android.text.InputType;
import android.widget.CompoundButton;

import psv.apps.expmanager.activities.preferences.SetPassword;

public class PasswordInputTypeListener implements CompoundButton.OnCheckedChangeListener {

	final SetPassword activity;

	public PasswordInputTypeListener(SetPassword activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, so typed characters are shown. Each
		// field is set on its own, so any added password field needs a line in both branches.
		if (isChecked)
		{
			SetPassword.getOldPasswordEdit(activity).setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			SetPassword.getNewPasswordEdit(activity).setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			SetPassword.getConfirmPasswordEdit(activity).setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		else
		{
			// The variation must be combined with TYPE_CLASS_TEXT to form a full input type.
			// TYPE_TEXT_VARIATION_PASSWORD restores masking.
			SetPassword.getOldPasswordEdit(activity).setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			SetPassword.getNewPasswordEdit(activity).setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			SetPassword.getConfirmPasswordEdit(activity).setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

	}
}
