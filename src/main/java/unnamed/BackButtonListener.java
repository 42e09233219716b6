/*
 * Handles the back button under the report chart. When the drill path has more than one step, it
 * drops the last step and redraws the pie. When only the currency step remains, it offers a
 * single-choice dialog of the level-0 currencies in the fragment's rows, and PathItemClickListener
 * applies the pick. It reads and changes the fragment's drillPath and rows directly. When
 * Utils.getAl is false, or the path is empty, a click does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

class BackButtonListener
    implements android.view.View.OnClickListener
{
    final ReportListFragment fragment;

    BackButtonListener(ReportListFragment reportlistfragment)
    {
        fragment = reportlistfragment;
    }

    @Override
    public void onClick(View view)
    {
        if (Utils.getAl(fragment.getActivity()))
        {
            // With two or more steps, popping goes up one level; for example, a path of [currency,
            // operation type] becomes [currency].
            if (fragment.drillPath.size() > 1)
            {
                fragment.drillPath.pop();
                fragment.updatePieChart();
            } else
            if (fragment.drillPath.size() == 1)
            {
                // With exactly one step, that step is the currency, so the user picks another
                // currency instead of popping.
                List list = new ArrayList();
                int selectedIndex = 0;
                int i = 0;

                for (Iterator iterator = fragment.rows.iterator(); iterator.hasNext();)
                {
                    ReportEntry reportentry = (ReportEntry)iterator.next();
                    if (reportentry.level == 0)
                    {
                        list.add(new CurrencyUnit(reportentry.currencyId));
                        // i counts only level-0 rows, so selectedIndex is a position in both list
                        // and symbols. It marks the currency already at the top of the path, and
                        // stays 0 when no row matches.
                        if (reportentry.currencyId == ((Integer) ((PathStep)fragment.drillPath.peek()).first).intValue())
                        {
                            selectedIndex = i;
                        }
                        i++;
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                // symbols follows list's order, so a position clicked in the dialog indexes
                // straight into list in PathItemClickListener.
                String symbols[] = new String[list.size()];
                for (i = 0; i < list.size(); i++)
                {
                    symbols[i] = ((CurrencyUnit)list.get(i)).getSymbol();
                }

                builder.setTitle(R.string.currensy);
                builder.setSingleChoiceItems(symbols, selectedIndex, new PathItemClickListener(this, list));
                builder.create().show();
                return;
            }
        }
    }
}
