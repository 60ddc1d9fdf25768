/*
 * An exception that carries a numeric code and an optional source, which getAllInformation joins
 * with the message and the cause.
 */
package oz.dm;

public class OZBindException extends Exception {

  private int errorCode;
  private String from;

  public OZBindException(int errorCode, String from, String msg, Throwable cause) {
    super(msg, cause);
    this.errorCode = errorCode;
    this.from = from;
  }

  public int getErrorCode() {
    return errorCode;
  }

  /**
   * The code, the source, the message and the cause in one text.
   */
  public String getAllInformation() {
    // With code 12, source "db" and message "bad", this gives "[12] [db] bad"; a null source
    // leaves out its brackets.
    StringBuffer sb = new StringBuffer();
    sb.append("[").append(errorCode).append("]");
    if (from != null) {
      sb.append(" [").append(from).append("]");
    }
    sb.append(" ").append(getMessage());
    if (getCause() != null) {
      sb.append(" : ").append(getCause().toString());
    }
    return sb.toString();
  }
}
