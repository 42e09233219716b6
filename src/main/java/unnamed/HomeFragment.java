/*
 * Shows a home summary of expense, income and total for today, this week and this month, with pie
 * charts for each period. A SummaryLoader builds ChartData through the activity's support loader
 * manager. onLoadFinished passes that data to showSummary and swaps the progress view for the
 * report. The three period buttons get listeners that reset the operations filter and switch to
 * the operations page. getInstance hands out one shared instance, setRetainInstance keeps it
 * across configuration changes, and clearInstance drops it so the next call builds a new one.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.core.charts.ExpenseIncomeChart;
import psv.apps.expmanager.core.charts.View_PieChart;
import psv.apps.expmanager.core.utils.Utils;

public class HomeFragment extends Fragment
                        implements LoaderManager.LoaderCallbacks<ChartData> {
    /**
     * Shared by getInstance until clearInstance sets it back to null.
     */
    private static HomeFragment instance;

    /**
     * Kept so that onActivityCreated can tell an existing loader that its content has changed.
     */
    private SummaryLoader summaryLoader;

    private TextView todayExpenseField;
    private TextView todayIncomeField;
    private TextView todayTotalField;
    private TextView weekExpenseField;
    private TextView weekIncomeField;
    private TextView weekTotalField;
    private TextView monthExpenseField;
    private TextView monthIncomeField;
    private TextView monthTotalField;
    private LinearLayout todayPieContainer;
    private LinearLayout weekPieContainer;
    private LinearLayout monthPieContainer;
    private View progressView;
    private View reportContainer;
    private View fillViewContainer;
    private View todayDataContainer;
    private View weekDataContainer;
    private View monthDataContainer;
    /**
     * Starts as true so that the first setContentShown(false, true) in onActivityCreated really
     * switches to the progress view.
     */
    private boolean contentShown = true;

    public static HomeFragment getInstance() {
        // Created lazily on the first call or on the first call after clearInstance.
        if (instance == null) {
            instance = new HomeFragment();
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained fragment keeps summaryLoader and its state when the activity is recreated,
        // and onCreateView finds the views again.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Progress shows first; handleLoadResult brings the report back.
        setContentShown(false, true);

        // On a retained fragment the loader already exists, and onContentChanged makes it load
        // again instead of reusing its old result.
        if(summaryLoader != null)
            summaryLoader.onContentChanged();
        // initLoader reuses a loader that already has id 0 and otherwise calls onCreateLoader.
        getActivity().getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = null;

        // With no container to attach to, no view is built.
        if (container == null)
            return null;

        root = inflater.inflate(R.layout.home, container, false);

        progressView = root.findViewById(R.id.progress);
        reportContainer = root.findViewById(R.id.homeReportContainer);
        fillViewContainer = root.findViewById(R.id.fillViewContainer);

        todayDataContainer = root.findViewById(R.id.todayDataContainer);
        weekDataContainer = root.findViewById(R.id.weekDataContainer);
        monthDataContainer = root.findViewById(R.id.monthDataContainer);

        todayExpenseField = (TextView) root.findViewById(R.id.TodayExpenseField);
        todayIncomeField = (TextView) root.findViewById(R.id.TodayIncomeField);
        todayTotalField = (TextView) root.findViewById(R.id.TodayTotalField);
        weekExpenseField = (TextView) root.findViewById(R.id.WeekExpenseField);
        weekIncomeField = (TextView) root.findViewById(R.id.WeekIncomeField);
        weekTotalField = (TextView) root.findViewById(R.id.WeekTotalField);
        monthExpenseField = (TextView) root.findViewById(R.id.MonthExpenseField);
        monthIncomeField = (TextView) root.findViewById(R.id.MonthIncomeField);
        monthTotalField = (TextView) root.findViewById(R.id.MonthTotalField);
        todayPieContainer = (LinearLayout) root.findViewById(R.id.today_pie_container);
        weekPieContainer = (LinearLayout) root.findViewById(R.id.thisweek_pie_container);
        monthPieContainer = (LinearLayout) root.findViewById(R.id.thismonth_pie_container);

        ImageButton todayButton = (ImageButton) root.findViewById(R.id.TodayButton);
        ImageButton weekButton = (ImageButton) root.findViewById(R.id.WeekButton);
        ImageButton monthButton = (ImageButton) root.findViewById(R.id.MonthButton);

        todayButton.setOnClickListener(new TodayClickListener(this));
        weekButton.setOnClickListener(new WeekClickListener(this));
        monthButton.setOnClickListener(new MonthClickListener(this));

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The string resource id also serves as the menu item id, and onOptionsItemSelected
        // matches on it.
        MenuItem addOperationMenuItem = menu.add(0, R.string.addoperation, 0, R.string.addoperation);
        // The icon is set only in landscape; isAdded makes sure getResources is called only while
        // the fragment is attached.
        if (isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            addOperationMenuItem.setIcon(R.drawable.ic_action_add);
        MenuItemCompat.setShowAsAction(addOperationMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.addoperation:
                Intent intent = new Intent(getActivity(), AddEditOperationActivity.class);
                intent.putExtra("psv.apps.expmanager.AF", Utils.getAl(getActivity()));
                startActivity(intent);
                // The transition is overridden right after startActivity, which
                // overridePendingTransition requires.
                getActivity().overridePendingTransition(R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);
                break;
        }

        // The super result is returned even when the item was handled here.
        return super.onOptionsItemSelected(item);
    }

    public void showSummary(ChartData summary) {
        // The old charts are cleared first, because each load adds new chart views to these
        // containers.
        todayPieContainer.removeAllViews();
        weekPieContainer.removeAllViews();
        monthPieContainer.removeAllViews();

        todayExpenseField.setText(summary.getTodayExpense());
        todayIncomeField.setText(summary.getTodayIncome());
        todayTotalField.setText(summary.getTodayTotal());
        weekExpenseField.setText(summary.getWeekExpense());
        weekIncomeField.setText(summary.getWeekIncome());
        weekTotalField.setText(summary.getWeekTotal());
        monthExpenseField.setText(summary.getMonthExpense());
        monthIncomeField.setText(summary.getMonthIncome());
        monthTotalField.setText(summary.getMonthTotal());

        // Each key is turned into a label with CurrencyUnit.lookupName, and each value is one
        // chart's entries.
        SparseArray<List<ChartEntry>> todayCharts = summary.getTodayCharts();
        int count = todayCharts.size();

        // A period with no charts hides its whole data block.
        if(count == 0)
            todayDataContainer.setVisibility(View.GONE);
        else
            todayDataContainer.setVisibility(View.VISIBLE);

        // Passing count lets addChartToLayout label charts only when the period has more than one;
        // for example, two charts today get a label each, while a single chart is added bare.
        for(int i = 0; i < count; i++)
            addChartToLayout(count, todayPieContainer, todayCharts.valueAt(i), CurrencyUnit.lookupName(todayCharts.keyAt(i)));

        SparseArray<List<ChartEntry>> weekCharts = summary.getWeekCharts();
        count = weekCharts.size();

        if(count == 0)
            weekDataContainer.setVisibility(View.GONE);
        else
            weekDataContainer.setVisibility(View.VISIBLE);

        for(int i = 0; i < count; i++)
            addChartToLayout(count, weekPieContainer, weekCharts.valueAt(i), CurrencyUnit.lookupName(weekCharts.keyAt(i)));

        SparseArray<List<ChartEntry>> monthCharts = summary.getMonthCharts();
        count = monthCharts.size();

        if(count == 0)
            monthDataContainer.setVisibility(View.GONE);
        else
            monthDataContainer.setVisibility(View.VISIBLE);

        for(int i = 0; i < count; i++)
            addChartToLayout(count, monthPieContainer, monthCharts.valueAt(i), CurrencyUnit.lookupName(monthCharts.keyAt(i)));

        // The fill container is hidden only when all three periods are empty.
        if(todayCharts.size() == 0 && weekCharts.size() == 0 && monthCharts.size() == 0)
            fillViewContainer.setVisibility(View.GONE);
        else
            fillViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * With size 1 the chart is added bare; with more, each chart is wrapped in a RelativeLayout
     * with its name centred over it in white.
     */
    private void addChartToLayout(int size, LinearLayout layout, List<ChartEntry> data, String currencyName) {
        if (size > 1) {
            RelativeLayout container = new RelativeLayout(getActivity());
            container.addView(createPieChart(data));

            TextView text = new TextView(getActivity());
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            text.setText(currencyName);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);

            container.addView(text, textParams);
            layout.addView(container);
        } else {
            layout.addView(createPieChart(data));
        }
    }

    private ImageView createPieChart(List<ChartEntry> data) {
        ExpenseIncomeChart pieChart = new ExpenseIncomeChart(getActivity(), data);
        // The chart is drawn to a bitmap and shown as an ImageView.
        Bitmap pieChartImg = pieChart.getChartBitmap();

        return View_PieChart.createImageView(getActivity(), pieChartImg);
    }

    private void setContentShown(boolean shown, boolean animate) {
        // switchViews runs only when the state changes, so repeated calls with the same value do
        // nothing.
        if (contentShown != shown) {
            contentShown = shown;

            Utils.switchViews(shown, animate, progressView, reportContainer, getActivity());
        }
    }

    @Override
    public Loader<ChartData> onCreateLoader(int i, Bundle bundle) {
        // Stored so that onActivityCreated can reach this loader later.
        summaryLoader = new SummaryLoader(getActivity());
        return summaryLoader;
    }

    @Override
    public void onLoadFinished(Loader<ChartData> loader, ChartData chartData) {
        handleLoadResult(loader, chartData);
    }

    /**
     * Nothing is cleared here; showSummary copies the values into views and keeps no reference to
     * the data.
     */
    @Override
    public void onLoaderReset(Loader<ChartData> loader) {

    }

    public void handleLoadResult(Loader<ChartData> loader, ChartData summaryData) {
        // A result that arrives while no activity is attached is not drawn, but the content state
        // below still moves to shown.
        if(getActivity() != null)
            showSummary(summaryData);

        // The swap is animated only when the fragment is resumed; otherwise it happens at once.
        if(isResumed()) {
            setContentShown(true, true);
        } else {
            setContentShown(true, false);
        }
    }

    public static void clearInstance() {
        // The next getInstance call builds a fresh fragment.
        instance = null;
    }
}
