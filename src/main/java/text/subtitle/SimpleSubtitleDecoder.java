package text.subtitle;

import java.nio.ByteBuffer;

import com.google.android.exoplayer2.decoder.SimpleDecoder;

/**
 *
 * A decoder whose subclasses decode {@link SubtitleInputBuffer}s to produce
 * {@link SubtitleOutputBuffer}s.
 *
 */
public abstract class SimpleSubtitleDecoder
    extends SimpleDecoder<SubtitleInputBuffer, SubtitleOutputBuffer, SubtitleDecoderException>
    implements SubtitleDecoder {

  public final String name;

  /**
   * @param name The name of the decoder.
   */
  public SimpleSubtitleDecoder(String name) {
    // The decoder works with two input and two output buffers.
    super(new SubtitleInputBuffer[2], new SubtitleOutputBuffer[2]);
    this.name = name;
    setInitialInputBufferSize(1024);
  }

  @Override
  public final SubtitleInputBuffer createInputBuffer() {
    return new SubtitleInputBuffer();
  }

  @Override
  public final SubtitleOutputBuffer createOutputBuffer() {
    // The output buffer's release() hands the buffer back to this decoder through r.
    return new SubtitleOutputBuffer() {
      @Override
      public void release() {
        SimpleSubtitleDecoder.this.releaseOutputBuffer(this);
      }
    };
  }

  @Override
  public final SubtitleDecoderException createUnexpectedDecodeException(Throwable error) {
    return new SubtitleDecoderException("Unexpected decode error", error);
  }

  @Override
  public final SubtitleDecoderException decode(
      SubtitleInputBuffer inputBuffer, SubtitleOutputBuffer outputBuffer, boolean reset) {
    try {
      ByteBuffer inputData = com.google.android.exoplayer2.util.Assertions.checkNotNull(inputBuffer.data);
      // Only bytes up to limit() are decoded; array() needs an array-backed buffer and throws
      // otherwise.
      Subtitle subtitle = decodeSubtitle(inputData.array(), inputData.limit(), reset);
      outputBuffer.setContent(
          inputBuffer.timeUs, subtitle, inputBuffer.subsampleOffsetUs);
      outputBuffer.clearFlag(Integer.MIN_VALUE);
    } catch (SubtitleDecoderException e) {
      // Decoding failures are returned, not thrown; a null return means the output buffer was
      // filled.
      return e;
    }
    return null;
  }

  /**
   * This decoder does not use the playback position.
   */
  @Override
  public void setPositionUs(long positionUs) {
    // Do nothing
  }

  /**
   * Decodes a subtitle given an input buffer.
   *
   * @param inputData The input buffer.
   * @param size The size of the input buffer.
   * @param reset True if a subtitle reset is required.
   * @return The output subtitle.
   * @throws SubtitleDecoderException If a problem occurs decoding the subtitle.
   */
  public abstract Subtitle decodeSubtitle(byte[] inputData, int size, boolean reset)
      throws SubtitleDecoderException;
}
