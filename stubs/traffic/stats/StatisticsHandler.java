package traffic.stats;

/**
 * Stand-in for the collection SDK's usage-statistics module (not in the repo, not served), which
 * the host ticks each minute. Without the SDK there are no recogniser statistics to count.
 */
public class StatisticsHandler {

    public static void onTimerTick() {
    }
}
