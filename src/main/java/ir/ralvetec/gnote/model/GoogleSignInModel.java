/*
 * Pairs the request and response bodies of one login call. Input is filled through setters and
 * serialized under "email" and "name", while Output is only read back through getters.
 */
package ir.ralvetec.gnote.model;

import com.google.gson.annotations.SerializedName;

import ir.ralvetec.gnote.model.apidata.User;

/**
 * The body of the Google login call and its answer.
 */
public class GoogleSignInModel {

    public static class Input {
        @SerializedName("email")
        private String email;
        @SerializedName("name")
        private String name;

        public void setEmail(String email) {
            this.email = email;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Read-only: Gson fills these fields from the answer and leaves any absent key as null.
     */
    public static class Output {
        @SerializedName("user")
        private User user;
        @SerializedName("token")
        private String token;

        public User getUser() {
            return user;
        }

        public String getToken() {
            return token;
        }
    }
}
