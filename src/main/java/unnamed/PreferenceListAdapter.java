/*
 * Builds a fixed settings menu and draws its rows. The constructor adds the items in display
 * order, each with a numeric id that differs from its position. getItemViewType sorts them into
 * plain, checkable and separator rows, and getView inflates and fills a layout per type through a
 * PreferenceRowHolder kept in the view's tag. AdsLockedPreferenceItem rows are greyed out and
 * disabled while Utils.getAl returns false.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.classmodel.ActionBarMenuActivity;
import psv.apps.expmanager.core.utils.Utils;

public class PreferenceListAdapter extends ArrayAdapter<PreferenceItem> {

	private LayoutInflater inflater;

	private Context context;

	public PreferenceListAdapter(Context context) {
		super(context, R.layout.preferencerow);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Ids are not in list order: 16 comes first, and 15 follows 4. Handlers should therefore
		// identify rows by getItemId rather than by position.
		add(new PreferenceItem(context, 16, R.drawable.ic_action_good, R.string.new_version, -1));
		add(new SeparatorPreferenceItem(context, 0, 0, R.string.dictionary));
		add(new PreferenceItem(context, 1, R.drawable.ic_action_dictionaries, R.string.categories, -1));
		add(new PreferenceItem(context, 2, R.drawable.ic_action_reports, R.string.reports, -1));
		add(new SeparatorPreferenceItem(context, 3, 0, R.string.preferences));
		// The id 4 row is added only when Utils.getAl returns false, which shifts every later
		// position down by one.
		if (!Utils.getAl(context))
			add(new PreferenceItem(context, 4, R.drawable.ic_action_good, R.string.buyadfree,
					R.string.adsfreesummary));
		// The theme summary resource comes from the saved "currentTheme" int, which is 0 when
		// nothing has been stored.
		add(new PreferenceItem(context, 15, R.drawable.ic_action_theme, R.string.select_theme, Utils.getThemeNameResId(context
				.getSharedPreferences("ExpenseManagerProt", Context.MODE_PRIVATE)
				.getInt("currentTheme", 0))));
		add(new AdsLockedPreferenceItem(context, 5, R.drawable.ic_action_protection, R.string.passwordprot,
				R.string.setpasssummary));
		add(new AdsLockedPreferenceItem(context, 6, R.drawable.ic_action_widget, R.string.widgetpreferences,
				R.string.chooseaccounts));
		// Checkable rows take their starting state from the "exitconfirm" and "autobackup"
		// booleans, each false when unset.
		add(new CheckablePreferenceItem(context, 7, R.drawable.ic_action_ok, R.string.confirmbeforeexit,
				R.string.confirmbeforeexitsummary, context.getSharedPreferences("ExpenseManagerProt", Context.MODE_PRIVATE)
						.getBoolean("exitconfirm", false)));
		add(new SeparatorPreferenceItem(context, 8, 0, R.string.database));
		add(new PreferenceItem(context, 10, R.drawable.ic_action_import_export, R.string.export_import,
				R.string.eximsummary));
		add(new AdsLockedPreferenceItem(context, 14, R.drawable.ic_action_dropbox, R.string.dropbox,
				R.string.dropboxsummary));
		add(new AdsLockedPreferenceItem(context, 9, R.drawable.ic_action_excel, R.string.exporttoexcel,
				R.string.exporttoexcelsumm));
		add(new CheckablePreferenceItem(context, 11, R.drawable.ic_action_rotate, R.string.autobackup,
				R.string.autobackupsummary, context.getSharedPreferences("ExpenseManagerProt", Context.MODE_PRIVATE)
						.getBoolean("autobackup", false)));
		add(new PreferenceItem(context, 12, R.drawable.ic_action_delete, R.string.cleandatabase, R.string.cleandbsummary));
		add(new PreferenceItem(context, 13, R.drawable.ic_action_about, R.string.info, -1));
	}

	/**
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreferenceRowHolder holder = null;
		// Type 0 is a plain row, 1 a checkable row and 2 a separator. Plain and checkable rows
		// share a layout.
		int type = getItemViewType(position);
		// A recycled convertView always comes from the same view type, because the adapter
		// declares three types, so the tag holder fits the layout.
		if (convertView == null)
		{
			holder = new PreferenceRowHolder();
			switch (type)
			{
				case 0:
				case 1:
					convertView = inflater.inflate(R.layout.preferencerow, null);
					holder.icon = (ImageView) convertView.findViewById(R.id.preferenceIcon);
					holder.summary = (TextView) convertView.findViewById(R.id.summaryLabel);
					holder.checkBox = (CheckBox) convertView.findViewById(R.id.preferenceCheck);
					break;
				// Separator rows fill only the title, leaving icon, summary and checkBox null in
				// their holder. Every later access to those fields sits behind the type 0/1 check.
				case 2:
					convertView = inflater.inflate(R.layout.preference_separator_row, null);
			}
			holder.title = (TextView) convertView.findViewById(R.id.preferenceLabel);
			convertView.setTag(holder);
		}
		else
			holder = (PreferenceRowHolder) convertView.getTag();
		final PreferenceItem rowAdapter = getItem(position);
		holder.title.setText(rowAdapter.getTitle());
		if (type == 0 || type == 1)
		{
			holder.icon.setImageResource(rowAdapter.getIcon());
			// Colours are set in both branches because a recycled row may still be grey from a
			// locked item. -1 is opaque white as an ARGB int.
			if (rowAdapter instanceof AdsLockedPreferenceItem && !Utils.getAl(context))
			{
				holder.title
						.setTextColor(getContext().getResources().getColor(R.color.lightgrey));
				holder.summary.setTextColor(getContext().getResources()
						.getColor(R.color.lightgrey));
			}
			else
			{
				holder.title.setTextColor(-1);
				holder.summary.setTextColor(-1);
			}
			// -1 marks "no summary". The info row is the exception: its text is built from the
			// version, developer and email strings.
			if (rowAdapter.getSummary() != -1)
			{
				holder.summary.setVisibility(View.VISIBLE);
				holder.summary.setText(rowAdapter.getSummary());
			}
			else
				if (rowAdapter.getTitle() == R.string.info)
				{
					holder.summary.setVisibility(View.VISIBLE);
					holder.summary.setText(ActionBarMenuActivity.versionText + "\n"
							+ getContext().getString(R.string.developer) + " "
							+ getContext().getString(R.string.developerval) + "\n"
							+ getContext().getString(R.string.email) + " "
							+ getContext().getString(R.string.emailval));
				}
				else
					holder.summary.setVisibility(View.GONE);
			// Type 0 rows keep the checkbox as the layout inflated it, and only type 1 rows show
			// and set it.
			if (type == 1)
			{
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(((CheckablePreferenceItem) rowAdapter).isChecked());
			}
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Separators are tested first. AdsLocked and plain items both fall through to 0.
		final PreferenceItem item = getItem(position);
		int type = 0;
		if (item instanceof SeparatorPreferenceItem)
			type = 2;
		else
			if (item instanceof CheckablePreferenceItem)
				type = 1;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values returned by getItemViewType (0, 1 and 2), or
		// view recycling breaks.
		return 3;
	}

	@Override
	public boolean isEnabled(int position) {
		// A locked row such as id 5 is enabled only while Utils.getAl returns true. Separators are
		// never clickable, and all other rows are enabled.
		if (getItem(position) instanceof AdsLockedPreferenceItem)
			return Utils.getAl(context);
		return getItemViewType(position) != 2;
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's own id rather than its position, so a click handler gets, for
		// example, 13 for the info row wherever it sits.
		return getItem(position).getId();
	}

	/**
	 * Toggle the state of the CheckablePreferenceItem. If CheckablePreferenceItem is not checkable,
	 * simply does nothing
	 * 
	 * @param itemPosition
	 *            Position of the item whose state we should change
	 * @return The current state of Checkable
	 */
	public boolean toggleCheckable(int itemPosition) {
		// Returns the new state, or false for non-checkable rows, so a false result alone doesn't
		// tell which case applied. Only the in-memory item flips, and notifyDataSetChanged redraws
		// its checkbox.
		boolean retval = false;
		if (getItem(itemPosition) instanceof CheckablePreferenceItem)
		{
			CheckablePreferenceItem check = (CheckablePreferenceItem) getItem(itemPosition);
			check.setChecked(check.isChecked() ? false : true);
			notifyDataSetChanged();
			retval = check.isChecked();
		}
		return retval;
	}
}
