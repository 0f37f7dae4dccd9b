/*
 * Checks the SQL layer directly: the text WhereClause builds, then NoteMapper search, and saving,
 * updating, listing and deleting through TagMapper and NoteMapper on the test database. Expected
 * lists follow the order the mappers return rows.
 */
package ir.ralvetec.gnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ir.ralvetec.gnote.database.SqlExecutor.WhereClause;
import ir.ralvetec.gnote.database.tables.NoteMapper;
import ir.ralvetec.gnote.database.tables.TagMapper;
import ir.ralvetec.gnote.model.Note;
import ir.ralvetec.gnote.model.Tag;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DatabaseRulesTest extends GnoteTestBase {

    /**
     * Reduces notes to their bodies so that results compare as ordered lists.
     */
    private static List<String> bodies(List<Note> notes) {
        List<String> result = new ArrayList<>();
        for (Note note : notes) result.add(note.getBody());
        return result;
    }

    @Test
    public void whereClausesQuoteValuesAndBoundRanges() {
        // Strings are single-quoted with inner quotes doubled, int and long values are written
        // bare, and booleans become the quoted text 'true'.
        assertEquals("name='it''s'", WhereClause.equal("name", "it's").getClause());
        assertEquals("id=3", WhereClause.equal("id", 3).getClause());
        assertEquals("created_at=5", WhereClause.equal("created_at", 5L).getClause());
        assertEquals("is_synced='true'", WhereClause.equal("is_synced", true).getClause());
        // between wraps the range in parentheses and leaves a space before the closing one. The
        // boolean on greaterThan and lessThan makes the bound inclusive: true gives >= and false
        // gives a strict <.
        assertEquals("(id BETWEEN 2 AND 5 )", WhereClause.between("id", 2, 5).getClause());
        assertEquals("id>=3", WhereClause.greaterThan("id", 3, true).getClause());
        assertEquals("id<3", WhereClause.lessThan("id", 3, false).getClause());
        // like surrounds the value with % and doubles its quote, the same way equal does.
        assertEquals("body LIKE '%o''k%'", WhereClause.like("body", "o'k").getClause());
    }

    @Test
    public void searchCombinesTextWithOpenOrClosedDateBounds() {
        NoteMapper notes = schema().getNoteTable();
        addNote("it's one", null, 100L);
        addNote("two", null, 200L);
        addNote("it's three", null, 300L);
        // Empty or null text and a bound of 0 each mean no filter. Both bounds are inclusive: 200
        // as the lower bound keeps "two", and 200 as the upper bound keeps it too, while 150 to
        // 250 leaves only "two". Text and range filter together.
        assertEquals(List.of("it's one", "two", "it's three"), bodies(notes.search("", 0, 0)));
        assertEquals(List.of("it's one", "it's three"), bodies(notes.search("it's", 0, 0)));
        assertEquals(List.of("two", "it's three"), bodies(notes.search(null, 200, 0)));
        assertEquals(List.of("it's one", "two"), bodies(notes.search(null, 0, 200)));
        assertEquals(List.of("two"), bodies(notes.search(null, 150, 250)));
        assertEquals(List.of("it's three"), bodies(notes.search("three", 150, 350)));
    }

    @Test
    public void tableSavesUpdatesDeletesAndListsRecent() {
        TagMapper tags = schema().getTagTable();
        Tag tag = addTag("home", "#ff4caf50");
        Tag kept = new Tag();
        kept.setId(40);
        kept.setName("kept");
        kept.setColor("#ff000000");
        // With the keep-id flag set to true, the given id 40 is stored and returned instead of a
        // newly assigned one.
        assertEquals(40, tags.save(kept, true));

        tag.setName("house");
        tags.update(tag);
        assertEquals("house", tags.findById(tag.getId()).getName());
        assertEquals("kept", tags.findById(40).getName());

        NoteMapper notes = schema().getNoteTable();
        addNote("a", tag, 1L);
        addNote("b", null, 2L);
        addNote("c", tag, 3L);
        // With true, the list comes newest first and the count caps it. -1 with false gives every
        // note, oldest first. Each row carries its tag as last updated, and an untagged row has
        // null.
        assertEquals(List.of("c", "b"), bodies(notes.findRecent(2, true)));
        assertEquals(List.of("a", "b", "c"), bodies(notes.findRecent(-1, false)));
        assertEquals("house", notes.findRecent(1, true).get(0).getTag().getName());
        assertNull(notes.findRecent(2, true).get(1).getTag());
        assertEquals(List.of("a", "c"), bodies(notes.searchByTag(tag)));

        tags.deleteById(40);
        assertNull(tags.findById(40));
        // Dropping notes empties only that table; after 40 is deleted, the tag table still holds
        // "house".
        notes.drop();
        assertTrue(notes.findAll().isEmpty());
        assertEquals(1, tags.findAll().size());
    }
}
