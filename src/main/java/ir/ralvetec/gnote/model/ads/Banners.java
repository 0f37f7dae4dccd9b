/*
 * Holds two strings that Gson fills from the JSON keys half_banner and medium_rectangle. The
 * getters and setters pass them through unchanged, with no checks or conversion.
 */
package ir.ralvetec.gnote.model.ads;

import com.google.gson.annotations.SerializedName;

public class Banners {
    @SerializedName("half_banner")
    private String halfBanner;
    @SerializedName("medium_rectangle")
    private String mediumRectangle;

    public String getHalfBanner() {
        return halfBanner;
    }

    public void setHalfBanner(String halfBanner) {
        this.halfBanner = halfBanner;
    }

    public String getMediumRectangle() {
        return mediumRectangle;
    }

    public void setMediumRectangle(String mediumRectangle) {
        this.mediumRectangle = mediumRectangle;
    }
}
