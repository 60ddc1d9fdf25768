package oz.util;

import java.util.Base64;

public class Base64Decoder {

    /**
     * Decodes base64 text; line breaks and other characters outside the alphabet are skipped.
     */
    public static byte[] decode(String s) {
        return Base64.getMimeDecoder().decode(s);
    }
}
