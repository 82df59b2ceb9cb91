package text.subtitle;

/**
 *
 * Decodes {@link Subtitle}s from {@link SubtitleInputBuffer}s.
 *
 */
public interface SubtitleDecoder
    extends n1.d_2<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException> {

  /**
   * Informs the decoder of the current position.
   *
   * @param timeUs The time in microseconds.
   */
  void setPositionUs(long timeUs);
}
