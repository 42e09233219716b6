/*
 * Holds a report filter and turns it into SQL conditions. Seven named value lists live both as
 * fields and as entries in the filters map, so edits made through getFilterValues change the same
 * lists the query builders read. buildQuery ANDs one OR-joined condition per list with a date
 * range. When filtered is set, that range comes from the stored dates. Otherwise it is computed
 * from the chosen period and written back into "Dates". reset sets the defaults that isDefault
 * checks for, and copy and copyTo reproduce a filter into separate lists.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

public class ReportFilter implements Serializable
{
	/**
	 * A fixed serial id means a serialized filter is accepted on reading as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 3838613696868107347L;
	/**
	 * Maps each filter key to the very list object held in the matching field below; reset keeps
	 * the two in step.
	 */
	private HashMap<String, List<String>> filters = new HashMap();
	/**
	 * When true, the stored "Dates" pair is used as the range as it stands, and isDefault reports
	 * false.
	 */
	private boolean filtered;
	private String description = "";
	private String notes = "";
	private List<String> periods;
	private List<String> accounts;
	private List<String> dates;
	private List<String> opTypes;
	private List<String> currencies;
	private List<String> cGroups;
	private List<String> categories;

	public ReportFilter()
	{
		reset();
	}

	public List<String> getFilterValues(String key)
	{
		return this.filters.get(key);
	}

	/**
	 * Returns the map's live key set; the constructor's reset puts seven keys.
	 */
	public Set<String> getFilterKeys()
	{
		return this.filters.keySet();
	}

	public void setFiltered(boolean filtered)
	{
		this.filtered = filtered;
	}

	public boolean isFiltered()
	{
		return this.filtered;
	}

	/**
	 * Each call makes fresh lists and puts them under the same keys again, so lists handed out
	 * earlier by getFilterValues are no longer part of the filter. By default, Periods holds the
	 * first period entry, Dates holds today twice, and every other list is empty.
	 */
	public void reset()
	{
		this.filtered = false;
		this.description = "";
		this.notes = "";
		this.periods = new ArrayList();
		this.accounts = new ArrayList();
		this.dates = new ArrayList();
		this.opTypes = new ArrayList();
		this.currencies = new ArrayList();
		this.cGroups = new ArrayList();
		this.categories = new ArrayList();
		this.filters.put("Periods", this.periods);
		this.filters.put("Account", this.accounts);
		this.filters.put("Dates", this.dates);
		this.filters.put("OpType", this.opTypes);
		this.filters.put("Currensies", this.currencies);
		this.filters.put("CGroups", this.cGroups);
		this.filters.put("Categories", this.categories);
		this.filters.get("Periods").add(
				ExpManApp.getInstance().getResources()
						.getStringArray(R.array.piriodlist)[0].toString());
		// Today's formatted date serves as both start (index 0) and end (index 1). Later code
		// writes these two slots by index, so both entries must exist.
		String now = Utils.formatIsoDate(new Date(System.currentTimeMillis()));
		this.filters.get("Dates").add(now);
		this.filters.get("Dates").add(now);
	}

	public ReportFilter copy()
	{
		// The new instance already holds the reset defaults. copyTo then clears and refills every
		// list, so only the source's values remain.
		ReportFilter filter = new ReportFilter();
		copyTo(filter);
		return filter;
	}

	/**
	 * Copies element by element into the target's own lists, so the two filters never share a list
	 * afterwards; the description and notes strings are assigned directly.
	 */
	public void copyTo(ReportFilter filter)
	{
		filter.setFiltered(this.filtered);
		filter.setDescription(this.description);
		filter.setNotes(this.notes);
		filter.getFilterValues("Periods").clear();
		for (String period : this.periods)
		{
			filter.getFilterValues("Periods").add(period);
		}
		filter.getFilterValues("Account").clear();
		for (String account : this.accounts)
		{
			filter.getFilterValues("Account").add(account);
		}
		filter.getFilterValues("Dates").clear();
		for (String date : this.dates)
		{
			filter.getFilterValues("Dates").add(date);
		}
		filter.getFilterValues("OpType").clear();
		for (String opType : this.opTypes)
		{
			filter.getFilterValues("OpType").add(opType);
		}
		filter.getFilterValues("Currensies").clear();
		for (String currencie : this.currencies)
		{
			filter.getFilterValues("Currensies").add(currencie);
		}
		filter.getFilterValues("CGroups").clear();
		for (String cGroup : this.cGroups)
		{
			filter.getFilterValues("CGroups").add(cGroup);
		}
		filter.getFilterValues("Categories").clear();
		for (String category : this.categories)
			filter.getFilterValues("Categories").add(category);
	}

	public String buildQuery(String sql)
	{
		String query = sql;
		// Conditions are added in a fixed order: accounts, operation types, currencies, groups,
		// categories, then dates, and each builder runs twice, once to test and once to append.
		// Example: with accounts ["A"], opTypes ["x","y"] and an empty base, the result is " WHERE
		// (ACCOUNT = 'A') AND (TYPE = 'x' OR TYPE = 'y')", followed by any date range.
		if (buildCondition(4).length() != 0)
		{
			query = appendCondition(query, buildCondition(4));
		}
		if (buildCondition(0).length() != 0)
		{
			query = appendCondition(query, buildCondition(0));
		}
		if (buildCondition(1).length() != 0)
		{
			query = appendCondition(query, buildCondition(1));
		}
		if (buildCondition(2).length() != 0)
		{
			query = appendCondition(query, buildCondition(2));
		}
		if (buildCondition(3).length() != 0)
		{
			query = appendCondition(query, buildCondition(3));
		}

		if (buildDateCondition().length() != 0)
		{
			query = appendCondition(query, buildDateCondition());
		}

		return query;
	}

	private String appendCondition(String query, String condition)
	{
		// Only an empty query gets " WHERE ". Any other text, including a non-empty base given to
		// buildQuery, gets " AND " before the parenthesised condition.
		if (query.length() == 0)
		{
			query = query + " WHERE ";
		} else
		{
			query = query + " AND ";
		}
		query = query + "(" + condition + ")";
		return query;
	}

	/**
	 * The field codes are 0 type, 1 currency, 2 group, 3 category and 4 account. Any other code
	 * gives an empty string, and so does an empty list.
	 */
	public String buildCondition(int field)
	{
		String res = "";
		List<String> values;
		String sField;
		switch (field)
		{
			case 0:
				values = this.opTypes;
				sField = "TYPE";
				break;
			case 1:
				values = this.currencies;
				sField = "CURRENSY";
				break;
			case 2:
				values = this.cGroups;
				sField = "CGROUP";
				break;
			case 3:
				values = this.categories;
				sField = "CATEGORY";
				break;
			case 4:
				values = this.accounts;
				sField = "ACCOUNT";
				break;
			default:
				values = new ArrayList();
				sField = "";
		}
		// Values of one field are ORed, so a row matching any selected value passes; for example,
		// currencies ["a","b"] give "CURRENSY = 'a' OR CURRENSY = 'b'".
		for (String item : values)
		{
			if (res.length() != 0)
			{
				res = res + " OR ";
			}
			// Each single quote inside a value is written as &#039.
			res = res + sField + " = '" + item.replace("'", "&#039") + "'";
		}
		return res;
	}

	public String buildDateCondition()
	{
		// The calendar starts at the current moment in the default locale, which also sets the
		// first day of the week used by weekCondition.
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(new Date());
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		String sDateInterval = "";

		// A filtered report uses the stored start and end dates as given, with both ends
		// inclusive.
		if (this.filtered)
		{
			sDateInterval = "DATE >= '" + this.dates.get(0) + "' AND DATE <= '"
					+ this.dates.get(1) + "'";
		} else
		{
			// When unfiltered, the first period entry means no date limit and gives an empty
			// string. Otherwise the first match among entries 1 to 6 picks the current week,
			// previous week, current month, previous month, current year or previous year. An
			// unmatched period also gives an empty string.
			if (!this.periods
					.contains(ExpManApp.getInstance().getResources().getStringArray(R.array.piriodlist)[0]))
			{
				if (this.periods
						.contains(ExpManApp.getInstance().getResources().getStringArray(R.array.piriodlist)[1]))
				{
					sDateInterval = weekCondition(calendar, sDateInterval);
				}
				else if (this.periods
						.contains(ExpManApp.getInstance().getResources().getStringArray(R.array.piriodlist)[2]))
				{
					// add goes back seven days, into the previous year when the week
					// starts there. setTime(getTime()) makes the change compute before later field sets.
					calendar.add(Calendar.WEEK_OF_YEAR, -1);
					calendar.setTime(calendar.getTime());
					sDateInterval = weekCondition(calendar, sDateInterval);
				}
				else if (this.periods
						.contains(ExpManApp.getInstance().getResources().getStringArray(R.array.piriodlist)[3]))
				{
					sDateInterval = monthCondition(calendar, sDateInterval);
				}
				else if (this.periods
						.contains(ExpManApp.getInstance().getResources().getStringArray(R.array.piriodlist)[4]))
				{
					// Day 1 comes first, because 31 March moved
					// back one month would become 31 February and roll into March.
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
					calendar.setTime(calendar.getTime());
					sDateInterval = monthCondition(calendar, sDateInterval);
				}
				else if (this.periods
						.contains(ExpManApp.getInstance().getResources().getStringArray(R.array.piriodlist)[5]))
				{
					sDateInterval = yearCondition(calendar, sDateInterval);
				}
				else if (this.periods
						.contains(ExpManApp.getInstance().getResources().getStringArray(R.array.piriodlist)[6]))
				{
					// As with months, day 1 is set before the year moves back, so 29 February does
					// not turn into 29 February of a non-leap year and roll into March.
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
					calendar.setTime(calendar.getTime());
					sDateInterval = yearCondition(calendar, sDateInterval);
				}
			}
		}
		return sDateInterval;
	}

	/**
	 * Spans 1 January to 31 December of the calendar's year, both inclusive.
	 */
	private String yearCondition(Calendar calendar, String dateInterval)
	{
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		String returnInterval = startDateCondition(calendar, dateInterval);
		calendar.set(Calendar.DAY_OF_MONTH, 31);
		calendar.set(Calendar.MONTH, Calendar.DECEMBER);
		returnInterval = endDateCondition(calendar, returnInterval);
		return returnInterval;
	}

	private String monthCondition(Calendar calendar, String dateInterval)
	{
		// Runs from day 1 to the month's actual last day; for example, February 2023 gives the 1st
		// to the 28th and February 2024 the 1st to the 29th.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		String returnInterval = startDateCondition(calendar, dateInterval);
		int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		calendar.set(Calendar.DAY_OF_MONTH, numDays);
		returnInterval = endDateCondition(calendar, returnInterval);
		return returnInterval;
	}

	private String weekCondition(Calendar calendar, String dateInterval)
	{
		// The range runs from the locale's first weekday for seven days, for
		// example Monday to Sunday.
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		String returnInterval = startDateCondition(calendar, dateInterval);

		// Once the start is recorded, six more days give the inclusive end of the seven-day span.
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		returnInterval = endDateCondition(calendar, returnInterval);
		return returnInterval;
	}

	/**
	 * Appends the upper bound and also stores it as "Dates" index 1. Together with
	 * startDateCondition, computing a period therefore overwrites the filter's stored range.
	 */
	private String endDateCondition(Calendar calendar, String dateInterval)
	{
		String returnInterval = dateInterval
				+ " AND DATE <= '"
				+ Utils.formatIsoDate(calendar.getTime()) + "'";
		getFilterValues("Dates").set(1, Utils.formatIsoDate(calendar.getTime()));
		return returnInterval;
	}

	/**
	 * Begins the interval text with no leading separator, so it expects an empty prefix; the bound
	 * is also saved as "Dates" index 0.
	 */
	private String startDateCondition(Calendar calendar, String dateInterval)
	{
		String returnInterval = dateInterval
				+ "DATE >= '"
				+ Utils.formatIsoDate(calendar.getTime()) + "'";
		getFilterValues("Dates").set(0, Utils.formatIsoDate(calendar.getTime()));
		return returnInterval;
	}

	/**
	 * A filter counts as default when it is not filtered, the first period entry is chosen, every
	 * list other than Periods and Dates is empty, and there is no description or notes. Dates are
	 * ignored, because reset fills them with today.
	 */
	public boolean isDefault()
	{
		if (!this.filtered)
		{
			for (String key : this.filters.keySet())
			{
				if ((key.equals("Periods")) && (!getFilterValues(key).get(0).
						equals(ExpManApp.getInstance().getResources()
								.getStringArray(R.array.piriodlist)[0].toString())))
					return false;
				if ((!key.equals("Periods")) && (!key.equals("Dates"))
						&& (!getFilterValues(key).isEmpty()))
					return false;
			}
			return (this.description.length() <= 0) && (this.notes.length() <= 0);
		}
		return false;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getNotes()
	{
		return this.notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
}
