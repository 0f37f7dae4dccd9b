/*
 * Builds SQL statements as plain strings from a Table's name and columns, a map of column values
 * and a list of WhereClause conditions, then logs and runs each one on an SQLite database. Values
 * are written into the text through formatValue rather than bound as arguments, so each statement
 * reaches rawQuery or execSQL complete. Conditions are joined with AND, and a null or empty list
 * drops the WHERE part, so the statement covers every row.
 */
package ir.ralvetec.gnote.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SqlExecutor {

    private static final String TAG = "d";

    private AppDatabaseHelper helper;
    private SQLiteDatabase database;

    /**
     * Helper-backed executor: each call asks the helper for its database, so the connection
     * follows the helper's lifecycle.
     */
    public SqlExecutor(AppDatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Executor bound to one already open database, as used while the helper's onCreate runs and
     * the helper cannot hand out its database.
     */
    public SqlExecutor(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Uses the helper's database when there is one, otherwise the fixed handle; each constructor
     * sets exactly one of the two fields.
     */
    private SQLiteDatabase writableDatabase() {
        return (helper == null) ? database : helper.getWritableDatabase();
    }

    private SQLiteDatabase readableDatabase() {
        return (helper == null) ? database : helper.getReadableDatabase();
    }

    private void logQuery(String query) {
        Log.i(TAG, "sql query : " + query);
    }

    /**
     * IF NOT EXISTS makes this harmless on an existing table. For table t with title TEXT plus the
     * added id key, this gives CREATE TABLE IF NOT EXISTS t( title TEXT, id INTEGER PRIMARY KEY
     * AUTOINCREMENT );.
     */
    public void createTable(Table table) {

        String columnsQuery = "";
        if (table.getColumns().size() != 0) {
            List<String> columns = new ArrayList<>();
            for (int i = 0; i < table.getColumns().size(); i++) {
                Table.Column column = (Table.Column) table.getColumns().get(i);
                columns.add(String.format("%s %s", column.getName(), column.getType()));
            }
            columnsQuery = "(" + " " + join(columns, ", ") + " )";
        }

        String query = "CREATE TABLE IF NOT EXISTS " + table.getName() + columnsQuery + ";";
        logQuery(query);
        writableDatabase().execSQL(query);
    }

    public void dropTable(Table table) {
        String query = "DROP TABLE IF EXISTS " + table.getName() + ";";
        writableDatabase().execSQL(query);
    }

    /**
     * Null or empty columns select everything with *. For example, the single condition
     * equal("id", 3) on table t yields SELECT * FROM t WHERE id=3;. The caller owns the returned
     * cursor and must close it.
     */
    public Cursor select(Table table, List<String> columns, List<WhereClause> conditions) {
        String columnsQuery = "";
        String conditionsQuery = "";

        columnsQuery = (columns == null || columns.size() == 0) ? "*" : join(columns, ",");

        if (conditions != null && conditions.size() != 0) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i < conditions.size(); i++) {
                values.add(conditions.get(i).getClause());
            }

            conditionsQuery = " WHERE " + join(values, " AND ");
        }

        String query = "SELECT " + columnsQuery + " FROM " + table.getName() + conditionsQuery + ";";
        logQuery(query);
        return readableDatabase().rawQuery(query, null);
    }

    /**
     * Like select, but sorted on the id column and capped: with limit 10 and desc true, the tail
     * is ORDER BY id DESC LIMIT 10.
     */
    public Cursor selectOrdered(Table table, List<String> columns, List<WhereClause> conditions,
            int limit, boolean desc) {
        String columnsQuery = "";
        String conditionsQuery = "";

        columnsQuery = (columns == null || columns.size() == 0) ? "*" : join(columns, ",");

        if (conditions != null && conditions.size() != 0) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i < conditions.size(); i++) {
                values.add(conditions.get(i).getClause());
            }

            conditionsQuery = " WHERE " + join(values, " AND ");
        }

        String orderByQuery = "";
        if (desc) {
            orderByQuery = " ORDER BY id DESC";
        } else {
            orderByQuery = " ORDER BY id ASC";
        }

        String query = "SELECT " + columnsQuery + " FROM " + table.getName() + conditionsQuery + orderByQuery + " LIMIT "
                + String.valueOf(limit) + ";";
        logQuery(query);
        return readableDatabase().rawQuery(query, null);
    }

    /**
     * Builds INSERT INTO t (a,b) VALUES (x,y), one column per map key.
     */
    public boolean insert(Table table, Map<String, Object> values) {
        String valuesQuery = "";

        if (values == null || values.size() == 0) {
            valuesQuery = "";
        } else {
            List<String> columns = new ArrayList<>();
            List<String> rawValues = new ArrayList<>();

            for (int i = 0; i < values.size(); i++) {
                // The i-th key and the i-th value come from separate array copies; they line up
                // because keySet and values of an unchanged map iterate in the same order.
                columns.add((String) (values.keySet().toArray())[i]);
                rawValues.add(WhereClause.formatValue(values.values().toArray()[i]));
            }

            valuesQuery = " " + "(" + join(columns, ",") + ")" + " VALUES " + "(" + join(rawValues, ",")
                    + ")";
        }

        String query = "INSERT INTO " + table.getName() + valuesQuery + ";";
        logQuery(query);
        writableDatabase().execSQL(query);
        return true;
    }

    /**
     * Reads SQLite's last_insert_rowid(), the rowid of the most recent successful insert on this
     * connection, whatever table it went to, and returns it as an int.
     */
    public int lastInsertId(String tableName) {
        String query = "SELECT last_insert_rowid();";
        Cursor cursor = readableDatabase().rawQuery(query, null);
        cursor.moveToFirst();
        int result = cursor.getInt(cursor.getColumnIndex("last_insert_rowid()"));

        cursor.close();
        return result;
    }

    /**
     * Writes each map entry as column = value, joined by " , ". For example, {title="a"} with
     * equal("id", 4) gives UPDATE t SET title = 'a' WHERE id=4;. values must not be null, and with
     * no conditions every row is updated.
     */
    public boolean update(Table table, Map<String, Object> values, List<WhereClause> conditions) {
        String conditionsQuery = "";
        
        if (conditions != null && conditions.size() != 0) {
            List<String> clauses = new ArrayList<>();
            for (int i = 0; i < conditions.size(); i++) {
                clauses.add(conditions.get(i).getClause());
            }

            conditionsQuery = " WHERE " + join(clauses, " AND ");
        }

        List<String> valuesQuery = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            String row = "";
            row += (String) (values.keySet().toArray())[i];
            row += " = ";
            row += WhereClause.formatValue(values.values().toArray()[i]);
            valuesQuery.add(row);
        }

        String valuesQueryStr = join(valuesQuery, " , ");

        String query = "UPDATE " + table.getName() + " SET " + valuesQueryStr + conditionsQuery + ";";
        logQuery(query);
        writableDatabase().execSQL(query);
        return true;
    }

    /**
     * With null or empty conditions there is no WHERE part, and every row is deleted.
     */
    public boolean delete(Table table, List<WhereClause> conditions) {
        String conditionsQuery = "";

        if (conditions != null && conditions.size() != 0) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i < conditions.size(); i++) {
                values.add(conditions.get(i).getClause());
            }

            conditionsQuery = " WHERE " + join(values, " AND ");
        }

        String query = "DELETE FROM " + table.getName() + conditionsQuery + ";";
        logQuery(query);
        writableDatabase().execSQL(query);
        return true;
    }

    /**
     * Places sep only between items: [a, b, c] with ", " gives a, b, c, and an empty list gives
     * the empty string.
     */
    private String join(List<String> items, String sep) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            builder.append(items.get(i));
            builder.append((i == items.size() - 1) ? "" : sep);
        }

        return builder.toString();
    }

    /**
     * One SQL condition kept as finished text; the factories insert the column name as given and
     * the value through formatValue.
     */
    public static class WhereClause {
        private String clause;

        /**
         * Both bounds are inclusive in SQL; between("d", 1, 5) yields (d BETWEEN 1 AND 5 ).
         */
        public static WhereClause between(String column, long lower, long higher) {
            WhereClause whereClause = new WhereClause();
            whereClause.setClause("(" + column + " BETWEEN " + String.valueOf(lower) + " AND "
                    + String.valueOf(higher + " )"));
            return whereClause;
        }

        /**
         * equal("id", 3) gives id=3, and equal("title", "it's") gives title='it''s'.
         */
        public static WhereClause equal(String column, Object value) {
            WhereClause whereClause = new WhereClause();
            whereClause.setClause(column + "=" + formatValue(value));
            return whereClause;
        }

        /**
         * orEqual turns > into >=, so greaterThan("d", 100, true) gives d>=100.
         */
        public static WhereClause greaterThan(String column, long lowerValue, boolean orEqual) {
            WhereClause whereClause = new WhereClause();
            whereClause.setClause(column + ">" + ((orEqual) ? "=" : "")
                    + formatValue(lowerValue));
            return whereClause;
        }

        /**
         * Mirror of greaterThan: lessThan("d", 5, false) gives d<5.
         */
        public static WhereClause lessThan(String column, long upperValue, boolean orEqual) {
            WhereClause whereClause = new WhereClause();
            whereClause.setClause(column + "<" + ((orEqual) ? "=" : "") + formatValue(upperValue));
            return whereClause;
        }

        /**
         * Matches the text anywhere in the column by wrapping it in %; any % or _ inside query
         * still acts as a wildcard.
         */
        public static WhereClause like(String column, String query) {
            WhereClause whereClause = new WhereClause();
            // single quotes are doubled so the text stays inside the SQL literal
            whereClause.setClause(column + " LIKE '%" + String.valueOf(query).replace("'", "''") + "%'");
            return whereClause;
        }

        /**
         * Turns a Java value into SQL literal text: strings are quoted, Integer and Long are
         * written bare, and Boolean becomes the quoted word 'true' or 'false'.
         */
        private static String formatValue(Object value) {
            if (value instanceof String) {
                // single quotes are doubled so the text stays inside the SQL literal
                return "'" + ((String) value).replace("'", "''") + "'";
            }
            if (value instanceof Integer) {
                return String.valueOf(value);
            }
            if (value instanceof Long) {
                return String.valueOf(((Long) value).longValue());
            }
            if (value instanceof Boolean) {
                return "'" + ((Boolean) value).toString() + "'";
            }

            // Any other type, null included, gives null, which string concatenation writes as the
            // word null.
            return null;
        }

        public String getClause() {
            return clause;
        }

        public void setClause(String clause) {
            this.clause = clause;
        }

    }
}
