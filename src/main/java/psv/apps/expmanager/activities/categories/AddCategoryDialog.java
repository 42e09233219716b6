/*
 * Collects a new category name plus either an existing group picked from a spinner or a new group
 * name, checks both, saves them through the activity's database and returns the saved category's
 * id to the caller. onCreate finds the views, fills both spinners and attaches the radio listener.
 * When the ok item is pressed, onOptionsItemSelected rejects empty or already used names with a
 * toast, saves a new group first when one is needed, then saves the category and calls
 * finishWithResult. The group adapter is created in onCreate and unregistered in onDestroy.
 */
package psv.apps.expmanager.activities.categories;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.classmodel.BaseActivity;
import psv.apps.expmanager.core.tables.CategoryDataTable;
import psv.apps.expmanager.core.tables.CategoryGroupDataTable;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.CategoryGroupListAdapter;
import unnamed.CategoryToggleListener;
import unnamed.CategoryTypeSpinnerAdapter;
import unnamed.DataEntity;

/**
 * 
 * 
 * Represents the dialog to add new category/group
 * 
 */
public class AddCategoryDialog extends BaseActivity {

	private CategoryGroupListAdapter groupAdapter;
	private RadioButton newGroupRadio, existGroupRadio;
	private EditText newGroupEditText, newCategoryEditText;
	private Spinner existGroupSpinner, categoryTypeSpinner;
	private int operationType;
	
	/**
	 * These static accessors give code outside the class, holding an instance, access to private
	 * views; they return null until onCreate has assigned the fields.
	 */
	public static Spinner getExistGroupSpinner(AddCategoryDialog obj){
		return obj.existGroupSpinner;
	}
	
	public static EditText getNewGroupEditText(AddCategoryDialog obj){
		return obj.newGroupEditText;
	}
	
	public static EditText getNewCategoryEditText(AddCategoryDialog obj){
		return obj.newCategoryEditText;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_groupcat_dialog);
		
		Utils.updateCurrentScreen(AddCategoryDialog.class.getSimpleName()); 

		this.setTitle(R.string.addcategory);

		// Used as the initial position of the category type spinner. That position is later stored
		// as the category's type.
		operationType = getIntent().getExtras().getInt("operationType");
		
		CategoryTypeSpinnerAdapter typeSpinnerAdapter = new CategoryTypeSpinnerAdapter(
				this);
		categoryTypeSpinner = (Spinner) this.findViewById(R.id.categoryTypeSpinner);
		categoryTypeSpinner.setAdapter(typeSpinnerAdapter);
		categoryTypeSpinner.setSelection(operationType);

		existGroupSpinner = (Spinner) findViewById(R.id.ExistGroupSpinner);
		existGroupSpinner.setOnTouchListener(Utils.touchListener);
		groupAdapter = new CategoryGroupListAdapter(this);
		existGroupSpinner.setAdapter(groupAdapter);
		newGroupEditText = (EditText) findViewById(R.id.NewGroupEditText);
		newCategoryEditText = (EditText) findViewById(R.id.NewCategoryEditText);

		newGroupRadio = (RadioButton) this.findViewById(R.id.NewGroupRadio);
		existGroupRadio = (RadioButton) this
				.findViewById(R.id.ExistGroupRadio);

