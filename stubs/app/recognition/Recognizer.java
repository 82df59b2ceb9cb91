package app.recognition;

/**
 * Stand-in for the collection SDK's own recogniser entry (not in the repo, not served), which the
 * host ticks each minute on one head-unit channel. With no model loaded a tick does nothing.
 */
public class Recognizer {
    private static final Recognizer INSTANCE = new Recognizer();

    public static Recognizer getInstance() {
        return INSTANCE;
    }

    public void onTimeTick() {
    }
}
