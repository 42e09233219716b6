/*
 * Picks which cached operations the adapter shows, based on the adapter's ReportFilter.
 * performFiltering runs off the UI thread. It keeps an operation only if it passes every active
 * test in this order: comment and sum text, date period, account, operation type, currency,
 * category group, and category. publishResults runs on the UI thread and puts the result into the
 * adapter's items. It then calls refresh, clears the loading flag and calls onFilterFinished, in
 * that order.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.widget.Filter;

import java.util.Date;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.tables.AccountDataTable;
import psv.apps.expmanager.core.tables.CategoryDataTable;
import psv.apps.expmanager.core.tables.CategoryGroupDataTable;
import psv.apps.expmanager.core.utils.Utils;

class OperationFilter extends Filter {

    final OperationAdapter adapter;

    OperationFilter(OperationAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // With no constraint, no filter parameters, or default parameters, the whole cached list
        // is returned unfiltered.
        if ((constraint == null) || (constraint.length() == 0) || (adapter.filterParams == null) || (adapter.filterParams.isDefault())) {
            synchronized (adapter.lock) {
                EntityList<Operation> operations = adapter.dataBase.loadAllCached(Operation.class);
                results.values = operations;
                results.count = operations.size();
            }
        } else {
            EntityList<Operation> operations = adapter.dataBase.loadAllCached(Operation.class);
            // A new list is built, and each test below drops an operation with continue.
            EntityList<Operation> filteredList = new EntityList<>();

            // Account entries hold a name in slot 0 and a currency id string in slot 1. Category
            // entries hold a name in slot 0 and a group id string in slot 1, and group names are
            // keyed by group id.
            SparseArray<String[]> accountCache = adapter.dataBase.getTable(AccountDataTable.class).getAccountCache();
            SparseArray<String[]> categoryCache = adapter.dataBase.getTable(CategoryDataTable.class).getCategoryInfo();
            // Filled by loadAll, which no page may have run yet, e.g. when a budget is tapped first.
            if (categoryCache.size() == 0) {
                adapter.dataBase.getTable(CategoryDataTable.class).loadAll();
            }
            SparseArray<String> groupCache = adapter.dataBase.getTable(CategoryGroupDataTable.class).getGroupNames();

            for (Operation op : operations) {
                // The comment matches as a case-insensitive substring. The sum text must be a
                // substring of the sum's string form. An empty filter text passes.
                if (
                        (
                                (adapter.filterParams.getDescription().length() > 0 && !op.getComment().toLowerCase().contains(adapter.filterParams.getDescription().toLowerCase()))
                                        || (adapter.filterParams.getNotes().length() > 0 && !String.valueOf(op.getSum()).contains(adapter.filterParams.getNotes()))
                        )
                        ) {
                    continue;
                }
                // The date range is skipped only when the filter is not marked as filtered and the
                // first Periods value equals the first entry of the period list. In every other
                // case the Dates range applies.
                if (!adapter.filterParams.isFiltered() && adapter.filterParams.getFilterValues("Periods").get(0).equals(adapter.context.getResources().getStringArray(R.array.piriodlist)[0].toString())) {
                    //пропускаю
                } else {
                    // Dates holds a start and an end ISO string. The before and after checks keep
                    // operations that fall exactly on either end.
                    Date start = Utils.parseIsoDate(adapter.filterParams.getFilterValues("Dates").get(0));
                    Date finish = Utils.parseIsoDate(adapter.filterParams.getFilterValues("Dates").get(1));

                    Date opDate = op.getDate();
                    if (opDate.before(start) || opDate.after(finish)) {
                        continue;
                    }
                }
                // The account that is checked depends on the type: the source for type 0, the
                // target for type 1, and either side for type 2. An operation whose account is
                // missing from the cache passes.
                if (!adapter.filterParams.getFilterValues("Account").isEmpty()) {
                    switch (op.getOpType()) {

                        case 0:
                            String[] accountInfo = accountCache.get(op.getSourceId());
                            if (accountInfo != null) {
                                if (!adapter.filterParams.getFilterValues("Account").contains(accountInfo[0])) {
                                    continue;
                                }
                            }
                            break;
                        case 1:
                            accountInfo = accountCache.get(op.getTargetId());
                            if (accountInfo != null) {
                                if (!adapter.filterParams.getFilterValues("Account").contains(accountInfo[0])) {
                                    continue;
                                }
                            }
                            break;
                        case 2:
                            accountInfo = accountCache.get(op.getSourceId());
                            if (accountInfo != null) {
                                if (!adapter.filterParams.getFilterValues("Account").contains(accountInfo[0])) {
                                    // A transfer is dropped only when neither its source nor its
                                    // target account name is selected.
                                    accountInfo = accountCache.get(op.getTargetId());
                                    if (accountInfo != null) {
                                        if (!adapter.filterParams.getFilterValues("Account").contains(accountInfo[0])) {
                                            continue;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }


                // Types are compared as text, so selecting "2" keeps only transfers.
                if (!adapter.filterParams.getFilterValues("OpType").isEmpty() && !adapter.filterParams.getFilterValues("OpType").contains(String.valueOf(op.getOpType()))) {
                    continue;
                }
                // Uses the same per-type choice of account as the account test, but compares the
                // currency id string in slot 1.
                if (!adapter.filterParams.getFilterValues("Currensies").isEmpty()) {
                    switch (op.getOpType()) {

                        case 0:
                            String[] accountInfo = accountCache.get(op.getSourceId());
                            if (accountInfo != null) {
                                if (!adapter.filterParams.getFilterValues("Currensies").contains(accountInfo[1])) {
                                    continue;
                                }
                            }
                            break;
                        case 1:
                            accountInfo = accountCache.get(op.getTargetId());
                            if (accountInfo != null) {
                                if (!adapter.filterParams.getFilterValues("Currensies").contains(accountInfo[1])) {
                                    continue;
                                }
                            }
                            break;
                        case 2:
                            accountInfo = accountCache.get(op.getSourceId());
                            if (accountInfo != null) {
                                if (!adapter.filterParams.getFilterValues("Currensies").contains(accountInfo[1])) {
                                    accountInfo = accountCache.get(op.getTargetId());
                                    if (accountInfo != null) {
                                        if (!adapter.filterParams.getFilterValues("Currensies").contains(accountInfo[1])) {
                                            continue;
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
                // The category of an expense is its target and the category of an income is its
                // source. The category's group id is mapped to a group name, and that name is
                // compared.
                if (!adapter.filterParams.getFilterValues("CGroups").isEmpty()) {
                    String[] categoryInfo;
                    switch (op.getOpType()) {

                        case 0:
                            categoryInfo = categoryCache.get(op.getTargetId());
                            if (!adapter.filterParams.getFilterValues("CGroups").contains(groupCache.get(Integer.valueOf(categoryInfo[1])))) {
                                    continue;
                            }
                            break;
                        case 1:
                            categoryInfo = categoryCache.get(op.getSourceId());
                            if (!adapter.filterParams.getFilterValues("CGroups").contains(groupCache.get(Integer.valueOf(categoryInfo[1])))) {
                                continue;
                            }
                            break;
                        case 2:
                            // A transfer has no category, so any non-empty group selection drops
                            // every transfer.
                            continue;

                    }
                }
                // Categories are matched by name (slot 0). As with groups, transfers never pass
                // once any category is selected.
                if (!adapter.filterParams.getFilterValues("Categories").isEmpty()) {
                    String[] categoryInfo;
                    switch (op.getOpType()) {

                        case 0:
                            categoryInfo = categoryCache.get(op.getTargetId());
                            if (!adapter.filterParams.getFilterValues("Categories").contains(categoryInfo[0])) {
                                continue;
                            }
                            break;
                        case 1:
                            categoryInfo = categoryCache.get(op.getSourceId());
                            if (!adapter.filterParams.getFilterValues("Categories").contains(categoryInfo[0])) {
                                continue;
                            }
                            break;
                        case 2:
                            continue;

                    }
                }
                filteredList.add(op);
            }
            results.values = filteredList;
            results.count = filteredList.size();
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.items.clear();
        if (results.values != null) {
            synchronized (adapter.items) {
                adapter.items.addAll((EntityList<Operation>) results.values);
            }
        }
        adapter.refresh();
        if (adapter.loadingCallback != null) {
            // The flag is lowered before onFilterFinished so the callback already sees isLoading
            // as false.
            adapter.loadingCallback.loading = false;
            adapter.loadingCallback.onFilterFinished();
        }

    }
}
