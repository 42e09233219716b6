/*
 * Parses a backup XML document through SAX callbacks into lists of accounts, category groups,
 * categories, operations, recurring schedules, report saves and budgets. startDocument creates
 * empty lists, and startElement on an entity tag sets a mode and a fresh object. endElement copies
 * each child tag's text into that object according to the mode, and the entity's closing tag
 * appends it to its list and clears the mode. The flags map decides whether operations and tasks,
 * budgets and budget tasks, and report saves are read. Operations and categories look up entries
 * parsed earlier, so those sections must come first.
 */
package unnamed;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.bisnessobjects.ReportSave;
import psv.apps.expmanager.core.utils.Utils;

class BackupXmlHandler extends DefaultHandler {

	/**
	 * Holds the character data collected since the most recent opening tag. startElement empties
	 * it, characters appends to it and endElement reads it, so at a leaf's closing tag it holds
	 * just that leaf's text.
	 */
	private String text;

	/**
	 * Result lists, created anew by startDocument and null until parsing begins; the getters hand
	 * out these same instances.
	 */
	private EntityList<Account> accounts;
	private EntityList<CategoryGroup> categoryGroups;
	private EntityList<Category> categories;
	private EntityList<Operation> operations;
	private EntityList<RecurringSchedule> tasks;
	private EntityList<ReportSave> reportSaves;
	private EntityList<Budget> budgets;

	/**
	 * Objects under construction, one per entity kind. Each is replaced when a new opening tag of
	 * its kind arrives, and is only meaningful while currentMode points at it.
	 */
	private Account account;
	private CategoryGroup categoryGroup;
	private Category category;
	private Operation operation;
	private RecurringSchedule task;
	private ReportSave reportSave;
	private Budget budget;

	/**
	 * -1 means no entity is open, so leaf tags match no case of the switch in endElement and are
	 * ignored.
	 */
	private int currentMode = -1;
	/**
	 * The mode values are final with constant initialisers so they can serve as switch case
	 * labels.
	 */
	private final int modeAccount = 0;
	private final int modeCategoryGroup = 1;
	private final int modeCategory = 2;
	private final int modeOperation = 3;
	private final int modeReportSave = 4;
	private final int modeTask = 5;
	private final int modeBudget = 6;
	
	
	/**
	 * Expects the keys "Operations", "Budgets" and "ReportSaves". Each lookup is unboxed to
	 * boolean, so a missing key throws NullPointerException the first time that check is reached.
	 */
	private HashMap<String, Boolean> flags;
 

	
	public BackupXmlHandler(HashMap<String, Boolean> flags) {
	this.flags = flags;
	}

	/**
	 * Meant to be read after the parse finishes; before startDocument these return null.
	 */
	public EntityList<Account> getAccounts() {
		return this.accounts;
	}

	public EntityList<CategoryGroup> getCategoryGroups() {
		return this.categoryGroups;
	}

	public EntityList<Category> getCategories() {
		return this.categories;
	}

	public EntityList<Operation> getOperations() {
		return this.operations;
	}

	public EntityList<RecurringSchedule> getTasks() {
		return this.tasks;
	}

	public EntityList<ReportSave> getReportSaves() {
		return this.reportSaves;
	}
	
	
	public EntityList<Budget> getBudgets() {
		return this.budgets;
	}

	/**
	 * Starting with new lists means a reused handler never mixes two documents, and lists returned
	 * by earlier getter calls are no longer touched.
	 */
	@Override
	public void startDocument() {
		this.accounts = new EntityList<Account>();
		this.categoryGroups = new EntityList<CategoryGroup>();
		this.categories = new EntityList<Category>();
		this.operations = new EntityList<Operation>();
		this.reportSaves = new EntityList<ReportSave>();
		this.tasks = new EntityList<RecurringSchedule>();
		this.budgets = new EntityList<Budget>();
	}

