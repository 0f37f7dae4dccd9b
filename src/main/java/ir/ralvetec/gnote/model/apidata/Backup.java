/*
 * Gson model for one backup record: an id, two counts read from the notes and tags keys, and a
 * creation time. Each accessor passes its value through unchanged except getCreatedAt.
 */
package ir.ralvetec.gnote.model.apidata;

import com.google.gson.annotations.SerializedName;

public class Backup {
    @SerializedName("notes")
    private int notes;
    @SerializedName("tags")
    private int tags;
    //unix time in seconds; the getter returns milliseconds
    @SerializedName("created_at")
    private long createdAt;
    @SerializedName("id")
    private int id;

    public int getNotes() {
        return notes;
    }

    public void setNotes(int notes) {
        this.notes = notes;
    }

    public int getTags() {
        return tags;
    }

    public void setTags(int tags) {
        this.tags = tags;
    }

    /**
     * Multiplying by 1000 turns 1600000000 into 1600000000000. Because setCreatedAt takes seconds,
     * a value read here must be divided by 1000 before it is set back.
     */
    public long getCreatedAt() {
        return createdAt * 1000;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
