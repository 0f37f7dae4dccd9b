package ir.ralvetec.gnote.model.apidata;

import com.google.gson.annotations.SerializedName;

/**
 * A stored backup fetched back; content is the JSON text that BackupManager restores.
 */
public class Restore {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
