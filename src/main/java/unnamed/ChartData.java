package unnamed;

import android.util.SparseArray;

import java.util.List;

/**
 * Home summary built by ChartSeriesBuilder: text per currency and pie entries per currency for
 * today, the current week and the current month. Base side = expenses,
 * compare side = incomes, difference = income - expense.
 */
public class ChartData {
	public String baseSummary;
	public String compareSummary;
	public String differenceSummary;
	public String baseWeekSummary;
	public String compareWeekSummary;
	public String weekDifferenceSummary;
	public String baseMonthSummary;
	public String compareMonthSummary;
	public String monthDifferenceSummary;
	public SparseArray<List<ChartEntry>> todaySeries;
	public SparseArray<List<ChartEntry>> weekSeries;
	public SparseArray<List<ChartEntry>> monthSeries;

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
		return baseWeekSummary;
	}

	public String getWeekIncome() {
		return compareWeekSummary;
	}

	public String getWeekTotal() {
		return weekDifferenceSummary;
	}

	public String getMonthExpense() {
		return baseMonthSummary;
	}

	public String getMonthIncome() {
		return compareMonthSummary;
	}

	public String getMonthTotal() {
		return monthDifferenceSummary;
	}

	public SparseArray<List<ChartEntry>> getTodayCharts() {
		return todaySeries;
	}

	public SparseArray<List<ChartEntry>> getWeekCharts() {
		return weekSeries;
	}

	public SparseArray<List<ChartEntry>> getMonthCharts() {
		return monthSeries;
	}
}
