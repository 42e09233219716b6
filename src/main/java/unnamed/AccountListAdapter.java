/*
 * Presents accounts as one list in which each currency group is preceded by a synthetic total row.
 * rebuildRows sorts the shared items list and derives the display rows from it, and every
 * notifyDataSetChanged reruns it, so rows follow items after each change. Header rows are
 * recognised by a negative id, which decides the view type, the enabled state and the layout used
 * in getView. The inViewBinding flag is raised while getView binds a row, so DefaultCheckListener
 * ignores the radio changes that binding itself causes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.tables.AccountDataTable;
import psv.apps.expmanager.core.utils.Utils;

/**
 * Lists accounts grouped by currency, with a synthetic total row (negative id) before each
 * group.
 */
public class AccountListAdapter extends EntityArrayAdapter<Account> {

	/**
	 * Display rows, with headers and accounts interleaved; every position the ListView passes in
	 * indexes this list, not items.
	 */
	private ArrayList<Account> rows = new ArrayList<Account>();
	/**
	 * Currency ids that already have a header in the current rebuild; contains on this list is a
	 * linear scan.
	 */
	private List<Integer> currencyHeaderIds = new ArrayList<Integer>();
	
	/**
	 * Read by DefaultCheckListener; it is true from the start of a bind until the row's views are
	 * filled.
	 */
	boolean inViewBinding;

	@Override
    public Account getEntity(int position) {
        return getAccount(position);
    }

    @Override
	public Object getItem(int position) {		
		return getAccount(position);
	}

	public AccountListAdapter(Context context) {
		super(context, R.layout.accountrow, true);
		rebuildRows();
	}
	
	private void rebuildRows(){
		rows.clear();
		currencyHeaderIds.clear();

		Account row = null;
		synchronized (items) {
			// A header goes where a currency first appears, so a group stays contiguous only if
			// the sort keeps equal currencies together.
			Collections.sort(items);
		}
		for (Account item : items) {
			if (!currencyHeaderIds.contains(item.getCurrencyId())) {
				row = new Account();
				// Header ids are -(current row count + 2). The first header gets -2; with two
				// accounts already listed after it, the next header gets -(3 + 2) = -5. Ids are
				// therefore distinct and at most -2.
				row.setId((rows.size() + 2) * -1);
				row.setBalance(0);
				row.setCurrencyId(item.getCurrencyId());
				currencyHeaderIds.add(item.getCurrencyId());
				rows.add(row);
			}
			rows.add(item);
			// Only accounts counted in the total add to the header total, and only to the header created
			// most recently.
			if (item.isIncludedInTotal()) {
				row.setBalance(row.getBalance() + item.getBalance());
			}
		}
	}
	
	@Override
    public int getItemViewType(int position) {		
		// A negative id marks a header: type 1 uses the total-row layout, and type 0 uses the full
		// account row.
		return getAccount(position).getId() < 0 ? 1 : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// This must equal the number of distinct values getItemViewType returns, so that recycled
		// views are only reused for rows of the same type.
		return 2;
	}
	
	@Override
	public int getCount() {
		return rows.size();
	}

	public Account getAccount(int position) {		
		return rows.get(position);
	}	
	
	@Override
    public long getItemId(int position) {
		return rows.get(position).getId();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Headers are disabled, so taps on them do not count as account clicks.
		return getItemViewType(position) != 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		AccountRowHolder holder;	
		inViewBinding = true;
		int rowType = getItemViewType(position);
		
		if (convertView == null) {
			holder = new AccountRowHolder();
			
			switch (rowType) {
			case 0:
				convertView = inflater.inflate(R.layout.accountrow, null);

				holder.nameView = ((TextView) convertView
						.findViewById(R.id.AccountNameField));

				holder.balanceView = ((TextView) convertView
						.findViewById(R.id.AccountBalanceField));

				holder.currencyView = ((TextView) convertView
						.findViewById(R.id.AccountCurrField));
				
				holder.defaultRadio = (RadioButton) convertView
						.findViewById(R.id.AccountIsDefRadioBut);
				
				break;
			case 1:
				convertView = inflater.inflate(R.layout.accounttotalrow, null);

				holder.balanceView = ((TextView) convertView
						.findViewById(R.id.AccountTotalBalanceField));

				holder.currencyView = ((TextView) convertView
						.findViewById(R.id.AccountTotalCurrField));
				
				break;

			default:
				break;
			}
			
			
			
			// The holder travels in the tag, so a recycled view skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (AccountRowHolder) convertView.getTag();
		}

		Account row = rows.get(position);

		if(row!=null){
			switch (rowType) {
			case 0:
				holder.nameView.setText( row.getName() );
				holder.balanceView.setText( Utils.formatAmount(row.getBalance()) );
				holder.currencyView.setText(CurrencyUnit.lookupName(row.getCurrencyId()));
				
				// setChecked runs while a recycled view may still carry the previous row's
				// DefaultCheckListener. inViewBinding stops that old listener from changing the
				// default.
				holder.defaultRadio.setChecked( row.isDefault() );
				// A new listener on each bind ties the radio button to this row's account.
				holder.defaultRadio.setOnCheckedChangeListener(new DefaultCheckListener(this, row));
				
				break;
			case 1:
				holder.balanceView.setText( Utils.formatAmount(row.getBalance()) );
				holder.currencyView.setText(CurrencyUnit.lookupName(row.getCurrencyId()));
				
				break;
			default:
				break;
			}			
						
			inViewBinding = false;
		}
		return convertView;
	}

	/**
	 * Only a check acts. It stores the default in the table, marks that one account default and
	 * rebuilds. Unchecking does nothing.
	 */
	final void applyDefault(Account account, boolean value) {
		if (value) {
			ExpManApp.getInstance().getDataBase().getTable(AccountDataTable.class).setDefaultAccount(account.getId());
			
			// rows holds the same Account objects as items, so flags set here survive the rebuild
			// that follows; header rows simply get false.
			for (Account acc : rows) {
				if (acc.getId() != account.getId()) {
					acc.setDefault(false);
				} else {
					acc.setDefault(true);
				}
			}
			
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Rows must be rebuilt before observers are notified, or the list would read stale counts
		// and positions.
		rebuildRows();
		super.notifyDataSetChanged();
	}

}
