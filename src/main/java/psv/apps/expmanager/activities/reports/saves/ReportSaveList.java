/*
 * Lists saved reports and lets the user rename or delete one from a long-press context menu.
 * onCreate binds a ReportSaveListAdapter to the list and registers the list for context menus.
 * onCreateContextMenu inflates the actions, and onContextItemSelected acts on the row recorded in
 * menuInfo. Renaming opens a dialog built by createSaveDialog whose buttons hand off to
 * RenameSaveListener and ReportSaveListCancelListener, while deleting goes through
 * Utils.confirmDelete. onDestroy unregisters the adapter before the activity is torn down.
 */
package psv.apps.expmanager.activities.reports.saves;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.ReportSave;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.RenameSaveListener;
import unnamed.ReportSaveListCancelListener;
import unnamed.ReportSaveListAdapter;

public class ReportSaveList extends ActionBarActivity {
    private ListView listView;
    private Context context;
    public DataBase database;
    /**
     * Static, so it refers to the adapter of the most recently created instance, and onDestroy
     * unregisters whatever it holds at that moment.
     */
    public static ReportSaveListAdapter adapter;

    /**
     * Overwritten on each context item selection with the long-pressed row's info.
     */
    static AdapterView.AdapterContextMenuInfo menuInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(Utils.getThemeStyle(this));

        Utils.updateCurrentScreen(ReportSaveList.class.getSimpleName());

        setContentView(R.layout.listform);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        database = ExpManApp.getInstance().getDataBase();

        listView = (ListView) findViewById(android.R.id.list);
        adapter = new ReportSaveListAdapter(this);
        listView.setAdapter(adapter);
        // Without this registration a long press would not open the context menu.
        registerForContextMenu(listView);
    }

    @Override
    protected void onDestroy() {
        adapter.unregister();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the activity, and the event is still passed to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.reportsave_listcontextmenu, menu);
        menu.setHeaderTitle(R.string.chooseaction);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position in this info picks the save for both the rename and the delete action.
        menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.ReportSaveEditMenuItem:
                final ReportSave save = (ReportSave) listView.getItemAtPosition(menuInfo.position);
                EditText edit = new EditText(context);
                // The field is pre-filled with the current name and selects all on focus, so
                // typing replaces the old name.
                edit.setSelectAllOnFocus(true);
                edit.setText(save.getName());
                AlertDialog.Builder builder = createSaveDialog(context, edit);
                builder.setPositiveButton(getResources().getString(R.string.save), new RenameSaveListener(ReportSaveList.this, edit, save));
                builder.setNegativeButton(getResources().getString(R.string.cancel), new ReportSaveListCancelListener(ReportSaveList.this));
                AlertDialog alert = builder.create();
                // Asks for the soft keyboard to be shown when the dialog opens, so the name can be
                // edited at once.
                alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                alert.show();
                break;
            case R.id.ReportSaveDeleteMenuItem:
                // Delete takes the entity from the adapter by position, whereas rename reads the
                // item from the list view.
                Utils.confirmDelete(context, adapter.getEntity(menuInfo.position));
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds but does not show a titled dialog holding a prompt label above the given EditText;
     * callers add their own buttons, then create and show it.
     */
    public static AlertDialog.Builder createSaveDialog(Context context, EditText edit) {
        final LinearLayout layout;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.savereporttitle);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixel values and are not scaled for screen density.
        lparam.setMargins(10, 3, 10, 3);

        TextView text = new TextView(context);
        text.setHeight(Utils.spToPx(40));
        // Caps typed input at 20 characters; text placed in the field before this call is not
        // trimmed by it.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        text.setText(R.string.entersavename);
        layout.addView(text, lparam);
        edit.setSingleLine(true);
        layout.addView(edit, lparam);

        builder.setView(layout);
        return builder;
    }
}
