package app.track;

import xb.c_2;

/**
 * result is typed by T. getResult returns null until the field is set.
 */
public class ApiResponse<T> {
    @c_2("code")
    public int code;
    @c_2("msg")
    private String message;
    @c_2("result")
    private T result;

    public T getResult() {
        return this.result;
    }

    public String getMessage() {
        return this.message;
    }
}
