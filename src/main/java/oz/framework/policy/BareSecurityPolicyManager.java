package oz.framework.policy;

/**
 * The security policy manager used in bare stand-alone mode; it reads the same settings file.
 */
public class BareSecurityPolicyManager extends SecurityPolicyManagerEx {

  private static BareSecurityPolicyManager instance = null;

  public static synchronized BareSecurityPolicyManager getInstance(String configFileName) {
    if (instance == null) {
      instance = new BareSecurityPolicyManager(configFileName);
    }
    return instance;
  }

  private BareSecurityPolicyManager(String configFileName) {
    super(configFileName);
  }

  public void release() {
    synchronized (BareSecurityPolicyManager.class) {
      instance = null;
    }
    configFileName = null;
  }
}
