/*
 * Represents a budget: a sum plus filter criteria kept in two forms. The criteria are accounts,
 * category groups, categories, operation types, a date range and a period. In the budget's own
 * fields they are bracketed id strings, and inside a ReportFilter they are name lists.
 * loadFromSettings fills the string fields from the filter, turning names into ids through the
 * database's cached tables, and saveToSettings writes them back, turning ids into names.
 * isInCurrentPeriod decides whether today falls inside the budget's dates and drives the natural
 * ordering through compareByStatus. The context and database are taken from the ExpManApp instance
 * when the budget is built.
 */
package psv.apps.expmanager.core.bisnessobjects;

import android.content.Context;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.tables.BudgetDataTable;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.BudgetAscendingComparator;
import unnamed.BudgetDescendingComparator;
import unnamed.DataEntity;
import unnamed.DataTable;
import unnamed.DatedSource;
import unnamed.RecurringSchedule;
import unnamed.ReportFilter;

public class Budget extends DataEntity implements DatedSource {

    public static final Comparator<Budget> ascendingComparator = new BudgetAscendingComparator();
    public static final Comparator<Budget> descendingComparator = new BudgetDescendingComparator();
    private Date startDate;
    private Date endDate;
    /**
     * Ids of the selected categories as "[id],[id]", built by loadFromSettings; accounts and
     * categoryGroups use the same format.
     */
    private String categories;
    private double sum;
    private RecurringSchedule schedule;
    private boolean scheduled;
    private boolean notifyExceed;
    private String accounts;
    private String categoryGroups;
    private double clearSum;
    /**
     * Index into the piriodlist string array; 0 together with a disabled date range makes the
     * budget count as always current.
     */
    private int period;
    private int currency;
    /**
     * Operation type values as "[v],[v]", copied verbatim from the filter rather than resolved to
     * ids.
     */
    private String opTypes;
    private boolean dateRangeEnabled;
    /**
     * The filter that the string fields are loaded from and saved to; a new ReportFilter is
     * created for it at construction.
     */
    private ReportFilter settings;

    private DataBase dataBase;
    private Context context;

    /**
     * Both the context and the database come from the ExpManApp instance; they are used later for
     * resource lookups and cached-table searches.
     */
    public Budget() {
        this.context = ExpManApp.getInstance();
        this.settings = new ReportFilter();
        this.dataBase = ExpManApp.getInstance().getDataBase();
    }


    public BudgetDataTable getDataTable() {
        return BudgetDataTable.getInstance();
    }

    @Override
    public DataTable getTable() {
        return this.getDataTable();
    }

    // Budgets in the current period sort after the others, then by id
    public int compareByStatus(DataEntity other) {
        // Throws ClassCastException when other is not a Budget; ties on status fall back to ids,
        // so two current budgets with ids 4 and 9 order 4 first.
        Budget entity = (Budget) other;
        if (this.isInCurrentPeriod() && !entity.isInCurrentPeriod()) {
            return 1;
        } else if (!this.isInCurrentPeriod() && entity.isInCurrentPeriod()) {
            return -1;
        } else {
            return Integer.valueOf(id).compareTo(entity.getId());
        }
    }

    @Override
    public int compareTo(Object another) {
        return compareByStatus((DataEntity) another);
    }

    @Override
    public Date getDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public RecurringSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(RecurringSchedule schedule) {
        this.schedule = schedule;
    }

