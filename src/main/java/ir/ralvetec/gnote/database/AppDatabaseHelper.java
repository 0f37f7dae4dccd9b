package ir.ralvetec.gnote.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private Map<Integer, Migration> migrations;
    private SqlExecutor executor;
    private SchemaManager schema;

    public AppDatabaseHelper(Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on an existing file,
        // and lowering it calls onDowngrade.
        super(context, "Application_Database", null, 1);

        this.migrations = MigrationRegistry.create();
        // Tables keep only the helper and ask it for getExecutor() when they run a query, so
        // setting the executor after the schema is built is enough.
        this.schema = new SchemaManager(this);
        this.executor = new SqlExecutor(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The db handed in must be used here, because asking the helper for a database while it is
        // still creating one re-enters it.
        schema.createAll(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Migrations are keyed by the version they lead to and run in ascending order. For
        // example, 1 to 3 runs up() of 2, then up() of 3.
        int nextVersion = oldVersion + 1;
        while (nextVersion <= newVersion) {
            migrations.get(nextVersion).up(db);
            nextVersion++;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base class is not called, as it throws on any downgrade. This is the reverse walk.
        // For example, 3 to 1 runs down() of 3, then down() of 2, and the migration of newVersion
        // itself is kept.
        int prevVersion = oldVersion;
        while (prevVersion > newVersion) {
            migrations.get(prevVersion).down(db);
            prevVersion--;
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    public SqlExecutor getExecutor() {
        return executor;
    }

    public SchemaManager getSchema() {
        return schema;
    }
}
