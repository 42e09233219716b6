package psv.apps.expmanager.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import psv.apps.expmanager.R;
import psv.apps.expmanager.activities.budgets.AddEditBudgetActivity;
import psv.apps.expmanager.activities.calculator.CalcActivity;
import psv.apps.expmanager.activities.operations.AddEditOperationActivity;

import unnamed.CalcButton;

/** Job 9 (the calculator from both forms) and the calculator's rules, pressed key by key. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest extends EditFixture {

	static CalcActivity calc(Intent intent) {
		return Robolectric.buildActivity(CalcActivity.class, intent).setup().get();
	}

	static CalcActivity calc(String seed) {
		return calc(new Intent(RuntimeEnvironment.getApplication(), CalcActivity.class)
				.putExtra("psv.apps.expmanager.isOperation", true).putExtra("currentValue", seed));
	}

	/** Presses keys given by symbol, separated by blanks ("<" is backspace). */
	static String keys(CalcActivity c, String keys) {
		GridView grid = (GridView) c.findViewById(R.id.grdButtons);
		ListAdapter adapter = grid.getAdapter();
		for (String k : keys.trim().split(" +")) {
			if (k.equals("<")) {
				c.findViewById(R.id.backspaceButton).performClick();
				continue;
			}
			int pos = -1;
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((CalcButton) adapter.getItem(i)).getSymbol().equals(k)) pos = i;
			}
			if (pos < 0) throw new AssertionError("no key " + k);
			adapter.getView(pos, null, grid).performClick();
		}
		return display(c);
	}

	static String display(CalcActivity c) {
		return text(c, R.id.txtInput);
	}

	@Test
	public void operationForm_calculatorResultReplacesSum() {
		AddEditOperationActivity form = Robolectric.buildActivity(AddEditOperationActivity.class,
				extras(AddEditOperationActivity.class, -1, false, false)).setup().get();
		type(form, R.id.OperationSumTextBox, "12");
		form.findViewById(R.id.CalcButton).performClick();
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("12", started.intent.getStringExtra("currentValue"));

		CalcActivity c = calc(started.intent);
		assertEquals("12", display(c));
		keys(c, "- 2 0");
		press(c, R.id.okmenuitem);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// An operation sum is returned without its sign.
		shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("8", text(form, R.id.OperationSumTextBox));
	}

	@Test
	public void budgetForm_calculatorKeepsNegativeResult() {
		AddEditBudgetActivity form = Robolectric.buildActivity(AddEditBudgetActivity.class,
				extras(AddEditBudgetActivity.class, -1, false, false)).setup().get();
		idle();
		type(form, R.id.BudgetAllSumTextBox, "12,5");
		form.findViewById(R.id.BudgetCalcButton).performClick();
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		CalcActivity c = calc(started.intent);
		assertEquals("12.5", display(c));
		keys(c, "- 2 0 . 5");
		press(c, R.id.okmenuitem);
		assertEquals(-8.0, shadowOf(c).getResultIntent().getDoubleExtra("calcResult", 0), 0);
		shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("-8", text(form, R.id.BudgetAllSumTextBox));
	}

	@Test
	public void digitsOperatorsAndEquals() {
		CalcActivity c = calc("");
		assertEquals("0", display(c));
		// first digit replaces 0; left to right, no precedence
		assertEquals("5", keys(c, "2 + 3 ×"));
		assertEquals("20", keys(c, "4 ="));
		assertEquals("", text(c, R.id.txtStack));
		// a digit after a result starts a new number; an operator after an operator replaces it
		assertEquals("15", keys(c, "5 + × 3 ="));
		// history shows negative operands in parentheses
		keys(c, "C 5 ± ×");
		assertEquals("(-5)×", text(c, R.id.txtStack));
		assertEquals("-15", keys(c, "3 ="));
		// "5 + =" uses the shown value as the right operand; "=" with nothing pending does nothing
		assertEquals("10", keys(c, "C 5 + ="));
		assertEquals("10", keys(c, "="));
		// at most 12 digits; one decimal separator; "." after an operator starts "0."
		assertEquals("123456789012", keys(c, "C 1 2 3 4 5 6 7 8 9 0 1 2 3"));
		assertEquals("1.5", keys(c, "C 1 . . 5"));
		assertEquals("0.5", keys(c, "+ . 5"));
		assertEquals("2", keys(c, "="));
		// division to 8 significant digits
		assertEquals("0.66666667", keys(c, "C 2 ÷ 3 ="));
		// a view the grid reuses for another key presses and colours as that key: "1" reused as "C"
		GridView grid = (GridView) c.findViewById(R.id.grdButtons);
		Button one = (Button) grid.getAdapter().getView(15, null, grid);
		Button clear = (Button) grid.getAdapter().getView(9, one, grid);
		assertEquals(c.getResources().getColor(R.color.red), clear.getCurrentTextColor());
		clear.performClick();
		assertEquals("0", display(c));
	}

	@Test
	public void percentSignAndDivisionByZero() {
		CalcActivity c = calc("");
		assertEquals("30", keys(c, "2 0 0 + 1 5 %"));
		assertEquals("230", keys(c, "="));
		assertEquals("0", keys(c, "C 7 %"));
		assertEquals("0", keys(c, "±"));
		assertEquals("-7", keys(c, "7 ±"));
		assertEquals("7", keys(c, "±"));
		// division by zero shows "Infinity" and ends the calculation, by "=" or a chained operator
		assertEquals("Infinity", keys(c, "C 8 ÷ 0 ="));
		assertEquals("5", keys(c, "2 + 3 ="));
		assertEquals("Infinity", keys(c, "8 ÷ 0 +"));
		assertEquals("", text(c, R.id.txtStack));
		assertEquals("5", keys(c, "2 + 3 ="));
		assertEquals("4", keys(c, "C 8 ÷ 2 ="));
	}

	@Test
	public void memoryKeys() {
		CalcActivity c = calc("");
		keys(c, "7 MS");
		assertEquals("M = 7", text(c, R.id.txtMemory));
		// after MS the next digit starts a new number
		assertEquals("3", keys(c, "3"));
		keys(c, "M+");
		assertEquals("M = 10", text(c, R.id.txtMemory));
		keys(c, "C 4 M-");
		assertEquals("M = 6", text(c, R.id.txtMemory));
		// C keeps the memory; MR shows it and a digit typed then appends
		assertEquals("6", keys(c, "C 2 MR"));
		assertEquals("61", keys(c, "1"));
		keys(c, "MC");
		assertEquals("", text(c, R.id.txtMemory));
		assertEquals("61", keys(c, "MR"));
		// M+ on an empty memory starts from 0
		keys(c, "M+");
		assertEquals("M = 61", text(c, R.id.txtMemory));
	}

	@Test
	public void clearKeysAndBackspace() {
		CalcActivity c = calc("");
		// CE clears only the display
		assertEquals("9", keys(c, "5 + 3 CE 4 ="));
		// C then an operator starts over from 0 (C resets the pending operator)
		assertEquals("3", keys(c, "5 + C + 3 ="));
		assertEquals("5", keys(c, "+ 2 ="));
		// backspace
		assertEquals("12", keys(c, "C 1 2 3 <"));
		assertEquals("0", keys(c, "< <"));
		assertEquals("0", keys(c, "5 ± <"));
		// ignored right after an operator key
		assertEquals("12", keys(c, "C 1 2 + <"));
	}

	@Test
	public void okFoldsPendingOperation_andNotANumberStaysOpen() {
		CalcActivity c = calc("5");
		keys(c, "+ 3");
		press(c, R.id.okmenuitem);
		assertEquals(8.0, shadowOf(c).getResultIntent().getDoubleExtra("calcResult", 0), 0);

		c = calc("abc");
		press(c, R.id.okmenuitem);
		assertFalse(c.isFinishing());
		assertEquals(c.getString(R.string.infinity), ShadowToast.getTextOfLatestToast());
		// nor is a division by zero returned as 0
		c = calc("8");
		keys(c, "÷ 0");
		press(c, R.id.okmenuitem);
		assertFalse(c.isFinishing());
		assertEquals("Infinity", display(c));
	}
}
