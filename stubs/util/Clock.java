package util;

/** Stand-in for the vendored HTTP-server library (not served on Maven): the time source of the response pipeline. */
public class Clock {

    public long now() {
        return System.currentTimeMillis();
    }
}
