/*
 * Spinner adapter that lists the category type names from a string array, with separate layouts
 * for the closed item and the drop-down rows.
 */
package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

import psv.apps.expmanager.R;

public class CategoryTypeSpinnerAdapter extends ArrayAdapter<String> {

    public CategoryTypeSpinnerAdapter(Context context) {
        super(context, R.layout.spinner_item, context.getResources().getStringArray(R.array.categoryTypeList));
        setDropDownViewResource(R.layout.spinner_dropdown_item);
    }
}
