package app.track;

import xb.c_2;

/**
 * Holds one string field, annotated with the key "data".
 */
public final class DataPayload {

    @c_2("data")
    public String data;

    public DataPayload(String data) {
        this.data = data;
    }

}
