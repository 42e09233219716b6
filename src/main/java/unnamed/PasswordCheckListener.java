/*
 * Checks the typed password against the saved one. On a match it closes the password dialog,
 * initializes the main activity with the given arguments and marks it unlocked; otherwise it shows
 * a short wrong-password toast.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.main.MainActivity;
import psv.apps.expmanager.core.utils.coder.AESObfuscator;

public class PasswordCheckListener implements View.OnClickListener {
    final MainActivity activity;
    final EditText passwordField;
    final Bundle arguments;

    public PasswordCheckListener(MainActivity activity, EditText passwordField, Bundle arguments) {
        this.activity = activity;
        this.passwordField = passwordField;
        this.arguments = arguments;
    }

    @Override
    public void onClick(View v) {
        AESObfuscator obf = AESObfuscator.getInstance(activity);
        // The saved value is read from the p_value preference and decoded through the helper from
        // getInstance before a plain string comparison.
        String savedPwd =  obf.unobfuscate(MainActivity.getPreferences(activity).getString("p_value", ""));
        if(passwordField.getText().toString().equals(savedPwd)) {
            // The dialog is cancelled before initialize runs, and the unlocked flag is set last.
            MainActivity.getPasswordDialog(activity).cancel();
            MainActivity.initialize(activity, arguments);
            MainActivity.setUnlocked(activity, true);
        } else {
            Toast.makeText(activity, R.string.wrongpassword, Toast.LENGTH_SHORT).show();
        }
    }
}
