/*
 * Static holder of the process names and state read from the model's config, written and read
 * directly.
 */
package app.keepalive;

import java.util.ArrayList;
import java.util.List;

/**
 * The process list and state last read from the TSR model's process config (TsrModelManager).
 */
public class ProcessState {
    public static List<String> processNames = new ArrayList<>();
    public static int state;
}
