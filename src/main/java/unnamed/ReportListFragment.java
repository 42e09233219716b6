/*
 * Shows expense reports either as a grouped table or as a pie chart the user can drill into, fed
 * by a loader that returns flat Report records. When loading finishes, renderReports nests the
 * records into rows through buildRows using the selected groupings, trims or seeds drillPath, and
 * then updatePieChart turns the rows under the current path into slices. The groupings, selected
 * fields, filter, chart type and path make up the report's state. The options menu edits this
 * state through other activities, and saves store it as delimited strings in saveReport and
 * restore it in applySave. After each edit, the progress view is shown and the loader is told its
 * content changed, so it loads again.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.reports.dimentions.EditDimentionsDialogActivity;
import psv.apps.expmanager.activities.reports.fields.EditFieldsDialogActivity;
import psv.apps.expmanager.activities.reports.filter.FilterDialogActivity;
import psv.apps.expmanager.activities.reports.saves.ReportSaveList;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Report;
import psv.apps.expmanager.core.bisnessobjects.ReportSave;
import psv.apps.expmanager.core.tables.ReportSaveDataTable;
import psv.apps.expmanager.core.utils.Utils;
import psv.lib.piechart.PieCharLayout;

public class ReportListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<Report>>
{
	/**
	 * One shared fragment: getInstance creates it on first use, and after clearInstance the next
	 * call builds a new one.
	 */
	private static ReportListFragment instance;

	public static ReportListFragment getInstance()
	{
		if (instance == null)
		{
			instance = new ReportListFragment();
		}

		return instance;
	}

	public static void clearInstance()
	{
		instance = null;
	}

	private View progressView;
	private ListView reportListView;
	private ReportAdapter reportAdapter;
	private TextView pathTextView;
	private TextView totalTextView;
	private Spinner reportSaveSpinner;
	private ReportSaveAdapter reportSaveAdapter;
	private NumberFormat numberFormat;
	private View quantityHeader;
	private View sumHeader;

	/**
	 * setLoadingState acts only when its argument differs from this value, so repeated calls with
	 * the same state are ignored.
	 */
	private boolean loadComplete = true;

	ReportLoader loader;
	private ArrayList<SelectableItem> groupings;
	private HashMap<String, Boolean> selectedFields;
	private ReportFilter filter;
	DataBase database;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The instance is retained across configuration changes, which is why each model field
		// below is created only while it is still null.
		setRetainInstance(true);
		setHasOptionsMenu(true);

		database = ExpManApp.getInstance().getDataBase();
		numberFormat = DecimalFormat.getInstance();

		if (groupings == null)
		{
			groupings = new ArrayList<SelectableItem>();
			// Keys such as "Month", "Optype" and "Currensy" are the strings buildRows checks when
			// it turns a group key into a readable label.
			groupings.add(new SelectableItem(true, getString(R.string.currensy), "Currensy", 1));
			groupings.add(new SelectableItem(true, getString(R.string.operationtype), "Optype", 2));
			groupings.add(new SelectableItem(false, getString(R.string.categorygroups), "Cgroup", 3));
			groupings.add(new SelectableItem(true, getString(R.string.categories), "Category", 4));
			groupings.add(new SelectableItem(false, getString(R.string.monthes), "Month", 5));
			groupings.add(new SelectableItem(false, getString(R.string.accounts), "Account", 6));
		}

		if (selectedFields == null)
		{
			selectedFields = new HashMap<String, Boolean>();
			selectedFields.put("sum", true);
			selectedFields.put("quantity", false);
		}

		if (filter == null)
		{
			filter = new ReportFilter();
		}

		// When the database has a default save, it is applied at once and overrides the defaults
		// built above before the first load.
		if (currentSave == null)
		{
			currentSave = database.getTable(ReportSaveDataTable.class).getDefaultSave();

			if (currentSave != null)
			{
				applySave(currentSave);
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		// Pairs with the adapter created in onCreateView.
		reportSaveAdapter.unregister();
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// loadComplete starts true, so this call always switches to the progress view.
		setLoadingState(false, true);

		reportAdapter = new ReportAdapter(getActivity(), selectedFields, rows);
		reportListView.setAdapter(reportAdapter);

		// A retained instance may already hold the loader from an earlier view. initLoader with
		// the same id 4 reuses an existing loader and calls onCreateLoader only when none exists.
		if (loader != null)
		{
			loader.ensureReceiver();
		}

		loader = (ReportLoader)getActivity().getSupportLoaderManager().initLoader(4, null, this);
	}

	@Override
	public Loader<List<Report>> onCreateLoader(int id, Bundle args)
	{
		// The loader is given the fragment's grouping, field and filter objects; onActivityResult
		// edits these same objects in place before calling onContentChanged.
		loader = new ReportLoader(getActivity(), groupings, selectedFields, filter);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<Report>> loader, List<Report> data)
	{
		onReportsLoaded(loader, data);
	}

	public void onReportsLoaded(Loader<List<Report>> loader, List<Report> data)
	{
		// Results can arrive with no activity attached; the views are then left alone, but the
		// loading state is still marked complete.
		if (getActivity() != null)
		{
			renderReports(data);
		}

		setLoadingState(true, isResumed());
	}

	/**
	 * visibleGroupings holds the selected groupings in order. rows is the flattened tree from
	 * buildRows, where each entry's level indexes visibleGroupings. Element 0 of drillPath is
	 * compared with currency ids.
	 */
	List<SelectableItem> visibleGroupings = new ArrayList<SelectableItem>();
	List<ReportEntry> rows = new LinkedList<ReportEntry>();
	Stack<PathStep> drillPath = new Stack<PathStep>();
	/**
	 * chartType is 0 for the table and 1 for the pie chart; chartTypeListener and saves set it.
	 */
	int chartType;
	RadioGroup chartTypeGroup;
	/**
	 * SaveSpinnerTouchListener sets this on a press; it is cleared after a save is applied and
	 * whenever the view is rebuilt.
	 */
	boolean spinnerTouched;

	private void renderReports(List<Report> data)
	{
		// Both values are unboxed from Map.get, so "sum" and "quantity" must stay in
		// selectedFields; onCreate puts both.
		sumHeader.setVisibility(selectedFields.get("sum") ? View.VISIBLE : View.GONE);
		quantityHeader.setVisibility(selectedFields.get("quantity") ? View.VISIBLE : View.GONE);

		visibleGroupings.clear();

		for (SelectableItem subGroup : groupings)
		{
			if (subGroup.isSelected())
			{
				visibleGroupings.add(subGroup);
			}
		}

		rows.clear();

		buildRows(0, visibleGroupings, data, rows);

		if (rows.isEmpty())
		{
			drillPath.clear();
		}
		else
		{
			// The path may reach at most one level fewer than the visible groupings, so there is
			// always a level below it to chart; for example, with 3 groupings a 3-step path is
			// popped to 2.
			while (drillPath.size() + 1 > visibleGroupings.size())
			{
				drillPath.pop();
			}
		}

		// With no path, the chart starts at the currency of the first level-0 row and shows that
		// currency's next level.
		if (drillPath.size() == 0)
		{
			for (ReportEntry reportRow : rows)
			{
				if (reportRow.level == 0)
				{
					drillPath.push(new PathStep(reportRow.currencyId, CurrencyUnit.lookupSymbol(reportRow.currencyId)));
					break;
				}
			}
		}

		updatePieChart();
		reportAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the slices and the total from rows and drillPath, sets the path and total texts,
	 * and then posts ChartRefreshTask to the main looper to draw.
	 */
	final void updatePieChart()
	{
		pieChart.getPieData().clear();

		double sum = 0.0;

		// When Utils.getAl is false, five fixed preview slices and a message replace the real
		// data.
		if (Utils.getAl(getActivity()))
		{
			if (!drillPath.isEmpty())
			{
				int currentLevel = 0;

				// Walk the rows until the whole drill path is matched, then collect the rows one level below it
				for (ReportEntry row : rows)
				{
					if (currentLevel != drillPath.size())
					{
						// Rows come in depth-first order, so a matched step's subtree follows it.
						// currentLevel counts the matched steps; for a path [currency 5, type 1],
						// the level-0 row with groupId 5 raises it to 1, and the next level-1 row
						// with groupId 1 raises it to 2.
						if (row.level == currentLevel && row.groupId == ((Integer)drillPath.get(row.level).first).intValue())
						{
							currentLevel++;
						}

						continue;
					}

					// A row above the target level ends the matched subtree, so the scan stops
					// there.
					if (row.level < drillPath.size())
					{
						break;
					}

					// Only rows exactly one level below the path and in the path's currency become
					// slices; deeper rows are skipped.
					if (drillPath.size() == row.level && row.currencyId == ((Integer)drillPath.get(0).first).intValue())
					{
						// A missing sum counts as 0. The slice size is the absolute value while
						// its text keeps the sign, and the total adds the signed sums.
						double rowSum = row.values.get("sum") != null ? row.values.get("sum") : 0.0;
						sum += rowSum;

						pieChart.addPieData(new PieSlice(row.groupId, row.label, Utils.absoluteValue(rowSum), numberFormat.format(rowSum)));
					}
				}
			}

			pathTextView.setText(buildPathText());
		}
		else
		{
			pieChart.addPieData(new PieSlice(0, "Preview 1", 7000, numberFormat.format(7000)));
			pieChart.addPieData(new PieSlice(1, "Preview 2", 9000, numberFormat.format(9000)));
			pieChart.addPieData(new PieSlice(2, "Preview 3", 6000, numberFormat.format(6000)));
			pieChart.addPieData(new PieSlice(3, "Preview 4", 10000, numberFormat.format(10000)));
			pieChart.addPieData(new PieSlice(3, "Preview 5", 11000, numberFormat.format(11000)));

			// The preview values add up to 7000 + 9000 + 6000 + 10000 + 11000 = 43000.
			sum = 43000;

			pathTextView.setText(Html.fromHtml("<b><font color=#FF0000>" + getString(R.string.reqadsfree) + "</font></b>"));
		}

		totalTextView.setText(getString(R.string.total) + ": " + numberFormat.format(sum));

		new Handler(Looper.getMainLooper()).post(new ChartRefreshTask(this));
	}

	/**
	 * Joins the steps' display texts with " / " and puts the path label in front; for example, two
	 * steps give the label, a space, then "first / second".
	 */
	private String buildPathText()
	{
		StringBuilder pathText = new StringBuilder();

		for (int i = 0; i < drillPath.size(); i++)
		{
			if (pathText.length() > 0)
			{
				pathText.append(" / ");
			}

			PathStep path = drillPath.get(i);
			pathText.append(path.second);
		}

		pathText.insert(0, getString(R.string.path) + " ");
		return pathText.toString();
	}

	PieCharLayout pieChart;

	/**
	 * Nothing is held to release, because rows are rebuilt from each new result.
	 */
	@Override
	public void onLoaderReset(Loader<List<Report>> loader)
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without a container no view is built and null is returned, so none of the view fields
		// are set.
		if (container == null)
		{
			return null;
		}

		// Cleared so that selections the spinner makes while the view is being built, before any
		// touch, do not apply a save.
		spinnerTouched = false;

		View view = inflater.inflate(R.layout.reportlist, container, false);

		progressView = view.findViewById(R.id.progress);
		reportListView = (ListView)view.findViewById(R.id.reportlistView);

		pieChartContainer = view.findViewById(R.id.pieChartContainer);
		chartTypeGroup = ((RadioGroup)view.findViewById(R.id.chartTypeRadioGroup));
		// The first switch between list and chart is made without animation.
		showChartTypeView(false);

		// Only the pie radio is checked in code; for chartType 0 nothing is checked here.
		if (chartType == 1)
		{
			chartTypeGroup.check(R.id.pieChartRadio);
		}

		// The listener is attached after the initial check, so that check does not run
		// chartTypeListener.
		chartTypeGroup.setOnCheckedChangeListener(chartTypeListener);

		pieChart = (PieCharLayout)view.findViewById(R.id.pieChartLayout);
		pieChart.setOnTouchSectorListener(sectorListener);

		pathTextView = (TextView)view.findViewById(R.id.pathTextView);
		totalTextView = (TextView)view.findViewById(R.id.totalTextView);

		Button backButton = (Button)view.findViewById(R.id.backButton);
		backButton.setOnClickListener(new BackButtonListener(this));

		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		View reportHeaderRow = layoutInflater.inflate(R.layout.report_header_row, null);
		sumHeader = reportHeaderRow.findViewById(R.id.repSumHeader);
		quantityHeader = reportHeaderRow.findViewById(R.id.repQuantityHeader);
		// Header and footer are added here, before onActivityCreated sets the list adapter.
		reportListView.addHeaderView(reportHeaderRow);
		reportListView.addFooterView(new View(getActivity()));

		reportSaveSpinner = (Spinner)view.findViewById(R.id.ReportSaveSpinner);
		reportSaveAdapter = new ReportSaveAdapter(getActivity());
		reportSaveSpinner.setAdapter(reportSaveAdapter);
		// The default save is selected without animation and before the listeners are attached.
		reportSaveSpinner.setSelection(reportSaveAdapter.indexOfDefault(), false);
		reportSaveSpinner.setOnTouchListener(new SaveSpinnerTouchListener(this));
		reportSaveSpinner.setOnItemSelectedListener(new SaveSelectedListener(this));

		Button saveListButton = (Button)view.findViewById(R.id.ReportSaveListButton);
		saveListButton.setOnClickListener(new SaveListOpener(this));

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Item ids reuse the string resource ids, which onOptionsItemSelected switches on.
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.string.dimentions, 0, R.string.dimentions).setIcon(R.drawable.ic_action_dimentions), 9);
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.string.columns, 1, R.string.columns).setIcon(R.drawable.ic_action_fields), MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.string.filters, 2, R.string.filters).setIcon(R.drawable.ic_action_filter), MenuItem.SHOW_AS_ACTION_IF_ROOM);
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.string.save, 3, R.string.save).setIcon(R.drawable.ic_action_save), MenuItem.SHOW_AS_ACTION_IF_ROOM);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

		// Each editor activity receives the current object as an extra and returns the edited one,
		// which onActivityResult handles by its request code.
		case R.string.dimentions:

			Intent i = new Intent(getActivity(), EditDimentionsDialogActivity.class);
			i.putExtra("grList", groupings);
			startActivityForResult(i, REQUEST_EDIT_DIMENTIONS);
			getActivity().overridePendingTransition(R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);

			break;

		case R.string.columns:

			i = new Intent(getActivity(), EditFieldsDialogActivity.class);
			i.putExtra("fields", selectedFields);
			startActivityForResult(i, REQUEST_EDIT_FIELDS);
			getActivity().overridePendingTransition(R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);
			break;

		case R.string.filters:

			i = new Intent(getActivity(), FilterDialogActivity.class);
			i.putExtra("filter", filter);
			i.putExtra("psv.apps.expmanager.FILTER_TYPE", 2);
			startActivityForResult(i, REQUEST_EDIT_FILTER);
			getActivity().overridePendingTransition(R.anim.nav_top_enter_bottom, R.anim.nav_bottom_exit);

			break;

		case R.string.save:

			// With no saves yet there is nothing to overwrite, so the dialog for naming a new save
			// opens directly.
			if (reportSaveAdapter.isEmpty())
			{
				showAddSaveDialog();
			}
			else
			{
				final String currentName = ((ReportSave)reportSaveSpinner.getSelectedItem()).getName();

				CharSequence[] choices = new CharSequence[2];
				choices[0] = getString(R.string.rewrite) + " \"" + currentName + "\"";
				choices[1] = getString(R.string.createnew);

				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.chooseaction);
				// Position 0 overwrites the save selected in the spinner; any other position opens
				// the dialog for naming a new save. The dialog closes only once an item is
				// checked.
				builder.setSingleChoiceItems(choices, -1, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						boolean rewrite;

						switch (which)
						{
						case 0:
							rewrite = true;
							break;
						default:
							rewrite = false;
						}

						ListView lw = ((AlertDialog)dialog).getListView();

						if (lw.getCheckedItemPosition() != ListView.INVALID_POSITION)
						{
							if (rewrite)
							{
								saveReport(currentName, true);
							}
							else
							{
								showAddSaveDialog();
							}

							dialog.cancel();
						}
					}
				});

				builder.create().show();
			}

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Going to loading hides both the list and the chart container without animation; finishing
	 * shows the list when chartType is 0 and the chart container otherwise.
	 */
	void setLoadingState(boolean isComplete, boolean animate)
	{
		if (loadComplete != isComplete)
		{
			loadComplete = isComplete;

			if (!isComplete)
			{
				Utils.switchViews(isComplete, false, progressView, reportListView, getActivity());
				Utils.switchViews(isComplete, false, progressView, pieChartContainer, getActivity());
			}
			else
			{
				Utils.switchViews(isComplete, animate, progressView, chartType == 0 ? reportListView : pieChartContainer, getActivity());
			}
		}
	}

	void showChartTypeView(boolean animate)
	{
		// chartType 0 shows the list, and any other value shows the pie container.
		boolean showPieChart = chartType != 0;
		Utils.switchViews(showPieChart, animate, reportListView, pieChartContainer, getActivity());
	}

	private View pieChartContainer;

	RadioGroup.OnCheckedChangeListener chartTypeListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{

			// chartType changes only for the two known radio ids. The view switches only when the
			// value actually changed, and the switch is animated only when moving to the pie.
			int prevValue = chartType;

			switch (checkedId)
			{
			case R.id.plainChartRadio:
				chartType = 0;
				break;
			case R.id.pieChartRadio:
				chartType = 1;
				break;
			}

			if (chartType != prevValue)
			{
				showChartTypeView(checkedId == R.id.pieChartRadio);
			}

		}
	};

	/**
	 * Restores state from a save's strings in the formats saveReport writes. Groups are
	 * "key:position:selected" joined by ",", and the groupings are then sorted with
	 * Collections.sort. Fields are names joined by ",". Filters are "key:[values]" groups joined
	 * by ";", plus "IsSelectByDates:flag".
	 */
	void applySave(ReportSave save)
	{
		String[] groupingSaves = save.getGroups().split(",");

		for (String groupString : groupingSaves)
		{
			String[] grProperties = groupString.split(":");

			for (SelectableItem item : groupings)
			{
				if (grProperties[0].equals(item.getSubtitle()))
				{
					item.setPosition(Integer.valueOf(grProperties[1]));
					item.setSelected(Boolean.valueOf(grProperties[2]));
				}
			}
		}

		Collections.sort(groupings);

		String[] fieldsSave = save.getFields().split(",");

		// Every field is switched off first, so a field absent from the save ends up off; an empty
		// fields string splits into one empty element, which is skipped below.
		for (String field : selectedFields.keySet())
		{
			selectedFields.put(field, false);
		}

		for (String fieldString : fieldsSave)
		{
			if (fieldString.length() > 0)
			{
				selectedFields.put(fieldString, true);
			}
		}

		String[] filterGroups = save.getFilters().split(";");

		for (String group : filterGroups)
		{
			String[] parts = group.split(":");

			if (parts[0].equals("IsSelectByDates"))
			{
				filter.setFiltered(Boolean.valueOf(parts[1]));
			}
			else
			{
				filter.getFilterValues(parts[0]).clear();

				// Values arrive bracketed and comma-separated, for example "[a, b]", so the
				// brackets are stripped and each value is trimmed.
				parts[1] = parts[1].replace("[", "").replace("]", "");
				String[] values = parts[1].split(",");

				if (parts[0].equals("Dates"))
				{
					// Four parts are two dates whose own text held one comma each, so they are
					// re-paired: "a,b,c,d" becomes "a,b" and "c,d".
					if (values.length == 4)
					{
						values = new String[] { (values[0] + "," + values[1]).trim(), (values[2] + "," + values[3]).trim() };
					}

					for (String value : values)
					{
						if (value.length() <= 0)
						{
							continue;
						}

						if (value.length() > 0)
						{
							Date date;

							// Each date is tried as ISO, then with Utils.parseDate, then with
							// Date.parse; if all three fail, the time from Utils.newDayCalendar is
							// used. The date is always stored back in ISO form.
							try
							{
								date = Utils.parseIsoDate(value);
							}
							catch (Exception e)
							{
								try
								{
									date = Utils.parseDate(value);
								}
								catch (Exception ex)
								{
									try
									{
										date = new Date(Date.parse(value));
									}
									catch (Exception exc)
									{
										Calendar calendar = Utils.newDayCalendar();
										date = calendar.getTime();
									}
								}

							}
							filter.getFilterValues(parts[0]).add(Utils.formatIsoDate(date));
						}
					}
				}
				else
				{
					for (String value : values)
					{
						if (value.length() > 0)
						{
							filter.getFilterValues(parts[0]).add(value.trim());
						}
					}
				}
			}
		}

		// Copied so that later drilling leaves the loaded save's entries as they are.
		drillPath = copyPath(save.getEntries());
		chartType = save.getChartType();
		currentSave = save;
	}

	/**
	 * Builds a new stack of new PathStep objects that carry the same first and second values, in
	 * the same order.
	 */
	private Stack<PathStep> copyPath(Stack<PathStep> path)
	{
		Stack<PathStep> result = new Stack<PathStep>();

		for (PathStep pStep : path)
		{
			result.push(new PathStep(pStep.first, pStep.second));
		}

		return result;
	}

	/**
	 * Flattens data recursively in depth-first order: each group at this level adds one entry,
	 * followed directly by the entries of its subgroups at level + 1. Recursion ends past the last
	 * grouping or on an empty subset.
	 */
	private void buildRows(int level, List<SelectableItem> groupings, List<Report> data, List<ReportEntry> result)
	{
		if (level < groupings.size() && !data.isEmpty())
		{
			boolean querySum = selectedFields.get("sum");
			boolean queryQuantity = selectedFields.get("quantity");

			String labelName = groupings.get(level).getSubtitle();
			Map<PathStep, List<Report>> grouping = Utils.groupReports(data, labelName);

			for (PathStep groupKey : grouping.keySet())
			{
				List<Report> subset = grouping.get(groupKey);

				HashMap<String, Double> records = new HashMap<String, Double>();
				// Totals start at 0 when queried and at -1 when not; totals that are not queried
				// are never put into records.
				double sum = querySum ? 0.0 : -1.0;
				double planSum = querySum ? 0.0 : -1.0;
				double quantity = queryQuantity ? 0.0 : -1.0;
				double planQuantity = queryQuantity ? 0.0 : -1.0;
				int currencyId = 0;

				for (Report report : subset)
				{
					// currencyId ends as the currency of the last report in the subset, and
					// updatePieChart compares it with the first step of the path.
					currencyId = report.getCurrensy();

					if (querySum)
					{
						sum += report.getSum();
						planSum += report.getPlanSum();
					}

					if (queryQuantity)
					{
						quantity += report.getQuantity();
						planQuantity += report.getPlanQuantity();
					}
				}

				if (querySum)
				{
					records.put("sum", sum);
					records.put("plansum", planSum);
				}

				if (queryQuantity)
				{
					records.put("quantity", quantity);
					records.put("planquantity", planQuantity);
				}

				String label = groupKey.second;

				if (labelName.equals("Month"))
				{
					// Month, Optype and Currensy keys are mapped to text; for example, an Optype
					// key "1" becomes entry 1 of the typelist array.
					label = Utils.resolveLabel(label, getResources().getStringArray(R.array.monthnames));
				}
				else if (labelName.equals("Optype"))
				{
					label = getResources().getStringArray(R.array.typelist)[Integer.valueOf(label)];
				}
				else if (labelName.equals("Currensy"))
				{
					label = CurrencyUnit.lookupSymbol(Integer.valueOf(label));
				}

				result.add(new ReportEntry(groupKey.first.intValue(), currencyId, label, level, records));
				// Recursing right after adding the entry keeps children directly after their
				// parent, which the scan in updatePieChart relies on.
				buildRows(level + 1, groupings, subset, result);
			}
		}
	}

	SectorTouchListener sectorListener = new PieChartListener(this);

	/**
	 * The save last applied; onCreate loads the default save only while this is null, so a
	 * retained instance keeps its save.
	 */
	private ReportSave currentSave;

	/**
	 * These request codes tell onActivityResult which editor returned.
	 */
	private static final int REQUEST_EDIT_FIELDS = 3769;
	private static final int REQUEST_EDIT_DIMENTIONS = 3767;
	private static final int REQUEST_EDIT_FILTER = 369;

	/**
	 * Asks for a new save's name; SaveNameListener receives the input field, and the soft keyboard
	 * is requested to be visible when the dialog opens.
	 */
	final void showAddSaveDialog()
	{
		final EditText input = new EditText(getActivity());

		AlertDialog.Builder builder = ReportSaveList.createSaveDialog(getActivity(), input);
		builder.setPositiveButton(getResources().getString(R.string.save), new SaveNameListener(this, input));

		builder.setNegativeButton(getResources().getString(R.string.cancel), new SaveNameCancelListener(this));

		AlertDialog dialog = builder.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	/**
	 * Writes the three strings in the formats applySave reads, plus the chart type and the drill
	 * path. A new save gets default flag 1 only when no save exists yet.
	 */
	public void saveReport(String currentName, boolean rewrite)
	{
		ReportSave newSave;

		if (!rewrite)
		{
			newSave = new ReportSave();
			newSave.setName(currentName.trim());
		}
		else
		{
			// Overwriting reuses the save object selected in the spinner, and database.update
			// receives that object.
			newSave = (ReportSave)reportSaveSpinner.getSelectedItem();
		}

		String saveProperties = "";

		for (SelectableItem item : groupings)
		{
			if (saveProperties.length() > 0)
			{
				saveProperties += ",";
			}

			saveProperties += item.getSubtitle() + ":" + item.getPosition() + ":" + item.isSelected();
		}

		newSave.setGroups(saveProperties);

		saveProperties = "";

		// HashMap key order is unspecified, so the order of fields in the string can vary;
		// applySave does not depend on that order.
		for (String field : selectedFields.keySet())
		{
			if (selectedFields.get(field))
			{
				if (saveProperties.length() > 0)
				{
					saveProperties += ",";
				}

				saveProperties += field;
			}
		}

		newSave.setFields(saveProperties);

		saveProperties = "";

		for (String key : filter.getFilterKeys())
		{
			if (saveProperties.length() > 0)
			{
				saveProperties += ";";
			}

			saveProperties += key + ":" + filter.getFilterValues(key).toString();
		}

		// The date flag is written last as its own group, which applySave reads through its
		// "IsSelectByDates" case.
		saveProperties += ";IsSelectByDates:" + filter.isFiltered();
		newSave.setFilters(saveProperties);
		// An overwritten save keeps its default flag, as the database does.
		if (!rewrite)
			newSave.setDefaultFlag(reportSaveAdapter.isEmpty() ? 1 : 0);
		newSave.setChartType(chartType);
		// A copy, so that later drilling leaves the save's path as it was saved.
		newSave.setEntries(copyPath(drillPath));

		try
		{
			if (!rewrite)
			{
				// The new save's position in the spinner is looked up by the id that database.save
				// returns.
				int id = database.save(newSave);
				reportSaveSpinner.setSelection(reportSaveAdapter.positionOfId(id));
			}
			else
			{
				database.update(newSave);
			}

			Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_LONG).show();
		}
		catch (Exception ex)
		{
			Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent extras)
	{
		// Other results change nothing.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			// Each edit shows the progress view, then onContentChanged makes the loader load
			// again; onReportsLoaded later ends the loading state.
			case REQUEST_EDIT_FIELDS:

				selectedFields.putAll((HashMap<String, Boolean>)extras.getSerializableExtra("fields"));
				setLoadingState(false, false);
				if (loader != null)
					loader.onContentChanged();

				break;

			case REQUEST_EDIT_DIMENTIONS:
				// The list is refilled in place and the path is cleared, since old path steps were
				// matched against the old grouping levels.
				groupings.clear();
				groupings.addAll((List<SelectableItem>)extras.getSerializableExtra("grList"));
				setLoadingState(false, false);
				drillPath.clear();
				if (loader != null)
					loader.onContentChanged();

				break;

			case REQUEST_EDIT_FILTER:
				((ReportFilter)extras.getSerializableExtra("filter")).copyTo(filter);
				setLoadingState(false, false);
				if (loader != null)
					loader.onContentChanged();

				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, extras);
	}
}
