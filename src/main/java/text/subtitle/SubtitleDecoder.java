package text.subtitle;

/**
 *
 * Decodes {@link Subtitle}s from {@link SubtitleInputBuffer}s.
 *
 */
public interface SubtitleDecoder
    extends com.google.android.exoplayer2.decoder.Decoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException> {

  /**
   * Informs the decoder of the current position.
   *
   * @param timeUs The time in microseconds.
   */
  void setPositionUs(long timeUs);
}
