/*
 * Shows operations as a list grouped under month header rows. The public constructor fills the
 * inherited items with every cached operation and then starts an OperationFilter through
 * applyFilter. Filter.filter runs performFiltering off the UI thread and publishResults on it, and
 * publishResults replaces items and calls refresh. refresh rebuilds the display list from items
 * and redraws it. Header rows are synthetic Operation objects with negative ids, and each
 * position-based method reads the display list, not items. notifyDataSetChanged is redirected to
 * re-run the filter, so refresh is the only path that redraws directly.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.tables.AccountDataTable;
import psv.apps.expmanager.core.tables.CategoryDataTable;
import psv.apps.expmanager.core.tables.CategoryGroupDataTable;
import psv.apps.expmanager.core.utils.Utils;

//region class OperationAdapter
public class OperationAdapter extends EntityArrayAdapter<Operation> {

    /**
     * Source of the cached operations and of the account, category and group lookup tables read in
     * rebuildItems and getView.
     */
    DataBase dataBase;
    /**
     * Display list that every position indexes into: items in their order, with a header row
     * inserted before the first operation of each month.
     */
    private List<Operation> operations;
    /**
     * Indexed both by Calendar.MONTH (0 to 11) and by the month part of a header row's name.
     */
    private String[] monthNames;
    /**
     * Indexed by the currency id kept as a string in slot 1 of an account cache entry.
     */
    private String[] currencyNames;
    /**
     * Stays null when the protected constructor is used, which makes OperationFilter return the
     * whole cached list.
     */
    ReportFilter filterParams;
    /**
     * Not set by the protected constructor, so applyFilter and publishResults check it for null.
     */
    LoadingCallback loadingCallback;
    /**
     * Month keys that already have a header row in the current rebuild.
     */
    private List<String> headerDates;

    /**
     * Both getEntity and getItem read the display list, so a header position yields the synthetic
     * header operation and not an entry of items.
     */
    @Override
    public Operation getEntity(int position) {
        return getOperation(position);
    }

    @Override
    public Object getItem(int position) {
        return getOperation(position);
    }

    /**
     * Created on the first applyFilter call and reused after that.
     */
    private Filter filter;
    /**
     * OperationFilter synchronizes on this object while it loads the unfiltered list.
     */
    final Object lock = new Object();


    /**
     * items starts as the full cached list, but the display list stays empty until the first
     * filter publishes. The constraint "filter" is non-empty, so filterParams are applied.
     */
    public OperationAdapter(Context context, ReportFilter filterParams, LoadingCallback loadingCallback) {
        super(context, R.layout.operationrow, new EntityList<Operation>(ExpManApp.getInstance().getDataBase().loadAllCached(Operation.class)));
        this.headerDates = new ArrayList<>();
        this.filterParams = filterParams;
        this.loadingCallback = loadingCallback;
        loadResources(context);
        applyFilter("filter");

    }

    /**
     * Has no filter parameters or loading callback. It builds the display list at once from the
     * given operations instead of filtering.
     */
    protected OperationAdapter(Context context, EntityList<Operation> operations) {
        super(context, R.layout.operationrow, operations);
        this.headerDates = new ArrayList<>();
        this.filterParams = null;
        loadResources(context);
        rebuildItems();
    }

    /**
     * Must run before rebuildItems, because it creates the display list that rebuildItems clears.
     */
    private void loadResources(Context context) {
        this.dataBase = ExpManApp.getInstance().getDataBase();
        this.operations = new LinkedList<>();
        this.monthNames = context.getResources().getStringArray(R.array.monthnames);
        this.currencyNames = ExpManApp.getInstance().getResources().getStringArray(R.array.currensyunitlistview);

    }


    // Builds the displayed list: a month header row precedes the operations of each month
    private void rebuildItems() {

        this.operations.clear();
        // Clearing the keys matters as much as clearing the rows: a stale key would keep its month
        // from getting a header on the next rebuild.
        this.headerDates.clear();

        // getView reads these lookup tables for every operation row, so each table is loaded when
        // it is empty and there is something to show.
        if (!items.isEmpty()) {
            if (dataBase.getTable(AccountDataTable.class).getAccountCache().size() == 0) {
                dataBase.getTable(AccountDataTable.class).loadAll();
            }
            if (dataBase.getTable(CategoryDataTable.class).getCategoryInfo().size() == 0) {
                dataBase.getTable(CategoryDataTable.class).loadAll();
            }
            if (dataBase.getTable(CategoryGroupDataTable.class).getGroupNames().size() == 0) {
                dataBase.getTable(CategoryGroupDataTable.class).loadAll();
            }
        }

        for (Operation op : items) {
            String monthYear = op.getMonthYear();
            // Headers follow the first appearance of each month key. For items Jan, Jan, Feb the
            // result is header Jan, op, op, header Feb, op. A month that shows up again after
            // another month gets no second header.
            if (!headerDates.contains(monthYear)) {
                Operation o = new Operation();
                // The id is -(size + 2). The first header on an empty list gets -2, and after one
                // header and three operations (size 4) the next gets -6. Ids stay negative and
                // distinct, so getItemViewType marks the row as a header, and none equals -1,
                // which the operation form treats as an unsaved operation.
                o.setId((operations.size() + 2) * -1);
                // The key is stored as the name, and getView later splits it on "_" into a month
                // index and a year.
                o.setName(monthYear);
                headerDates.add(monthYear);
                operations.add(o);
            }
            operations.add(op);
        }

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);


        OperationViewHolder holder;
        // Since getViewTypeCount is 2, a recycled view always has the layout of this row's type,
        // so its holder matches.
        if (convertView == null) {
            holder = new OperationViewHolder();
            switch (rowType) {
                case 0:
                    convertView = inflater.inflate(R.layout.operationrow, null);
                    holder.day = (TextView) convertView.findViewById(R.id.OperationDay);
                    holder.month = (TextView) convertView.findViewById(R.id.OperationMonth);
                    holder.year = (TextView) convertView.findViewById(R.id.OperationYear);
                    holder.typeIndicator = (LinearLayout) convertView.findViewById(R.id.TypeIndicator);
                    holder.sourceField = (TextView) convertView.findViewById(R.id.OperationSourceField);
                    holder.destinationField = (TextView) convertView.findViewById(R.id.OperationDestinationField);
                    holder.totalField = (TextView) convertView.findViewById(R.id.OpTotalField);
                    holder.commentField = (TextView) convertView.findViewById(R.id.OperationCommentTextView);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.accounttotalrow, null);
                    holder.name = (TextView) convertView.findViewById(R.id.NameTextView);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (OperationViewHolder) convertView.getTag();
        }

        Operation op = operations.get(position);
        if (op != null) {

            switch (rowType) {
                case 0:

                    Calendar date = Utils.newDayCalendar();
                    date.setTime(op.getDate());

                    holder.day.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
                    holder.month.setText(monthNames[date.get(Calendar.MONTH)]);
                    holder.year.setText(String.valueOf(date.get(Calendar.YEAR)));
                    // Type 0 shows account to category with a "-" total of amount times sum. Type
                    // 1 shows category to account. Type 2 shows both accounts. Account entries
                    // hold the shown name in slot 0 and the currency id in slot 1.
                    switch (op.getOpType()) {
                        case 0://расход
                            String[] sourceAccounts = dataBase.getTable(AccountDataTable.class).getAccountCache().get(op.getSourceId());
                            holder.sourceField.setText(sourceAccounts[0].toString());
                            // For example, amount 2 and sum 15.5 show "-" followed by
                            // formatAmount(31.0) and the source account's currency name.
                            holder.totalField.setText("-" + Utils.formatAmount(op.getAmount() * op.getSum()) + " " + currencyNames[Integer.valueOf(sourceAccounts[1])]);

                            String[] targetCategories = dataBase.getTable(CategoryDataTable.class).getCategoryInfo().get(op.getTargetId());
                            holder.destinationField.setText(targetCategories[0]);

                            holder.typeIndicator.setBackgroundResource(R.color.red);
                            break;
                        case 1://внесение
                            String[] targetAccounts = dataBase.getTable(AccountDataTable.class).getAccountCache().get(op.getTargetId());
                            holder.destinationField.setText(targetAccounts[0].toString());
                            holder.totalField.setText(Utils.formatAmount(op.getAmount() * op.getSum()) + " " + currencyNames[Integer.valueOf(targetAccounts[1])]);

                            String[] sourceCategories = dataBase.getTable(CategoryDataTable.class).getCategoryInfo().get(op.getSourceId());
                            holder.sourceField.setText(sourceCategories[0]);
                            holder.typeIndicator.setBackgroundResource(R.color.green);
                            break;
                        case 2://перевод
                            sourceAccounts = dataBase.getTable(AccountDataTable.class).getAccountCache().get(op.getSourceId());
                            holder.sourceField.setText(sourceAccounts[0]);

                            targetAccounts = dataBase.getTable(AccountDataTable.class).getAccountCache().get(op.getTargetId());
                            holder.destinationField.setText(targetAccounts[0]);
                            // A total of -1 means none is set, and the sum is
                            // shown in its place.
                            if (op.getTotal() != -1) {
                                // A transfer's total is shown as it is, not multiplied by amount,
                                // and always in the target account's currency.
                                holder.totalField.setText(Utils.formatAmount(op.getTotal()) + " " + currencyNames[Integer.valueOf(targetAccounts[1])]);
                            } else {
                                holder.totalField.setText(Utils.formatAmount(op.getSum()) + " " + currencyNames[Integer.valueOf(targetAccounts[1])]);
                            }
                            holder.typeIndicator.setBackgroundResource(R.color.lightblue);
                            break;
                    }
                    if (op.getComment().length() > 0) {
                        holder.commentField.setText(op.getComment());
                        holder.commentField.setVisibility(View.VISIBLE);
                    } else {
                        // The comment is hidden explicitly because a recycled row may still have
                        // it visible from an earlier operation.
                        holder.commentField.setVisibility(View.GONE);
                    }


                    break;
                case 1:
                    String[] monthYearArray = op.getName().split("_");
                    // For a name with month part 5, the row shows monthNames[5] followed by the
                    // year part.
                    holder.name.setText(monthNames[Integer.valueOf(monthYearArray[0])] + " " + monthYearArray[1]);
                    break;
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Header rows are told apart from real operations only by their negative id.
        return (getOperation(position).getId() < 0) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public int getCount() {
        return operations.size();
    }

    public Operation getOperation(int index) {
        return operations.get(index);
    }


    @Override
    public long getItemId(int position) {
        // The row position is returned as the id, not the operation's database id.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables header rows so they cannot be clicked or chosen.
        return getItemViewType(position) == 1 ? false : true;
    }


    @Override
    public void notifyDataSetChanged() {
        // Re-runs the filter rather than redrawing, so the list is redrawn only when the filter
        // publishes and calls refresh.
        applyFilter("filter");
    }

    /**
     * Called from publishResults after items have been replaced.
     */
    protected void refresh() {
        rebuildItems();
        super.notifyDataSetChanged();
    }

    /**
     * The callback's flag is raised before filtering starts, so isLoading is already true while
     * the background work runs. A null or empty constraint loads every operation and ignores
     * filterParams.
     */
    public void applyFilter(CharSequence charSequence) {
        if (filter == null) {
            filter = new OperationFilter(this);
        }
        if (loadingCallback != null) {
            loadingCallback.loading = true;
            loadingCallback.onFilterStarted();
        }
        filter.filter(charSequence);
    }

    @Override
    public Filter getFilter() {
        // Filtering has to go through applyFilter, which also drives the loading callback.
        throw new IllegalArgumentException("You must call adapter.filter(filterValue)");
    }

}
//endregion
