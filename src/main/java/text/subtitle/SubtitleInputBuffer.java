package text.subtitle;

/**
 *
 * Input buffer to a {@link SubtitleDecoder}.
 *
 */
public class SubtitleInputBuffer extends com.google.android.exoplayer2.decoder.DecoderInputBuffer {

  /** An offset that must be added to the subtitle's event timestamps. */
  public long subsampleOffsetUs;

  /**
   * subsampleOffsetUs is copied into the output buffer; Long.MAX_VALUE there means "use the buffer
   * time".
   */
  public SubtitleInputBuffer() {
    super(1);
  }

}
