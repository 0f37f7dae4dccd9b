/*
 * A reversible schema step: up applies it, down undoes it.
 */
package ir.ralvetec.gnote.database;

import android.database.sqlite.SQLiteDatabase;

public interface Migration {
    public void up(SQLiteDatabase db);
    public void down(SQLiteDatabase db);
}
