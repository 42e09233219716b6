/*
 * Static helpers shared across the app. Date parsing and formatting go through shared format
 * objects, and each method that uses them directly is static synchronized, so calls lock on the
 * Utils class and the formatters are never used by two threads at once. Change notification is
 * broadcast-based: notifyUpdated and notifyUpdatedWithReload send "<class name>.UPDATED" intents
 * that AdapterMustUpdateReceiver listens for, and sendOperationsListChanged feeds
 * OperationsListChangedReceiver. The rest covers reflective report grouping, unit conversion, XML
 * escaping, dialogs, theme lookup and view switching.
 */
package psv.apps.expmanager.core.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import psv.apps.expmanager.ExpManApp;
import psv.apps.expmanager.R;
import psv.apps.expmanager.core.DataBase;
import psv.apps.expmanager.core.bisnessobjects.Budget;
import psv.apps.expmanager.core.bisnessobjects.Operation;
import psv.apps.expmanager.core.bisnessobjects.Report;
import psv.apps.expmanager.core.tables.BudgetDataTable;
import psv.apps.expmanager.core.tables.OperationDataTable;
import psv.apps.expmanager.core.utils.coder.AESObfuscator;

import unnamed.AnalyticsTracker;
import unnamed.CancelDeleteListener;
import unnamed.ConfirmDeleteListener;
import unnamed.DataEntity;
import unnamed.DefaultTouchListener;
import unnamed.DownloadNewVersionListener;
import unnamed.PathStep;
import unnamed.ScreenViewHitBuilder;

/**
 * some utitlity class to holding static methods
 *
 */
public class Utils {

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, which is why the methods using
     * these fields are synchronized. dateFormat and mediumDateFormat follow the default locale,
     * while the ISO and timestamp formats fix Locale.US so their output stays the same on every
     * device.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    static DateFormat mediumDateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd--HH-mm-ss", Locale.US);

    public static View.OnTouchListener touchListener = new DefaultTouchListener();

