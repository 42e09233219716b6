/*
 * Builds the five main menu entries once, in a static initializer, into an ordered list and a
 * lookup by id.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import psv.apps.expmanager.R;

public class MainMenuItems {
    public static List<MainMenuItem> items = new ArrayList<MainMenuItem>();
    public static SparseArray<MainMenuItem> itemsById = new SparseArray<MainMenuItem>();

    static {
        addItem(new MainMenuItem(1, R.drawable.ic_tab_home, R.string.maintab));
        addItem(new MainMenuItem(2, R.drawable.ic_tab_operation, R.string.operations));
        addItem(new MainMenuItem(3, R.drawable.ic_tab_account, R.string.accounts));
        addItem(new MainMenuItem(4, R.drawable.ic_tab_budget, R.string.budgets));
        addItem(new MainMenuItem(5, R.drawable.ic_tab_chart, R.string.reports));
    }

    private static void addItem(MainMenuItem item) {
        items.add(item);
        // Each item goes into both collections, so items keeps display order (ids 1 to 5) while
        // itemsById returns the same object for its id.
        itemsById.put(item.id, item);
    }
}
