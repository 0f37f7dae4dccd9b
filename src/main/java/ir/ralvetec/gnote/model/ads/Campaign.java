/*
 * Read-only Gson model that pairs a campaign id with the Ad it carries; id stays 0 when the key is
 * absent.
 */
package ir.ralvetec.gnote.model.ads;

import com.google.gson.annotations.SerializedName;

public class Campaign {
    @SerializedName("id")
    private int id;
    @SerializedName("ad")
    private Ad ad;

    public int getId() {
        return id;
    }

    public Ad getAd() {
        return ad;
    }
}