    /**
     * Ads-free means the key app psv.apps.expmanadsfree is installed on the device.
     */
    public static boolean al(Context context) {
        // getPackageInfo throws NameNotFoundException when the package is absent, and that is
        // mapped to false.
        try {
            context.getPackageManager().getPackageInfo("psv.apps.expmanadsfree", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean getAl(Context context) {
        return al(context);
    }

    public static AESObfuscator obfInstance(Context context) {
        return AESObfuscator.getInstance(context);
    }

    public static synchronized String formatDate(Date value) {
        return mediumDateFormat.format(value);
    }

    public static String formatDateParts(int year, int month, int day) {
        // month is Calendar's zero-based value, 0 for January; the time of day stays at midnight
        // from newDayCalendar.
        Calendar calendar = newDayCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        return formatDate(calendar.getTime());
    }

    public static synchronized Date parseDate(String value) {
		Date result;
        try{
            // The locale's medium style is tried first, then the fixed dd.MM.yyyy pattern; if both
            // fail, the exception carries the first parser's message.
            result = mediumDateFormat.parse(value);
        }catch (ParseException ex){
            try{
                result = dateFormat.parse(value);
            }catch (Exception e) {
                throw new IllegalArgumentException(ex.getMessage());
            }
        }
		return result;
    }

    public static synchronized String formatIsoDate(Date value) {
        return isoDateFormat.format(value);
    }

    public static String formatIsoDateParts(int year, int month, int day) {
        Calendar calendar = newDayCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        return formatIsoDate(calendar.getTime());
    }

    public static synchronized String formatTimestamp(Date value) {
		return timestampFormat.format(value);
	}

    public static synchronized Date parseIsoDate(String value) {
        try {
            return isoDateFormat.parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }


    public static String formatAmount(Double amount){
        // Groups thousands and keeps at most two decimals with locale symbols, e.g. 1234.5 gives
        // "1,234.5" in an English locale and 2.0 gives "2".
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
        return decimalFormat.format(amount);
    }

    public static String formatAmountPlain(Double amount){
        // No grouping, and a locale's decimal comma is turned into a dot, so in a comma-decimal
        // locale 1234.567 still gives "1234.57".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return decimalFormat.format(amount).replace(',', '.');
    }

    public static boolean toBoolean(int value) {
        // Any nonzero value counts as true, which matches the 0/1 flags produced by toInt.
        return value != 0;
    }

    public static int toInt(Boolean value) {
        return value ? 1 : 0;
    }

    public static void showNewVersionDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View evolutionView = layoutInflater.inflate(R.layout.evolution_version, null, false);
        builder.setView(evolutionView);
        builder.setTitle(R.string.new_version);
        builder.setPositiveButton(R.string.download_new_version, new DownloadNewVersionListener(context));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Groups reports by a dimension whose name selects two getters by reflection: for dimension
     * "X" each report supplies getXId and getX, and their values form a PathStep key. Returns an
     * empty map for no reports and null if a getter is missing or any report fails.
     */
    public static Map<PathStep, List<Report>> groupReports(final List<Report> reports, String dimention) {
        Map<PathStep, PathStep> reportTable = new HashMap<PathStep, PathStep>();
        Map<PathStep, List<Report>> grouped = new HashMap<PathStep, List<Report>>();

        Method idAccessor;
        Method nameAccessor;
        if (reports.isEmpty()) return grouped;
        try {
            Report r = reports.get(0);
            // Both getters are looked up once on the first report's class and then invoked on
            // every report.
            idAccessor = r.getClass().getMethod("get" + dimention+"Id");
            nameAccessor = r.getClass().getMethod("get" + dimention);
        } catch (NoSuchMethodException e) {
            Log.e("Report dimention", e.getLocalizedMessage());
            return null;
        }

        for (Report r : reports) {
            try {
                Object idObj = idAccessor.invoke(r);
                Object nameObj = nameAccessor.invoke(r);
                // The id getter may return any type whose text is an integer; other text throws
                // and ends the grouping with null.
                int id = Integer.valueOf(idObj.toString());

                String name = nameObj.toString();
                PathStep key = new PathStep(id, name);

                // reportTable maps a key to the first equal key stored, so reports whose PathSteps
                // are equal under PathStep's equals and hashCode share one list.
                List<Report> list = grouped.get(reportTable.get(key));
                if (list == null) {
                    list = new ArrayList<Report>();
                    grouped.put(key, list);
                    reportTable.put(key, key);
                }
                list.add(r);
            } catch (Exception e) {
                Log.e("Report dimention", e.getLocalizedMessage());
                return null;
            }
        }

        // Copying into a TreeMap orders the groups by PathStep's natural ordering.
        TreeMap<PathStep, List<Report>> result = new TreeMap<PathStep, List<Report>>();
        result.putAll(grouped);

        return result;
    }

    /**
     * Expects "type N" with a 1-based N into dims and swaps the number for that label, e.g. "Sum
     * 2" with {"a", "b"} gives "Sum b"; tokens after the second are dropped.
     */
    public static String resolveLabel(String source, String[] dims) {
        String[] parts = source.split(" ");
        String type = parts[0];
        int index = Integer.valueOf(parts[1]);
        String label = dims[index-1];
        return type + " " + label;
    }

    /**
     * Returns the first index whose element equals value, or -1 when none does.
     */
    public static int indexOfSequence(CharSequence[] array, Object value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i].equals(value))
                return i;
        }
        return -1;
    }

    public static int indexOfString(String[] array, Object value) {
        for (int i = 0; i < array.length; ++i) {
            if (array[i].equals(value))
                return i;
        }
        return -1;
    }

    /**
     * Today at midnight in the default time zone: the date fields are kept and only the time
     * fields are zeroed.
     */
    public static Calendar newDayCalendar() {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static boolean isTablet(Context context) {
        // True for the large and xlarge screen-size buckets, since the masked size value is
        // compared against LARGE.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Converts the given sp value (scale independent unit) to Px of the
     * device.
     *
     * @param sp
     *            value to be converted.
     * @return the converted value.
     */
    public static int spToPx(final int sp) {

        DisplayMetrics metrics = ExpManApp.getInstance().getResources().getDisplayMetrics();

        // The cast truncates any fractional pixel count.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);

    }

    public static int dpToPx(int dp) {
        // Multiplies by display density and truncates, e.g. 3 dp at density 1.5 is 4.5 and becomes
        // 4.
        return (int) (dp * ExpManApp.getInstance().getResources().getDisplayMetrics().density);
    }

    public static String escapeXml(String source) {

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < source.length(); i++) {
            char chr = source.charAt(i);
            // characters beyond ASCII '~' become numeric entities
            if (chr > 126) {
                // e.g. 'é', code 233, becomes "&#233;".
                out.append("&#").append((int) chr).append(";");
            } else {

                // The five characters XML predefines as entities are replaced by their names;
                // everything else up to '~' is copied unchanged.
                switch (chr) {
                    case '<':
                        out.append("&lt;");
                        break;
                    case '>':
                        out.append("&gt;");
                        break;
                    case '&':
                        out.append("&amp;");
                        break;
                    case '"':
                        out.append("&quot;");
                        break;
                    case '\'':
                        out.append("&apos;");
                        break;
                    default:
                        out.append(chr);
                        break;
                }
            }
        }
        return out.toString();
    }

    public static void confirmDelete(final Context context, final DataEntity object) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the dialog closes only through the yes or no button; yes hands the
        // entity to ConfirmDeleteListener.
        builder.setMessage(R.string.deleteSure).setCancelable(false)
                .setPositiveButton(R.string.yes, new ConfirmDeleteListener(object, context)).setNegativeButton(R.string.no, new CancelDeleteListener());
        builder.setTitle(R.string.warning);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.create().show();
    }

    public static void sendWidgetPreferenceChanged(){
        Intent intent = new Intent("psv.app.expmanager.WIDGET_PREFERENCE_CHANGED");
        ExpManApp.getInstance().sendBroadcast(intent);
    }

    /**
     * Adapters listening for this class only redraw; notifyUpdatedWithReload also makes
     * AdapterMustUpdateReceiver reload its source first.
     */
    public static <T extends DataEntity> void notifyUpdated(Class<T> value) {
        broadcastUpdate(value, false);
    }

    public static <T extends DataEntity> void notifyUpdatedWithReload(Class<T> value) {
        broadcastUpdate(value, true);
    }

    private static <T extends DataEntity> void broadcastUpdate(Class<T> value, boolean withReload) {
        // The action is the entity class name plus ".UPDATED", the same string
        // AdapterMustUpdateReceiver filters on, so the two must change together.
        Intent intent = new Intent(value.getName() + ".UPDATED");
        intent.putExtra("withReload", withReload);
        ExpManApp.getInstance().sendBroadcast(intent);
    }

    /**
     * After a restore: reloads what the restore left stale and tells the lists and the widget.
     */
    public static void reset() {
        DataBase dataBase = ExpManApp.getInstance().getDataBase();
        // Tables are reloaded before any broadcast so receivers that reload or redraw read the
        // restored data.
        dataBase.getTable(BudgetDataTable.class).loadAll();
        dataBase.getTable(BudgetDataTable.class).loadScheduled(true);
        dataBase.getTable(OperationDataTable.class).loadScheduled(true);
        notifyUpdatedWithReload(psv.apps.expmanager.core.bisnessobjects.Account.class);
        notifyUpdatedWithReload(Budget.class);
        notifyUpdatedWithReload(Operation.class);
        sendOperationsListChanged();
        sendWidgetPreferenceChanged();
    }

    public static void sendOperationsListChanged(){
        Intent intent = new Intent("psv.app.expmanager.OPERATIONSLIST_CHANGED");
        ExpManApp.getInstance().sendBroadcast(intent);
    }

    /**
     * Note the direction: showMainScreen true hides mainChart and shows secondChart, and false
     * does the opposite.
     */
    public static void switchViews(boolean showMainScreen, boolean needAnimate, View mainChart, View secondChart, Context context){
        if(showMainScreen){
            // Fades run only with a context to load them from; otherwise clearAnimation stops any
            // fade still running so the visibility change shows at once.
            if(needAnimate && context != null) {
                mainChart.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
                secondChart.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            } else {
                mainChart.clearAnimation();
                secondChart.clearAnimation();
            }
            mainChart.setVisibility(View.GONE);
            secondChart.setVisibility(View.VISIBLE);
        } else {
            if(needAnimate && context != null) {
                mainChart.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                secondChart.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
            } else {
                mainChart.clearAnimation();
                secondChart.clearAnimation();
            }
            mainChart.setVisibility(View.VISIBLE);
            secondChart.setVisibility(View.GONE);
        }
    }

    public static String getAccount(Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = null;
        // Returns the name of the first Google account the AccountManager lists, or null when
        // there is none.
        Account[] accounts = accountManager.getAccountsByType("com.google");
        if (accounts.length > 0) {
            account = accounts[0];
            return account.name;
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static int getThemeStyle(Context context) {
        // The stored theme code 0, 1 or 2 picks the style, and any other code falls back to the
        // code-0 style; getThemeNameResId uses the same numbering.
        int curThemeNumber = context.getSharedPreferences("ExpenseManagerProt", Context.MODE_PRIVATE).getInt("currentTheme", 0);
        switch (curThemeNumber) {
            case 0:
                return R.style.Theme_ExpManStyle;
            case 1:
                return R.style.Theme_ExpManStyle_Old;
            case 2:
                return R.style.Theme_ExpManStyle_Blue;
            default:
                return R.style.Theme_ExpManStyle;
        }
    }

	/**
	 * Returns null when the package is not installed.
	 */
	public static Context createPackageContext(Context parentContext, String packageName) {
		Context packageContext = null;
		try {
			packageContext = parentContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageContext;
	}

    public static String getStringFromPreferences(Context context, String prefFile, String prefName) {
        SharedPreferences preferences = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
        // Returns null when the preference file has no such key.
        return preferences.getString(prefName, null);
    }

    public static int getThemeNameResId(int themeCode) {
        switch (themeCode) {
            case 0:
                return R.string.holo_theme;
            case 1:
                return R.string.gradient_theme;
            case 2:
                return R.string.blue_theme;
            default:
                return R.string.holo_theme;
        }
    }

    public static Double absoluteValue(Double source){
        if(source == null) return 0.0;
        // null and zero both give 0.0, and -0.0 compares equal to 0 so it also comes back as 0.0;
        // e.g. -5.5 gives 5.5.
        return source == 0 ? 0.0 : source > 0 ? source : source * -1;
    }

    public static void setEmbeddedTabs(ActionBar actionBar, boolean hasEmbeddedTabs) {
        // Both branches end in the reflective call; the newer branch only wraps it in a further
        // catch.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setEmbeddedTabsReflective(actionBar, hasEmbeddedTabs);
        } else {
            try {
                // appcompat's action bar (WindowDecorActionBar) has the private setter itself
                setEmbeddedTabsReflective(actionBar, hasEmbeddedTabs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getDeclaredMethod searches only the runtime class itself, not its superclasses; any failure
     * is printed and ignored.
     */
    private static void setEmbeddedTabsReflective(Object object, boolean hasEmbeddedTabs){
        try {
            Method setHasEmbeddedTabsMethod = object.getClass().getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
            setHasEmbeddedTabsMethod.setAccessible(true);
            setHasEmbeddedTabsMethod.invoke(object, hasEmbeddedTabs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateCurrentScreen(String newScreenPath){
        // The screen name is set on the tracker before the screen-view hit is built and sent.
        AnalyticsTracker tracker = ExpManApp.getInstance().getAnalytics();
        tracker.setScreenName(newScreenPath);
        tracker.send(new ScreenViewHitBuilder().build());
    }
}
