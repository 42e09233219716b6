package psv.apps.expmanager.activities.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;

import psv.apps.expmanager.R;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.CalcBackspaceListener;
import unnamed.CalcButtonAdapter;
import unnamed.CalcButtonClickListener;
import unnamed.CalcItemClickListener;
import unnamed.CalcButton;

/**
 * Four-function calculator with memory keys, returning the shown value as "calcResult". Operations
 * run strictly left to right with no precedence: 2 + 3 × 4 = gives 20, because 2 + 3 is folded to
 * 5 when × is pressed.
 */
public class CalcActivity extends ActionBarActivity {

	// variables
	private TextView inputText, memoryText, stackText;
	private String decimalSeparator;
	/**
	 * resetInput is true right after an operator key: the next digit starts a new number, and
	 * another operator key replaces the pending one. hasFinalResult marks the display as a
	 * finished value that the next digit or separator overwrites.
	 */
	private boolean resetInput = false, isOperation, hasFinalResult = false;
	/**
	 * inputStack is only the history text shown in stackText. operationStack holds the working
	 * values: [left, op] while waiting, [left, op, right] on "=", or [left, op, right, nextOp] on
	 * a chained operator.
	 */
	private Stack<String> inputStack, operationStack;
	/**
	 * NaN means the memory is empty. MR does nothing then, and M+ / M- start from 0.
	 */
	private double memoryValue = Double.NaN;
	private GridView buttonGrid;
	private CalcButtonAdapter buttonAdapter;

	/**
	 * The keys written here must match the ones read back in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save input and operation stacks
		outState.putBoolean("resetInput", resetInput);
		outState.putBoolean("hasFinalResult", hasFinalResult);
		outState.putDouble("memoryValue", memoryValue);

		outState.putString("userInputText", inputText.getText().toString());
		outState.putString("memoryStatText", memoryText.getText().toString());
		outState.putString("mStackText", stackText.getText().toString());

		outState.putStringArray("mInputStack",
				inputStack.toArray(new String[inputStack.size()]));
		outState.putStringArray("mOperationStack",
				operationStack.toArray(new String[operationStack.size()]));

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTheme(Utils.getThemeStyle(this));
		setContentView(R.layout.calculator);
		
		Utils.updateCurrentScreen(CalcActivity.class.getSimpleName()); 

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// INIT
		// Always "." because BigDecimal and Double.parseDouble accept only "." as the separator.
		decimalSeparator = ".";

		Bundle extras = getIntent().getExtras();
		// The caller must start this activity with extras, since getExtras() is read without a
		// null check.
		isOperation = extras.getBoolean("psv.apps.expmanager.isOperation",
				true);
		String value = extras.getString("currentValue");

		// container findViews
		buttonGrid = (GridView) findViewById(R.id.grdButtons);
		inputText = (TextView) findViewById(R.id.txtInput);
		memoryText = (TextView) findViewById(R.id.txtMemory);
		stackText = (TextView) findViewById(R.id.txtStack);

		// stacks init / restore
		if (savedInstanceState == null) {
			inputStack = new Stack<String>();
			operationStack = new Stack<String>();

			if (value == null || value.trim().length() == 0)
				inputText.setText("0");
			else {
				// A passed value such as "12,5" becomes "12.5". It is flagged as a final result so
				// the first digit replaces it.
				inputText.setText(value.replace(",", "."));
				hasFinalResult = true;
			}
			memoryText.setText("");
			stackText.setText("");
		} else { // restore previous layout.
			inputStack = new Stack<String>();
			// Arrays.asList keeps the saved order, so the bottom of each stack is restored first
			// and operand/operator positions stay intact.
			inputStack
					.addAll(Arrays.asList(savedInstanceState
							.getStringArray("mInputStack")));
			operationStack = new Stack<String>();
			operationStack.addAll(Arrays.asList(savedInstanceState
					.getStringArray("mOperationStack")));

			// restore display, values and settings
			resetInput = savedInstanceState.getBoolean("resetInput");
			hasFinalResult = savedInstanceState.getBoolean("hasFinalResult");
			memoryValue = savedInstanceState.getDouble("memoryValue");

			inputText.setText(savedInstanceState.getString("userInputText"));
			memoryText
					.setText(savedInstanceState.getString("memoryStatText"));
			stackText.setText(savedInstanceState.getString("mStackText"));
		}

		// button init
		buttonAdapter = new CalcButtonAdapter(this);
		buttonGrid.setAdapter(buttonAdapter);
		buttonAdapter.setClickListener(new CalcButtonClickListener(this));

		findViewById(R.id.backspaceButton)
				.setOnClickListener(new CalcBackspaceListener(this));
	
		buttonGrid.setOnItemClickListener(new CalcItemClickListener(this));
		
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.savecancelmenu, menu);
		return super.onCreateOptionsMenu(menu);

	}

	public boolean onOptionsItemSelected(MenuItem item) {// Handle item
															// selection

		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.cancelmenuitem:
			this.finish();
			break;
		case R.id.okmenuitem:
			// Folds any pending operation first, so "5 + 3" then OK returns 8.
			applyOperation(CalcButton.CALCULATE);

			double res = getInputValue();

			// Infinity and NaN are never returned. The message is shown and the screen stays open.
			if (Double.isNaN(res) || Double.isInfinite(res)) {
				Toast.makeText(this, R.string.infinity,
						Toast.LENGTH_SHORT).show();
			} else {
				// With isOperation, which defaults to true, the sign is dropped: -12 is returned
				// as 12.
				if (isOperation && res < 0)
					res *= -1;
				// create intent for result
				Intent intent = new Intent();
				intent.putExtra("calcResult", res);
				setResult(RESULT_OK, intent);
				this.finish();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/***************************************************************************
	 * apply selected button
	 **************************************************************************/
	
