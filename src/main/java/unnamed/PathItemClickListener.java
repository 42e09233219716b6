/*
 * Applies the currency picked in the back button's dialog: it replaces the first step of the drill
 * path with that currency, redraws the chart and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;

class PathItemClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final BackButtonListener outerListener;
	final List choices;

    PathItemClickListener(BackButtonListener backbuttonlistener, List list)
    {
        outerListener = backbuttonlistener;
        this.choices = list;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // i is a valid index because the dialog's items were built from this same list, in the
        // same order.
        CurrencyUnit unit = (CurrencyUnit)choices.get(i);
        outerListener.fragment.drillPath.set(0, new PathStep(unit.getIndex(), unit.getSymbol()));
        outerListener.fragment.updatePieChart();
        dialoginterface.cancel();
    }
}
