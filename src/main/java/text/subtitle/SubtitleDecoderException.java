/*
 * DecoderException for subtitles; its three constructors pass the message, the cause or both
 * straight to the parent and add no state.
 */
package text.subtitle;

public class SubtitleDecoderException extends com.google.android.exoplayer2.decoder.DecoderException {

  public SubtitleDecoderException(String message) {
    super(message);
  }

  public SubtitleDecoderException(Throwable cause) {
    super(cause);
  }

  public SubtitleDecoderException(String message, Throwable cause) {
    super(message, cause);
  }

}
