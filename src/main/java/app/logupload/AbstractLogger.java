/*
 * Base for tagged loggers whose public methods forward to abstract write methods. create builds an
 * instance of the class held in loggerClass, or a RemoteLogger when loggerClass is unset or
 * reflection throws InstantiationException or IllegalAccessException.
 */
package app.logupload;

@SuppressWarnings("unused")
public abstract class AbstractLogger extends LogBase {

    public static AbstractLogger create(String TAG) {
        AbstractLogger logger = null;
        if (loggerClass != null) {
            try {
                // Reflection needs an accessible no-argument constructor; the prefix is emptied so
                // the prefixed methods pass content unchanged.
                logger = loggerClass.newInstance();
                logger.prefix = "";
                logger.tag = TAG;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        if (logger == null) {
            logger = new RemoteLogger(TAG);
            logger.tag = TAG;
        }
        return logger;
    }

    public void debug(String content) {
        writeDebug(content);
    }

    public abstract void writeDebug(String content);

    /**
     * error, warn, warnWithThrowable and verbose prepend prefix with no separator, while debug and
     * info pass content as is; with prefix "Net", warn("down") hands "Netdown" to writeWarn.
     */
    public void error(String content, Throwable throwable) {
        writeError(prefix + content, throwable);
    }

    public abstract void writeError(String content, Throwable throwable);

    public void warn(String content) {
        writeWarn(prefix + content);
    }

    public abstract void writeWarn(String content);

    public void warnWithThrowable(String content, Throwable throwable) {
        writeWarnThrowable(prefix + content, throwable);
    }

    public abstract void writeWarnThrowable(String content, Throwable throwable);

    public void info(String content) {
        writeInfo(content);
    }

    public abstract void writeInfo(String content);

    public void verbose(String content) {
        writeVerbose(prefix + content);
    }

    public abstract void writeVerbose(String content);

    public String prefix;
    public String tag;

    public AbstractLogger() {
    }

    public AbstractLogger(String tag) {
        prefix = tag;
        this.tag = tag;
    }

    /**
     * Shared by every create call; loggers already created keep their class when this changes.
     */
    public static Class <? extends AbstractLogger> loggerClass;
}
