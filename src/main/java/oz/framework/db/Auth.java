package oz.framework.db;

import oz.framework.repositoryex.adapter.local.OZLocalRepositoryAdapter;

/**
 * The reversible encoding of stored values, the one the local repository writes in its password
 * file.
 */
public class Auth {

  /**
   * Encodes value under an empty ID; denc gives back {"", value}.
   */
  public static String encode(String value) {
    return OZLocalRepositoryAdapter.enc("", value);
  }

  /**
   * @return {id, value} of an encoded text; {null, text} when it holds no ID
   */
  public static String[] denc(String text) {
    return OZLocalRepositoryAdapter.denc(text);
  }
}
