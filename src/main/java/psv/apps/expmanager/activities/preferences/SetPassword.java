/*
 * Lets the user turn the app password on or off and set a new one, stored in the
 * "ExpenseManagerProt" preferences as the flag "p_enabled" and the encoded text "p_value".
 * onCreate reads both, decodes the saved password, and enables the old-password field only when
 * protection is already on. Its check-box listeners reach the fields through the static getters.
 * Saving runs a chain of checks that must all pass before anything is written.
 */
package psv.apps.expmanager.activities.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;
import psv.apps.expmanager.core.utils.coder.AESObfuscator;

import unnamed.PasswordEnableListener;
import unnamed.PasswordInputTypeListener;

public class SetPassword extends ActionBarActivity {

    private Context context;
    //Initialize the preferences of the app
    private SharedPreferences preferences;

    private CheckBox enableCheckBox, showPassCheckBox;
    private EditText oldPassField, newPassField, retypePassField;

    /**
     * Both values are read once in onCreate, so the checks on save compare against the state the
     * screen opened with.
     */
    private boolean passwordEnabled;
    private String savedPassword;

    public static EditText getNewPasswordEdit(final SetPassword activity) {
        return activity.newPassField;
    }

    public static EditText getConfirmPasswordEdit(final SetPassword activity) {
        return activity.retypePassField;
    }

    public static CheckBox getShowPasswordCheckBox(final SetPassword activity) {
        return activity.showPassCheckBox;
    }

    public static EditText getOldPasswordEdit(final SetPassword activity) {
        return activity.oldPassField;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Setting the theme of the current activity
        setTheme(Utils.getThemeStyle(this));
        Utils.updateCurrentScreen(SetPassword.class.getSimpleName());
        setContentView(R.layout.setpassword);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        enableCheckBox = ((CheckBox) findViewById(R.id.EnableProtCheckBox));
        oldPassField = (EditText) findViewById(R.id.OldPassEditText);
        newPassField = (EditText) findViewById(R.id.NewPassEditText);
        retypePassField = (EditText) findViewById(R.id.RetNewPassEditText);
        showPassCheckBox = (CheckBox) findViewById(R.id.ShowPassCheckBox);

        preferences = getSharedPreferences("ExpenseManagerProt",
                Context.MODE_PRIVATE);
        passwordEnabled = preferences.getBoolean("p_enabled", false);
        // The same helper that encodes the password on save turns the stored text back into plain
        // text here, so the comparison with the old-password field is done on plain strings.
        savedPassword = AESObfuscator.getInstance(context).
                unobfuscate(preferences.getString("p_value", ""));
        enableCheckBox.setOnCheckedChangeListener(new PasswordEnableListener(this));
        showPassCheckBox.setOnCheckedChangeListener(new PasswordInputTypeListener(this));
        oldPassField.setEnabled(passwordEnabled);
        // The box is checked after its listener is registered, so the listener also runs for the
        // stored state when the screen opens.
        enableCheckBox.setChecked(passwordEnabled);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater mInflater = getMenuInflater();
        mInflater.inflate(R.menu.savecancelmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.okmenuitem:
                // The old password is asked for only if protection was on when the screen opened,
                // whether the user is changing the password or turning it off.
                if (passwordEnabled) {
                    if (!oldPassField.getText().toString().equals(savedPassword)) {
                        Toast.makeText(context, R.string.oldpassnotvalid,
                                Toast.LENGTH_LONG).show();
                        // Returning true consumes the event and keeps the screen open, so the user
                        // can correct the fields.
                        return true;
                    }
                }
                if (enableCheckBox.isChecked()) {
                    if ((newPassField.getText().length() == 0) ||
                            (retypePassField.getText().length() == 0)) {
                        Toast.makeText(context, R.string.validDialog,
                                Toast.LENGTH_LONG).show();
                        return true;
                    }
                }
                // This check runs even when protection is being turned off. For example, new "abc"
                // with an empty retype field is rejected either way.
                if (!newPassField.getText().toString().equals(
                        retypePassField.getText().toString())) {
                    Toast.makeText(context, R.string.retypepassnotvalid,
                            Toast.LENGTH_LONG).show();
                    return true;
                }
                final SharedPreferences.Editor editor = preferences.edit();
                // Turning protection off writes only the flag, and p_value keeps its earlier
                // contents.
                editor.putBoolean("p_enabled", enableCheckBox.isChecked());
                if (enableCheckBox.isChecked()) {
                    editor.putString("p_value", AESObfuscator.
                            getInstance(context).obfuscate(newPassField.getText().toString()));
                }
                editor.commit();
                if (enableCheckBox.isChecked()) {
                    Toast.makeText(this, R.string.setpassenabled,
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.setpassdisabled,
                            Toast.LENGTH_LONG).show();
                }
                finish();
                break;
            case android.R.id.home:
            case R.id.cancelmenuitem:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
