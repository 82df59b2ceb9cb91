/*
 * Returns the current wall-clock milliseconds, adding a fixed offset when the reading is positive
 * but below a fixed cutoff.
 */
package app.track;

/**
 * 时间辅助类
 */
public class TimeUtil {

    /**
     * 获取矫正后的时间值
     * @return 校正后的时间值
     */
    public static long correctedTimeMillis() {
        long time = System.currentTimeMillis();

        if (time > 0 && time < 1667785259000L) {
            time += 619315200000L;
        }

        return time;
    }

}
