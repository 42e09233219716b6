/*
 * Builds and edits a ReportFilter through a form of buttons, date boxes, a currency spinner and
 * sum and comment fields. Each button opens a dialog whose listener edits one named list in filter
 * directly; the matching update...Text method then redraws that button's label, and refreshViews
 * redraws everything. filterType, read from the arguments, changes the form: 1 swaps the currency
 * button for a spinner and hides sum and comment, and 2 only hides sum and comment. collectFilter
 * copies the free-text fields back and returns the same filter object the dialogs edited.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.utils.Utils;

public class FilterFragment extends Fragment {

    /**
     * Values 1 and 2 change the layout here, 1 also narrows the account dialog, and 0 picks the
     * operation-type array in OpTypeClickListener.
     */
    int filterType;

    DataBase database;
    /**
     * Shared mutable state for every listener in this package. Each listener reaches it through
     * its fragment field and changes its lists in place.
     */
    ReportFilter filter;

    /**
     * Loaded when the fragment object is constructed, so the application instance must already
     * exist. These names are the values stored in Periods, and updatePeriodText treats the first
     * one as no limit.
     */
    CharSequence[] periodNames = ExpManApp.getInstance().getResources()
            .getStringArray(R.array.piriodlist);

    /**
     * One listener serves both date boxes and tells them apart by view id.
     */
    View.OnClickListener dateClickListener = new DateClickListener(this);

    private CheckBox selectDateCheckBox;
    private Button periodButton, accountButton, currencyButton, opTypeButton, categoryGroupButton,
            categoryButton;
    private Spinner currencySpinner;
    private EditText sumBox;
    private EditText commentBox;
    /**
     * Package-private so the date listeners can read and set these boxes directly.
     */
    EditText startDateBox, finishDateBox;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps filter and its edits across configuration changes, because
        // a retained fragment does not run onCreate again.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        database = ExpManApp.getInstance().getDataBase();
        // getArguments() must be non-null. When no filter argument is given, a new filter is made
        // whose Currensies starts with "0", the first currency, which the type 1 spinner reads at
        // index 0.
        filterType = getArguments().getInt("psv.apps.expmanager.FILTER_TYPE");
        filter = (ReportFilter) getArguments().getSerializable("filter");

        if(filter == null) {
            filter = new ReportFilter();
            filter.getFilterValues("Currensies").add("0"); // set default currency
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // Without a container no layout is inflated, and the view fields stay unset.
        if (container == null)
            return null;

        View view = inflater.inflate(R.layout.filtersdialog, container, false);

        selectDateCheckBox = (CheckBox) view.findViewById(R.id.SelDateCheckBox);
        startDateBox = (EditText) view.findViewById(R.id.StartDateTextBox);
        finishDateBox = (EditText) view.findViewById(R.id.FinishDateTextBox);
        sumBox = (EditText) view.findViewById(R.id.filterSumEditText);
        commentBox = (EditText) view.findViewById(R.id.filterCommentEditText);
        currencySpinner = (Spinner) view.findViewById(R.id.FilterCurrencySpinner);

        periodButton = (Button) view.findViewById(R.id.SelPeriodBut);
        accountButton = (Button) view.findViewById(R.id.SelAccountBut);
        currencyButton = (Button) view.findViewById(R.id.SelCurrensyBut);
        opTypeButton = (Button) view.findViewById(R.id.SelOptypeBut);
        categoryGroupButton = (Button) view.findViewById(R.id.SelCgroupBut);
        categoryButton = (Button) view.findViewById(R.id.SelCategoryBut);

        View sumAndCommentContainer = view.findViewById(R.id.sumAndCommentContainer);

        // filter type 1: a single currency, chosen from the spinner
        if (filterType == 1) {
            sumAndCommentContainer.setVisibility(View.GONE);

            currencyButton.setVisibility(View.GONE);
            currencySpinner.setVisibility(View.VISIBLE);

            currencySpinner.setAdapter(new CurrencyAdapter(getActivity()));

            // The stored index string is parsed into a spinner position, so "0" selects the first
            // entry; the selection is set before the listener is attached.
            currencySpinner.setSelection(Integer.valueOf(filter.getFilterValues("Currensies").get(0)), false);
            currencySpinner.setOnItemSelectedListener(new FilterCurrencyListener(this));
        } else {
            currencyButton.setVisibility(View.VISIBLE);
            currencySpinner.setVisibility(View.GONE);
        }

        if(filterType == 2){
            sumAndCommentContainer.setVisibility(View.GONE);
        }

        // refreshViews runs before the checkbox listener is attached, so its setChecked call does
        // not trigger FilterDateCheckListener on first display.
        refreshViews();

        selectDateCheckBox.setOnCheckedChangeListener(new FilterDateCheckListener(this));
        periodButton.setOnClickListener(new PeriodClickListener(this));
        accountButton.setOnClickListener(new AccountClickListener(this));
        currencyButton.setOnClickListener(new CurrencyClickListener(this));
        opTypeButton.setOnClickListener(new OpTypeClickListener(this));
        categoryGroupButton.setOnClickListener(new CategoryGroupClickListener(this));
        categoryButton.setOnClickListener(new CategoryClickListener(this));

        startDateBox.setOnClickListener(dateClickListener);
        finishDateBox.setOnClickListener(dateClickListener);


        return view;
    }


    /**
     * The period button and the date boxes are never enabled together: true enables the boxes and
     * disables the button, and false does the reverse.
     */
    final void setDateRangeEnabled(boolean enabled) {
        periodButton.setEnabled(!enabled);
        startDateBox.setEnabled(enabled);
        finishDateBox.setEnabled(enabled);
    }


    /**
     * The first period name means no period limit. When that name is absent, including when
     * Periods is empty, buildDateCondition runs and both date boxes are refilled from Dates, with
     * the list shown as "[name]". Otherwise the label shows the all string.
     */
    final void updatePeriodText() {
        if (!filter.getFilterValues("Periods").contains(periodNames[0].toString())) {
            filter.buildDateCondition();
            periodButton.setText(Html.fromHtml("<font color=#33b5e5>" + getString(R.string.periods)
                    + ":</font> " + filter.getFilterValues("Periods").toString()));
            startDateBox.setText(Utils.formatDate(Utils.parseIsoDate(filter.getFilterValues(
                    "Dates").get(0))));
            finishDateBox.setText(Utils.formatDate(Utils.parseIsoDate(filter.getFilterValues(
                    "Dates").get(1))));
        } else {
            periodButton.setText(Html.fromHtml("<font color=#33b5e5>" + getString(R.string.periods)
                    + ":</font> " + getString(R.string.all)));
        }
    }


    /**
     * An empty list means no restriction and is labelled with the all string; otherwise the list's
     * toString form, such as "[Food, Rent]", follows the coloured heading. The group and account
     * labels use the same rule.
     */
    final void updateCategoryText() {
        if (!filter.getFilterValues("Categories").isEmpty()) {
            categoryButton.setText(Html.fromHtml("<font color=#33b5e5>"
                    + getString(R.string.categories) + ":</font> "
                    + filter.getFilterValues("Categories").toString()));
        } else {
            categoryButton.setText(Html.fromHtml("<font color=#33b5e5>"
                    + getString(R.string.categories) + ":</font> " + getString(R.string.all)));
        }

    }


    final void updateCategoryGroupText() {
        if (!filter.getFilterValues("CGroups").isEmpty()) {
            categoryGroupButton.setText(Html.fromHtml("<font color=#33b5e5>"
                    + getString(R.string.categorygroups) + ":</font> "
                    + filter.getFilterValues("CGroups").toString()));
        } else {
            categoryGroupButton.setText(Html.fromHtml("<font color=#33b5e5>"
                    + getString(R.string.categorygroups) + ":</font> " + getString(R.string.all)));
        }
    }


    final void updateAccountText() {
        if (!filter.getFilterValues("Account").isEmpty()) {
            accountButton.setText(Html.fromHtml("<font color=#33b5e5>" + getString(R.string.accounts)
                    + ":</font> " + filter.getFilterValues("Account").toString()));
        } else {
            accountButton.setText(Html.fromHtml("<font color=#33b5e5>" + getString(R.string.accounts)
                    + ":</font> " + getString(R.string.all)));
        }
    }


    /**
     * Stored values are array positions, so each one is trimmed, parsed and replaced by the name
     * at that position in the display array; ["0","2"] becomes the entries at indexes 0 and 2.
     * Only a copy is mapped, so filter keeps its index strings.
     */
    final void updateCurrencyText() {
        if (!filter.getFilterValues("Currensies").isEmpty()) {
            List<String> newList = new ArrayList<String>(filter.getFilterValues("Currensies"));
            for (int i = 0; i < newList.size(); i++) {
                newList.set(i, getResources().getStringArray(R.array.currensyunitlistview)[Integer
                        .valueOf(newList.get(i).trim())].toString());
            }

            currencyButton.setText(Html.fromHtml("<font color=#33b5e5>" + getString(R.string.currensy)
                    + ":</font> " + newList.toString()));
        } else {
            currencyButton.setText(Html.fromHtml("<font color=#33b5e5>" + getString(R.string.currensy)
                    + ":</font> " + getString(R.string.all)));
        }
    }


    /**
     * Uses the same index-to-name mapping as updateCurrencyText, against the typelist_op array.
     */
    final void updateOpTypeText() {
        if (!filter.getFilterValues("OpType").isEmpty()) {
            List<String> newList = new ArrayList<String>(filter.getFilterValues("OpType"));
            for (int i = 0; i < newList.size(); i++) {
                newList.set(i, getResources().getStringArray(R.array.typelist_op)[Integer
                        .valueOf(newList.get(i).trim())].toString());
            }

            opTypeButton.setText(Html.fromHtml("<font color=#33b5e5>" + getString(R.string.operationtype)
                    + ":</font> " + newList.toString()));
        } else {
            opTypeButton.setText(Html.fromHtml("<font color=#33b5e5>" + getString(R.string.operationtype)
                    + ":</font> " + getString(R.string.all)));
        }
    }


    /**
     * Redraws every control from filter; it runs on first display and after the clean action. Sum
     * and comment come from notes and description, the fields collectFilter writes.
     */
    private void refreshViews() {
        sumBox.setText(filter.getNotes());
        commentBox.setText(filter.getDescription());

        updatePeriodText();
        updateAccountText();
        updateCurrencyText();
        updateOpTypeText();
        updateCategoryGroupText();
        updateCategoryText();

        // The date boxes are set after updatePeriodText, which may already have filled them, so
        // either way they end up showing Dates at index 0 and index 1.
        startDateBox.setText(Utils.formatDate(Utils.parseIsoDate(filter.getFilterValues("Dates")
                .get(0))));
        finishDateBox.setText(Utils.formatDate(Utils.parseIsoDate(filter.getFilterValues("Dates")
                .get(1))));

        selectDateCheckBox.setChecked(filter.isFiltered());
        setDateRangeEnabled(filter.isFiltered());
    }


    /**
     * Returns the same object the dialogs edited, not a copy. A sum that parses, such as "12.5",
     * is stored through formatAmountPlain. Empty or non-numeric text, or any exception while
     * parsing or formatting, stores an empty string.
     */
    public ReportFilter collectFilter() {

        try {
            double sum = Double.parseDouble(sumBox.getText().toString());
            filter.setNotes(Utils.formatAmountPlain(sum));
        } catch (Exception e) {
            filter.setNotes("");
        }

        filter.setDescription(commentBox.getText().toString());
        return filter;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The string resource id doubles as the menu item id, which onOptionsItemSelected matches.
        MenuItemCompat.setShowAsAction(
                menu.add(Menu.NONE, R.string.clean, 1, R.string.clean).setIcon(R.drawable.ic_action_refresh),
                MenuItem.SHOW_AS_ACTION_IF_ROOM);

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.string.clean:
                // In filter type 1 the current currency index is saved before reset and added back
                // afterwards, so Currensies still has the index 0 entry that the spinner listener
                // and the account dialog read.
                if (filterType == 1) {
                    String currencyIndex = filter.getFilterValues("Currensies").get(0);
                    filter.reset();
                    filter.getFilterValues("Currensies").add(currencyIndex);
                } else {
                    filter.reset();
                }
                refreshViews();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
