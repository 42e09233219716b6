/*
 * Lists budgets either grouped, with a header row before the active group and before the inactive
 * group, or flat in the order of items. rebuildRows fills rows from the shared items list, and
 * notifyDataSetChanged reruns it before notifying observers. A negative id marks a header, which
 * selects view type 1, a disabled row and a layout that shows only the name. Flat mode, chosen by
 * the protected constructor with an explicit entity list, hides the progress bar and the spent-sum
 * text.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.utils.Utils;

public class BudgetListAdapter extends EntityArrayAdapter<Budget> {

    private List<Budget> rows = new LinkedList<Budget>();
    /**
     * Period states that already have a header; it holds at most two entries, true and false.
     */
    private List<Boolean> activeFlags = new ArrayList<Boolean>();
    /**
     * Set only by the constructors and never changed afterwards; it is true only for the public
     * constructor.
     */
    private boolean grouped;

    @Override
    public Budget getEntity(int position) {
        return getBudget(position);
    }

    @Override
    public Object getItem(int position) {
        return getBudget(position);
    }

    public BudgetListAdapter(Context context) {
		super(context, R.layout.budgetrow, true);
        grouped = true;
		rebuildRows();
	}

    protected BudgetListAdapter(Context context, EntityList<Budget> entities) {
        super(context, R.layout.budgetrow, entities);
        grouped = false;
        rebuildRows();
    }

    public void rebuildRows() {
        rows.clear();

        if (grouped) {
            activeFlags.clear();

            synchronized (items) {
                // A header is added where a period state first appears, so each group stays
                // contiguous only if the comparator keeps budgets with equal state together.
                Collections.sort(items, Budget.descendingComparator);
            }

            for (Budget item : items) {
				boolean isActive = item.isInCurrentPeriod();

                if (!activeFlags.contains(isActive)) {
                    Budget row = new Budget();
                    // The first header gets -2; if three budgets follow it, the second header gets
                    // -(4 + 2) = -6.
                    row.setId((rows.size() + 2) * -1);
                    row.setName(isActive ? context.getString(R.string.active)
                            : context.getString(R.string.notactive));
                    activeFlags.add(isActive);
                    rows.add(row);
                }
                rows.add(item);
            }
        } else {
            // Flat mode keeps the order of items and adds no headers.
            rows.addAll(items);
        }
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		BudgetRowHolder holder;	
		int rowType = getItemViewType(position);

		if (convertView == null) {
			holder = new BudgetRowHolder();

		switch (rowType) {
		case 0:			
			convertView = inflater.inflate(R.layout.budgetrow, null);
			
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.BudgetNameTextView));

			holder.clearSumView = ((TextView) convertView
					.findViewById(R.id.ClearSumTextView));
			
			holder.allSumView = ((TextView) convertView
					.findViewById(R.id.AllSumTextView));
			
			holder.allSumCurrView = ((TextView) convertView
					.findViewById(R.id.AllSumCurrTextView));
			
			holder.progressBar = ((ProgressBar) convertView
					.findViewById(R.id.BudgetProgressBar));
			// Progress is measured in percent of the budget sum.
			holder.progressBar.setMax(100);
			
			break;
		case 1:
			// Header rows reuse the total-row layout but read its NameTextView.
			convertView = inflater.inflate(R.layout.accounttotalrow, null);
			
			holder.nameView = ((TextView) convertView
					.findViewById(R.id.NameTextView));

			break;
		default:
			break;
		}

			convertView.setTag(holder);
		} else {
			holder = (BudgetRowHolder) convertView.getTag();
		}

		Budget row = rows.get(position);
		
		if(row!=null){
			
			switch (rowType) {
			case 0:					

				String[] currencyNames;
				// Loaded on every bind; row.getCurrency() is used as an index into this array, so
				// it must be in range.
				currencyNames = context.getResources().getStringArray(R.array.currensyunitlistview);
				
				holder.nameView.setText( row.getName() );
				// Shows the spent amount followed by the remainder, sum minus spent, in
				// parentheses: 120 spent of 500 shows 120 and then 380.
				holder.clearSumView.setText( Utils.formatAmount(row.getClearSum())
						+" ("+ Utils.formatAmount(difference(row.getSum(),row.getClearSum()))+")" );
				holder.allSumView.setText( Utils.formatAmount(row.getSum()) );
				holder.allSumCurrView.setText( currencyNames[row.getCurrency()] );
				
				// A positive sum fills the secondary bar: 120 spent of 500 gives 24. A negative
				// sum fills the primary bar: -50 of -200 gives 25. A zero sum clears both bars,
				// which avoids dividing by zero.
				if (row.getSum() > 0) {
					holder.progressBar.setProgress(0);
					holder.progressBar.setSecondaryProgress((int) (row
							.getClearSum() * 100 / row.getSum()));
					
				} else if (row.getSum() < 0) {
					holder.progressBar.setProgress((int) (row.getClearSum() * 100 / row
							.getSum()));
					holder.progressBar.setSecondaryProgress(0);
					
				} else {
					holder.progressBar.setProgress(0);
					holder.progressBar.setSecondaryProgress(0);
				}
				
				// grouped never changes for an adapter, so a recycled view never needs these views
				// made visible again.
				if (!grouped) {
					holder.progressBar.setVisibility(View.GONE);
					holder.clearSumView.setVisibility(View.INVISIBLE);
				}
				
				break;

			case 1:
				
				holder.nameView.setText( row.getName() );
				
				break;
			default:
				break;

			}			
						
		}
		
		return convertView;
	}
	    
    private double difference(double a, double b) {
		return a - b;
	}

	@Override
    public int getItemViewType(int position) {
        return getBudget(position).getId() < 0 ? 1 : 0;
	}

    @Override
	public int getViewTypeCount() {
        return 2;
	}

    @Override
	public int getCount() {
		return rows.size();
	}	

	public Budget getBudget(int position) {		
		return rows.get(position);
	}

    @Override
	public long getItemId(int position) {
		// Ids here are positions, unlike the account list, so they change whenever rows shift.
		return position;
	}

    @Override
	public boolean isEnabled(int position) {		
		// Header rows cannot be clicked.
		return getItemViewType(position)!=1;
	}

    @Override
    public void notifyDataSetChanged(){
    	// Rows are rebuilt before observers are notified, so counts and positions match items.
    	rebuildRows();
    	super.notifyDataSetChanged();
    }

}