	public static void applyOperation(CalcActivity obj, CalcButton button){
		obj.applyOperation(button);
	}
	
	public static boolean isResetInput(CalcActivity obj){
		return obj.resetInput;
	}
	
	public static TextView getInputText(CalcActivity obj){
		return obj.inputText;
	}
	
	private void applyOperation(CalcButton button) {
		String symbol = button.getSymbol().toString();
		String inputTextValue = inputText.getText().toString();
		int len = inputTextValue.length();

		switch (button) {

		case CE:
			inputText.setText("0");
			break;

		case C:
			inputText.setText("0");
			hasFinalResult = true; // do not add a digit after pressing a new
									// operand when user pressed C
			clearAll();
			resetInput = false;
			break;

		case SIGN:
			// "0" is not negated, so "-0" never appears. Otherwise a leading minus is toggled.
			if (!inputTextValue.equals("Infinity"))
				if (len > 0 && !inputTextValue.equals("0")) {
					if (inputTextValue.charAt(0) == '-')
						inputText.setText(inputTextValue.subSequence(1, len));
					else
						inputText.setText("-" + inputTextValue.toString());
				}
			break;

		// Percent of the pending left operand: 200 + 15 % shows 30 (200 / 100 × 15), rounded to 8
		// significant digits. With nothing pending it shows 0.
		case PERCENT:
			if (!inputTextValue.equals("Infinity")) {
				String s;

				if (operationStack.size() == 0)
					s = "0";
				else {
					BigDecimal a = new BigDecimal(operationStack.get(0));
					BigDecimal b = new BigDecimal(inputTextValue);

					s = formatNumber((a.divide(new BigDecimal(100)).multiply(b))
							.round(new MathContext(8)).doubleValue());
				}
				inputText.setText(s);
			}
			break;

		case MC:
			memoryValue = Double.NaN;
			updateMemoryDisplay();
			break;

		case MR:
			if (!Double.isNaN(memoryValue)) {
				inputText.setText(formatNumber(memoryValue));
				updateMemoryDisplay();
			}
			break;

		case M_ADD:
			if (!inputTextValue.equals("Infinity")) {
				double value = getInputValue();

				if (!Double.isNaN(value)) {
					if (Double.isNaN(memoryValue))
						memoryValue = 0.0;

					memoryValue += value;
					updateMemoryDisplay();
					hasFinalResult = true;
				}
			}
			break;

		case M_REMOVE:
			if (!inputTextValue.equals("Infinity")) {
				double value = getInputValue();

				if (!Double.isNaN(value)) {
					if (Double.isNaN(memoryValue))
						memoryValue = 0.0;

					memoryValue -= value;
					updateMemoryDisplay();
					hasFinalResult = true;
				}
			}
			break;

		case MS:
			if (!inputTextValue.equals("Infinity")) {
				double value = getInputValue();

				if (!Double.isNaN(value)) {
					memoryValue = value;
					updateMemoryDisplay();
					hasFinalResult = true;
				}
			}
			break;

		case CALCULATE:
			if (operationStack.size() != 0) {
				// Adds the right operand so computeResult sees exactly three elements. Without a
				// pending operation, "=" does nothing.
				operationStack.add(inputTextValue);
				String s = computeResult(true);

				// On null, for example when an operand cannot be read, the stacks and display are
				// left as they were. A division by zero shows "Infinity".
				if (s != null) {
					// do full reset
					clearAll();
					inputText.setText(s);
					resetInput = false;
					hasFinalResult = true; // the next digit starts a new number
				}
			}

			break;

		case DECIMAL_SEP:
			if (!inputTextValue.equals("Infinity")) {
				// After a result or an operator the new number starts as "0.". Otherwise the
				// contains check allows only one separator.
				if (hasFinalResult || resetInput) { // the 0.
													// part
					inputText.setText("0" + decimalSeparator);
					hasFinalResult = false;
					resetInput = false;
				} else if (!inputTextValue.contains("."))
					inputText.append(decimalSeparator);
			}
			break;

		case DIV:
		case PLUS:
		case MINUS:
		case MULTIPLY:

			if (!inputTextValue.equals("Infinity")) {
				// An operator pressed right after another replaces it. Both stacks pop the old
				// operator, so 5 + × leaves [5, ×].
				if (resetInput) { // a new operation has been chosen, reset
									// previous one
					if (!inputStack.isEmpty())
						inputStack.pop();

					if (!operationStack.isEmpty()) {
						operationStack.pop();
					}
				} else {
					// Negative operands are shown in parentheses in the history, for example
					// 5×(-3).
					if (inputTextValue.charAt(0) == '-')
						inputStack.add("(" + inputTextValue + ")");
					else
						inputStack.add(inputTextValue);

					// The raw text, without parentheses, goes into operationStack so BigDecimal
					// can parse it.
					operationStack.add(inputTextValue); // value
				}
				inputStack.add(symbol);

				operationStack.add(symbol);
				updateStackDisplay();

				// With [a, op, b, nextOp] this evaluates a op b and leaves [result, nextOp], or
				// nothing after a division by zero. With fewer elements it returns null and the
				// display is kept.
				String s = computeResult(false);

				if (s != null)
					inputText.setText(s);

				resetInput = true;
			}
			break;

		default: // any digit
			if (Character.isDigit(symbol.charAt(0))) {
				// A digit replaces "0", a pending operand or a final result. Otherwise at most 12
				// digits are kept.
				if (inputTextValue.equals("0") || resetInput || hasFinalResult) {
					inputText.setText(symbol);
					resetInput = false;
					hasFinalResult = false;
				} else if (inputText.getText().toString()
						.replace(".", "").replace("-", "").length() < 12) // at most 12 digits,
																			// not counting the
																			// separator and sign
				{
					inputText.append(symbol);
					resetInput = false;
				}
			}
		}
	}

