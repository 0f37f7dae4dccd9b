/*
 * Maps one database table to row objects of type RowModelParam. A subclass passes its name and
 * column list to the constructor and implements readRow and toValues. The finders build
 * WhereClause lists for the helper's SqlExecutor and turn each cursor position into an object
 * through readRow, while save and update go the other way through toValues. Each query's cursor is
 * closed before returning, so callers get plain lists or a single object.
 */
package ir.ralvetec.gnote.database;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import ir.ralvetec.gnote.database.SqlExecutor.WhereClause;

public abstract class Table<RowModelParam extends Entity> {

    private List<Column> columns;
    private String tableName;
    /**
     * Shared helper whose executor every operation goes through.
     */
    protected AppDatabaseHelper database;

    /**
     * When no column is named exactly id, this appends an INTEGER PRIMARY KEY AUTOINCREMENT id to
     * the given list itself, so the list must be mutable, as columnsOf returns it. Every finder,
     * update and delete relies on that id column.
     */
    public Table(AppDatabaseHelper database, String tableName, List<Column> columns) {
        this.database = database;
        this.tableName = tableName;
        this.columns = columns;
        boolean hasKey = false;
        for (Column column : columns) {
            if (column.name.equals("id")) {
                hasKey = true;
            }
        }

        // every table gets an auto-increment "id" key unless one was declared
        if (!hasKey) {
            columns.add(Column.create("id", Column.autoIncrementKeyType));
        }
    }

    public void create() {
        database.getExecutor().createTable(this);
    }

    public String getName() {
        return this.tableName;
    }

    /**
     * Copies the items into an ArrayList so the constructor can append the id column.
     */
    protected static List<Column> columnsOf(Column... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    public List<Column> getColumns() {
        return columns;
    }

    /**
     * Returns null when no row has this id; otherwise it builds the object from the first row.
     */
    public RowModelParam findById(int id) {
        Cursor cursor;
        List<WhereClause> conditions = new ArrayList<>();
        conditions.add(WhereClause.equal("id", id));
        cursor = database.getExecutor().select(this, null, conditions);
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
                RowModelParam item = readRow(new Row(cursor, 0));
            cursor.close();
            return item;
        }
    }

    /**
     * An empty table gives an empty list, not null.
     */
    public List<RowModelParam> findAll() {
        Cursor cursor;
        cursor = database.getExecutor().select(this, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return new ArrayList<>();
        } else {
            List<RowModelParam> items = new ArrayList<>();

            cursor.moveToFirst();
            // Each Row moves the shared cursor to position i before readRow uses it, so the rows
            // are read one at a time and in order.
            for (int i = 0; i < cursor.getCount(); i++) {
                items.add(readRow(new Row(cursor, i)));
            }

            cursor.close();
            return items;
        }
    }

    /**
     * Returns up to limit rows sorted by id through selectOrdered, highest id first when desc is
     * true.
     */
    public List<RowModelParam> findRecent(int limit, boolean desc) {
        Cursor cursor;
        cursor = database.getExecutor().selectOrdered(this, null, null, limit, desc);
        if (cursor.getCount() == 0) {
            cursor.close();
            return new ArrayList<>();
        } else {
            List<RowModelParam> items = new ArrayList<>();

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                items.add(readRow(new Row(cursor, i)));
            }

            cursor.close();
            return items;
        }
    }

    /**
     * For subclasses: returns the rows that match all conditions at once, since the executor ANDs
     * them.
     */
    protected List<RowModelParam> query(List<WhereClause> conditions) {
        Cursor cursor;
        cursor = database.getExecutor().select(this, null, conditions);
        if (cursor.getCount() == 0) {
            cursor.close();
            return new ArrayList<>();
        } else {
            List<RowModelParam> items = new ArrayList<>();

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                items.add(readRow(new Row(cursor, i)));
            }

            cursor.close();
            return items;
        }
    }

    /**
     * Inserts the pairs from toValues, and with presaveId also the item's own id. Returns the
     * rowid of the latest insert on the connection.
     */
    public int save(RowModelParam item, boolean presaveId) {
        Map<String, Object> values = toValues(item);

        if (presaveId) {
            values.put("id", item.getId());
        }

        database.getExecutor().insert(this, values);
        return database.getExecutor().lastInsertId("id");
    }

    /**
     * Rewrites every column that toValues supplies on the row whose id equals the item's id; if no
     * row matches, nothing changes.
     */
    public boolean update(RowModelParam item) {
        List<SqlExecutor.WhereClause> conditions = new ArrayList<>();
        conditions.add(SqlExecutor.WhereClause.equal("id", item.getId()));
        return database.getExecutor().update(this, toValues(item), conditions);
    }

    /**
     * Returns true even when no row had this id.
     */
    public boolean deleteById(int id) {
        List<SqlExecutor.WhereClause> conditions = new ArrayList<>();
        conditions.add(SqlExecutor.WhereClause.equal("id", id));
        return database.getExecutor().delete(this, conditions);
    }

    /**
     * Empties the table by dropping it and then creating it again from the current column list.
     */
    public void drop() {
        
        database.getExecutor().dropTable(this);
        create();
    }

    /**
     * Subclasses build one object from the row the cursor is on, reading values by column name.
     */
    protected abstract RowModelParam readRow(Row row);

    /**
     * Subclasses map an object to column-name to value pairs; formatValue writes String, Integer,
     * Long and Boolean values.
     */
    protected abstract Map<String, Object> toValues(RowModelParam item);

    /**
     * A column definition: the name and the SQL type text that follows it in CREATE TABLE.
     */
    public static class Column {
        private String name = "", type = "";

        public static Column create(String name, ColumnType type) {
            Column column = new Column();
            column.setName(name);
            column.setType(type.getValue());
            return column;
        }

        /**
         * Shared type instances; create copies only their text into each column.
         */
        public static ColumnType longType = ColumnType.longType();
        public static ColumnType textType = ColumnType.textType();
        public static ColumnType integerType = ColumnType.integerType();
        public static ColumnType autoIncrementKeyType = ColumnType.autoIncrementKeyType();
        public static ColumnType floatType = ColumnType.floatType();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public static class ColumnType {
            private String value;

            ColumnType(String value) {
                setValue(value);
            }

            public String getValue() {
                return value;
            }

            private void setValue(String value) {
                this.value = value;
            }

            private static ColumnType longType() {
                return new ColumnType("LONG");
            }

            private static ColumnType textType() {
                return new ColumnType("TEXT");
            }

            private static ColumnType integerType() {
                return new ColumnType("INTEGER");
            }

            private static ColumnType autoIncrementKeyType() {
                return new ColumnType("INTEGER PRIMARY KEY AUTOINCREMENT");
            }

            private static ColumnType floatType() {
                return new ColumnType("FLOAT");
            }
        }
    }

    /**
     * A view of one cursor position that keeps no copy, so it reads correctly only until the
     * cursor moves again or is closed.
     */
    public class Row {
        private Cursor cursor;

        Row(Cursor cursor, int index) {
            this.cursor = cursor;
            this.cursor.moveToPosition(index);
        }

        /**
         * The column is looked up by name on each read; a name missing from the result gives index
         * -1.
         */
        public int readInt(String column) {
            return cursor.getInt(cursor.getColumnIndex(column));
        }

        public String readString(String column) {
            return cursor.getString(cursor.getColumnIndex(column));
        }

        public long readLong(String column) {
            return cursor.getLong(cursor.getColumnIndex(column));
        }
    }
}
