package unnamed;

import android.content.Context;

import psv.apps.expmanager.core.bisnessobjects.ReportSave;

public class ReportSaveAdapter extends EntitySpinnerAdapter<ReportSave> {
        public ReportSaveAdapter(Context context) {
            super(context);
        }

        /**
         * Returns the position of the first save with default flag 1, or -1 if there is none.
         */
        public int indexOfDefault() {
            int index = -1;
            for (ReportSave save : items)
                if (save.getDefaultFlag() == 1) {
                    index = items.indexOf(save);
                    break;
                }
            return index;
        }
    };
