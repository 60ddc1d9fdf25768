package oz.framework.db;

/**
 * The reversible encoding of stored values, the one the local repository writes in its password
 * file.
 */
public class Auth
{
    /**
     * Encodes value under an empty ID; denc gives back {"", value}.
     */
    public static String encode(String value)
    {
        return enc("", value);
    }

    private static final int ENCODE_XORMASK = 0x5c;
    private static final char ENCODE_DELIMETER = 0x9;
    private static final char ENCODE_CHAR_OFFSET1 = 'D';
    private static final char ENCODE_CHAR_OFFSET2 = 'a';

    public static String enc(String id, String pw)
    {
        StringBuffer sb = new StringBuffer();
        byte[] bb = new StringBuffer().append(id).append(ENCODE_DELIMETER).append(pw).toString().getBytes();
        int ii;

        for (int i = 0; i < bb.length; ++i)
        {
            ii = (bb[i] ^ (ENCODE_XORMASK + i));
            sb.append((char) (ENCODE_CHAR_OFFSET1 + (ii & 0x0f)));
            sb.append((char) (ENCODE_CHAR_OFFSET2 + ((ii >> 4) & 0x0f)));
        }
        return sb.toString();
    }

    /**
     * @return {id, value} of an encoded text; {null, text} when it holds no ID
     */
    public static String[] denc(String din)
    {
        char[] cc = din.toCharArray();
        byte[] bb = new byte[cc.length / 2];
        for (int i = 0, j = 0; i < bb.length; ++i)
        {
            bb[i] = (byte) (((cc[j++] - ENCODE_CHAR_OFFSET1) | ((cc[j++] - ENCODE_CHAR_OFFSET2) << 4)) ^ (ENCODE_XORMASK + i));
        }
        String decoded = new String(bb);
        String id;
        String pw;
        int idx = decoded.indexOf(ENCODE_DELIMETER);
        if (idx < 0)
        {
            // no delimiter: the stored text itself is taken as the password
            id = null;
            pw = din;
        }
        else
        {
            id = decoded.substring(0, idx);
            pw = decoded.substring(idx + 1);
        }
        return new String[]
        { id, pw };
    }
}
