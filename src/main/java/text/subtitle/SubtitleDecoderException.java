package text.subtitle;

/**
 * Thrown by decodeSubtitle, and returned rather than thrown from SimpleSubtitleDecoder.j.
 */
public class SubtitleDecoderException extends n1.e_2 {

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
