/*
 * Callers fill six maps keyed by currency index through the getters, then call build to turn them
 * into one ChartData. For each of today, the first period and the second period, build makes a
 * text summary per side, a difference summary and a map of bars per currency. The getters return
 * the live maps, so anything added after build does not appear in that result. The getter names
 * pair base with expenses and compare with incomes.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import psv.apps.expmanager.core.utils.Utils;

/**
 * Collects amounts of today and of two periods for a base side and a compare side. Each is keyed by
 * currency index and turned into text summaries and chart bars.
 */
public class ChartSeriesBuilder {
	/**
	 * Base-side totals for today, filled through getTodayExpenses; the compare map below is filled
	 * through getTodayIncomes.
	 */
	private SparseArray<Double> _baseData = new SparseArray<Double>();
	private SparseArray<Double> _compareData = new SparseArray<Double>();
	/**
	 * Per-period maps follow the same split, and build pairs each base map with its compare map.
	 */
	private SparseArray<Double> _baseFirstPeriod = new SparseArray<Double>();
	private SparseArray<Double> _compareFirstPeriod = new SparseArray<Double>();
	private SparseArray<Double> _baseSecondPeriod = new SparseArray<Double>();
	private SparseArray<Double> _compareSecondPeriod = new SparseArray<Double>();

	public ChartData build() {
		ChartData result = new ChartData();

		result.baseSummary = formatLines(_baseData);
		result.compareSummary = formatLines(_compareData);
		// Each line holds compare minus base for one currency.
		result.differenceSummary = formatDifferences(_baseData, _compareData);
		result.baseWeekSummary = formatLines(_baseFirstPeriod);
		result.compareWeekSummary = formatLines(_compareFirstPeriod);
		result.weekDifferenceSummary = formatDifferences(_baseFirstPeriod, _compareFirstPeriod);
		result.baseMonthSummary = formatLines(_baseSecondPeriod);
		result.compareMonthSummary = formatLines(_compareSecondPeriod);
		result.monthDifferenceSummary = formatDifferences(_baseSecondPeriod, _compareSecondPeriod);
		result.todaySeries = buildSeriesMap(_baseData, _compareData);
		result.weekSeries = buildSeriesMap(_baseFirstPeriod, _compareFirstPeriod);
		result.monthSeries = buildSeriesMap(_baseSecondPeriod, _compareSecondPeriod);
		return result;
	}

	public SparseArray<Double> getTodayExpenses() {
		return _baseData;
	}

	public SparseArray<Double> getTodayIncomes() {
		return _compareData;
	}

	public SparseArray<Double> getFirstPeriodExpenses() {
		return _baseFirstPeriod;
	}

	public SparseArray<Double> getFirstPeriodIncomes() {
		return _compareFirstPeriod;
	}

	public SparseArray<Double> getSecondPeriodExpenses() {
		return _baseSecondPeriod;
	}

	public SparseArray<Double> getSecondPeriodIncomes() {
		return _compareSecondPeriod;
	}

	/**
	 * Writes one line per entry, the formatted amount then the currency name, with newlines only
	 * between lines. SparseArray keeps its keys ascending, so {0: 12.5, 2: 3.0} gives the currency
	 * 0 line first and the currency 2 line second. An empty map gives an empty string.
	 */
	private String formatLines(SparseArray<Double> data) {
		int length = data.size();
		String result = "";
		for (int i = 0; i < length; i++) {
			if (result.length() != 0) {
				result += "\n";
			}

			result += Utils.formatAmount(data.valueAt(i)) + " "
					+ CurrencyUnit.lookupName(data.keyAt(i));
		}

		return result;
	}

	/**
	 * Covers the union of both key sets and takes 0 for a side that lacks a currency. For example,
	 * base {1: 40} and compare {1: 100, 3: 20} give 60 for currency 1 and 20 for currency 3.
	 * HashSet iteration order is unspecified, so the lines are not sorted by key.
	 */
	private String formatDifferences(SparseArray<Double> baseData,
			SparseArray<Double> compareData) {
		String result = "";
		HashSet<Integer> indices = new HashSet<Integer>();
		int length = baseData.size();
		for (int i = 0; i < length; i++) {
			indices.add(baseData.keyAt(i));
		}

		length = compareData.size();
		for (int i = 0; i < length; i++) {
			indices.add(compareData.keyAt(i));
		}

		for (Integer index : indices) {
			double compareValue = compareData.get(index, 0d);
			double baseValue = baseData.get(index, 0d);
			if (result.length() != 0) {
				result += "\n";
			}

			result += Utils.formatAmount(compareValue - baseValue) + " "
					+ CurrencyUnit.lookupName(index);
		}

		return result;
	}

	/**
	 * Type 0 gives the base bar color and type 1 the compare bar color; any other type throws
	 * IllegalArgumentException.
	 */
	private int colorFor(int operation) {
		switch (operation) {
		case 0:
			return -6220761;
		case 1:
			return -14973933;
		default:
			throw new IllegalArgumentException("Incorrect operation type!");
		}
	}

	/**
	 * Each currency gets a list with its base bar before its compare bar; a currency present on
	 * only one side gets a single bar. intValue truncates, so 12.9 becomes a bar of 12.
	 */
	private SparseArray<List<ChartEntry>> buildSeriesMap(
			SparseArray<Double> baseData, SparseArray<Double> compareData) {
		
		SparseArray<List<ChartEntry>> map = new SparseArray<List<ChartEntry>>();
		final int baseType = 0;
		final int compareType = 1;
		
		for (int i = 0; i < baseData.size(); i++) {
			ChartEntry value = new ChartEntry();
			value.color = colorFor(baseType);
			value.value = baseData.valueAt(i).intValue();
			// The list is created only the first time a key is seen, so the compare loop appends
			// to lists that the base loop made.
			if (map.indexOfKey(baseData.keyAt(i)) < 0) {
				map.put(baseData.keyAt(i), new ArrayList<ChartEntry>());
			}
			
			map.get(baseData.keyAt(i)).add(value);
		}
		
		for (int i=0; i < compareData.size(); i++) {
			ChartEntry value = new ChartEntry();
			value.color = colorFor(compareType);
			value.value = compareData.valueAt(i).intValue();
			if (map.indexOfKey(compareData.keyAt(i)) < 0) {
				map.put(compareData.keyAt(i), new ArrayList<ChartEntry>());
			}
			
			map.get(compareData.keyAt(i)).add(value);
		}

		return map;
	}
}
