/*
 * Backs up the app's data to an XML file, restores it from such a file, or writes operations out
 * as a CSV sheet, all as a background task that shows progress in a dialog. The constructor fixes
 * one mode, and doInBackground sends it through runByMode to exportFile, importFromFile or
 * exportCsv, each of which returns true on success. The two static methods exportData and
 * importData do the XML work and can also be called without a task by passing a null sender, in
 * which case no progress is published. Export builds the XML by string concatenation in a fixed
 * section order. Import reads the whole file into memory, rewrites its entity references, parses
 * it with BackupXmlHandler and then replaces the table contents inside one transaction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Account;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.bisnessobjects.ReportSave;
import psv.apps.expmanager.core.tables.AccountDataTable;
import psv.apps.expmanager.core.tables.BudgetDataTable;
import psv.apps.expmanager.core.tables.CategoryDataTable;
import psv.apps.expmanager.core.tables.CategoryGroupDataTable;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.tables.ReportSaveDataTable;
import psv.apps.expmanager.core.utils.Utils;
import psv.apps.expmanager.service.BootReciever;

public class ExportImportTask extends AsyncDialogTask {

    /**
     * Chooses the job: 0 is XML export, 1 is XML import and 2 is CSV export; any other value makes
     * runByMode return false without doing anything.
     */
    private int mode;
    private String filePath;
    /**
     * Used only by the CSV export, through buildQuery; in transfer mode buildQuery also empties
     * its Account values.
     */
    private ReportFilter filter;
    /**
     * Flags by name. The whole map goes to BackupXmlHandler on import, and the CSV export reads
     * its IsExpIncReport key and unboxes it, so that key must be present in mode 2.
     */
    private HashMap<String, Boolean> options;
    private DataBase database;
    /**
     * Application context, not the activity; the CSV export loads all its labels and progress
     * strings from it.
     */
    private Context context;

    /**
     * doInBackground calls this with no arguments; only the mode field decides which job runs.
     */
    private Boolean runByMode(Void... params) {
        Boolean result = false;
        switch (this.mode) {
            case 0:
                result = exportFile();
                break;
            case 1:
                result = importFromFile();
                break;
            case 2:
                result = exportCsv();
                break;
        }
        return result;
    }

    /**
     * Writes the complete backup as one XML document in this order: reportsaves, dictionaries
     * (accounts, categorygroups, categories), operations, budgets, tasks. Each section loads its
     * rows and writes one element per row. When sender is non-null, each row also publishes a
     * progress string carrying the running count.
     */
    public static void exportData(Context context, String filePath, ExportImportTask sender) throws IOException {
        DataBase db = DataBase.getInstance(context);
        if (sender != null)
            sender.publishProgress(context.getString(R.string.exportprepare));
        FileOutputStream fosBack = new FileOutputStream(filePath);
        OutputStreamWriter fos = new OutputStreamWriter(fosBack);
        fos.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        fos.write("<expmanager>");
        // Progress counter; it is set back to zero before each section except between the two
        // kinds of tasks.
        int i = 0;
        // Report saves
        fos.write("<reportsaves>");
        EntityList<ReportSave> entities = db.getTable(ReportSaveDataTable.class).loadAll();
        for (ReportSave item : entities) {
            i++;
            if (sender != null) {
                sender.publishProgress(context.getResources().getString(R.string.loadreportsave, i));
            }
            fos.write("<reportsave>");
            fos.write("<id>" + item.getId() + "</id>");
            // Only names and operation comments go through escapeXml; every other value is written
            // in its string form.
            fos.write("<name>" + Utils.escapeXml(item.getName()) + "</name>");
            fos.write("<groups>" + item.getGroups() + "</groups>");
            fos.write("<fields>" + item.getFields() + "</fields>");
            fos.write("<filters>" + item.getFilters() + "</filters>");
            fos.write("<isdefault>" + item.getDefaultFlag() + "</isdefault>");
            fos.write("<report_type>" + item.getChartType() + "</report_type>");
            fos.write("<chart_stack>" + item.getSerialized() + "</chart_stack>");
            fos.write("</reportsave>");
        }
        fos.write("</reportsaves>");

        // Dictionaries
        fos.write("<dictionaries>");

        // Account
        i = 0;
        fos.write("<accounts>");
        EntityList<Account> eAccs = db.getTable(AccountDataTable.class).loadAll();
        for (Account item : eAccs) {
            i++;
            if (sender != null) {
                sender.publishProgress(context.getResources().getString(R.string.loadaccounts, i));
            }
            fos.write("<account>");
            fos.write("<id>" + item.getId() + "</id>");
            fos.write("<name>" + Utils.escapeXml(item.getName()) + "</name>");
            fos.write("<balance>" + item.getInitialBalance() + "</balance>");
            fos.write("<currensy_id>" + item.getCurrencyId() + "</currensy_id>");
            fos.write("<isdefault>" + item.isDefault() + "</isdefault>");
            fos.write("<istotalinclude>" + item.isIncludedInTotal() + "</istotalinclude>");
            fos.write("</account>");
        }
        fos.write("</accounts>");

        // Category groups
        i = 0;
        fos.write("<categorygroups>");
        EntityList<CategoryGroup> eCatGroups = db.getTable(CategoryGroupDataTable.class).loadAll();
        for (CategoryGroup item : eCatGroups) {
            i++;
            if (sender != null) {
                sender.publishProgress(context.getResources().getString(R.string.loadcategorygroups, i));
            }
            fos.write("<categorygroup>");
            fos.write("<id>" + item.getId() + "</id>");
            fos.write("<name>" + Utils.escapeXml(item.getName()) + "</name>");
            fos.write("</categorygroup>");
        }
        fos.write("</categorygroups>");

        // Categories
        i = 0;
        fos.write("<categories>");
        EntityList<Category> eCats = db.getTable(CategoryDataTable.class).loadAll();
        for (Category item : eCats) {
            i++;
            if (sender != null) {
                sender.publishProgress(context.getResources().getString(R.string.loadcategories, i));
            }
            fos.write("<category>");
            fos.write("<id>" + item.getId() + "</id>");
            fos.write("<name>" + Utils.escapeXml(item.getName()) + "</name>");
            fos.write("<group_id>" + item.getGroupId() + "</group_id>");
            fos.write("<category_type_id>" + item.getCategoryType() + "</category_type_id>");
            fos.write("<isdefault>" + item.isDefault() + "</isdefault>");
            fos.write("</category>");
        }
        fos.write("</categories>");
        fos.write("</dictionaries>");


        // Operations
        i = 0;
        fos.write("<operations>");
        // Wraps the loadAll result in a new list and appends loadScheduled(true), so both plain
        // and scheduled operations are written under operations, each with its isscheduled flag.
        EntityList<Operation> eOps = new EntityList<Operation>(db.getTable(OperationDataTable.class).loadAll());
        // Kept as its own list because the tasks section below writes one schedule for each of
        // these operations.
        EntityList<Operation> eOpsSch = db.getTable(OperationDataTable.class).loadScheduled(true);
        eOps.addAll(eOpsSch);

        for (Operation item : eOps) {
            i++;
            if (sender != null) {
                sender.publishProgress(context.getResources().getString(R.string.loadoperations, i));
            }
            fos.write("<operation>");
            fos.write("<id>" + item.getId() + "</id>");
            fos.write("<type_id>" + item.getOpType() + "</type_id>");
            fos.write("<date>" + Utils.formatIsoDate(item.getDate()) + "</date>");
            fos.write("<source_id>" + item.getSourceId() + "</source_id>");
            fos.write("<destination_id>" + item.getTargetId() + "</destination_id>");
            fos.write("<quantity>" + item.getAmount() + "</quantity>");
            fos.write("<sumperunit>" + item.getSum() + "</sumperunit>");
            fos.write("<currensy_sum>" + item.getTotal() + "</currensy_sum>");
            fos.write("<comment>" + (item.getComment() != null ? Utils.escapeXml(item.getComment()) : "") + "</comment>");
            fos.write("<isscheduled>" + item.isScheduled() + "</isscheduled>");
            fos.write("</operation>");
        }
        fos.write("</operations>");

        // Budgets
        i = 0;
        fos.write("<budgets>");
        // Same pattern as operations: plain and scheduled budgets go together under budgets, and
        // eBudgetsSch feeds the budgettask entries below.
        EntityList<Budget> eBudgets = new EntityList<Budget>(db.getTable(BudgetDataTable.class).loadAll());
        EntityList<Budget> eBudgetsSch = db.getTable(BudgetDataTable.class).loadScheduled(true);
        eBudgets.addAll(eBudgetsSch);


        for (Budget item : eBudgets) {
            i++;
            if (sender != null) {
                sender.publishProgress(context.getResources().getString(R.string.loadbudgets, i));
            }
            fos.write("<budget>");
            fos.write("<id>" + item.getId() + "</id>");
            fos.write("<name>" + Utils.escapeXml(item.getName()) + "</name>");
            fos.write("<start_date>" + Utils.formatIsoDate(item.getDate()) + "</start_date>");
            fos.write("<finish_date>" + Utils.formatIsoDate(item.getEndDate()) + "</finish_date>");
            fos.write("<period>" + item.getPeriod() + "</period>");
            fos.write("<bydaterange>" + item.isDateRangeEnabled() + "</bydaterange>");
            fos.write("<sum>" + item.getSum() + "</sum>");
            fos.write("<clear_sum>" + item.getClearSum() + "</clear_sum>");
            fos.write("<currency>" + item.getCurrency() + "</currency>");
            fos.write("<accounts>" + item.getAccounts() + "</accounts>");
            fos.write("<groups>" + item.getCategoryGroups() + "</groups>");
            fos.write("<categories>" + item.getCategories() + "</categories>");
            fos.write("<types>" + item.getOpTypes() + "</types>");
            fos.write("<isscheduled>" + item.isScheduled() + "</isscheduled>");
            fos.write("<notifyexceed>" + item.isNotifyExceed() + "</notifyexceed>");
            fos.write("</budget>");
        }

        fos.write("</budgets>");

        // Tasks
        fos.write("<tasks>");
        // The counter is not reset between the two loops, so numbering runs on. With 3 scheduled
        // operations and 2 scheduled budgets, the messages count from 1 to 5.
        i = 0;
        for (Operation item : eOpsSch) {
            RecurringSchedule rs = item.getRepeat();
            i++;
            if (sender != null) {
                sender.publishProgress(context.getResources().getString(R.string.loadtasks, i));
            }
            // Operation schedules come from getRepeat and budget schedules from getSchedule. The
            // element name, task or budgettask, is what tells them apart in the file.
            writeTask(fos, "task", rs);
        }
        for (Budget item : eBudgetsSch) {
            RecurringSchedule rs = item.getSchedule();
            i++;
            if (sender != null) {
                sender.publishProgress(context.getResources().getString(R.string.loadtasks, i));
            }
            writeTask(fos, "budgettask", rs);
        }

        fos.write("</tasks>");
        fos.write("</expmanager>");

        // Closing the OutputStreamWriter flushes its buffer and closes the FileOutputStream under
        // it.
        fos.close();

    }

    /**
     * Runs exportData with the application instance as context and this task as sender. An
     * IOException is logged and turned into a false result.
     */
    private Boolean exportFile() {
        Boolean result = true;
        try {
            exportData(ExpManApp.getInstance(), this.filePath, this);
        } catch (IOException e) {
            Log.e("Export", e.getStackTrace().toString());
            result = false;
        }
        return result;
    }


    /**
     * Writes one schedule as a flat element named nodeName. Every field is read from rs, so the
     * caller must pass a non-null schedule.
     */
    private static void writeTask(OutputStreamWriter fos, String nodeName, RecurringSchedule rs) throws IOException {
        fos.write("<" + nodeName + ">");
        fos.write("<id>" + rs.getId() + "</id>");
        fos.write("<objecttype>" + rs.getType() + "</objecttype>");
        fos.write("<objectid>" + rs.getSourceId() + "</objectid>");
        fos.write("<lastactivdate>" + Utils.formatIsoDate(rs.getLastRun()) + "</lastactivdate>");
        fos.write("<activcount>" + rs.getRunCount() + "</activcount>");
        fos.write("<period>" + rs.getFrequency() + "</period>");
        fos.write("<periodvalue>" + rs.getInterval() + "</periodvalue>");
        fos.write("<finish>" + rs.getFinishMode() + "</finish>");
        fos.write("<finishcount>" + rs.getLimit() + "</finishcount>");
        fos.write("<finishdate>" + Utils.formatIsoDate(rs.getFinishDate()) + "</finishdate>");
        fos.write("<notification>" + rs.getDayOffset() + "</notification>");
        fos.write("<notificationtime>" + rs.getTime() + "</notificationtime>");
        fos.write("<reportfuture>" + rs.isReportFuture() + "</reportfuture>");
        fos.write("</" + nodeName + ">");
    }

    /**
     * The activity held by the base task is used as context for the progress strings.
     */
    private boolean importFromFile() {
        return ExportImportTask.importData(this.getActivity(), this.filePath, this.options, this);
    }

    /**
     * Restores a backup in the layout that exportData writes. It returns false when the file does
     * not exist or when an IO, parser-setup or SAX error occurs. It returns true once the
     * transaction block has run. Progress goes to sender only when sender is non-null.
     */
    public static Boolean importData(Context context, String filePath, HashMap<String, Boolean> options, ExportImportTask sender) {
        Boolean result = false;
        DataBase database = ExpManApp.getInstance().getDataBase();
        int i = 0;
        if (sender != null) {
            sender.publishProgress(context.getString(R.string.importprepare));
        }
        File file = new File(filePath);
        if (file.exists()) {
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();

                FileInputStream fis = new FileInputStream(file);

                // The file is decoded as UTF-8 and read in 8192-char chunks into one string,
                // because the text has to be rewritten before the parser sees it.
                Reader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
                StringBuilder builder = new StringBuilder();
                char[] buffer = new char[8192];
                int read;
                while ((read = reader.read(buffer, 0, buffer.length)) > 0) {
                    builder.append(buffer, 0, read);
                }
                // Closing the reader also closes the file stream under it.
                reader.close();
                // The handler only collects parsed entities into lists. Nothing reaches the
                // database until parse has returned.
                BackupXmlHandler handler = new BackupXmlHandler(options);

                // Numeric references become their characters first; for example, &#39; turns into
                // an apostrophe. Named references such as &amp; are put back as they were.
                String decoded = decodeEntities(builder.toString());
                // Escape ampersands that do not start an entity reference
                String escaped = decoded.replaceAll("&([^;]+(?!(?:\\w|;)))", "&amp;$1");

                InputSource inputSource = new InputSource(new StringReader(escaped));
                // A SAXException thrown here leaves the database untouched, because clearing
                // starts only after parse returns.
                sp.parse(inputSource, handler);
                database.beginTransaction();
                try {
                    // Every table is emptied first, so the backup replaces the current data
                    // instead of merging with it. Rows then go in the order accounts, category
                    // groups, categories, operations, budgets, schedules and report saves.
                    database.clearAllTables();
                    for (Account acc : handler.getAccounts()) {
                        i++;
                        if (sender != null) {
                            sender.publishProgress(context.getString(R.string.loadaccounts, i));
                        }
                        database.saveOrReplace(acc);
                    }
                    i = 0;
                    for (CategoryGroup catGr : handler.getCategoryGroups()) {
                        i++;
                        if (sender != null) {
                            sender.publishProgress(context.getString(R.string.loadcategorygroups, i));
                        }
                        database.saveOrReplace(catGr);
                    }
                    i = 0;
                    for (Category cat : handler.getCategories()) {
                        i++;
                        if (sender != null) {
                            sender.publishProgress(context.getString(R.string.loadcategories, i));
                        }
                        database.saveOrReplace(cat);
                    }
                    i = 0;
                    for (Operation op : handler.getOperations()) {
                        i++;
                        if (sender != null) {
                            sender.publishProgress(context.getString(R.string.loadoperations, i));
                        }
                        database.saveOrReplace(op);
                    }

                    i = 0;
                    for (Budget item : handler.getBudgets()) {
                        i++;
                        if (sender != null) {
                            sender.publishProgress(context.getString(R.string.loadbudgets, i));
                        }
                        database.saveOrReplace(item);
                    }

                    i = 0;
                    // Each schedule from getTasks is written through
                    // OperationDataTable.updateTask, after the operations and budgets have been
                    // saved.
                    for (RecurringSchedule item : handler.getTasks()) {
                        i++;
                        if (sender != null) {
                            sender.publishProgress(context.getString(R.string.loadtasks, i));
                        }
                        database.getTable(OperationDataTable.class).updateTask(item);
                    }

                    i = 0;
                    for (ReportSave item : handler.getReportSaves()) {
                        i++;
                        if (sender != null) {
                            sender.publishProgress(context.getString(R.string.loadreportsave, i));
                        }
                        database.saveOrReplace(item);
                    }
                    // Reached only if every save above finished without throwing. Otherwise
                    // endTransaction runs without the transaction being marked successful.
                    database.setTransactionSuccessful();
                } finally {
                    // Runs whether or not the saves succeeded. It ends the transaction, reloads
                    // accounts, the category caches, operations and report saves, resets Utils and
                    // calls BootReciever.scheduleAlarm.
                    database.endTransaction();
                    database.getTable(AccountDataTable.class).loadAll();
                    database.getTable(CategoryDataTable.class).refreshCaches();
                    database.loadAll(Operation.class);
                    database.loadAll(ReportSave.class);
                    Utils.reset();
                    BootReciever.scheduleAlarm(context);
                }
                // Set only when no checked exception came out of reading, parsing or the
                // transaction block.
                result = true;
            } catch (FileNotFoundException fe) {
                fe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * Rewrites each match of & followed by text up to the next semicolon. With a leading #, the
     * text is parsed as a decimal int and cast to char, so &#65; becomes A. Without #, the match
     * is written back unchanged. Because the pattern takes any run of non-semicolon characters, in
     * a & b; the span & b; is matched and copied as it was. Text after the last match is added by
     * appendTail.
     */
    public static String decodeEntities(String s) {
        Pattern p;
        Matcher m;

        String regex = "&(#?)([^;]+);";
        p = Pattern.compile(regex);
        StringBuffer buf = new StringBuffer(s.length());

        m = p.matcher(s);
        while (m.find()) {
            String ent = m.group(2);
            String pre = m.group(1);
            if (null != pre && pre.length() > 0) {
                int unic = Integer.parseInt(ent);
                char res = (char) unic;
                // quoteReplacement stops a decoded $ or backslash from being read as a group
                // reference by appendReplacement.
                m.appendReplacement(buf, Matcher.quoteReplacement(Character.toString(res)));
            } else {
                m.appendReplacement(buf, Matcher.quoteReplacement("&" + ent + ";"));
            }
        }

        m.appendTail(buf);
        return buf.toString();
    }

    /**
     * Writes the operations chosen by buildQuery as semicolon-separated rows in the Cp1251
     * charset. With IsExpIncReport, the rows are operations between an account and a category,
     * grouped by account. Otherwise the rows are account-to-account transfers, with two currencies
     * and a rate. It returns false on IOException.
     */
    private Boolean exportCsv() {

        Boolean result = false;
        FileOutputStream fos;
        publishProgress(context.getString(R.string.exportprepare));
        try {
            fos = new FileOutputStream(filePath);
            OutputStreamWriter csvFile = new OutputStreamWriter(fos, "Cp1251");
            String rep_var1;
            String cur_name1, cur_name2, cur_name3;
            cur_name1 = context.getString(R.string.currensy);
            // The header depends on the mode, with the labels coming from resources. In
            // IsExpIncReport mode it reads
            // account;date;type;source;destination;currency;sum;quantity;total;comment;. In
            // transfer mode it reads date;type;source;destination;currency 1;currency 2;sum 1;sum
            // 2;rate; 1/rate;comment;.
            if (options.get("IsExpIncReport")) {
                cur_name2 = "";
                cur_name3 = ";" + context.getString(R.string.quantity) + ";" + context.getString(R.string.total);
                rep_var1 = context.getString(R.string.accountsingle) + ";";
            } else {
                cur_name1 = context.getString(R.string.currensy) + " 1";
                cur_name2 = context.getString(R.string.currensy) + " 2;";
                cur_name3 = " 1;" + context.getString(R.string.sum) + " 2;" + context.getString(R.string.rate) + "; 1/" + context.getString(R.string.rate);
                rep_var1 = "";
            }
            csvFile.write(rep_var1 +
                    context.getString(R.string.date) + ";" +
                    context.getString(R.string.type) + ";" +
                    context.getString(R.string.source) + ";" +
                    context.getString(R.string.destination) + ";" +
                    cur_name1 + ";" +
                    cur_name2 +
                    context.getString(R.string.sum) + cur_name3 + ";" +
                    context.getString(R.string.comment) + ";\n");


            // Opens the shared database while holding its lock, before the query runs.
            synchronized (database) {
                database.openDatabase();
            }
            Cursor cursor = database.query(buildQuery());

            String accName = "";
            String cName = "";
            boolean isExpIncReport = options.get("IsExpIncReport");
            if (cursor != null && cursor.moveToFirst()) {
                int i = 0;
                do {
                    i++;
                    publishProgress(context.getResources().getString(R.string.loadoperations, i));
                    // The account cell is filled only on the first row of each account; later rows
                    // of that account get an empty quoted cell. Two newlines separate account
                    // groups. This depends on buildQuery ordering rows by account id.
                    if (options.get("IsExpIncReport")) {
                        if (!accName.equals(cursor.getString(cursor.getColumnIndex("ACCOUNT")).replace("&#039", "'"))) {
                            if (accName.length() != 0) {
                                csvFile.write("\n\n");
                            }
                            csvFile.write("\"" + cursor.getString(cursor.getColumnIndex("ACCOUNT")).replace("&#039", "'") + "\";");
                        } else {
                            csvFile.write("\"\";");
                        }
                    }

                    // Updated on every row, so that both modes can use it as the source or
                    // destination cell below.
                    accName = cursor.getString(cursor.getColumnIndex("ACCOUNT")).replace("&#039", "'");
                    csvFile.write(Utils.formatDate(Utils.parseIsoDate(cursor.getString(cursor.getColumnIndex("DATE")))) + ";");
                    int type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                    // TYPE indexes the typelist_op array, so a type value outside that array
                    // throws.
                    csvFile.write("\"" + context.getResources().getStringArray(R.array.typelist_op)[type] + "\";");
                    // Column order follows the direction of the money in the query joins. Type 0
                    // writes the account and then group (category), and type 1 writes them the
                    // other way round. Type 2 writes the source account and then the destination
                    // account, which the transfer query names CATEGORY.
                    switch (type) {
                        case 0: {
                            csvFile.write("\"" + accName + "\";");
                            cName = cursor.getString(cursor.getColumnIndex("CGROUP")).replace("&#039", "'") + " (" + cursor.getString(cursor.getColumnIndex("CATEGORY")).replace("&#039", "'") + ")";
                            csvFile.write("\"" + cName + "\";");
                            break;
                        }
                        case 1: {
                            cName = cursor.getString(cursor.getColumnIndex("CGROUP")).replace("&#039", "'") + " (" + cursor.getString(cursor.getColumnIndex("CATEGORY")).replace("&#039", "'") + ")";
                            csvFile.write("\"" + cName + "\";");
                            csvFile.write("\"" + accName + "\";");
                            break;
                        }
                        case 2: {
                            csvFile.write("\"" + accName + "\";");
                            cName = cursor.getString(cursor.getColumnIndex("CATEGORY")).replace("&#039", "'");
                            csvFile.write("\"" + cName + "\";");
                            break;
                        }
                    }
                    // lookupName turns the stored currency id into its display name. The second
                    // currency belongs to the destination account and is written only for
                    // transfers.
                    csvFile.write("\"" + CurrencyUnit.lookupName(cursor.getInt(cursor.getColumnIndex("CURRENSY"))) + "\";");
                    if (!isExpIncReport)
                        csvFile.write("\"" + CurrencyUnit.lookupName(cursor.getInt(cursor.getColumnIndex("CURRENSY_D"))) + "\";");
                    double sum = cursor.getDouble(cursor.getColumnIndex("SUM")),
                            countq;
                    csvFile.write(Utils.formatAmountPlain(sum) + ";");
                    // In this mode SUM already carries its sign from the query: positive for type
                    // 1, negated otherwise. The total is sum times quantity; for example, -12.5
                    // and 2 give -25.
                    if (isExpIncReport) {
                        countq = cursor.getDouble(cursor.getColumnIndex("COUNT"));
                        csvFile.write(Utils.formatAmountPlain(countq) + ";");
                        csvFile.write(Utils.formatAmountPlain(sum * countq) + ";");
                    } else {
                        double sum2 = cursor.getDouble(cursor.getColumnIndex("CURRENSY_SUM"));
                        // A CURRENSY_SUM of -1 marks a transfer with no second amount: the sum is
                        // repeated and both rates are 1. Otherwise the rate is sum / sum2,
                        // followed by its inverse; for example, 100 and 25 give 4.0 and 0.25.
                        if (sum2 == -1) {
                            csvFile.write(Utils.formatAmountPlain(sum) + ";");
                            csvFile.write("1" + ";");
                            csvFile.write("1" + ";");
                        } else {
                            csvFile.write(Utils.formatAmountPlain(sum2) + ";");
                            double kurs1 = sum / sum2;
                            csvFile.write(BigDecimal.valueOf(kurs1) + ";");
                            csvFile.write(BigDecimal.valueOf(1d / kurs1) + ";");
                        }
                    }
                    String comment = cursor.getString(cursor.getColumnIndex("COMMENT")).replace("&#039", "'");
                    csvFile.write("\"" + comment + "\";");
                    csvFile.write("\n");
                } while (cursor.moveToNext());
            }
            cursor.close();
            csvFile.close();
            result = true;
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Builds the SQL for exportCsv. In IsExpIncReport mode the account and category are joined on
     * the side that the type puts them: for type 0 the source is the account and the destination
     * the category, and for other types the reverse. Transfers and scheduled rows are left out. In
     * transfer mode both sides are joined to ACCOUNTS and only unscheduled type 2 rows are kept,
     * newest first.
     */
    private String buildQuery() {
        String queryString = "";
        if (options.get("IsExpIncReport")) {
            queryString += "SELECT O.TYPE_ID AS TYPE, C.NAME AS CATEGORY, CG.NAME AS CGROUP,  A.NAME AS ACCOUNT, O.DATE AS DATE, A.CURRENSY_ID AS CURRENSY, O.COMMENT AS COMMENT";
            queryString += ", CASE WHEN O.TYPE_ID = '1' THEN O.SUM ELSE O.SUM * -1 END AS SUM, O.COUNT AS COUNT";
            queryString += " FROM OPERATIONS AS O LEFT JOIN ACCOUNTS AS A ON CASE WHEN O.TYPE_ID = '0' THEN O.SOURCE_ID=A.ID ELSE O.DESTINATION_ID=A.ID END LEFT JOIN CATEGORIES AS C ON CASE WHEN O.TYPE_ID = '0' THEN O.DESTINATION_ID=C.ID ELSE O.SOURCE_ID=C.ID END LEFT JOIN CATEGORYGROUPS AS CG ON C.GROUP_ID = CG.ID";
            queryString += filter.buildQuery(" WHERE TYPE <> '2' AND ISSCHEDULED='0'");
            queryString += " ORDER BY A.ID, A.CURRENSY_ID, DATE DESC";
        } else {
            queryString += "SELECT O.TYPE_ID AS TYPE, C.NAME AS CATEGORY, A.NAME AS ACCOUNT, O.DATE AS DATE, A.CURRENSY_ID AS CURRENSY, C.CURRENSY_ID AS CURRENSY_D, O.SUM AS SUM, O.COUNT AS COUNT, O.CURRENSY_SUM AS CURRENSY_SUM, O.COMMENT AS COMMENT";
            queryString += " FROM OPERATIONS AS O LEFT JOIN ACCOUNTS AS A ON O.SOURCE_ID = A.ID LEFT JOIN ACCOUNTS AS C ON O.DESTINATION_ID = C.ID";
            // Empties the filter's Account values before the query is built, so transfers are not
            // narrowed by account. The change stays on the shared filter object.
            this.filter.getFilterValues("Account").clear();
            queryString += filter.buildQuery(" WHERE TYPE == '2' AND ISSCHEDULED='0'");
            queryString += " ORDER BY DATE DESC";
        }
        Log.i("SQLString", queryString);
        return queryString;
    }

    /**
     * filter is needed only in mode 2, and opt is used in modes 1 and 2. The database comes from
     * the application instance, which is the same source importData uses.
     */
    public ExportImportTask(Activity activity, int mode, String filePath, ReportFilter _filter, HashMap<String, Boolean> opt, TaskCallback callback) {
        super(activity, callback);
        this.mode = mode;
        this.filePath = filePath;
        this.filter = _filter;
        this.options = opt;
        this.context = ExpManApp.getInstance();
        database = ExpManApp.getInstance().getDataBase();
    }

    @Override
    protected void setWaitMessage() {
        // message, inherited from the base class, is set only while an activity is attached.
        if (getActivity() != null)
            message = getActivity().getString(R.string.waitloadreport);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params are ignored; the Boolean from runByMode is returned as the task's result.
        return this.runByMode();
    }

}
