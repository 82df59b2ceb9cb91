/*
 * Maps a JSON reply envelope through Gson: an integer status code, a message under "msg", and a
 * typed result payload.
 */
package app.track;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    private String message;
    @SerializedName("result")
    private T result;

    public T getResult() {
        return this.result;
    }

    public String getMessage() {
        return this.message;
    }
}
