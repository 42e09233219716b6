/*
 * Shows the three theme check boxes as a single choice and stores that choice as an int under
 * "currentTheme" in the "ExpenseManagerProt" preferences. onCreate checks the box that matches the
 * stored value and registers this activity as the listener of all three boxes. onPreferenceChange
 * then saves each new choice and unchecks the other two boxes.
 */
package psv.apps.expmanager.activities.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.Locale;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

public class SelectThemeActivity extends PreferenceActivity
        implements Preference.OnPreferenceChangeListener {

    private SharedPreferences preferences;
    private CheckBoxPreference holoPreference;
    private CheckBoxPreference gradientPreference;
    private CheckBoxPreference bluePreference;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        //Set theme
        setTheme(Utils.getThemeStyle(this));
        super.onCreate(savedInstanceState);
        Utils.updateCurrentScreen(SelectThemeActivity.class.getSimpleName());
        //Customize the background and divider of the preference's list
        final ListView settings = getListView();
        ((View) settings.getParent()).setBackgroundResource(R.color.pref_bg_color);
        settings.setBackgroundResource(R.drawable.prefslist_bg);
        settings.setDivider(getResources().getDrawable(R.drawable.old_list_divide));
        // The divider height is given in pixels.
        settings.setDividerHeight(2);

        addPreferencesFromResource(R.xml.select_theme);
        preferences = getSharedPreferences("ExpenseManagerProt",
                Context.MODE_PRIVATE);
        holoPreference = (CheckBoxPreference) findPreference("holo");
        gradientPreference = (CheckBoxPreference) findPreference("gradient");
        bluePreference = (CheckBoxPreference) findPreference("blue");
        // 0 - holo, 1 - gradient, 2 - blue
        switch (preferences.getInt("currentTheme", 0)) {
            case 0:
                holoPreference.setChecked(true);
                break;
            case 1:
                gradientPreference.setChecked(true);
                break;
            case 2:
                bluePreference.setChecked(true);
                break;
        }
        holoPreference.setOnPreferenceChangeListener(this);
        gradientPreference.setOnPreferenceChangeListener(this);
        bluePreference.setOnPreferenceChangeListener(this);
    }

    /**
     * Returns false when a box is being unchecked, so the box stays checked and one theme remains
     * selected. Calling setChecked on the other boxes in code does not call this listener again.
     */
    @Override
    public boolean onPreferenceChange(final Preference preference,
                                      final Object newVal) {
        // newVal is the box's new Boolean state, so the text is "true" only when a box is being
        // checked.
        if (newVal.toString().toLowerCase(Locale.getDefault()).equals("true")) {
            final SharedPreferences.Editor editor = preferences.edit();
            final int themeId;
            if (preference.getKey().equals("gradient")) {
                themeId = 1;
                holoPreference.setChecked(false);
                bluePreference.setChecked(false);
            } else if (preference.getKey().equals("blue")) {
                themeId = 2;
                holoPreference.setChecked(false);
                gradientPreference.setChecked(false);
            } else {
                themeId = 0;
                gradientPreference.setChecked(false);
                bluePreference.setChecked(false);
            }
            editor.putInt("currentTheme", themeId);
            editor.commit();
            // Tells the calling activity that the theme was changed, so it can apply it.
            setResult(RESULT_OK);
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
