/*
 * Hosts the field selection list. The field map arrives as the "fields" extra of the starting
 * intent and is shown through FieldsAdapter. FieldClickListener toggles its entries in place. OK
 * returns the same edited map under "fields" with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.HashMap;

import psv.apps.expmanager.R;

public class FieldsFragment
		extends BaseListFragment
{
	private ListView listView;
	FieldsAdapter adapter;
	HashMap<String, Boolean> fieldStates;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A retained instance is not created again on configuration changes, so fieldStates keeps
		// the user's toggles instead of being reread from the intent.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		fieldStates = ((HashMap) getActivity().getIntent().getSerializableExtra("fields"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		this.listView = getListView();
		this.adapter = new FieldsAdapter(getActivity(), this.fieldStates);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new FieldClickListener(this));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.savecancelmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.okmenuitem:
				Intent lIntent = new Intent();
				lIntent.putExtra("fields", this.fieldStates);
				// Cancel finishes without setting a result here.
				getActivity().setResult(Activity.RESULT_OK, lIntent);
				getActivity().finish();
				break;
			case R.id.cancelmenuitem:
				getActivity().finish();
		}
		// Both menu items still pass through to the superclass handler, and its return value is
		// returned.
		return super.onOptionsItemSelected(item);
	}
}
