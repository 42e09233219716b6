/*
 * Handles the single-currency spinner used in filter type 1. The chosen position replaces index 0
 * of Currensies, and the account selection is cleared, because the account dialog then lists only
 * accounts in the new currency.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class FilterCurrencyListener implements AdapterView.OnItemSelectedListener {
    final FilterFragment fragment;

    FilterCurrencyListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.filter.getFilterValues("Currensies").set(0, String.valueOf(position));
        fragment.filter.getFilterValues("Account").clear();
        fragment.updateAccountText();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
