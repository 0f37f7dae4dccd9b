/*
 * Outgoing report body: four text values set through setters and serialized by Gson under the keys
 * shown. It has no getters, so the values are only read through serialization.
 */
package ir.ralvetec.gnote.model;

import com.google.gson.annotations.SerializedName;

public class Report {
    @SerializedName("message")
    private String message;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("firebase_token")
    private String firebaseToken;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }
}
