/*
 * Drives the form that creates, edits or copies an operation of type 0 (account to expense
 * category), 1 (income category to account) or 2 (account to account). onCreate picks the
 * Operation from the arguments. onCreateView fills the form from that operation or from defaults
 * and attaches the helper listener classes, and getOperation validates the form and writes it back
 * into that same object. The helpers work through package-private fields and methods:
 * conversionRate is set by the rate dialog and by source selection and is read by recalculateTotal
 * and getOperation, while spinnerTouched gates type resets. The instance is retained, so its
 * fields outlive the view.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.tables.CategoryDataTable;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.utils.Utils;

public class AddEditOperationFragment extends Fragment {

	/**
	 * Its position is the operation type, 0 to 2, and updateFormForType swaps the adapters of the
	 * two side spinners to match it.
	 */
	Spinner operationTypeSpinner;
	Spinner sourceSpinner;
	Spinner destinationSpinner;

	EditText operationDateTextBox;
	EditText operationSumTextBox;
	EditText operationCountTextBox;

	private EditText operationCommentTextBox;

	private TextView operationTotalField;
	TextView operationTotalCurrencyField;

	private TextView quantityLabel;
	private TextView sumLabel;

	/**
	 * The entity the form edits. getOperation writes into this same object and returns it, and
	 * SourceSelectedListener reads its stored values to adjust the balances it shows.
	 */
	Operation operation;

	/**
	 * Copy of the loaded operation taken before copy mode changes it and handed to setTransfer; it
	 * stays null for new and scheduled operations.
	 */
	private Operation originalOperation;

	private Button addDestinationButton;

	private Button addSourceButton;

	private CategorySpinnerAdapter incomeCategoryAdapter;
	private CategorySpinnerAdapter expenseCategoryAdapter;
	// -1 means no currency conversion is applied
	double conversionRate = -1;

	/**
	 * -1 means a new operation; any other value is the id looked up in onCreate.
	 */
	private int operationId = -1;

	private boolean copyMode = false;

	/**
	 * Set by SpinnerTouchListener on a touch and cleared by TypeSelectedListener once it has reset
	 * the form.
	 */
	boolean spinnerTouched;
	private int savedTypePosition = -1;
	private DataBase dataBase;
	/**
	 * True from onSaveInstanceState until the next onCreateView, which then restores
	 * savedTypePosition instead of refilling the form from the operation.
	 */
	private boolean stateSaved;
	private Date initialDate;
	AccountSelectAdapter accountAdapter;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Because the instance is retained, these fields survive the view being rebuilt and are
		// read back in onCreateView.
		stateSaved = true;
		savedTypePosition = operationTypeSpinner.getSelectedItemPosition();
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining keeps this object, and the operation it loaded, across configuration changes,
		// so the loading below is not repeated.
		setRetainInstance(true);
		dataBase = ExpManApp.getInstance().getDataBase();
		// The arguments bundle must be present; a missing id gives -1 and so a new operation.
		operationId = getArguments().getInt("psv.apps.expmanager.id", -1);
		copyMode = getArguments().getBoolean("psv.apps.expmanager.copy", false);
		// Scheduled operations get no originalOperation and no setTransfer call. Only they set
		// initialDate, so getInitialDate returns null for every other case.
		if (operationId != -1) {
			boolean scheduled = getArguments().getBoolean("psv.apps.expmanager.scheduled");
			if (scheduled) {
				operation = dataBase
						.getTable(OperationDataTable.class)
						.loadScheduled(false)
						.findById(operationId);
				// A separate Date copy, so later changes to the operation's Date object do not
				// reach initialDate.
				initialDate = new Date(operation.getDate().getTime());
			} else {
				operation = dataBase.loadAllCached(Operation.class).findById(operationId);
				// Taken before copy mode replaces operation, so it holds the stored state.
				originalOperation = operation.copyWithRepeat();
				if (copyMode) {
					// A copy keeps the loaded values but is dated today.
					operation = (Operation) operation.copy();
					operation.setDate(Utils.newDayCalendar().getTime());
				}
				operation.setTransfer(originalOperation);
			}
		} else {
			operation = new Operation();
			// Id -1 marks the operation as unsaved: getOperation clears its transfer link and
			// SourceSelectedListener skips the balance adjustment.
			operation.setId(-1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		View view = null;

		// Without a container no view is built, null is returned and none of the fields below are
		// set.
		if (container != null) {
			view = inflater.inflate(R.layout.add_edit_operation_dialog, container, false);

			incomeCategoryAdapter = new CategorySpinnerAdapter(getActivity(), dataBase
					.getTable(CategoryDataTable.class)
					.getIncomeCategories());

			expenseCategoryAdapter = new CategorySpinnerAdapter(getActivity(), dataBase
					.getTable(CategoryDataTable.class)
					.getExpenseCategories());

			accountAdapter = new AccountSelectAdapter(getActivity());

			// The default positions are read once here and reused by TypeSelectedListener on every
			// later type change.
			final int defaultIncomeCategoryPos = incomeCategoryAdapter.getDefaultSelection();
			final int defaultExpenseCategoryPos = expenseCategoryAdapter.getDefaultSelection();
			final int defaultAccountPos = accountAdapter.getSelectedPosition();

			view.findViewById(R.id.CalcButton).setOnClickListener(new OpenCalculatorListener(this));
			operationDateTextBox = (EditText) view
					.findViewById(R.id.OperationDateTextBox);
			// Today's date is the default; an edit replaces it below.
			operationDateTextBox.setText(Utils.formatDate(new Date()));
			final View.OnClickListener dateControlListener = new ShowDatePickerListener(this);

			operationDateTextBox.setOnClickListener(dateControlListener);

			operationCountTextBox = (EditText) view
					.findViewById(R.id.OperationCountTextBox);
			operationSumTextBox = (EditText) view
					.findViewById(R.id.OperationSumTextBox);
			operationCommentTextBox = (EditText) view
					.findViewById(R.id.OperationCommentTextBox);

			operationTotalField = (TextView) view
					.findViewById(R.id.OperationTotalField);
			operationTotalCurrencyField = (TextView) view
					.findViewById(R.id.OperationTotalCurrensyField);
			quantityLabel = (TextView) view
					.findViewById(R.id.QuantityLabel);

			sumLabel = (TextView) view
					.findViewById(R.id.SumLabel);

			operationCountTextBox
					.addTextChangedListener(new OperationCountWatcher(this));
			operationSumTextBox
					.addTextChangedListener(new OperationSumWatcher(this));
			operationTypeSpinner = (Spinner) view
					.findViewById(R.id.OperationTypeSpinner);
			sourceSpinner = (Spinner) view
					.findViewById(R.id.OperationSourceSpinner);
			destinationSpinner = (Spinner) view
					.findViewById(R.id.OperationDestinationSpinner);
			final ArrayAdapter<CharSequence> operValues = ArrayAdapter.createFromResource(
					getActivity(), R.array.typelist_op, R.layout.spinner_item);

			operValues
					.setDropDownViewResource(R.layout.spinner_dropdown_item);
			operationTypeSpinner.setAdapter(operValues);
			sourceSpinner.setOnTouchListener(Utils.touchListener);
			destinationSpinner.setOnTouchListener(Utils.touchListener);
			addSourceButton = (Button) view
					.findViewById(R.id.AddSourceButton);
			addDestinationButton = (Button) view
					.findViewById(R.id.AddDestinationButton);
			// On a fresh creation the form is filled from the operation or from defaults. After a
			// saved state only the type is restored and both sides are left unselected.
			if (!stateSaved) {
				if (operationId != -1) {
					// A stored total of -1 means no conversion. Otherwise the rate is total over
					// sum: total 250 and sum 10 give 25, which recalculateTotal then applies.
					if (operation.getTotal() != -1) {
						conversionRate = operation.getTotal()
								/ operation.getSum();
					}
					operationDateTextBox.setText(Utils.formatDate(operation
							.getDate()));

					operationCountTextBox.setText(Utils.formatAmountPlain(operation
							.getAmount()));
					operationSumTextBox.setText(Utils.formatAmountPlain(operation
							.getSum()));
					operationCommentTextBox.setText(operation.getComment());

					EntityList accounts = dataBase.loadAllCached(Account.class);
					EntityList categories = dataBase.loadAllCached(Category.class);

					// Turn the stored ids into entities so SourceSelectedListener can compare the
					// chosen account with the operation's own source and target.
					switch (operation.getOpType()) {
						case 0:
							operation.setSourceItem(accounts.findById(operation
									.getSourceId()));
							operation.setTargetItem(categories
									.findById(operation.getTargetId()));
							break;

						case 1:

							operation.setSourceItem(categories
									.findById(operation.getSourceId()));
							operation.setTargetItem(accounts.findById(operation
									.getTargetId()));
							break;

						case 2:
							operation.setSourceItem(accounts.findById(operation
									.getSourceId()));
							operation.setTargetItem(accounts.findById(operation
									.getTargetId()));
							break;
					}

					// Stored ids become positions in the adapters this call is about to install;
					// the switch in findAdapterPosition pairs the adapters the same way as
					// updateFormForType.
					updateFormForType(operation.getOpType(),
							findAdapterPosition(operation.getOpType(), 0, operation.getSourceId()),
							findAdapterPosition(operation.getOpType(), 1, operation.getTargetId()));

				} else {
					// A new operation starts as type 0 with the default account and the default
					// expense category.
					updateFormForType(0, defaultAccountPos,
							defaultExpenseCategoryPos);
				}
			} else {
				// Null positions make updateFormForType select nothing on either side.
				updateFormForType(savedTypePosition, null, null);
			}
			final TextView sourceBalanceField = (TextView) view
					.findViewById(R.id.OperationSourceBalanceField);
			final TextView destBalanceField = (TextView) view
					.findViewById(R.id.OperationDestBalanceField);

			// Only type changes started by a touch reset the form, so the selection that
			// updateFormForType set above in code does not wipe the loaded values.
			operationTypeSpinner.setOnTouchListener(new SpinnerTouchListener(this));
			operationTypeSpinner
					.setOnItemSelectedListener(new TypeSelectedListener(this, sourceBalanceField,
							destBalanceField, defaultAccountPos,
							defaultExpenseCategoryPos, defaultIncomeCategoryPos)

					);
			sourceSpinner.setOnItemSelectedListener(new SourceSelectedListener(this, sourceBalanceField));

			destinationSpinner.setOnItemSelectedListener(new DestinationSelectedListener(this, destBalanceField));

			// Cleared so that the next view creation without a save fills the form from the
			// operation again.
			stateSaved = false;
		}

		return view;
	}

	/**
	 * Sets the type, installs the adapters and add-button listeners for that type on both sides,
	 * then selects the given positions, or nothing for null. The adapters go in first because the
	 * positions index them. An opType outside 0 to 2 changes only the type selection and the side
	 * selections.
	 */
	void updateFormForType(final int opType,
	                       final Integer sourcePos, final Integer destinationPos) {
		operationTypeSpinner.setSelection(opType, false);
		switch (opType) {
			case 0:

				sourceSpinner.setAdapter(accountAdapter);
				destinationSpinner.setAdapter(expenseCategoryAdapter);
				addSourceButton.setOnClickListener(accountAddListener);
				addDestinationButton
						.setOnClickListener(categoryAddListener);
				operationCountTextBox.setVisibility(View.VISIBLE);

				quantityLabel.setVisibility(View.VISIBLE);
				sumLabel.setText(R.string.sumperunit);
				break;
			case 1:
				sourceSpinner.setAdapter(incomeCategoryAdapter);
				destinationSpinner.setAdapter(accountAdapter);
				addSourceButton.setOnClickListener(categoryAddListener);
				addDestinationButton
						.setOnClickListener(accountAddListener);
				operationCountTextBox.setVisibility(View.VISIBLE);

				quantityLabel.setVisibility(View.VISIBLE);
				sumLabel.setText(R.string.sumperunit);

				break;
			case 2:
				sourceSpinner.setAdapter(accountAdapter);
				destinationSpinner.setAdapter(accountAdapter);

				addSourceButton.setOnClickListener(accountAddListener);
				addDestinationButton.setOnClickListener(accountAddListener);
				operationCountTextBox.setVisibility(View.INVISIBLE);

				quantityLabel.setVisibility(View.INVISIBLE);
				sumLabel.setText(R.string.transfersum);
				operationSumTextBox.requestFocus();
				// Transfers hide the quantity but keep it at 1, so the total equals the sum times
				// any rate and getOperation can still parse an amount.
				operationCountTextBox.setText("1");

				break;

		}

		if (sourcePos != null) {
			sourceSpinner.setSelection(sourcePos);
		} else {
			sourceSpinner.setSelection(-1, false);
		}
		if (destinationPos != null) {
			destinationSpinner.setSelection(destinationPos);
		} else {
			destinationSpinner.setSelection(-1, false);
		}
	}

	/**
	 * A position of 0 means the source side and any other value the destination side. The pairs
	 * mirror the adapters that updateFormForType installs, and every type other than 0 or 1 uses
	 * accounts on both sides.
	 */
	private int findAdapterPosition(final int opType, final int position, final int id) {
		switch (opType) {
			case 0:
				if (position == 0) {
					return accountAdapter.positionOfId(id);
				} else {
					return expenseCategoryAdapter.positionOfId(id);
				}
			case 1:
				if (position == 0) {
					return incomeCategoryAdapter.positionOfId(id);
				} else {
					return accountAdapter.positionOfId(id);
				}
			default:
				return accountAdapter.positionOfId(id);
		}
	}

	private final View.OnClickListener accountAddListener = new AddAccountClickListener(this);
	final View.OnClickListener categoryAddListener = new OpenAddCategoryListener(this);

	/**
	 * Shows count times price, times conversionRate when a rate is set, and returns that value. If
	 * the sum is empty or a lone dot, or the quantity is empty, it shows "0" and returns -1.
	 * Example: sum "12.5", quantity "2" and rate 25 give 625.
	 */
	final double recalculateTotal(final CharSequence sumPerUnit, final CharSequence quantity) {
		double total;

		boolean onlyDot = sumPerUnit.toString().equals(".");
		if (sumPerUnit.length() > 0 && !onlyDot && quantity.length() > 0) {
			double price = 0;
			double count = 1;
			// A parse failure keeps what was read so far. A bad price leaves 0 and count 1, so the
			// total is 0; a good price with a bad count such as "-" gives the price alone.
			try {
				price = Double.valueOf(sumPerUnit.toString());
				count = Double.valueOf(quantity.toString());

			} catch (Exception e) {
			}
			total = count * price;
			if (conversionRate != -1) {
				total = total * conversionRate;
			}
			operationTotalField.setText(Utils.formatAmount(total));

		} else {
			operationTotalField.setText("0");
			total = -1;
		}
		return total;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 745 returns a new category, 746 a new account, 325 a
		// calculator result.
		if (resultCode == Activity.RESULT_OK) {

			// A new category goes to whichever side holds categories for the current type; a
			// transfer has no category side, so there it is ignored.
			if (requestCode == 745) {
				final int id = data.getExtras().getInt("psv.apps.expmanager.id");

				switch (operationTypeSpinner.getSelectedItemPosition()) {
					case 0:
						destinationSpinner.setSelection(expenseCategoryAdapter
								.positionOfId(id));
						break;
					case 1:
						sourceSpinner.setSelection(incomeCategoryAdapter
								.positionOfId(id));
						break;
				}

			} else if (requestCode == 746) {
				final int id = data.getExtras().getInt("psv.apps.expmanager.id");

				switch (operationTypeSpinner.getSelectedItemPosition()) {
					case 0:
						sourceSpinner.setSelection(accountAdapter
								.positionOfId(id));
						break;
					case 1:
						destinationSpinner.setSelection(accountAdapter
								.positionOfId(id));
						break;
					case 2:
						// In a transfer both sides are accounts, so the "typeId" extra, compared
						// with the two add-button ids, decides which side gets the new account.
						switch (data.getExtras().getInt("typeId")) {
							case R.id.AddSourceButton:
								sourceSpinner.setSelection(accountAdapter.positionOfId(id));
								break;
							case R.id.AddDestinationButton:
								destinationSpinner.setSelection(accountAdapter.positionOfId(id));
								break;
						}
						break;
				}
			} else if (requestCode == 325) {
				// Setting the text fires OperationSumWatcher, which redraws the total.
				operationSumTextBox.setText(Utils.formatAmountPlain(data
						.getExtras().getDouble("calcResult")));
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Expects both spinners to hold accounts. getCurrencyId indexes the currency unit array, so
	 * differing values mean different currencies and a rate is asked for.
	 */
	final void showConversionDialogIfNeeded() {
		final Account source = (Account) sourceSpinner.getSelectedItem();
		final Account destination = (Account) destinationSpinner.getSelectedItem();
		// The total is redrawn first with the current rate, so the form shows a figure while the
		// dialog is open.
		recalculateTotal(operationSumTextBox.getText(), operationCountTextBox.getText());

		if (source.getCurrencyId() != destination.getCurrencyId()) {

			final Dialog dialog = new Dialog(getActivity());

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setContentView(R.layout.currensy_transfer_dialog);
			final RadioButton convertTextBox = (RadioButton) dialog
					.findViewById(R.id.ConvertTextBox);

			final RadioButton reverseConvertTextBox = (RadioButton) dialog
					.findViewById(R.id.ReverseConvertTextBox);

			final EditText currensyValueTextBox = (EditText) dialog
					.findViewById(R.id.CurrensyValueTextBox);

			final TextView currensyForTextBox = (TextView) dialog
					.findViewById(R.id.CurrensyForTextBox);

			final TextView currensyReveTextBox = (TextView) dialog
					.findViewById(R.id.CurrensyReveField);

			final String sourceCurrencyUnit = getResources().getStringArray(
					R.array.currensyunitlistview)[source.getCurrencyId()];

			final String destCurrencyUnit = getResources().getStringArray(
					R.array.currensyunitlistview)[destination.getCurrencyId()];

			// The option labels read "1 source unit =" and "1 destination unit =";
			// SaveConversionListener uses a value under the direct option as it is and inverts the
			// other.
			convertTextBox
					.setText("1 " + sourceCurrencyUnit + " = ");
			reverseConvertTextBox.setText("1 "
					+ destCurrencyUnit + " = ");
			currensyForTextBox.setText(destCurrencyUnit);
			currensyReveTextBox.setText(sourceCurrencyUnit);
			final Button cancelButton = (Button) dialog
					.findViewById(R.id.CurrTransCancelButton);
			cancelButton.setOnClickListener(new CancelConversionListener(this, dialog));

			final Button saveButton = (Button) dialog
					.findViewById(R.id.CurrTranseSaveButton);
			saveButton.setOnClickListener(new SaveConversionListener(this, currensyValueTextBox, convertTextBox, dialog));
			dialog.show();
		} else {
			// With the same currency on both sides, any earlier rate is dropped and the total is
			// redrawn without it.
			conversionRate = -1;
			recalculateTotal(operationSumTextBox.getText(), operationCountTextBox.getText());
		}
	}

	/**
	 * Returns the form's values written into operation, or null after a toast when input is
	 * incomplete or when a type 2 or higher names the same entity on both sides.
	 */
	public Operation getOperation() {
		if (validateInput()) {

			final int opType = operationTypeSpinner.getSelectedItemPosition();
			DataEntity source = (DataEntity) sourceSpinner.getSelectedItem();
			DataEntity target = (DataEntity) destinationSpinner.getSelectedItem();
			if ((opType >= 2) && (source.getId() == target.getId())) {
				Toast.makeText(getActivity(), R.string.destmustbe,
						Toast.LENGTH_LONG).show();
				return null;
			} else {
				final Date newDate = Utils.parseDate(operationDateTextBox.getText()
						.toString());

				operation.setDate(newDate);
				operation.setOpType(operationTypeSpinner.getSelectedItemPosition());
				operation.setSourceId(source.getId());
				operation.setTargetId(((DataEntity) destinationSpinner
						.getSelectedItem()).getId());
				// validateInput has just checked this text or replaced it with "1" or "0", so
				// these parses get text it accepted.
				operation.setAmount(Double.valueOf(operationCountTextBox
						.getText().toString()));
				operation.setSum((Double.valueOf(operationSumTextBox
						.getText().toString())));
				operation.setComment(operationCommentTextBox.getText()
						.toString());
				// With a rate, the stored total is count × sum × rate from recalculateTotal.
				// Without one, -1 is stored, which onCreateView reads back as no conversion.
				if (conversionRate != -1) {
					double total = recalculateTotal(operationSumTextBox.getText(),
							operationCountTextBox.getText());
					operation.setTotal(total);
				} else {
					operation.setTotal(conversionRate);
				}
				// Unsaved operations (id -1) always leave with no transfer link.
				if (operation.getId() == -1) {
					operation.setTransfer(null);
				}
				return operation;
			}
		} else {
			Toast.makeText(getActivity(), R.string.validDialog,
					Toast.LENGTH_LONG).show();
			return null;

		}
	}

	/**
	 * Needs a non-empty quantity and sum and a selection on both sides. A sum that is not a
	 * number, such as ".", is replaced with "0" rather than rejected, a quantity with "1" (as the
	 * shown total counts it).
	 */
	private boolean validateInput() {
		boolean isValid = operationCountTextBox.getText().length() != 0;
		isValid &= operationSumTextBox.getText().length() != 0;
		isValid &= sourceSpinner.getSelectedItemPosition() != -1;
		isValid &= destinationSpinner.getSelectedItemPosition() != -1;
		// Converting money
		// first to number to
		// be sure, not
		// just a dot
		if (isValid) {
			try {
				Double.parseDouble(operationSumTextBox.getText().toString());
			} catch (final NumberFormatException nfe) {
				// Replacing the text fires the text watchers, so the shown total follows.
				operationSumTextBox.setText("0");
			}
			try {
				Double.parseDouble(operationCountTextBox.getText().toString());
			} catch (final NumberFormatException nfe) {
				operationCountTextBox.setText("1");
			}
			return true;
		} else {

			return false;
		}
	}

	public Date getInitialDate() {
		return initialDate;
	}

}
