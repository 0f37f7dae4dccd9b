/*
 * Maps Note objects to and from rows of the "notes" table for the generic Table base class.
 * readRow builds a Note from a row, toValues turns a Note into a column-to-value map, and search
 * and searchByTag build lists of WhereClause that they pass to the inherited query. Reading each
 * note also looks up its Tag through the schema's tag table, so every row read costs one more
 * lookup by id. The synced flag is kept in a text column.
 */
package ir.ralvetec.gnote.database.tables;

import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.database.SqlExecutor.WhereClause;
import ir.ralvetec.gnote.database.Table;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteMapper extends Table<Note> {

    /**
     * The column named "update_at" is used under that same name in both readNote and buildValues,
     * so all three must change together.
     */
    private static final List<Column> columns = columnsOf(
            Column.create("body", Column.textType),
            Column.create("created_at", Column.longType),
            Column.create("update_at", Column.longType),
            Column.create("tag_id", Column.integerType),
            Column.create("is_synced", Column.textType)
    );

    @Override
    protected Note readRow(Row row) {
        return readNote(row);
    }

    @Override
    protected Map<String, Object> toValues(Note item) {
        return buildValues(item);
    }



    public NoteMapper(AppDatabaseHelper database) {
        super(database, "notes", columns);
    }

    protected Note readNote(Row row) {

        Note item = new Note();
        item.setId(row.readInt("id"));
        item.setBody(row.readString("body"));
        item.setCreatedAt(row.readLong("created_at"));
        item.setUpdatedAt(row.readLong("update_at"));
        // Boolean.parseBoolean gives true only for the text "true" in any letter case, so null or
        // any other stored text reads as not synced.
        item.setSynced(Boolean.parseBoolean(row.readString("is_synced")));

        // One findById call per note; the Tag comes from whatever the tag table returns for the
        // stored id.
        Tag tag = loadTag(row.readInt("tag_id"));
        item.setTag(tag);

        return item;
    }

    protected Map<String, Object> buildValues(Note item) {

        Map<String, Object> values = new HashMap<>();
        values.put("body", item.getBody());
        values.put("created_at", item.getCreatedAt());
        values.put("is_synced", item.isSynced());
        // The note must carry a non-null Tag, or getTag().getId() throws before anything is
        // written.
        values.put("tag_id", item.getTag().getId());
        values.put("update_at", item.getUpdatedAt());
        return values;
    }

    /**
     * A date of 0 means "no bound on that side", and a null or empty query adds no text filter, so
     * search with ("", 0, 0) passes an empty clause list to query.
     */
    public List<Note> search(String query, long startDate, long endDate) {

        List<WhereClause> wheres = new ArrayList<>();
        if (query != null && !query.equals("")) {
            wheres.add(WhereClause.like("body", query));
        }

        // The three date checks are mutually exclusive: both bounds set gives a between clause,
        // only start gives greaterThan, only end gives lessThan.
        if (startDate != 0 && endDate != 0)
            wheres.add(WhereClause.between("created_at", startDate, endDate));

        if (startDate != 0 && endDate == 0)
            wheres.add(WhereClause.greaterThan("created_at", startDate, true));

        if (startDate == 0 && endDate != 0)
            wheres.add(WhereClause.lessThan("created_at", endDate, true));

        return query(wheres);
    }

    /**
     * Matches notes by tag id only, so tag must be non-null and have its id set.
     */
    public List<Note> searchByTag(Tag tag) {
        List<WhereClause> wheres = new ArrayList<>();
        wheres.add(WhereClause.equal("tag_id", tag.getId()));
        return query(wheres);
    }

    private Tag loadTag(int id) {
        return database.getSchema().getTagTable().findById(id);
    }
}
