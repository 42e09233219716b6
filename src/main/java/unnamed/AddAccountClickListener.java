/*
 * Starts the account add/edit dialog from the operation form when the view is clicked, passing the
 * clicked view's id as "typeId" and returning the dialog's result to the fragment under request
 * code 746.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import psv.apps.expmanager.activities.accounts.AddEditAccountDialog;

//region class AddAccountClickListener - Button listener for add account
class AddAccountClickListener implements View.OnClickListener {

    final AddEditOperationFragment fragment;

    AddAccountClickListener(AddEditOperationFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent addActivity = new Intent(fragment.getActivity(), AddEditAccountDialog.class);
        addActivity.putExtra("typeId", v.getId());
        fragment.startActivityForResult(addActivity, 746);
    }


}
//endregion
