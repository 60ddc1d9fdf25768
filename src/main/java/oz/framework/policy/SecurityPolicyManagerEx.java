/*
 * Keeps one shared instance holding a settings file name; release() drops it so getInstance builds
 * afresh.
 */
package oz.framework.policy;

/**
 * Made once from the security policy settings file.
 */
public class SecurityPolicyManagerEx {

  private static SecurityPolicyManagerEx instance = null;

  protected String configFileName;

  /**
   * Later calls ignore configFileName and return the first instance.
   */
  public static synchronized SecurityPolicyManagerEx getInstance(String configFileName) {
    if (instance == null) {
      instance = new SecurityPolicyManagerEx(configFileName);
    }
    return instance;
  }

  protected SecurityPolicyManagerEx(String configFileName) {
    this.configFileName = configFileName;
  }

  public void release() {
    synchronized (SecurityPolicyManagerEx.class) {
      instance = null;
    }
    // Done outside the lock on this object itself, so anyone still holding it sees a null name.
    configFileName = null;
  }
}
