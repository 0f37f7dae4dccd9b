/*
 * Holds one mapper per table and keeps them in a list in registration order, notes then tags.
 * createAll creates every table in that order.
 */
package ir.ralvetec.gnote.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ir.ralvetec.gnote.database.tables.NoteMapper;
import ir.ralvetec.gnote.database.tables.TagMapper;

public class SchemaManager {

    private NoteMapper noteTable;
    private TagMapper tagTable;

    private List<Table> tables;

    SchemaManager(AppDatabaseHelper database) {
        tables = new ArrayList<>();

        
        noteTable = new NoteMapper(database);
        tables.add(noteTable);
        tagTable = new TagMapper(database);
        tables.add(tagTable);
        
    }

    /**
     * Wraps the given database directly, since onCreate calls this while the helper is still
     * opening that database.
     */
    public void createAll(SQLiteDatabase db) {
        SqlExecutor executor = new SqlExecutor(db);
        for (Table table : tables) {
            executor.createTable(table);
        }
    }

    public NoteMapper getNoteTable() {
        return noteTable;
    }

    
    public TagMapper getTagTable() {
        return tagTable;
    }

    
}
