/*
 * Maps one note row and its JSON form, with Gson keys that match the column names. getId satisfies
 * Entity so Table can store it, and every field is a plain value that no setter checks.
 */
package ir.ralvetec.gnote.model;

import com.google.gson.annotations.SerializedName;

import ir.ralvetec.gnote.database.Entity;

/**
 * A note row; the body is HTML and the times are epoch milliseconds.
 */
public class Note implements Entity {
    @SerializedName("id")
    private int id;
    @SerializedName("body")
    private String body;
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("updated_at")
    private long updatedAt;
    /**
     * Serialized as "is_synced". DatabaseRulesTest shows WhereClause.equal writing booleans as the
     * quoted text 'true', so a filter on this column compares against that text.
     */
    @SerializedName("is_synced")
    private boolean synced;
    /**
     * Held as a whole Tag, not an id. The tests read it back as null for an untagged note, while a
     * backup export writes such a note with tag id 0.
     */
    @SerializedName("tag")
    private Tag tag;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public Tag getTag() {
        return tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }
}
