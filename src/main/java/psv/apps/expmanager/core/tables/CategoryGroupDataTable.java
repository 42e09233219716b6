/*
 * Stores category groups in the CATEGORYGROUPS table and keeps a shared cache list and an
 * id-to-name map in step with the rows. One lazily created instance serves the generic DataEntity
 * calls by casting them to CategoryGroup. loadAll rebuilds both caches from a sorted query, while
 * insert, update and delete write SQL, patch the caches and notify listeners registered for
 * TransientRecord. Delete refuses a group used by a budget, or one whose categories are used by
 * operations or budgets. Otherwise it also drops the group's categories from the category table
 * and its caches.
 */
package psv.apps.expmanager.core.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import psv.apps.expmanager.core.bisnessobjects.Category;
import psv.apps.expmanager.core.bisnessobjects.CategoryGroup;
import psv.apps.expmanager.core.utils.Utils;

import unnamed.DataEntity;
import unnamed.DataTable;
import unnamed.EntityList;
import unnamed.TransientRecord;

public class CategoryGroupDataTable extends DataTable {
    /**
     * Volatile so the unlocked first check in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile CategoryGroupDataTable instance;

    /**
     * Maps group id to the decoded name, with apostrophes restored; readRow, insert and update
     * fill it and delete removes from it.
     */
    private SparseArray<String> groupNames = new SparseArray<String>();

    @Override
    public int insert(DataEntity entity, boolean addIdValue) {
        // Any entity that is not a CategoryGroup fails here with a ClassCastException.
        return insert((CategoryGroup) entity, addIdValue);
    }

    @Override
    public void update(DataEntity entity) {
        update((CategoryGroup) entity);
    }

    @Override
    public void delete(DataEntity entity) {
        delete((CategoryGroup) entity);
    }

    private CategoryGroupDataTable() {
        // NOP
    }

    public static CategoryGroupDataTable getInstance() {
        if(instance == null) {
            synchronized (CategoryGroupDataTable.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from creating two instances.
                if(instance == null) {
                    instance = new CategoryGroupDataTable();
                }
            }
        }

        return instance;
    }

    @Override
    public EntityList<CategoryGroup> loadAll() {
        // The existing list is cleared rather than replaced, so code still holding it sees the
        // reloaded rows.
        if (cache == null)
            cache = new EntityList<CategoryGroup>();
        else
            ((EntityList<CategoryGroup>) cache).clear();

        Cursor result = database.query("SELECT * FROM CATEGORYGROUPS ORDER BY NAME");

        synchronized (cache) {
            if (result != null && result.moveToFirst()) {

                do {
                    readRow(result);
                } while (result.moveToNext());
            }
        }

        result.close();

        return (EntityList<CategoryGroup>) cache;
    }

    public int insert(CategoryGroup entity, boolean addIdValue) {
        ContentValues values = new ContentValues();

        // A caller-supplied id means the row keeps that id, and the cache and listeners are left
        // untouched below.
        if (addIdValue)
            values.put("ID", entity.getId());

        // Apostrophes are stored as "&#039" so names can be spliced into quoted SQL literals;
        // readRow, update and isNameAvailable must keep the same encoding.
        values.put("NAME", entity.getName().replace("'", "&#039"));
        values.put("TYPE_ID", 0);


        // insertRow returns a long row id, which is narrowed to int for the entity and the name
        // map.
        int id = (int) database.insertRow("CATEGORYGROUPS",
                values);

        entity.setId(id);
        groupNames.put(id, entity.getName());

        if (!addIdValue) {

            if (cache != null)
                ((EntityList<CategoryGroup>) cache).add(entity);

            Utils.notifyUpdated(TransientRecord.class);
        }

        return id;
    }