		existGroupRadio
				.setOnCheckedChangeListener(new CategoryToggleListener(this));
	}

	/**
	 * This runs only when the activity is rebuilt from saved state, for example after a rotation,
	 * so the radio labels change with orientation only then; on first creation the layout's own
	 * texts stay. In landscape both labels are emptied, and any other orientation value leaves
	 * them as they are.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		switch (this.getResources().getConfiguration().orientation) {

		case Configuration.ORIENTATION_PORTRAIT:

			this.existGroupRadio.setText(R.string.existcategorygroup);
			this.newGroupRadio.setText(R.string.newcategorygroup);

			break;
		case Configuration.ORIENTATION_LANDSCAPE:

			this.existGroupRadio.setText("");
			this.newGroupRadio.setText("");

			break;
		}

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.savecancelmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {// Handle item
															// selection

		int result;
		
		switch (item.getItemId()) {

		case android.R.id.home:
		case R.id.cancelmenuitem:
			finish();
			break;

		case R.id.okmenuitem:

			String groupName = newGroupEditText.getText().toString().trim();
			String catName = this.newCategoryEditText.getText().toString()
					.trim();

			// The checked radio picks the path: an existing group needs a spinner selection and a
			// category name, while a new group needs both a group name and a category name.
			if (this.existGroupRadio.isChecked()) // existing group
			{
				// The spinner reports INVALID_POSITION when nothing is selected, for example when
				// the adapter holds no groups, and then the validation toast is shown instead.
				if (this.existGroupSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION
						&& catName.length() != 0) // category and group are
													// not empty
				{

					// check for existing categories
					if (getDataBase().getTable(CategoryDataTable.class).isNameAvailable(catName)) {

						// Id -1 is set before saving, the same value the edit activity uses to
						// tell a new record from a stored one.
						Category cat = new Category();
						cat.setId(-1);
						cat.setName(this.newCategoryEditText.getText()
								.toString().trim());
						cat.setDefault(false);
						// The selected spinner item is cast to DataEntity, so every item the group
						// adapter returns must be one; its id becomes the category's group.
						cat.setGroupId(((DataEntity) this.existGroupSpinner.getSelectedItem())
								.getId());
						cat.setCategoryType(this.categoryTypeSpinner
								.getSelectedItemPosition());

						// The value returned by save is passed back to the caller as the id of the
						// new category.
						result = getDataBase().save(cat);

						// finish() does not end this method, so the success toast is still shown
						// after the result has been set.
						finishWithResult(result);
						Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(this, R.string.nameexist,
								Toast.LENGTH_LONG).show();
				} // if spinner not selected
				else
					Toast.makeText(this, R.string.validDialog,
							Toast.LENGTH_LONG).show();
			} else // new group
			{

				// if new group name is filled
				if (groupName.length() != 0) {
					if (catName.length() != 0)// if new cat name is filled
					{
						// Both names are checked before anything is written, so if either one is
						// taken, neither the group nor the category is saved.
						if ((getDataBase().getTable(CategoryGroupDataTable.class)
								.isNameAvailable(groupName))
								&& (getDataBase().getTable(CategoryDataTable.class)
										.isNameAvailable(catName))) {
							// instantiate group object

							CategoryGroup grp = new CategoryGroup();
							grp.setId(-1);
							grp.setName(this.newGroupEditText.getText()
									.toString().trim());
							
							// The id returned for the new group becomes the category's groupId, so
							// the group must be saved first.
							result = getDataBase().save(grp);

							Category cat = new Category();
							cat.setId(-1);
							cat.setName(this.newCategoryEditText.getText()
									.toString().trim());
							cat.setDefault(false);
							cat.setGroupId(result);
							// As in the existing-group branch, the type spinner position is stored
							// as the category type.
							cat.setCategoryType(this.categoryTypeSpinner
									.getSelectedItemPosition());

							result = getDataBase().save(cat);

							finishWithResult(result);
							Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();

						}
						else
							Toast.makeText(this, R.string.nameexist,
									Toast.LENGTH_LONG).show();

					} // if cat name is filled
					else
						Toast.makeText(this, R.string.validDialog,
								Toast.LENGTH_LONG).show();

				} else
					Toast.makeText(this, R.string.validDialog,
							Toast.LENGTH_LONG).show();

			}

		}
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Returns the id under the "psv.apps.expmanager.id" extra with RESULT_OK; cancelling through
	 * the home or cancel items finishes without setting a result.
	 */
	private void finishWithResult(int id) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("psv.apps.expmanager.id", id);
		setResult(RESULT_OK, returnIntent);
		finish();
	}	
	
	@Override
	protected void onDestroy() {
		// groupAdapter is assigned only in onCreate, so this relies on onCreate having run before
		// the activity is destroyed.
		this.groupAdapter.unregister();
		super.onDestroy();
	}

}
