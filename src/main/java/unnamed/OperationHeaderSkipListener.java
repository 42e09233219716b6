package unnamed;

import android.view.View;
import android.widget.AdapterView;

import psv.apps.expmanager.core.bisnessobjects.Operation;

//region class OperationHeaderSkipListener - Обработчик события выбора операции в списке
class OperationHeaderSkipListener implements AdapterView.OnItemSelectedListener {

    final OperationListFragment fragment;

    OperationHeaderSkipListener(OperationListFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // header rows have negative ids and are skipped
        Operation op = this.fragment.adapter.getOperation(position);
        if (op.getId() < 0) {
            // Moves the selection to the next row. Every header is followed by an operation, so
            // position + 1 exists.
            fragment.listView.setSelection(position + 1);
        }

    }

    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
//endregion