    public void delete(CategoryGroup entity) {
        boolean hasLinks = false;
        boolean hasBudgetLinks = false;

        // Budgets list their group ids as bracketed tokens in the GROUPS text, so group 7 matches
        // "%[7]%" but not "[17]".
        Cursor query = database.query("SELECT ID FROM BUDGETS WHERE GROUPS LIKE '%[" + entity.getId() + "]%'");

        if (query.moveToFirst()) {
            query.close();
            hasBudgetLinks = true;
        } else {
            query.close();
        }

        query = database.query("SELECT ID FROM CATEGORIES WHERE GROUP_ID = '" + entity.getId() + "'");

        // Categories of the group are only checked when the group itself is not used by a budget
        if (!hasBudgetLinks && query != null && query.moveToFirst()) {
            do {
                int id = query.getInt(query.getColumnIndex("ID"));

                // A category counts as used when it is the source of a type 1 operation or the
                // destination of a type 0 operation.
                Cursor operations = database.query("SELECT ID FROM OPERATIONS WHERE (SOURCE_ID = '" + id + "' AND TYPE_ID = 1) OR (DESTINATION_ID = '" + id + "' AND TYPE_ID = 0)");
                Cursor budgetLinks = database.query("SELECT ID FROM BUDGETS WHERE CATEGORIES LIKE '%[" + id + "]%'");

                // The first category with any link ends the scan, because a single link is enough
                // to block deletion.
                if (operations.moveToFirst() || budgetLinks.moveToFirst()) {
                    operations.close();
                    budgetLinks.close();
                    hasLinks = true;
                    break;
                }

                operations.close();
                budgetLinks.close();
            } while (query.moveToNext());
        }

        // The exception carries no message, and nothing has been deleted at this point.
        if (hasLinks || hasBudgetLinks) {
            query.close();
            throw new SQLException();
        } else {
            database.executeSql("DELETE FROM CATEGORYGROUPS WHERE ID = '" + entity.getId() + "'");
            database.executeSql("DELETE FROM CATEGORIES WHERE GROUP_ID = '" + entity.getId() + "'");
            groupNames.remove(entity.getId());

            // Each info entry holds the group id as a string at index 1. Keys are collected first
            // because removing entries while walking by index would shift the remaining ones.
            SparseArray<String[]> oldCategorySet = database.getTable(CategoryDataTable.class).getCategoryInfo();
            List<Integer> forDelete = new ArrayList<>();

            for (int i = 0; i < oldCategorySet.size(); i++) {
                String[] params = oldCategorySet.valueAt(i);

                if(entity.getId() == Integer.valueOf(params[1])) {
                    forDelete.add(oldCategorySet.keyAt(i));
                }
            }

            for(Integer i : forDelete)
                database.getTable(CategoryDataTable.class).getCategoryInfo().remove(i);

            cache.remove(entity);
            database.getTable(CategoryDataTable.class).refreshCaches();

            List<Category> toRemove = new LinkedList<Category>();

            // Matches go into a separate list and are removed afterwards, because removing during
            // the for-each loop would break the iteration.
            for (Category category : database.loadAllCached(Category.class))
                if (category.getGroupId() == entity.getId())
                    toRemove.add(category);

            database.loadAllCached(Category.class).removeAll(toRemove);
        }

        query.close();

        Utils.notifyUpdated(TransientRecord.class);
    }

    public void update(CategoryGroup entity) {
        // Apostrophes use the same encoding as insert, so the WHERE match and later reads stay
        // consistent.
        database.executeSql("UPDATE CATEGORYGROUPS SET NAME='" + entity.getName().replace("'", "&#039") + "' " +
                "WHERE ID='" + entity.getId() + "'");
        groupNames.put(entity.getId(), entity.getName());

        Utils.notifyUpdated(TransientRecord.class);
    }

    private void readRow(Cursor current) {
        CategoryGroup group = new CategoryGroup();

        group.setId(current.getInt(current.getColumnIndex("ID")));
        // This reverses the stored encoding, so a stored "Kid&#039s" comes back as "Kid's".
        group.setName(database.getStringValue(current, "NAME").replace("&#039", "'"));

        cache.add(group);
        groupNames.put(group.getId(), group.getName());
    }

    public boolean isNameAvailable(String name) {
        // The name is encoded the way it was stored, so "Kid's" is compared as "Kid&#039s".
        Cursor query = database.query("SELECT ID FROM CATEGORYGROUPS WHERE NAME='" + name.replace("'", "&#039") + "'");

        if(query != null && query.moveToFirst()) {
            query.close();
            return false;
        } else {
            query.close();
            return true;
        }
    }

    /**
     * The field itself is returned rather than a copy, so callers see later inserts, updates and
     * deletes.
     */
    public SparseArray<String> getGroupNames() {
        return groupNames;
    }
}
