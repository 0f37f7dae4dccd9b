/*
 * Read-only ad payload parsed by Gson: the banner object under "banner" and the target address
 * under "redirect_url", each null when its key is absent.
 */
package ir.ralvetec.gnote.model.ads;

import com.google.gson.annotations.SerializedName;

public class Ad {
    @SerializedName("banner")
    private Banners banner;
    @SerializedName("redirect_url")
    private String redirectUrl;

    public Banners getBanner() {
        return banner;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
