package text.subtitle;

import java.util.List;

/**
 * Output buffer for a {@link SubtitleDecoder}.
 *
 */
public abstract class SubtitleOutputBuffer extends n1.g_2 implements Subtitle {

  /** The decoded subtitle. Null if the buffer is not filled. */
  public Subtitle subtitle;

  public long subsampleOffsetUs;

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Queries shift into the subtitle's own timeline; getEventTime adds the offset back, e.g.
    // offset 1000000 and event 500000 gives 1500000.
    return h1.a_2.f(subtitle).getNextEventTimeIndex(timeUs - subsampleOffsetUs);
  }

  @Override
  public List<g1.b_2> getCues(long timeUs) {
    return h1.a_2.f(subtitle).getCues(timeUs - subsampleOffsetUs);
  }

  @Override
  public long getEventTime(int index) {
    return h1.a_2.f(subtitle).getEventTime(index) + subsampleOffsetUs;
  }

  @Override
  public int getEventTimeCount() {
    return h1.a_2.f(subtitle).getEventTimeCount();
  }

  public void setContent(long timeUs, Subtitle subtitle, long subsampleOffsetUs) {
    this.b = timeUs;
    this.subtitle = subtitle;
    // Long.MAX_VALUE falls back to the buffer time as offset.
    this.subsampleOffsetUs = subsampleOffsetUs != Long.MAX_VALUE ? subsampleOffsetUs : timeUs;
  }

  @Override
  public void k() {
    super.k();
    // A recycled buffer keeps no reference to the previous subtitle.
    subtitle = null;
  }

}
