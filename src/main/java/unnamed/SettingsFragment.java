/*
 * Shows the settings list and acts on taps by the row id the preference list adapter supplies.
 * Eight ids open another screen with a slide animation, and two flip a checkable row and save its
 * new state. Others view a URI, show the new-version dialog or open the clean-database dialog.
 * showCleanDialog creates one checked array that it shares with both the choice and confirm
 * listeners, so the confirm step sees every tick. The theme screen is started for a result, and an
 * OK result closes the host activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.categories.CategoryListActivity;
import psv.apps.expmanager.activities.preferences.DropBoxActivity;
import psv.apps.expmanager.activities.preferences.ExportCSVActivity;
import psv.apps.expmanager.activities.preferences.ExportImport;
import psv.apps.expmanager.activities.preferences.SelectThemeActivity;
import psv.apps.expmanager.activities.preferences.SetPassword;
import psv.apps.expmanager.activities.reports.saves.ReportSaveList;
import psv.apps.expmanager.core.utils.Utils;
import psv.apps.expmanager.widget.ExpManWidgetProperties;

public class SettingsFragment extends ListFragment implements AdapterView.OnItemClickListener {
    private PreferenceListAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here because it needs the activity as its context, and the
        // activity is available by this callback.
        adapter = new PreferenceListAdapter(getActivity());
        setListAdapter(adapter);
        getListView().setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach the view to, so no view is returned.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.prefslist, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The private preferences file is opened on every tap, though only ids 7 and 11 write to
        // it.
        SharedPreferences settingsSharedPreferences = getActivity().getSharedPreferences("ExpenseManagerProt", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingsSharedPreferences.edit();

        // The switch uses the row id, not the position; the position is used only to tell
        // toggleCheckable which row to flip.
        switch ((int) id) {
            case 6:
                Intent widgetIntent = new Intent(getActivity(), ExpManWidgetProperties.class);
                startActivity(widgetIntent);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_right, R.anim.nav_bottom_exit);
                break;
            case 7:
                // toggleCheckable returns the row's new state, which is then written and committed
                // synchronously.
                boolean exitConfirm = adapter.toggleCheckable(position);
                editor.putBoolean("exitconfirm", exitConfirm);
                editor.commit();
                break;
            case 9:
                Intent i = new Intent(getActivity(), ExportCSVActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_right, R.anim.nav_bottom_exit);
                break;
            case 10:
                Intent exportImportIntent = new Intent(getActivity(), ExportImport.class);
                startActivity(exportImportIntent);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_right, R.anim.nav_bottom_exit);
                break;
            case 11:
                boolean isAutoBackup = adapter.toggleCheckable(position);
                editor.putBoolean("autobackup", isAutoBackup);
                editor.commit();
                break;
            case 12:
                showCleanDialog();
                break;
            case 14:
                Intent dropBoxIntent = new Intent(getActivity(), DropBoxActivity.class);
                startActivity(dropBoxIntent);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_right, R.anim.nav_bottom_exit);
                break;
            case 15:
                Intent myIntent = new Intent(getActivity(), SelectThemeActivity.class);
                // Request code 768 is the one onActivityResult checks for.
                startActivityForResult(myIntent, 768);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_right, R.anim.nav_bottom_exit);
                break;
            case 1:
                Intent categoriesIntent = new Intent(getActivity(), CategoryListActivity.class);
                startActivity(categoriesIntent);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_right, R.anim.nav_bottom_exit);
                break;



            case 2:
                Intent reportSavesIntent = new Intent(getActivity(), ReportSaveList.class);
                startActivity(reportSavesIntent);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_right, R.anim.nav_bottom_exit);
                break;
            case 4:
                // An implicit view intent, so the system picks an app that can open the URI.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=psv.apps.expmanadsfree"));
                startActivity(intent);
                break;
            case 5:
                Intent passwordIntent = new Intent(getActivity(), SetPassword.class);
                startActivity(passwordIntent);
                getActivity().overridePendingTransition(R.anim.nav_top_enter_right, R.anim.nav_bottom_exit);
                break;

            case 13:
                Intent helpIntent = new Intent(Intent.ACTION_VIEW);
                helpIntent.setData(Uri.parse("https://help.example/home"));
                startActivity(helpIntent);
                break;
            case 16:
                Utils.showNewVersionDialog(parent.getContext());
                break;
        }
    }

    private void showCleanDialog() {
        // The item order sets the indices that CleanConfirmListener switches on: 0 operations, 1
        // saved reports, 2 budgets.
        final CharSequence[] items = {getActivity().getString(R.string.operations), getActivity().getString(R.string.reportsavelist), getActivity().getString(R.string.budgets)};
        // All items start unticked. The builder and both listeners get this same array instance,
        // so the ticks CleanChoiceListener records are exactly what CleanConfirmListener reads.
        final boolean[] checked = new boolean[items.length];
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.cleandatabase);
        builder.setMultiChoiceItems(items, checked, new CleanChoiceListener(this, checked));
        builder.setPositiveButton(getResources().getString(R.string.clean), new CleanConfirmListener(this, items, checked));
        builder.setNegativeButton(getResources().getString(R.string.cancel), new CleanCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as a cancel, leaves the activity running.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 768) {
                getActivity().finish();
            }
        }
    }
}