	/**
	 * Matches on localName, which SAX fills in only when the parser is namespace-aware. Tags that
	 * are not entity tags, or optional ones whose flag is off, leave currentMode as it was, so
	 * their children still go to any entity already open.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		this.text = "";
		if (localName.equals("account")) {
			this.currentMode = modeAccount;
			this.account = new Account();
		} else if (localName.equals("categorygroup")) {
			this.currentMode = modeCategoryGroup;
			this.categoryGroup = new CategoryGroup();
		} else if (localName.equals("category")) {
			this.currentMode = modeCategory;
			this.category = new Category();
			
			
		} else if (flags.get("Operations")  && localName.equals("operation")) {
			this.currentMode = modeOperation;
			this.operation = new Operation();
		} else if (flags.get("Operations")  && localName.equals("task")) {
			this.currentMode = modeTask;
			this.task = new RecurringSchedule();
		}else if (flags.get("Budgets")  && localName.equals("budget")) {
			this.currentMode = modeBudget;
			this.budget = new Budget();
		} else if (flags.get("Budgets")  && localName.equals("budgettask")) {
			// Budget tasks reuse modeTask and RecurringSchedule, so they are parsed with the task
			// fields and end up in the same tasks list.
			this.currentMode = modeTask;
			this.task = new RecurringSchedule();
		} else if (flags.get("ReportSaves") && localName.equals("reportsave")) {
			this.currentMode = modeReportSave;
			this.reportSave = new ReportSave();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// The switch applies a leaf's text to the entity named by the mode; an entity's own
		// closing tag matches none of the leaf names, so only the if-chain below acts on it.
		// Integer.valueOf throws NumberFormatException on text that is not a plain integer,
		// surrounding whitespace included, and that exception ends the parse. Boolean.valueOf
		// yields true only for "true" in any letter case.
		switch (this.currentMode) {
		case modeAccount:
			if (localName.equals("id")) {
				this.account.setId(Integer.valueOf(this.text));
			} else if (localName.equals("name")) {
				this.account.setName(this.text);
			} else if (localName.equals("balance")) {
				this.account.setInitialBalance(Double.valueOf(this.text));
			} else if (localName.equals("currensy_id")) {
				this.account.setCurrencyId(Integer.valueOf(this.text));
			} else if (localName.equals("isdefault")) {
				this.account.setDefault(Boolean.valueOf(this.text));
			} else if (localName.equals("istotalinclude")) {
				this.account.setIncludedInTotal(Boolean.valueOf(this.text));
			}
			break;
		case modeCategoryGroup:
			if (localName.equals("id")) {
				this.categoryGroup.setId(Integer.valueOf(this.text));
			} else if (localName.equals("name")) {
				this.categoryGroup.setName(this.text);
			} else if (localName.equals("type_id")) {
				this.categoryGroup.setTypeId(Integer.valueOf(this.text));
			}
			break;
		case modeCategory:
			if (localName.equals("id")) {
				this.category.setId(Integer.valueOf(this.text));
			} else if (localName.equals("name")) {
				this.category.setName(this.text);
			} else if (localName.equals("group_id")) {
				this.category.setGroupId(Integer.valueOf(this.text));
			} else if (localName.equals("isdefault")) {
				this.category.setDefault(Boolean.valueOf(this.text));
			} else if (localName.equals("category_type_id")) {
				this.category.setCategoryType(Integer.valueOf(this.text));
			}
			break;
		case modeOperation:
			if (localName.equals("id")) {
				this.operation.setId(Integer.valueOf(this.text));
			} else if (localName.equals("type_id")) {
				this.operation.setOpType(Integer.valueOf(this.text));
			} else if (localName.equals("date")) {
				this.operation.setDate(Utils.parseIsoDate(this.text));
			} else if (localName.equals("source_id")) {
				// The operation's type must already be set, so type_id has to come before
				// source_id. Type 0 takes the source from accounts, type 1 from categories and
				// type 2 from accounts, and any other type stores only the id. For example,
				// type_id 1 with source_id 7 looks up categories.findById(7), which sees only
				// categories that appeared earlier in the document.
				int sourceId = Integer.valueOf(this.text);
				this.operation.setSourceId(sourceId);
				switch (this.operation.getOpType()) {
				case 0:
					this.operation
							.setSourceItem(this.accounts.findById(sourceId));
					break;
				case 1:
					this.operation.setSourceItem(this.categories
							.findById(sourceId));
					break;
				case 2:
					this.operation
							.setSourceItem(this.accounts.findById(sourceId));
					break;
				}
			} else if (localName.equals("destination_id")) {
				// Mirrors the source mapping with the roles swapped for types 0 and 1: type 0
				// targets a category, and types 1 and 2 target an account.
				int targetId = Integer.valueOf(this.text);
				this.operation.setTargetId(targetId);
				switch (this.operation.getOpType()) {
				case 0:
					this.operation.setTargetItem(this.categories
							.findById(targetId));
					break;
				case 1:
					this.operation.setTargetItem(this.accounts
							.findById(targetId));
					break;
				case 2:
					this.operation.setTargetItem(this.accounts
							.findById(targetId));
					break;
				}
			} else if (localName.equals("quantity")) {
				this.operation.setAmount(Double.valueOf(this.text));
			} else if (localName.equals("sumperunit")) {
				this.operation.setSum(Double.valueOf(this.text));
			} else if (localName.equals("currensy_sum")) {
				this.operation.setTotal(Double.valueOf(this.text));
			} else if (localName.equals("comment")) {
				this.operation.setComment(this.text);
			} else if (localName.equals("isscheduled")) {
				this.operation.setScheduled(Boolean.valueOf(this.text));
			}
			break;
		case modeReportSave:
			if (localName.equals("id")) {
				this.reportSave.setId(Integer.valueOf(this.text));
			} else if (localName.equals("name")) {
				this.reportSave.setName(this.text);
			} else if (localName.equals("groups")) {
				this.reportSave.setGroups(this.text);
			} else if (localName.equals("fields")) {
				this.reportSave.setFields(this.text);
			} else if (localName.equals("filters")) {
				this.reportSave.setFilters(this.text);
			} else if (localName.equals("isdefault")) {
				// Unlike the boolean isdefault of accounts and categories, a report save's flag is
				// parsed as an integer, so its text must be numeric.
				this.reportSave.setDefaultFlag(Integer.valueOf(this.text));
			} else if (localName.equals("report_type")) {
				this.reportSave.setChartType(Integer.valueOf(this.text));
			} else if (localName.equals("chart_stack")) {
				this.reportSave.setSerialized(this.text);
			}
			break;
		case modeTask:
			if (localName.equals("id")) {
				this.task.setId(Integer.valueOf(this.text));
			} else if (localName.equals("objecttype")) {
				this.task.setType(Integer.valueOf(this.text));
			} else if (localName.equals("objectid")) {
				this.task.setSourceId(Integer.valueOf(this.text));
			} else if (localName.equals("lastactivdate")) {
				this.task.setLastRun(Utils.parseIsoDate(this.text));
			} else if (localName.equals("activcount")) {
				this.task.setRunCount(Integer.valueOf(this.text));
			} else if (localName.equals("period")) {
				this.task.setFrequency(Integer.valueOf(this.text));
			} else if (localName.equals("periodvalue")) {
				this.task.setInterval(Integer.valueOf(this.text));
			} else if (localName.equals("finish")) {
				this.task.setFinishMode(Integer.valueOf(this.text));
			} else if (localName.equals("finishcount")) {
				this.task.setLimit(Integer.valueOf(this.text));
			} else if (localName.equals("finishdate")) {
				this.task.setFinishDate(Utils.parseIsoDate(this.text));
			} else if (localName.equals("notification")) {
				this.task.setDayOffset(Integer.valueOf(this.text));
			} else if (localName.equals("notificationtime")) {
				this.task.setTime(this.text);
			} else if (localName.equals("reportfuture")) {
				this.task.setReportFuture(Boolean.valueOf(this.text));
			}
			break;
		case modeBudget:
			if (localName.equals("id")) {
				this.budget.setId(Integer.valueOf(this.text));
			} else if (localName.equals("name")) {
				this.budget.setName(this.text);
			} else if (localName.equals("start_date")) {
				this.budget.setStartDate(Utils.parseIsoDate(this.text));
			} else if (localName.equals("finish_date")) {
				this.budget.setEndDate(Utils.parseIsoDate(this.text));
			} else if (localName.equals("period")) {
				this.budget.setPeriod(Integer.valueOf(this.text));
			} else if (localName.equals("bydaterange")) {
				this.budget.setDateRangeEnabled(Boolean.valueOf(this.text));
			} else if (localName.equals("sum")) {
				this.budget.setSum(Double.valueOf(this.text));
			} else if (localName.equals("clear_sum")) {
				this.budget.setClearSum(Double.valueOf(this.text));
			} else if (localName.equals("currency")) {
				this.budget.setCurrency(Integer.valueOf(this.text));
			} else if (localName.equals("accounts")) {
				// The account, group, category and type selections are stored as the raw element
				// text, with no parsing here.
				this.budget.setAccounts(this.text);
			} else if (localName.equals("groups")) {
				this.budget.setCategoryGroups(this.text);
			} else if (localName.equals("categories")) {
				this.budget.setCategories(this.text);
			} else if (localName.equals("types")) {
				this.budget.setOpTypes(this.text);
			} else if (localName.equals("isscheduled")) {
				this.budget.setScheduled(Boolean.valueOf(this.text));
			} else if (localName.equals("notifyexceed")) {
				this.budget.setNotifyExceed(Boolean.valueOf(this.text));
			}
			break;
		}

		// Appending happens only at the closing tag, after all children have been applied. The
		// reset to -1 stops later leaf tags outside any entity from changing the finished object.
		if (localName.equals("account")) {
			this.accounts.add(this.account);
			this.currentMode = -1;
		} else if (localName.equals("categorygroup")) {
			this.categoryGroups.add(this.categoryGroup);
			this.currentMode = -1;
		} else if (localName.equals("category")) {
			// When categoryType is still -1 (no category_type_id applied), it falls back to the type
			// id of the group whose id equals groupId. If that group has not been read yet, 0 is
			// used, so groups must precede categories.
			if (this.category.getCategoryType() == -1) {
				CategoryGroup group = this.categoryGroups.findById(this.category
						.getGroupId());
				this.category
						.setCategoryType(group == null ? 0 : group.getTypeId());
			}
			this.categories.add(this.category);
			this.currentMode = -1;
		}
		else if (flags.get("Operations") && localName.equals("operation")) {
			this.operations.add(this.operation);
			this.currentMode = -1;
		} else if (flags.get("Operations") && localName.equals("task")) {
			this.tasks.add(this.task);
			this.currentMode = -1;
		}
		else if (flags.get("Budgets") && localName.equals("budget")) {
			this.budgets.add(this.budget);
			this.currentMode = -1;
		}
		else if (flags.get("Budgets") && localName.equals("budgettask")) {
			this.tasks.add(this.task);
			this.currentMode = -1;
		}
		else if (flags.get("ReportSaves") && localName.equals("reportsave")) {
			this.reportSaves.add(this.reportSave);
			this.currentMode = -1;
		}
	}

	/**
	 * A parser may split one text node across several calls, so the pieces are concatenated rather
	 * than assigned. Whitespace between tags also gathers here, but it is cleared at the next
	 * opening tag.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		String value = new String(ch, start, length);
		this.text += value;
	}
}
