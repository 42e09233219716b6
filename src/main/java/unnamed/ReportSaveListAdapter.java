package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.bisnessobjects.ReportSave;
import psv.apps.expmanager.core.tables.ReportSaveDataTable;
import psv.apps.expmanager.core.utils.Utils;

/**
 * Adapter for report saves. Each row shows the save's name and a radio button that marks the
 * single default save.
 */
public class ReportSaveListAdapter extends EntityArrayAdapter<ReportSave>
{

    public ReportSaveListAdapter(Context context)
    {
        super(context, R.layout.reportsaverow, true);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // Binding a row must not be taken for a user choice of the default save
        suppressEvents = true;
        ReportSaveViewHolder holder;
        if(view == null)
        {
            view = inflater.inflate(layoutResId, null);
            holder = new ReportSaveViewHolder();
            holder.nameView = (TextView)view.findViewById(R.id.ReportSaveNameField);
            holder.defaultRadio = (RadioButton)view.findViewById(R.id.IsRepSaveDefCheckBox);
            view.setTag(holder);
        } else
        {
            holder = (ReportSaveViewHolder)view.getTag();
        }
        // The listener is replaced before setChecked, so a recycled radio button reports to this
        // row's save and not the one it showed before.
        ReportSave reportsave = items.get(i);
        if(reportsave != null)
        {
            holder.defaultRadio.setOnCheckedChangeListener(new ReportSaveCheckListener(this, reportsave));
            holder.nameView.setText(reportsave.getName());
            // This setChecked fires the new listener, which
            // ignores it while suppressEvents is true.
            holder.defaultRadio.setChecked(Utils.toBoolean(reportsave.getDefaultFlag()));
            suppressEvents = false;
        }
        return view;
    }

    /**
     * Unchecking changes nothing in the database. Checking stores this save as the default, sets
     * default flag 1 on it and 0 on every other item, then redraws the rows.
     */
    protected void setDefaultSave(ReportSave reportsave, boolean checked)
    {
        if(checked)
        {
            ExpManApp.getInstance().getDataBase().getTable(ReportSaveDataTable.class).setDefaultSave(reportsave.getId());
            for(int i = 0; i < items.size(); i++)
            {
                ReportSave item = items.get(i);
                if(item.getId() != reportsave.getId())
                {
                    item.setDefaultFlag(0);
                    continue;
                }
                item.setDefaultFlag(1);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * True while getView binds a row. ReportSaveCheckListener reads it.
     */
    boolean suppressEvents;
}
