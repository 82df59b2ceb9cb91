/*
 * Paces a caller to a steady frame rate by sleeping until a target time that moves forward by each
 * frame's interval, in microseconds from System.nanoTime. The first pace call only sets baseTime
 * and frameTime. Later calls move both forward by the same clamped interval, so the waits follow
 * the caller's timestamps. reset clears baseTime, so the next call sets the start again instead of
 * waiting.
 */
package app.frame;

import android.util.Log;

public class FrameThrottle {
    public static final String TAG = "d";
    public long frameDelta;
    public long frameTime;
    public long baseTime;
    public boolean resetPending;

    public void pace(long time) {
        if (baseTime == 0L) {
            baseTime = System.nanoTime() / 1000;
            frameTime = time;
        } else {
            long deltaTime;
            if (resetPending) {
                // Moves frameTime back by one 30 fps frame (33333 µs), so the interval for this
                // call comes out as about one frame, not the whole gap since the last timestamp.
                frameTime = time - 1000000 / 30;
                resetPending = false;
            }
            // A fixed interval is used when set; otherwise it is derived from the frame timestamp
            long delta = frameDelta;
            if (delta == 0) {
                delta = time - frameTime;
                Log.d(TAG, " frameDelta: " + delta);
            }
            // Clamps the interval: a negative value gives no wait, and anything over 10000000 µs
            // waits 5000000 instead.
            if (delta < 0) {
                deltaTime = 0L;
            } else if (delta > 10000000) {
                deltaTime = 5000000;
            } else {
                deltaTime = delta;
            }
            long targetTime = baseTime + deltaTime;
            // Sleeps in slices of at most 500000 µs until within 100 µs of the target; micro 2500
            // sleeps 2 ms plus 500000 ns.
            for (long curTime = System.nanoTime() / 1000; curTime < targetTime - 100; curTime = System.nanoTime() / 1000) {
                long micro = targetTime - curTime;
                if (micro > 500000) {
                    micro = 500000;
                }
                try {
                    Log.d(TAG, " time: " + (micro / 1000));
                    Thread.sleep(micro / 1000, (int) (micro % 1000) * 1000);
                } catch (InterruptedException ie) {
                }
            }

            baseTime += deltaTime;
            frameTime += deltaTime;
        }
    }

    public void reset() {
        frameTime = 0;
        baseTime = 0;
        frameDelta = 0;
        resetPending = false;
    }

}
