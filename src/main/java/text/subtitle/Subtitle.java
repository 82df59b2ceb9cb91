package text.subtitle;

import java.util.List;

/**
 * A representation of a subtitle.
 *
 */
public interface Subtitle {

  /**
   * Returns the first subtitle event time index after {@code timeUs}.
   *
   * @param timeUs A time in microseconds.
   * @return The first subtitle event time index after {@code timeUs}.
   */
  int getNextEventTimeIndex(long timeUs);

  /**
   * Returns the {@link g1.b_2}s for a given subtitle event time.
   *
   * @param timeUs A time in microseconds.
   * @return The {@link g1.b_2}s for the given time.
   */
  List<com.google.android.exoplayer2.text.Cue> getCues(long timeUs);

  /**
   * Returns the time of the subtitle event at a given index.
   *
   * @param index An index obtained from {@link #getNextEventTimeIndex(long)}.
   * @return The time of the subtitle event.
   */
  long getEventTime(int index);

  /**
   * Returns the number of unique event times in the subtitle.
   *
   * @return The number of events times in the subtitle.
   */
  int getEventTimeCount();
}