    /**
     * Both dates are cloned so the copy shares no mutable Date, and both must be non-null. The
     * copy gets id -1, is not scheduled and has no schedule.
     */
    public DatedSource copy() {
        Budget copy = new Budget();
        copy.setId(-1);
        copy.setAccounts(accounts);
        copy.setSum(sum);
        copy.setDateRangeEnabled(dateRangeEnabled);
        copy.setCategories(categories);
        copy.setClearSum(clearSum);
        copy.setCurrency(currency);
        copy.setStartDate((Date) startDate.clone());
        copy.setSettings(settings.copy());
        copy.setEndDate((Date) endDate.clone());
        copy.setCategoryGroups(categoryGroups);
        copy.setName(name);
        copy.setNotifyExceed(notifyExceed);
        copy.setPeriod(period);
        copy.setScheduled(false);
        copy.setSchedule(null);
        copy.setOpTypes(opTypes);
        return copy;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public String getCategoryGroups() {
        return categoryGroups;
    }

    public void setCategoryGroups(String categoryGroups) {
        this.categoryGroups = categoryGroups;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getOpTypes() {
        return opTypes;
    }

    public void setOpTypes(String opTypes) {
        this.opTypes = opTypes;
    }

    public boolean isDateRangeEnabled() {
        return dateRangeEnabled;
    }

    public void setDateRangeEnabled(boolean dateRangeEnabled) {
        this.dateRangeEnabled = dateRangeEnabled;
    }

    public double getClearSum() {
        return clearSum;
    }

    public void setClearSum(double clearSum) {
        this.clearSum = clearSum;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public ReportFilter getSettings() {
        return settings;
    }

    public void setSettings(ReportFilter settings) {
        this.settings = settings;
    }

    public boolean isNotifyExceed() {
        return notifyExceed;
    }

    public void setNotifyExceed(boolean notifyExceed) {
        this.notifyExceed = notifyExceed;
    }

    public void loadFromSettings() {
        // The Dates filter must hold at least two values, the start at index 0 and the end at
        // index 1, or get throws IndexOutOfBoundsException.
        startDate = Utils.parseIsoDate(settings.getFilterValues("Dates").get(0));
        endDate = Utils.parseIsoDate(settings.getFilterValues("Dates").get(1));
        dateRangeEnabled = settings.isFiltered();
        // Rebuilt from scratch on each call. Each account name is looked up in the cached account
        // table and, if found, its id is appended in brackets, so two names with ids 3 and 7 give
        // "[3],[7]". Names with no match are dropped silently.
        accounts = "";
        for (String s : settings.getFilterValues("Account")) {
            Account acc = dataBase.loadAllCached(Account.class).findByName(s);
            if (acc != null) {
                if (accounts.length() > 0) {
                    accounts += ",";
                }
                accounts += "[" + acc.getId() + "]";
            }
        }

        categoryGroups = "";
        for (String s : this.settings.getFilterValues("CGroups")) {
            CategoryGroup gr = dataBase.loadAllCached(CategoryGroup.class).findByName(s);
            if (gr != null) {
                if (categoryGroups.length() > 0) {
                    categoryGroups += ",";
                }
                categoryGroups += "[" + gr.getId() + "]";
            }
        }
        categories = "";
        for (String s : this.settings.getFilterValues("Categories")) {
            Category gr = dataBase.loadAllCached(Category.class).findByName(s);
            if (gr != null) {
                if (categories.length() > 0) {
                    categories += ",";
                }
                categories += "[" + gr.getId() + "]";
            }
        }

        // Operation types need no lookup, so values 0 and 1 become "[0],[1]".
        opTypes = "";
        for (String s : this.settings.getFilterValues("OpType")) {
            if (opTypes.length() > 0) {
                opTypes += ",";
            }
            opTypes += "[" + s + "]";
        }
        // period is the position of the first Periods value in the piriodlist array, as found by
        // Utils.indexOfString.
        this.period = Utils.indexOfString(context.getResources().getStringArray(
                R.array.piriodlist), settings.getFilterValues("Periods").get(0));

    }

    /**
     * Reverse of loadFromSettings. Every string field read here must be non-null, since length()
     * is called on each, so a new budget needs them set or loaded first.
     */
    public void saveToSettings() {
        settings.setFiltered(dateRangeEnabled);
        settings.getFilterValues("Dates").set(0, Utils.formatIsoDate(startDate));
        settings.getFilterValues("Dates").set(1, Utils.formatIsoDate(endDate));
        // period must be a valid index into piriodlist, or this line throws
        // ArrayIndexOutOfBoundsException.
        settings.getFilterValues("Periods").set(0,
                context.getResources().getStringArray(R.array.piriodlist)[period]);
        settings.getFilterValues("Currensies").add(String.valueOf(currency));
        // The length check matters because splitting an empty string yields one empty element,
        // which Integer.valueOf would reject.
        if (accounts.length() > 0) {
            List<String> accList = settings.getFilterValues("Account");
            // Each "[3]" piece has its brackets stripped before parsing; ids with no cached
            // account are skipped, so their names never reach the filter.
            for (final String accIdStr : accounts.split(",")) {
                Account acc = dataBase.loadAllCached(Account.class).findById(
                        Integer.valueOf(accIdStr.replace("[", "").replace("]", "")));
                if (acc != null) {
                    accList.add(acc.getName());
                }
            }
        }
        if (categoryGroups.length() > 0) {
            List<String> groupList = settings.getFilterValues("CGroups");
            for (final String groupIdStr : categoryGroups.split(",")) {
                CategoryGroup gr = dataBase.loadAllCached(CategoryGroup.class).findById(
                        Integer.valueOf(groupIdStr.replace("[", "").replace("]", "")));
                if (gr != null) {
                    groupList.add(gr.getName());
                }
            }
        }
        if (categories.length() > 0) {
            List<String> groupList = settings.getFilterValues("Categories");
            for (final String groupIdStr : categories.split(",")) {
                Category gr = dataBase.loadAllCached(Category.class).findById(
                        Integer.valueOf(groupIdStr.replace("[", "").replace("]", "")));
                if (gr != null) {
                    groupList.add(gr.getName());
                }
            }
        }
        // Values keep their original text, so "[0],[1]" adds 0 and 1.
        if (opTypes.length() > 0) {
            List<String> list = settings.getFilterValues("OpType");
            for (final String str : opTypes.split(",")) {
                list.add(str.replace("[", "").replace("]", ""));
            }
        }
    }

    /**
     * Inclusive at both ends: a budget whose start and end both equal today counts as current.
     * Both dates must be non-null when the range is enabled or period is non-zero.
     */
    public boolean isInCurrentPeriod() {
        if (dateRangeEnabled || period != 0) {
            Date today = Utils.newDayCalendar().getTime();
            return (startDate.before(today) || startDate.equals(today)) && (endDate.after(today) || endDate.equals(today));
        } else {
            // With no date range and period 0, the budget is never limited in time.
            return true;
        }
    }
}