	/*****************************************************************
	 * Operation Stack
	 *****************************************************************/

	private void clearAll() {
		inputStack.clear();
		operationStack.clear();
		stackText.setText("");
	}

	/*****************************************************************
	 * UI updates
	 *****************************************************************/

	// update display of element stack
	private void updateStackDisplay() {
		Iterator<String> it = inputStack.iterator();
		StringBuilder builder = new StringBuilder();

		while (it.hasNext()) {
			builder.append(it.next());
		}
		stackText.setText(builder.toString());
	}

	// compute result and also update input stack
	// (for priority operations)
	private String computeResult(boolean isEqual) {
		// Returns null when the stack size does not match or the result is NaN. The stack is
		// cleared, or reduced to [result, nextOp], only on success. A division by zero gives
		// "Infinity" and clears both stacks.
		String left = null, op = null, right = null, nextOp = null;
		double result = Double.NaN;
		String ret = null;

		if (isEqual && operationStack.size() == 3 // case of pressing equal sign
				|| // only 3 elements in the queue (job ready)
				!isEqual && operationStack.size() == 4 // case of pressing an
														// operation sign while
														// waiting for a new
														// input
		// (4 elements in the queue (including
		// the one to be computed next time))
		) {
			left = operationStack.get(0);
			op = operationStack.get(1);
			right = operationStack.get(2);

			if (!isEqual)
				nextOp = operationStack.get(3);

			// Division is taken to 12 decimal places with HALF_UP, then every result is rounded to
			// 8 significant digits: 2 ÷ 3 gives 0.666666666667, then 0.66666667.
			MathContext mc = new MathContext(8);
			try {
				BigDecimal bd1 = new BigDecimal(left);
				BigDecimal bd2 = new BigDecimal(right);

				if (op.equals(CalcButton.DIV.getSymbol()))
					result = bd1.divide(bd2, 12, RoundingMode.HALF_UP)
							.round(mc).doubleValue();
				else if (op.equals(CalcButton.MULTIPLY.getSymbol()))
					result = bd1.multiply(bd2).round(mc).doubleValue();
				else if (op.equals(CalcButton.PLUS.getSymbol()))
					result = bd1.add(bd2).round(mc).doubleValue();
				else if (op.equals(CalcButton.MINUS.getSymbol()))
					result = bd1.subtract(bd2).round(mc).doubleValue();

			} catch (ArithmeticException e) {
				result = Double.POSITIVE_INFINITY; // division by zero, shown as "Infinity"
			} catch (Exception e) {
			}

			ret = formatNumber(result);

			if (ret != null) {
				operationStack.clear();

				if (Double.isInfinite(result)) // nothing is chained onto "Infinity", as after "="
					clearAll();
				else if (!isEqual) { // if an operation sig is pressed, then prepare
								// for next operation
					operationStack.add(ret);
					operationStack.add(nextOp);
				}
			}
		}
		return ret;
	}

	// call to convert number to string
	private String formatNumber(double value) {
		String stringValue = null;

		if (!Double.isNaN(value)) {
			// format output
			long whole = (long) value;

			if (whole == value) {
				stringValue = Long.toString(whole);
			} else {
				stringValue = Double.toString(value);
			}
		}
		return stringValue;
	}

	// reads input text and tries to parse the result to double
	// (if fails, returns Double.NaN)
	private double getInputValue() {
		String str = inputText.getText().toString();
		double value = Double.NaN;

		try {
			value = Double.parseDouble(str);
		} catch (NumberFormatException e) {
		}

		return value;
	}

	// update display for M status
	private void updateMemoryDisplay() {
		if (Double.isNaN(memoryValue))
			memoryText.setText("");
		else
			memoryText.setText("M = " + formatNumber(memoryValue));
	}
}
