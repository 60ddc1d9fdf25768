package oz.framework.cp.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A DataOutputStream that also writes strings which OZDataInputStream reads back.
 */
public class OZDataOutputStream extends DataOutputStream {

  public OZDataOutputStream(OutputStream out) {
    super(out);
  }

  /**
   * The length of the UTF-8 bytes as an int (-1 for null), then the bytes.
   */
  public void writeString(String s) throws IOException {
    if (s == null) {
      writeInt(-1);
      return;
    }
    byte[] b = s.getBytes("UTF-8");
    writeInt(b.length);
    write(b);
  }
}
