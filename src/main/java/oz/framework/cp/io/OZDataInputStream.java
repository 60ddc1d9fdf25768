package oz.framework.cp.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DataInputStream that also reads the strings OZDataOutputStream writes.
 */
public class OZDataInputStream extends DataInputStream {

  public OZDataInputStream(InputStream in) {
    super(in);
  }

  /**
   * Reads a string that writeString wrote; null where a null was written.
   */
  public String readString() throws IOException {
    int len = readInt();
    if (len < 0) {
      return null;
    }
    byte[] b = new byte[len];
    readFully(b);
    return new String(b, "UTF-8");
  }
}
