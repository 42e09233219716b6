/*
 * Describes a currency by its index into two string-array resources, one of display names and one
 * of symbols. The constructor looks both up once. The static lookups read the app instance's
 * resources on each call, so an index outside the array throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;

public class CurrencyUnit {
	private int index;
	private String name;
	private String symbol;

	public CurrencyUnit(int index) {
		this.index = index;
		this.name = lookupName(index);
		this.symbol = lookupSymbol(index);
	}

	public int getIndex() {
		return index;
	}

	public String getSymbol() {
		return symbol;
	}

	public static String lookupName(int index) {
		return ExpManApp.getInstance().getResources()
				.getStringArray(R.array.currensyunitlistview)[index];
	}

	public static String lookupSymbol(int index) {
		return ExpManApp.getInstance().getResources()
				.getStringArray(R.array.currensyunitlist)[index];
	}

	@Override
	public String toString() {
		return this.name;
	}
}
