/*
 * Account details of the signed-in user as the server sends them, parsed under the keys "name" and
 * "email"; the setters allow either value to be replaced after parsing.
 */
package ir.ralvetec.gnote.model.apidata;

import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
