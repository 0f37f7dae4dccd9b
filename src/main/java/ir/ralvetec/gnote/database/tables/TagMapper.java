/*
 * Maps Tag objects to and from rows of the "tags" table for the Table base class. readRow builds a
 * Tag from its id, color and name, and toValues supplies only color and name. NoteMapper fetches a
 * note's tag through the schema's tag table with findById.
 */
package ir.ralvetec.gnote.database.tables;

import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.database.Table;
import ir.ralvetec.gnote.model.Tag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagMapper extends Table<Tag> {

    private static final List<Column> columns = columnsOf(
            Column.create("color", Column.textType),
            Column.create("name", Column.textType)
    );

    @Override
    protected Tag readRow(Row row) {
        return readTag(row);
    }

    @Override
    protected Map<String, Object> toValues(Tag item) {
        return buildValues(item);
    }


    public TagMapper(AppDatabaseHelper database) {
        super(database, "tags", columns);
    }


    protected Tag readTag(Row row) {

        Tag item = new Tag();
        item.setId(row.readInt("id"));
        item.setColor(row.readString("color"));
        item.setName(row.readString("name"));
        return item;
    }

    /**
     * The id is not put in the map, so only color and name are written from a Tag.
     */
    protected Map<String, Object> buildValues(Tag item) {

        Map<String, Object> values = new HashMap<>();
        values.put("color", item.getColor());
        values.put("name", item.getName());
        return values;
    }



}
