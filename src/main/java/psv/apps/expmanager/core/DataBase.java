/*
 * Opens the app's single SQLite database, seeding it from a bundled asset file when none exists
 * and raising any file to schema version 7 through stepwise migrations. getInstance builds the one
 * DataBase, whose constructor records the databases directory and runs ensureDatabase, then opens
 * the shared connection with openDatabase before publishing it. ensureDatabase and databaseExists
 * each migrate on their own short-lived connection, so migration is done before the shared
 * connection db is opened. The query, execute, insert and transaction methods forward to that
 * shared connection, and the cursor readers fetch columns by name.
 */
package psv.apps.expmanager.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.DatabaseHelper;

public final class DataBase extends DatabaseHelper {
    /**
     * Volatile, so a thread that sees a non-null value also sees the fully built and opened
     * object.
     */
    private static volatile DataBase instance;

    public static DataBase getInstance(Context context) {
        if (instance == null) {
            synchronized (DataBase.class) {
                if (instance == null) {
                    // The connection is opened before assignment, so getInstance never hands out
                    // an instance without an open connection.
                    DataBase created = new DataBase(context);
                    created.openDatabase();
                    instance = created;
                }
            }
        }
        return instance;
    }

    private Context context;
    private SQLiteDatabase db;
    /**
     * The directory where the helper creates dbName; set from the context in the constructor.
     */
    private static String DatabasePath;
    private static String dbName = "database.sqlite";
    /**
     * Target schema version; the helper is constructed with it and migrate stamps it on success.
     */
    private static int DataBaseLastVersion = 7;

    private DataBase(Context cont) {
        super(cont, dbName, null, DataBaseLastVersion);
        context = cont;
        // Static, so it is set again whenever an instance is built; the trailing slash lets full
        // paths be formed by plain concatenation.
        DatabasePath = cont.getDatabasePath(dbName).getParent() + "/";
        ensureDatabase();
    }

