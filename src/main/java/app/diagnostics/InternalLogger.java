/*
 * A single instance, created eagerly; error passes each message unchanged to Platform.get().error,
 * with no tag or formatting.
 */
package app.diagnostics;

import com.elvishew.xlog.internal.Platform;

/**
 * The log writers' own problems, told through the log library's platform output.
 */
public final class InternalLogger {
    private static final InternalLogger INSTANCE = new InternalLogger();

    public static InternalLogger getInstance() {
        return INSTANCE;
    }

    public void error(String msg) {
        Platform.get().error(msg);
    }
}
