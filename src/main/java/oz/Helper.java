package oz;

public class Helper {

  /**
   * One text of an error code and its message, for the log.
   */
  public static String msg(int code, String msg) {
    return "[" + code + "] " + msg;
  }
}