    public void ensureDatabase() {
        if (!databaseExists()) {
            // Opening and closing through the helper creates an empty database file at the target
            // path, which the asset copy then overwrites.
            getReadableDatabase().close();
            // If the copy throws an IOException it is caught here, so the migration of the copied
            // file is skipped and the constructor does not fail.
            try {
                copyDatabaseFromAssets();
                SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(DatabasePath + dbName, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                // Migrates from whatever version the copied asset carries; an asset at version 4
                // receives steps 5, 6 and 7.
                migrate(checkDB, checkDB.getVersion(), DataBaseLastVersion);
                checkDB.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Check if the database already exists to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean databaseExists() {
        // Besides checking existence, this also migrates an existing file to DataBaseLastVersion.
        // It returns false when the open throws (no file yet).
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DatabasePath + dbName;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {
            //database does't exist yet.
        }
        if (checkDB != null) {
            migrate(checkDB, checkDB.getVersion(), DataBaseLastVersion);
            checkDB.close();
        }
        // True exactly when the read-write open succeeded.
        return checkDB != null ? true : false;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDatabaseFromAssets() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = context.getAssets().open(dbName);
        // Path to the just created empty db
        String outFileName = DatabasePath + dbName;
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        try {
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, ending the loop; data moves in chunks of up to
            // 1024 bytes.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
        } finally {
            //Close the streams
            myOutput.close();
            myInput.close();
        }
    }

    public void openDatabase() {
        String myPath = DatabasePath + dbName;
        // Opens on first use or after close; an already open connection is reused.
        if (db == null || !db.isOpen())
            db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public synchronized void close() {
        // Closes the shared connection before the helper's own.
        if (db != null)
            db.close();
        super.close();
    }

    public Cursor query(String query) {
        // Runs the SQL text as given with no bound arguments; the caller owns the returned cursor
        // and must close it.
        return db.rawQuery(query, null);
    }

    public void executeSql(String query) {
        db.execSQL(query);
    }

    public long insertRow(String table, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return db.insert(table, null, values);
    }

    public void executeStatement(String sql) {
        db.execSQL(sql);
    }

    public void runSql(String sql) {
        db.execSQL(sql);
    }

    public void beginTransaction() {
        // Reopening first lets a transaction start even after close.
        openDatabase();
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        // Only meaningful between beginTransaction and endTransaction; without it endTransaction
        // rolls the work back.
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    /**
     * Reads the named column of the cursor's current row.
     */
    public double getDoubleValue(Cursor cursor, String fieldName) {
        return cursor.getDouble(cursor.getColumnIndex(fieldName));
    }

    public String getStringValue(Cursor cursor, String fieldName) {
        return cursor.getString(cursor.getColumnIndex(fieldName));
    }

    public int getIntegerValue(Cursor cursor, String fieldName) {
        return cursor.getInt(cursor.getColumnIndex(fieldName));
    }

    /**
     * Both helper callbacks are empty: the schema comes from the asset copy and from migrate.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Upgrade database from version oldVersion to version newVersion
     * @param db Database to upgrade
     * @param oldVersion Old database version
     * @param newVersion New database version
     */
    public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing runs when the file is already at or past newVersion.
        if (newVersion > oldVersion) {
            db.beginTransaction();
            boolean result = true;
            // Walks one version at a time inside one transaction; oldVersion 4 and newVersion 7
            // run upgradeToVersion5, 6 and 7 in that order.
            for (int v = oldVersion; v < newVersion; ++v) {
                int nextVersion = v + 1;
                // A step with no case, such as reaching version 1, runs nothing and keeps the
                // previous result.
                switch (nextVersion) {
                    case 2:
                        result = upgradeToVersion2(db);
                        break;
                    case 3:
                        result = upgradeToVersion3(db);
                        break;
                    case 4:
                        result = upgradeToVersion4(db);
                        break;
                    case 5:
                        result = upgradeToVersion5(db);
                        break;
                    case 6:
                        result = upgradeToVersion6(db);
                        break;
                    case 7:
                        result = upgradeToVersion7(db);
                        break;
                }
                // A failed step ends the walk, so no later step runs.
                if (!result) break;
            }
            // Without setTransactionSuccessful, endTransaction rolls back every step of this call
            // and the stored version stays as it was.
            if (result) {
                // Stamps DataBaseLastVersion rather than the newVersion argument.
                db.setVersion(DataBaseLastVersion);
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        }
    }

    /**
     * Delete all database tables data
     */
    public void clearAllTables() {
        executeStatement("DELETE FROM ACCOUNTS");
        executeStatement("DELETE FROM CATEGORYGROUPS");
        executeStatement("DELETE FROM CATEGORIES");
        executeStatement("DELETE FROM OPERATIONS");
        executeStatement("DELETE FROM BUDGETS");
        executeStatement("DELETE FROM TASKS");
        executeStatement("DELETE FROM REPORTSAVES");
        // Emptying sqlite_sequence resets the AUTOINCREMENT counters, so new rows in the cleared
        // tables start from id 1 again.
        executeStatement("DELETE FROM sqlite_sequence");
    }

    private boolean upgradeToVersion2(SQLiteDatabase db) {
        try {
            // Each upgrade step returns false on SQLException instead of throwing, which lets
            // migrate roll the whole run back.
            db.execSQL("ALTER TABLE CATEGORIES ADD COLUMN ISDEFAULT BOOL NOT NULL DEFAULT false");
            db.execSQL("ALTER TABLE ACCOUNTS ADD COLUMN ISDEFAULT BOOL NOT NULL DEFAULT false");
            Log.i("DB", "Database to version 2 updated!");
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    private boolean upgradeToVersion3(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE ACCOUNTS ADD COLUMN ISTOTALINCLUDE BOOL NOT NULL DEFAULT 1");
            Log.i("DB", "Database to version 3 updated!");
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    private boolean upgradeToVersion4(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE OPERATIONS ADD COLUMN ISSCHEDULED BOOL NOT NULL DEFAULT 0");
            // TASKS is created in the same step that adds ISSCHEDULED to OPERATIONS, so both
            // changes commit or roll back together.
            db.execSQL("CREATE TABLE TASKS (ID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
                            + "OBJECT_TYPE INTEGER NOT NULL , OBJECT_ID INTEGER NOT NULL , LASTACTIV_DATE DATETIME NOT NULL , ACTIV_COUNT INTEGER NOT NULL  DEFAULT 0, "
                            + "PERIOD INTEGER NOT NULL , PERIOD_VALUE INTEGER NOT NULL , FINISH INTEGER NOT NULL , FINISH_COUNT INTEGER NOT NULL ,"
                            + " FINISH_DATE DATETIME NOT NULL , NOTIFICATION INTEGER NOT NULL , NOTIFICATION_TIME VARCHAR NOT NULL , ISREPORTFUTURE BOOL NOT NULL )"
            );
            Log.i("DB", "Database to version 4 updated!");
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    private boolean upgradeToVersion5(SQLiteDatabase db) {
        try {
            // BUDGETS starts with ISSCHEDULED at 0 and NOTIFYEXCEED at 1 for rows that omit them.
            db.execSQL("CREATE TABLE BUDGETS (ID INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , NAME VARCHAR, START_DATE DATETIME NOT NULL , "
                            + "FINISH_DATE DATETIME NOT NULL , BYDATERANGE INTEGER NOT NULL , SUM DOUBLE NOT NULL , CLEAR_SUM DOUBLE NOT NULL , "
                            + "ACCOUNTS VARCHAR, TYPES VARCHAR, GROUPS VARCHAR, CATEGORIES VARCHAR, PERIOD INTEGER, CURRENCY INTEGER, "
                            + "ISSCHEDULED INTEGER NOT NULL  DEFAULT 0, NOTIFYEXCEED INTEGER NOT NULL  DEFAULT 1)"
            );
            Log.i("DB", "Database to version 5 updated!");
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    private boolean upgradeToVersion6(SQLiteDatabase db) {
        try {
            // Existing saved reports get REPORT_TYPE 0 and an empty CHART_STACK.
            db.execSQL("ALTER TABLE REPORTSAVES ADD COLUMN REPORT_TYPE INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE REPORTSAVES ADD COLUMN CHART_STACK VARCHAR DEFAULT ''");
            Log.i("DB", "Database to version 6 updated!");
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    private boolean upgradeToVersion7(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE CATEGORIES ADD COLUMN CATEGORY_TYPE_ID INTEGER NOT NULL DEFAULT 0");
            // Copies each category's type from its group by a correlated subquery matching
            // CATEGORYGROUPS.ID to the category's GROUP_ID.
            db.execSQL("UPDATE CATEGORIES SET CATEGORY_TYPE_ID=(SELECT TYPE_ID FROM CATEGORYGROUPS WHERE ID=CATEGORIES.GROUP_ID)");
            Log.i("DB", "Database to version 7 updated!");
            return true;
        } catch (SQLException e) {
            return false;
        }
    }
}
