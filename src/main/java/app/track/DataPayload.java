/*
 * Wraps one string so Gson writes it as the single JSON field data.
 */
package app.track;

import com.google.gson.annotations.SerializedName;

public final class DataPayload {

    @SerializedName("data")
    public String data;

    public DataPayload(String data) {
        this.data = data;
    }

}
