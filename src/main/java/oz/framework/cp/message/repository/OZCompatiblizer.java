package oz.framework.cp.message.repository;

import java.util.Hashtable;

/**
 * Keeps which user ID now stands for an earlier one, so that IDs held in stored paths can be
 * read under the new name.
 */
public class OZCompatiblizer {

  private static Hashtable userIDs = new Hashtable();

  /**
   * From now on, the ID to stands for the ID from.
   */
  public static void updateUserID(String from, String to) {
    userIDs.put(from, to);
  }
}
