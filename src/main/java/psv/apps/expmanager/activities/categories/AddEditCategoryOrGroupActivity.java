/*
 * Edits a stored category group or category, or creates a new one, depending on the "objectType"
 * extra (0 for a group, 1 for a category) and on getItemId(), where -1 means a new record.
 * onCreate loads the record from the cached list or builds an empty one, then fills the name field
 * and, for categories, the type spinner. On the ok item, onOptionsItemSelected requires a
 * non-blank name, rejects a changed name that is already taken, sets the name (and type for
 * categories), then inserts or updates through the matching table and finishes with a success
 * toast.
 */
package psv.apps.expmanager.activities.categories;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.classmodel.BaseActivity;
import psv.apps.expmanager.core.tables.CategoryDataTable;
import psv.apps.expmanager.core.tables.CategoryGroupDataTable;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.CategoryTypeSpinnerAdapter;
import unnamed.DataEntity;

/**
 * 
 * Represents the dialog to edit or add category or category group
 *
 */
public class AddEditCategoryOrGroupActivity extends BaseActivity {

	// variables
	private EditText nameEditText;
	private Spinner typeSpinner;
	private int objectType, categoryGroupId;
	/**
	 * Holds the record being edited or created; its class follows objectType, and the casts in
	 * onOptionsItemSelected rely on the two matching.
	 */
	private DataEntity item;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_edit_category_dialog);
		
		Utils.updateCurrentScreen(AddEditCategoryOrGroupActivity.class.getSimpleName()); 

		Bundle extras = getIntent().getExtras();

		// read values
		objectType = extras.getInt("objectType");
		// Used only when adding a new category, as its groupId.
		categoryGroupId = extras.getInt("categoryGroupId");

		// findViews
		nameEditText = (EditText) this.findViewById(R.id.CategoryNameTextBox);		
		
		typeSpinner = (Spinner) findViewById(R.id.CategoryTypeSpinner);
		
		CategoryTypeSpinnerAdapter typeAdapter = new CategoryTypeSpinnerAdapter(
				this);
		typeSpinner.setAdapter(typeAdapter);
				
		LinearLayout typeBlock = (LinearLayout) findViewById(R.id.TypeBlock);
		
		// -1 selects the add path in both cases below; any other value is looked up in the cached
		// list of that type.
		int iid = this.getItemId();

		// For an objectType other than 0 or 1 neither case matches, item stays null and the ok
		// item saves nothing, because the later switch has no default either.
		switch (objectType) {
		case 0: // category group
			typeBlock.setVisibility(View.GONE);

			if (iid != -1) {
				this.setTitle(R.string.editgroup);
				
				// findById's result is used directly, so the id must belong to a cached group.
				item = getDataBase().loadAllCached(CategoryGroup.class).findById(iid);

				nameEditText.setText(item.getName());
			} else {
				this.setTitle(R.string.addgroup);
				item = new CategoryGroup();
			}

			break;
		case 1: // category
			typeBlock.setVisibility(View.VISIBLE);

			if (iid != -1) {
				this.setTitle(R.string.editcategory);
				
				item = getDataBase().loadAllCached(Category.class).findById(iid);
				
				// The category type is used as the spinner position, matching how it is saved in
				// onOptionsItemSelected.
				typeSpinner.setSelection(((Category)item).getCategoryType());
				nameEditText.setText(item.getName());
			} else {
				this.setTitle(R.string.addcategory);
				item = new Category();
				
				((Category)item).setGroupId(categoryGroupId);
			}

			break;
		}

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.savecancelmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(
			MenuItem item) {// Handle item selection

		String name;

		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.cancelmenuitem:
			finish();
			break;
		case R.id.okmenuitem:

			CategoryGroupDataTable groupDataTable = getDataBase().getTable(CategoryGroupDataTable.class);
			CategoryDataTable catDataTable = getDataBase().getTable(CategoryDataTable.class);

			if (this.isNameFilled()) {

				name = nameEditText.getText().toString().trim();
				switch (objectType) {
				case 0: // group instance

					CategoryGroup grp = (CategoryGroup) this.item;

					// if name not OK
					if (!name.equals(this.item.getName())
							&& !groupDataTable
									.isNameAvailable(name))
						Toast.makeText(this, R.string.nameexist,
								Toast.LENGTH_LONG).show();
					else // name is new or OK
					{
						this.item.setName(name);

						// A record built in onCreate for adding has id -1 and is inserted; a
						// loaded record has its stored id and is updated.
						if (this.item.getId() == -1) // adding
																
						{
							groupDataTable.insert(grp, false);
						} else {
							groupDataTable.update(grp);
						}

						finishWithSuccess();
					}

					break;
				case 1: // category instance

					Category cat = (Category) this.item;

					// if name not OK
					if (!name.equals(this.item.getName())
							&& !catDataTable
									.isNameAvailable(name))
						Toast.makeText(this, R.string.nameexist,
								Toast.LENGTH_LONG).show();
					else // name is new or OK
					{
						this.item.setName(name);

						// The spinner position is stored as the category type for both new and edited
						// categories.
						cat.setCategoryType(typeSpinner
								.getSelectedItemPosition());

						if (this.item.getId() == -1) // adding
																
						{
							catDataTable.insert(cat, false);
						} else {
							catDataTable.update(cat);
						}

						finishWithSuccess();
					}

					break;
				}

			} // if name not filled show message
			else
				Toast.makeText(this, R.string.validDialog,
						Toast.LENGTH_SHORT).show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}	
	
	private void finishWithSuccess() {
		//show success
		Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
		this.finish();
	}
	
	/**
	 * The text is trimmed first, so a name made only of spaces counts as empty and shows the
	 * validation toast.
	 */
	private boolean isNameFilled() {
		return nameEditText.getText().toString().trim().length() != 0;
	}

}
