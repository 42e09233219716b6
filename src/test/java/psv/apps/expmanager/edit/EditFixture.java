/*
 * Supplies static helpers for the edit-screen tests. They create uniquely named accounts and
 * categories through the inherited row builders, drive an activity's spinners, text boxes and
 * options menu, and read stored operations, budgets and balances back through db(). Helpers whose
 * action can post follow-up work, a spinner selection or a menu press, end with idle(). This makes
 * the form's handlers run before the test asserts anything. fillOperation chains these steps in
 * one fixed order: source, destination, the three text boxes, then Save.
 */
package psv.apps.expmanager.edit;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import psv.apps.expmanager.R;
import psv.apps.expmanager.TestRows;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.DataEntity;

/** Shared steps of the edit-screen tests: rows the forms pick from, filling views, reading rows. */
abstract class EditFixture extends TestRows {
	/**
	 * A counter appended by unique(), so two names taken within the same nanoTime reading still
	 * differ. It is static, so it keeps counting across every test in the run.
	 */
	static int seq;

	/**
	 * For example, prefix "acc" with a nanoTime of 123 and seq 0 gives "acc123_0". Lookups by name
	 * or comment, such as operation(comment) and budget(name), depend on this to hit only the row
	 * made by the current test.
	 */
	static String unique(String prefix) {
		return prefix + System.nanoTime() + "_" + (seq++);
	}

	/**
	 * Passes false as the last argument of the four-argument builder inherited from TestRows.
	 */
	static Account account(double balance, int currency) {
		return account(unique("acc"), balance, currency, false);
	}

	/** A category of the given type (0 expense, 1 income) in a new group. */
	static Category category(int type) {
		// Both the category and its group get fresh names, so each call makes a new group holding
		// one category.
		return category(unique("cat"), unique("grp"), type);
	}

	/** Selects the entity with this id (not a group row) in the spinner. */
	static void select(Activity a, int spinnerId, DataEntity entity) {
		// Matching needs the exact class and the same id. Group rows of another class that share
		// an id number are therefore skipped, and so are null items.
		Spinner s = (Spinner) a.findViewById(spinnerId);
		SpinnerAdapter ad = s.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			Object item = ad.getItem(i);
			if (item != null && item.getClass() == entity.getClass() && ((DataEntity) item).getId() == entity.getId()) {
				s.setSelection(i);
				// Lets the spinner's selection listener run before the caller goes on.
				idle();
				return;
			}
		}
		// Fails loudly instead of leaving the old selection, which would let later asserts check
		// the wrong row.
		throw new AssertionError("not in spinner: " + entity.getName());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Calls onOptionsItemSelected directly with a fake menu item, so no menu has to be inflated or
	 * shown. The following idle() flushes any work the handler posted.
	 */
	static void press(Activity a, int menuId) {
		a.onOptionsItemSelected(new RoboMenuItem(menuId));
		idle();
	}

	/** Fills the info tab of an operation form (its type already chosen) and presses Save. */
	static void fillOperation(Activity a, DataEntity source, DataEntity target, String sum, String count, String comment) {
		select(a, R.id.OperationSourceSpinner, source);
		select(a, R.id.OperationDestinationSpinner, target);
		type(a, R.id.OperationSumTextBox, sum);
		type(a, R.id.OperationCountTextBox, count);
		type(a, R.id.OperationCommentTextBox, comment);
		// Save decides whether the form finishes; callers check isFinishing() and the latest toast
		// to see if the input was accepted.
		press(a, R.id.okmenuitem);
	}

	static Operation operation(String comment) {
		// Linear scan of all operations, returning the first with this comment or null if none.
		// Unique comments make that the single row a test created.
		for (Operation o : db().getTable(OperationDataTable.class).loadAll()) {
			if (comment.equals(o.getComment())) return o;
		}
		return null;
	}

	static Operation scheduledOperation(String comment) {
		// Scheduled rows come from loadScheduled(true). The schedule test shows that such a row is
		// found here but not by operation(comment).
		for (Operation o : db().getTable(OperationDataTable.class).loadScheduled(true)) {
			if (comment.equals(o.getComment())) return o;
		}
		return null;
	}

	/**
	 * Counts instead of finding, so tests can tell an update (still one row) from an insert or a
	 * copy (two rows).
	 */
	static int count(String comment) {
		int n = 0;
		for (Operation o : db().getTable(OperationDataTable.class).loadAll()) {
			if (comment.equals(o.getComment())) n++;
		}
		return n;
	}

	/**
	 * Reloads the account by id, so the balance includes changes that forms saved after the test
	 * created its Account object.
	 */
	static double balance(Account account) {
		return db().loadAll(Account.class).findById(account.getId()).getBalance();
	}

	static Budget budget(String name) {
		for (Budget b : db().loadAll(Budget.class)) {
			if (name.equals(b.getName())) return b;
		}
		return null;
	}

	/**
	 * An id of -1 means a new row and adds no id extra. The copy and scheduled flags are added
	 * only when true. The AF extra is always set from Utils.getAl.
	 */
	static Intent extras(Class<?> cls, int id, boolean copy, boolean scheduled) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (id != -1) i.putExtra("psv.apps.expmanager.id", id);
		if (copy) i.putExtra("psv.apps.expmanager.copy", true);
		if (scheduled) i.putExtra("psv.apps.expmanager.scheduled", true);
		i.putExtra("psv.apps.expmanager.AF", Utils.getAl(RuntimeEnvironment.getApplication()));
		return i;
	}
}
