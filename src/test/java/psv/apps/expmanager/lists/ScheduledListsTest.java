/*
 * Checks the two scheduled lists and the repeat controls of the operation editor. Each show helper
 * saves one scheduled and one plain item, starts ScheduledOperationActivity or
 * ScheduledBudgetActivity directly rather than through the main menu, and waits on the activity's
 * android.R.id.list. The operations list reaches two rows with the scheduled operation at position
 * 1, while the budgets list is flat with the scheduled budget alone at position 0. Operation edits
 * pass through a warning dialog, budget edits open at once, and both editor intents carry the
 * "psv.apps.expmanager.scheduled" flag.
 */
package psv.apps.expmanager.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.budgets.AddEditBudgetActivity;
import psv.apps.expmanager.activities.operations.AddEditOperationActivity;
import psv.apps.expmanager.activities.scheduling.budget.ScheduledBudgetActivity;
import psv.apps.expmanager.activities.scheduling.operation.ScheduledOperationActivity;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import unnamed.RecurringSchedule;

@RunWith(RobolectricTestRunner.class)
public class ScheduledListsTest extends ListsTestBase {
	Operation scheduledOp;
	Budget scheduledBudget;

	ListView showScheduledOperations() throws Exception {
		Account cash = account("Cash", 100, 0, true);
		// This operation overload takes a RecurringSchedule, which puts the operation on the
		// scheduled list.
		scheduledOp = operation(0, cash, category("Rent", 0), 300, 1, new Date(), "rent", new RecurringSchedule());
		// The plain operation must stay off the list; its comment separates it from the scheduled
		// one.
		operation(0, cash, category("Food", 0), 5, new Date(), "not scheduled");
		start(ScheduledOperationActivity.class);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The list fills from a background load, so the test waits for two rows before reading
		// position 1.
		waitRows(list, 2);
		return list;
	}

	ListView showScheduledBudgets() throws Exception {
		scheduledBudget = budget("Monthly food", 150, true);
		budget("Plain", 10, false);
		start(ScheduledBudgetActivity.class);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// One row only: the plain budget is excluded and this list has nothing besides the
		// scheduled budget.
		waitRows(list, 1);
		return list;
	}

	@Test
	public void scheduledOperationsListShowsOnlyScheduledOnes() throws Exception {
		ListView list = showScheduledOperations();
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("rent", text(row, R.id.OperationCommentTextView));
	}

	@Test
	public void editingAScheduledOperationWarnsFirst() throws Exception {
		ListView list = showScheduledOperations();
		// Tapping a scheduled operation shows the editschedulwarn dialog first and starts nothing
		// until it is confirmed.
		list.performItemClick(null, 1, 1);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.editschedulwarn), shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent i = nextStarted();
		assertEquals(AddEditOperationActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(scheduledOp.getId(), i.getIntExtra("psv.apps.expmanager.id", -1));
		// The editor gets the operation id and the scheduled flag, whose false default makes a
		// missing extra fail.
		assertTrue(i.getBooleanExtra("psv.apps.expmanager.scheduled", false));
	}

	@Test
	public void deletingAScheduledOperationRemovesItAndItsTask() throws Exception {
		ListView list = showScheduledOperations();
		clickContext(list, 1, R.id.OperationDeleteMenuItem);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitRows(list, 0);
		// The operation's schedule lives in TASKS, and deleting the scheduled operation must empty
		// that table too.
		assertEquals(0, count("SELECT ID FROM TASKS"));
		// The plain operation stays, so exactly one operation row is left.
		assertEquals(1, count("SELECT ID FROM OPERATIONS"));
	}

	@Test
	public void scheduledBudgetsListIsFlatWithoutProgress() throws Exception {
		ListView list = showScheduledBudgets();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Monthly food", text(row, R.id.BudgetNameTextView));
		// Scheduled budgets show no progress, so the bar is GONE on their rows.
		assertEquals(View.GONE, row.findViewById(R.id.BudgetProgressBar).getVisibility());
	}

	@Test
	public void scheduledBudgetEditOpensTheEditorAndDeleteRemovesIt() throws Exception {
		ListView list = showScheduledBudgets();
		// Unlike operations, tapping a scheduled budget opens the editor directly with no warning.
		list.performItemClick(null, 0, 0);
		Intent i = nextStarted();
		assertEquals(AddEditBudgetActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(scheduledBudget.getId(), i.getIntExtra("psv.apps.expmanager.id", -1));
		assertTrue(i.getBooleanExtra("psv.apps.expmanager.scheduled", false));
		clickContext(list, 0, R.id.BudgetDeleteMenuItem);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitRows(list, 0);
		// Only the scheduled budget goes; the plain one stays in BUDGETS.
		assertEquals(1, count("SELECT ID FROM BUDGETS"));
	}

	@Test
	public void repeatFieldsFollowTheirCheckbox() throws Exception {
		// paid() and the AF extra set to true come before the editor starts, as the editor is
		// built here without any page in front of it.
		paid();
		controller = Robolectric.buildActivity(AddEditOperationActivity.class,
				new Intent().putExtra("psv.apps.expmanager.AF", true)).setup();
		activity = controller.get();
		idle();
		View repeat = ((AddEditOperationActivity) activity).getPropertiesFragment().getView();
		CheckBox enable = (CheckBox) repeat.findViewById(R.id.enableScedulRepCheckBox);
		View period = repeat.findViewById(R.id.PeriodEditText);
		// The period field starts disabled, and each click on the checkbox toggles it on and then
		// off again.
		assertFalse(period.isEnabled());
		enable.performClick();
		assertTrue(period.isEnabled());
		enable.performClick();
		assertFalse(period.isEnabled());
	}
}
