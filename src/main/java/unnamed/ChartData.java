package unnamed;

import android.util.SparseArray;

import java.util.List;

/**
 * Home summary built by ChartSeriesBuilder: text per currency and pie entries per currency for
 * today (amount), the current week (totals) and the current month (limits). Base side = expenses,
 * compare side = incomes, difference = income - expense.
 */
public class ChartData {
	public String baseSummary;
	public String compareSummary;
	public String differenceSummary;
	public String baseTotalsSummary;
	public String compareTotalsSummary;
	public String totalsDifferenceSummary;
	public String baseLimitsSummary;
	public String compareLimitsSummary;
	public String limitsDifferenceSummary;
	public SparseArray<List<ChartEntry>> amountSeries;
	public SparseArray<List<ChartEntry>> totalsSeries;
	public SparseArray<List<ChartEntry>> limitsSeries;

	public String getTodayExpense() {
		return baseSummary;
	}

	public String getTodayIncome() {
		return compareSummary;
	}

	public String getTodayTotal() {
		return differenceSummary;
	}

	public String getWeekExpense() {
		return baseTotalsSummary;
	}

	public String getWeekIncome() {
		return compareTotalsSummary;
	}

	public String getWeekTotal() {
		return totalsDifferenceSummary;
	}

	public String getMonthExpense() {
		return baseLimitsSummary;
	}

	public String getMonthIncome() {
		return compareLimitsSummary;
	}

	public String getMonthTotal() {
		return limitsDifferenceSummary;
	}

	public SparseArray<List<ChartEntry>> getTodayCharts() {
		return amountSeries;
	}

	public SparseArray<List<ChartEntry>> getWeekCharts() {
		return totalsSeries;
	}

	public SparseArray<List<ChartEntry>> getMonthCharts() {
		return limitsSeries;
	}
}
