/*
 * Builds the schedule section of the add/edit screen for an operation or a budget and turns its
 * inputs into a RecurringSchedule. onCreate reads the id, object type and AF flag from the
 * arguments, and when an already scheduled item is being edited it loads that item's schedule from
 * the database. onCreateView then fills the controls from that schedule, or creates a new one with
 * the fields disabled. The listener classes read and rewrite the package-visible fields directly
 * to show, hide and normalise inputs. buildRepeat needs the views from onCreateView and writes
 * into the held schedule object itself.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.tables.BudgetDataTable;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.utils.Utils;

public class RepeatDialogFragment extends Fragment
{

    public RepeatDialogFragment()
    {
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The retained instance keeps the loaded schedule in repeat across configuration changes.
        // onCreate is not run again then, but onCreateView rebinds the views.
        setRetainInstance(true);
        dataBase = ExpManApp.getInstance().getDataBase();
        // -1 means no id was passed. Object type 0 reads the operation table and 1 reads the
        // budget table below.
        id = getArguments().getInt("psv.apps.expmanager.id", -1);
        objectType = getArguments().getInt("psv.apps.expmanager.object_type", 0);
        afMode = getArguments().getBoolean("psv.apps.expmanager.AF", false);
        if(id != -1)
        {
            // The scheduled flag comes from the activity's intent, not the fragment arguments.
            // ScheduledBudgetListFragment.editBudget sets it to true.
            scheduled = getActivity().getIntent().getBooleanExtra("psv.apps.expmanager.scheduled", false);
            if(scheduled)
            {
                // Load the existing schedule of the edited operation or budget
                switch(objectType)
                {
                case 0:
                    // The id must be present in the scheduled list loaded here, because findById's
                    // result is used directly.
                    repeat = dataBase.getTable(OperationDataTable.class).loadScheduled(false).findById(id).getRepeat();
                    break;

                case 1:
                    repeat = dataBase.getTable(BudgetDataTable.class).loadScheduled(false).findById(id).getSchedule();
                    break;

                // Other object types leave repeat null, so onCreateView starts a new schedule.
                default:
                    return;
                }
                return;
            }
        }
    }

    /**
     * Switches every schedule input at once. The enable check box is not included, so it stays
     * usable to switch them back on.
     */
    final void setFieldsEnabled(boolean flag)
    {
        periodEdit.setEnabled(flag);
        periodSpinner.setEnabled(flag);
        finishCountEdit.setEnabled(flag);
        finishSpinner.setEnabled(flag);
        notificationSpinner.setEnabled(flag);
        finishDateEdit.setEnabled(flag);
        notificationTimeEdit.setEnabled(flag);
        futureReportCheckBox.setEnabled(flag);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // Without a container no view is built, and the view fields stay unset.
        if(viewgroup == null)
            return null;

        View view = layoutinflater.inflate(R.layout.add_edit_repeat_dialog, viewgroup, false);
        enableCheckBox = (CheckBox)view.findViewById(R.id.enableScedulRepCheckBox);
        TextView textview = (TextView)view.findViewById(R.id.reqAfMessage);
        // Without AF mode the schedule cannot be switched on and the reqAfMessage text is shown
        // instead. The values 8 and 0 are View.GONE and View.VISIBLE.
        if(afMode)
        {
            enableCheckBox.setEnabled(true);
            textview.setVisibility(8);
        } else
        {
            enableCheckBox.setEnabled(false);
            textview.setVisibility(0);
        }
        // Editing an already scheduled item hides the box. When onCreate loaded that item's
        // schedule, the box is also checked below, so the schedule stays on and cannot be switched
        // off here.
        if(id != -1 && scheduled)
            enableCheckBox.setVisibility(View.GONE);
        TextView finishLabel = (TextView)view.findViewById(R.id.FinishLabel);
        LinearLayout finishLayout = (LinearLayout)view.findViewById(R.id.FinishView);
        periodEdit = (EditText)view.findViewById(R.id.PeriodEditText);
        finishCountEdit = (EditText)view.findViewById(R.id.FinishCountEditText);
        futureReportCheckBox = (CheckBox)view.findViewById(R.id.ReportFutureOperationCheckBox);
        // Budgets, object type 1, do not show the additional section. Its views are still looked
        // up and bound below.
        if(objectType == 1)
        {
            view.findViewById(R.id.AdditionalLayout).setVisibility(View.GONE);
        }
        // Listeners are attached before values are restored. This means restoring an existing
        // schedule fires them and applies the same enable and show/hide rules as a user change.
        enableCheckBox.setOnCheckedChangeListener(new EnableCheckListener(this));
        finishDateEdit = (EditText)view.findViewById(R.id.FinishDateEditText);
        finishDateEdit.setOnClickListener(new FinishDateClickListener(this));
        notificationTimeEdit = (EditText)view.findViewById(R.id.NotificationTimeEditText);
        notificationTimeEdit.setOnClickListener(new NotificationTimeClickListener(this));
        periodSpinner = (Spinner)view.findViewById(R.id.PeriodSpinner);
        ArrayAdapter<CharSequence> periodAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.schedperiods, R.layout.spinner_item);
        periodAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        periodSpinner.setAdapter(periodAdapter);
        finishSpinner = (Spinner)view.findViewById(R.id.FinishSpinner);
        ArrayAdapter<CharSequence> finishAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.schedfinish, R.layout.spinner_item);
        finishAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        finishSpinner.setAdapter(finishAdapter);
        notificationSpinner = (Spinner)view.findViewById(R.id.NotificationSpinner);
        ArrayAdapter<CharSequence> notifyAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.schednotify, R.layout.spinner_item);
        notifyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        notificationSpinner.setAdapter(notifyAdapter);
        // Spinners report their initial position once laid out. For a new schedule, period
        // position 0 therefore hides the interval and finish fields from the start.
        periodSpinner.setOnItemSelectedListener(new PeriodSelectedListener(this, finishLabel, finishLayout));
        finishSpinner.setOnItemSelectedListener(new FinishSelectedListener(this));
        notificationSpinner.setOnItemSelectedListener(new NotificationSelectedListener(this));
        if(repeat != null)
        {
            enableCheckBox.setChecked(true);
            periodEdit.setText(String.valueOf(repeat.getInterval()));
            // Spinner positions are stored directly as frequency, finish mode and day offset.
            // The resource array order must stay matched to the stored values.
            periodSpinner.setSelection(repeat.getFrequency());
            finishCountEdit.setText(String.valueOf(repeat.getLimit()));
            finishSpinner.setSelection(repeat.getFinishMode());
            futureReportCheckBox.setChecked(repeat.isReportFuture());
            finishDateEdit.setText(Utils.formatDate(repeat.getFinishDate()));
            // The stored time must be colon-separated, because NotificationTimeClickListener
            // splits it on a tap.
            notificationTimeEdit.setText(repeat.getTime());
            notificationSpinner.setSelection(repeat.getDayOffset());
        } else
        {
            // New schedule: fields stay disabled, finish date defaults to one month ahead
            repeat = new RecurringSchedule();
            setFieldsEnabled(false);
            Calendar calendar = Utils.newDayCalendar();
            // Calendar clamps the day, so Jan 31 becomes Feb 28, or Feb 29 in a
            // leap year.
            calendar.add(Calendar.MONTH, 1);
            finishDateEdit.setText(Utils.formatDate(calendar.getTime()));
        }
        view.findViewById(R.id.InfoRepeatButton).setOnClickListener(new InfoClickListener(this));
        return view;
    }

    /**
     * Returns null in two cases: when the box is unchecked, and when the interval or count field
     * is empty, the second after a toast. Otherwise it copies every control into the held schedule
     * object and returns that same instance, so repeated calls keep changing one object. A count
     * left at -1 by the date mode or mode 0 is stored as limit -1.
     */
    public RecurringSchedule buildRepeat()
    {
        RecurringSchedule recurringschedule;
        recurringschedule = null;
        if(enableCheckBox.isChecked())
            if(isInputValid())
            {
                recurringschedule = repeat;
                // Only emptiness was checked, so valueOf throws NumberFormatException on text that
                // is not a whole number within int range.
                recurringschedule.setInterval(Integer.valueOf(periodEdit.getText().toString()).intValue());
                recurringschedule.setFrequency(periodSpinner.getSelectedItemPosition());
                recurringschedule.setFinishMode(finishSpinner.getSelectedItemPosition());
                recurringschedule.setLimit(Integer.valueOf(finishCountEdit.getText().toString()).intValue());
                // The finish date text is parsed in every finish mode, so the field must always
                // hold a date that Utils.parseDate accepts.
                recurringschedule.setFinishDate(Utils.parseDate(finishDateEdit.getText().toString()));
                recurringschedule.setDayOffset(notificationSpinner.getSelectedItemPosition());
                recurringschedule.setTime(notificationTimeEdit.getText().toString());
                recurringschedule.setReportFuture(futureReportCheckBox.isChecked());
                return recurringschedule;
            } else
            {
                Toast.makeText(getActivity(), R.string.validDialog, Toast.LENGTH_LONG).show();
                return null;
            }
        return recurringschedule;
    }

    /**
     * Reports the box state alone, whereas buildRepeat returns null both when the box is unchecked
     * and when input is invalid.
     */
    public boolean isRepeatChecked()
    {
        return enableCheckBox.isChecked();
    }

    /**
     * Only the interval and count fields are required; the finish date and notification time are
     * not checked here.
     */
    private boolean isInputValid()
    {
        return periodEdit.getText().length() != 0 && finishCountEdit.getText().length() != 0;
    }


    private DataBase dataBase;
    private CheckBox enableCheckBox;
    /**
     * Package-visible so the spinner and picker listeners can show, hide and rewrite these fields.
     */
    EditText finishCountEdit;
    EditText finishDateEdit;
    Spinner finishSpinner;
    private CheckBox futureReportCheckBox;
    /**
     * -1 when no id argument was passed.
     */
    private int id;
    EditText notificationTimeEdit;
    private Spinner notificationSpinner;
    EditText periodEdit;
    private Spinner periodSpinner;
    /**
     * Read from the activity intent only when an id was given.
     */
    private boolean scheduled;
    private boolean afMode;
    private int objectType;
    /**
     * Holds the loaded schedule when editing an already scheduled item, or the schedule created in
     * onCreateView otherwise. buildRepeat writes into it.
     */
    private RecurringSchedule repeat;

}
