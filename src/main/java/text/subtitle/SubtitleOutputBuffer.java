/*
 * Output buffer that also acts as a Subtitle by forwarding to the decoded subtitle, shifted by
 * subsampleOffsetUs. Time queries subtract the offset before forwarding, and event times add it
 * back. setContent must run before any query, since each query checks that subtitle is non-null,
 * and clear() sets it back to null.
 */
package text.subtitle;

import java.util.List;

/**
 * Output buffer for a {@link SubtitleDecoder}.
 *
 */
public abstract class SubtitleOutputBuffer extends com.google.android.exoplayer2.decoder.DecoderOutputBuffer implements Subtitle {

  /** The decoded subtitle. Null if the buffer is not filled. */
  public Subtitle subtitle;

  public long subsampleOffsetUs;

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // With an offset of 1000000 µs, a query at 1500000 asks the inner subtitle about 500000, and
    // getEventTime adds the 1000000 back.
    return com.google.android.exoplayer2.util.Assertions.checkNotNull(subtitle).getNextEventTimeIndex(timeUs - subsampleOffsetUs);
  }

  @Override
  public List<com.google.android.exoplayer2.text.Cue> getCues(long timeUs) {
    return com.google.android.exoplayer2.util.Assertions.checkNotNull(subtitle).getCues(timeUs - subsampleOffsetUs);
  }

  @Override
  public long getEventTime(int index) {
    return com.google.android.exoplayer2.util.Assertions.checkNotNull(subtitle).getEventTime(index) + subsampleOffsetUs;
  }

  @Override
  public int getEventTimeCount() {
    return com.google.android.exoplayer2.util.Assertions.checkNotNull(subtitle).getEventTimeCount();
  }

  public void setContent(long timeUs, Subtitle subtitle, long subsampleOffsetUs) {
    this.timeUs = timeUs;
    this.subtitle = subtitle;
    // Long.MAX_VALUE falls back to the buffer time as offset.
    this.subsampleOffsetUs = subsampleOffsetUs != Long.MAX_VALUE ? subsampleOffsetUs : timeUs;
  }

  @Override
  public void clear() {
    super.clear();
    subtitle = null;
  }

}
