package ir.ralvetec.gnote.database;

/**
 * A row model that Table can store; its id is the row's "id" key.
 */
public interface Entity {
    int getId();
}
