package ir.ralvetec.gnote.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server answer: a success flag and the payload under "data".
 */
public class ApiResponse<T> {
    @SerializedName("success")
    private boolean success;
    @SerializedName("data")
    private T data;

    public boolean isSuccessful() {
        return success;
    }

    public T getData() {
        return data;
    }
}
