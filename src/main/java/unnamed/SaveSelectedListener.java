/*
 * Applies a report save chosen from the spinner, but only after a real touch has set
 * spinnerTouched, so selections the spinner makes by itself are ignored. It applies the save,
 * syncs the chart-type radio group without running chartTypeListener, shows the progress view, and
 * starts a reload. The flag is reset after each applied save, so the next selection needs a new
 * touch.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.ReportSave;

class SaveSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{
    final ReportListFragment fragment;

    SaveSelectedListener(ReportListFragment reportlistfragment)
    {
        fragment = reportlistfragment;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        if (fragment.spinnerTouched)
        {
            ReportSave save = (ReportSave)adapterview.getItemAtPosition(i);
            fragment.applySave(save);
            if (save.getChartType() == fragment.chartType)
            {
                // The listener is removed while the radio is checked, so chartTypeListener does
                // not run for this change, and it is reattached afterwards.
                fragment.chartTypeGroup.setOnCheckedChangeListener(null);
                switch (save.getChartType())
                {
                // Types other than 0 and 1 leave the radio group as it is.
                default:
                    break;

                case 0:
                    fragment.chartTypeGroup.check(R.id.plainChartRadio);
                    break;

                case 1:
                    fragment.chartTypeGroup.check(R.id.pieChartRadio);
                    break;
                }
                fragment.chartTypeGroup.setOnCheckedChangeListener(fragment.chartTypeListener);
            }
            // The loader reloads with the applied settings, and onReportsLoaded later restores the
            // content view.
            fragment.setLoadingState(false, true);
            fragment.loader.onContentChanged();
            fragment.spinnerTouched = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
