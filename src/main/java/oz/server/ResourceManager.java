/*
 * Builds, holds and tears down the server's long-lived managers behind one process-wide instance
 * that the constructor registers and `release` clears. `setLicenseType` sets static flags that
 * `loadingFramework` later turns back into a code for `OZFrameworkFactory.init`. `initialize` must
 * run before the getters return anything but null; it reads every config file name from
 * `PathProperties` and builds the managers in a fixed order. `release` shuts them down and nulls
 * the fields. `stop`, `stopForNTService` and `restart` forward to the `ServiceControl` handed in
 * through `setService`.
 */
package oz.server;

import com.ralreto.log4oz.OZLog;

import oz.Helper;
import oz.dm.meta.DBConnectionManager;
import oz.framework.bind.DataBindInfoManager;
import oz.framework.cache.CacheFrameworkManager;
import oz.framework.cp.message.OZFrameworkFactory;
import oz.framework.db.OZDBConfigManager;
import oz.framework.db.PoolManager;
import oz.framework.ds.DataSourceManager;
import oz.framework.external.ExternalModuleManager;
import oz.framework.log.OZLogManager;
import oz.framework.mail.OZMailManager;
import oz.framework.monitor.ServerMonitor;
import oz.framework.policy.clientinfo.ClientInfoManager;
import oz.framework.policy.BareSecurityPolicyManager;
import oz.framework.policy.SecurityPolicyManagerEx;
import oz.framework.repository.OZItemEncryptionManager;
import oz.framework.repositoryex.adapter.OZRepositoryAdapterFactory;
import oz.framework.repositoryex.adapter.OZRepositoryAdapterManager;
import oz.framework.sap.SAPClientManager;
import oz.framework.sdm.SDMManager;
import oz.framework.udl.UDLManager;
import oz.framework.udr.UDRManager;
import oz.framework.ws.WebServiceManager;
import oz.script.js.ObjectCreator;
import oz.server.user.USLManager;
import oz.system2.LicenseException;
import oz.version.OZSERVERFRAMEWORKVER;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public final class ResourceManager {

  protected static final OZLog logger = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".resource");

  private PathProperties pathProperties;
  private DBConnectionManager connectionManager;
  private USLManager uslManager;
  private OZLogManager logManager;
  private ServiceControl service;
  private ServerMonitor monitor;
  private OZRepositoryAdapterManager repositoryAdapter;
  private CacheFrameworkManager cacheFrameworkManager;
  private SDMManager sdmManager;
  private SecurityPolicyManagerEx securityPolicyManagerEx;
  private SAPClientManager sapClientManager;
  private DataBindInfoManager dataBindInfoManager;

  private ClientInfoManager m_clientInfoManager;
  private WebServiceManager m_webServiceManager;
  private OZDBConfigManager dbConfigManager;
  private UDLManager udlManager;
  private DataSourceManager dataSourceManager;
  private ExternalModuleManager externalModuleManager;
  private OZMailManager ozMailManager;
  private UDRManager udrManager;

  public ThreadGroup tgrpMonitor;
  public ThreadGroup tgrpCache;

  /**
   * Set by the constructor and cleared only at the end of `release`, so at most one instance is
   * registered at a time.
   */
  private static ResourceManager instance = null;
  /**
   * Returns null instead of throwing when no instance has been constructed or after `release`, so
   * callers must check the result.
   */
  public static synchronized ResourceManager getInstance() {
    if (instance != null) {
      return instance;
    }

    logger.error("[OZ Internal Error] Not instantiated yet");
    return null;
  }

  /********************************************************************
   *
   * Using Framework for license type
   *
   *
   ********************************************************************/
  public static boolean m_isREPORT         = false;
  public static boolean m_isAPPLICATION    = false;

  /**
   * Stays null if `setLicenseType` gets a code other than 0, 1 or 2, and the log lines in
   * `loadingFramework` then print "null".
   */
  private static String licenseType = null;

  public static boolean m_isREPORT_WEBSERVICE = false;
  public static boolean m_isAPPLICATION_WEBSERVICE = false;

  /**
   * Flags are only ever set to true here, never reset. Repeated calls accumulate: code 1 then code
   * 2 leaves both flags true and the type "ALL-PRODUCTS". An unknown code changes no flag.
   */
  public static void setLicenseType(int licenseTypeCode, String licenseTypeName) {
    switch(licenseTypeCode) {
      case 0:  // Not defined
        // Acts as reporter and designer for both products.
        m_isAPPLICATION = true;
        m_isREPORT = true;

        // Web service flags copy `LicenseManager.useWebService` as it is at call time; later
        // changes to it are not seen.
        m_isREPORT_WEBSERVICE = LicenseManager.useWebService;
        m_isAPPLICATION_WEBSERVICE = LicenseManager.useWebService;
        break;
      case 1:  // OZ-SERVER-FRAMEWORK-REPORT licensed
        // Acts as reporter only.
        m_isREPORT = true;
        m_isREPORT_WEBSERVICE = LicenseManager.useWebService;
        licenseType = licenseTypeName;
        break;
      case 2:  // OZ-SERVER-FRAMEWORK-APPLICATION licensed
        // Acts as designer only.
        m_isAPPLICATION = true;
        m_isAPPLICATION_WEBSERVICE = LicenseManager.useWebService;
        licenseType = licenseTypeName;
        break;
    }

    // Covers case 0, which sets no name itself, and the case where separate calls have turned on
    // both flags. Either way any name passed in is overridden.
    if (m_isAPPLICATION && m_isREPORT)
      licenseType = "ALL-PRODUCTS";
  }

  /**
   * The instance is registered before `initialize` runs, so `getInstance` can hand out an object
   * whose managers are still null. A second construction before `release` throws.
   */
  public ResourceManager() throws ServerException {
    if (instance != null) {
      throw new ServerException("[OZ Internal Error] Alread instantiated");
    } else {
      instance = this;
    }
  }

  public void initialize() throws ServerException {
    logger.info("Start initialize OZ");

    // Fetched first because every later step takes its config file name from it.
    pathProperties = PathProperties.getInstance();

    logManager = OZLogManager.getInstance();

    if (OZLogManager.getMailActive()) {
      logger.debug("Send mail function is activated.");
    } else {
      logger.debug("Send mail function is not activated.");
    }
    /********************************************************
     * Product key encryption
     ********************************************************/
    OZItemEncryptionManager.loadProductKeys();

    dbConfigManager = OZDBConfigManager.getInstance(pathProperties.getOZDBConfigFileName());

    connectionManager = PoolManager.getInstance(pathProperties.getConnectionPoolConfigureFileName(),
                                                dbConfigManager.getVendors());

    uslManager = USLManager.getReference(pathProperties.getUSLConfigureFileName());

    repositoryAdapter = OZRepositoryAdapterFactory.getInstance();
    // Stores seconds since the epoch truncated to int, e.g. 1,700,000,000,123 ms gives
    // 1,700,000,000.
    OZRepositoryAdapterManager.SERVER_START_TIME = (int) (System.currentTimeMillis() / 1000);

    // use cache common manager
    cacheFrameworkManager = CacheFrameworkManager.getInstance();

    sdmManager = SDMManager.getInstance();

    dataBindInfoManager = DataBindInfoManager.getInstance(pathProperties.getDataBindConfigureFileName());

    // Any `Throwable`, including class-loading errors when the SAP library is absent, is only
    // logged at debug level. The field is left null, `getSAPClientManager` then returns null, and
    // `release` skips it.
    try {
      sapClientManager = SAPClientManager.getInstance();
    } catch (Throwable t) {
      logger.debug("SAP JCO library loading fail." + t.getMessage());
      sapClientManager = null;
    }

    monitor = new ServerMonitor(pathProperties.getMonitorConfigureFileName());

    // Both variants read the same security policy file; the bare standalone flag is also checked
    // in `release` to skip the pool release.
    if (OZServer.isBareStandAlone) {
      securityPolicyManagerEx = BareSecurityPolicyManager.getInstance(pathProperties.getSecurityPolicyConfigureFileName());
    } else {
      securityPolicyManagerEx = SecurityPolicyManagerEx.getInstance(pathProperties.getSecurityPolicyConfigureFileName());
    }

    m_clientInfoManager = ClientInfoManager.getInstance(pathProperties.getClientInfoConfigureFileName());
    m_webServiceManager = WebServiceManager.getInstance(pathProperties.getOZServiceConfigFileName());

    // These four managers are created with `new` on each call rather than fetched through a shared
    // `getInstance`.
    udlManager = new UDLManager(pathProperties.getOZUDLConfigFileName());

    udrManager = new UDRManager(pathProperties.getOZUDRConfigFileName());

    dataSourceManager = new DataSourceManager(pathProperties.getDataSourceConfigFileName());

    externalModuleManager = new ExternalModuleManager(pathProperties.getExternalModuleConfigFileName());

    ozMailManager = OZMailManager.getInstance();

    logger.debug("java script init loading.");
    // Enters a Rhino context, builds a standard scope, exposes an `ObjectCreator` as "OZCreator",
    // then exits the context and releases the creator. The scope is not kept. Any failure is only
    // warned, so `initialize` still completes.
    try {
      Context cx = Context.enter();
      ScriptableObject scope = cx.initStandardObjects();
      ObjectCreator creator = new ObjectCreator(scope);
      ScriptableObject.putProperty(scope, "OZCreator",
                                   Context.javaToJS(creator, scope));
      if (cx != null) {
        Context.exit();
      }
      if (creator != null) {
        creator.Release();
      }
    } catch (Throwable e) {
      logger.warn("Java Script init loading fail : " + e.getMessage(), e);
    }
  }

  public int getPaperBoxUser() {
    return LicenseManager.getPaperBoxUser();
  }
  /**
   * Loading framework
   */  
  public void loadingFramework() throws ServerException {
    // Maps the flags back to a code: both flags true gives 0, report only gives 1, application
    // only gives 2. With neither flag set, -1 is passed to the factory. For example,
    // `setLicenseType(0, ...)` sets both flags, so the code here is 0.
    try {
      logger.info("Loading " + licenseType + " frameworks ....");

      // Initialize all framework factory
      int licenseTypeCode = -1;
      if (m_isREPORT && m_isAPPLICATION) {
        licenseTypeCode = 0;
      } else if (m_isREPORT) {
        licenseTypeCode = 1;
      } else if (m_isAPPLICATION) {
        licenseTypeCode = 2;
      }

      int r = OZFrameworkFactory.init(licenseTypeCode);

      // The count returned by the factory is used only for this log line.
      logger.debug("Registered " + r + " frameworks for " + licenseType);

    } catch (LicenseException le) {
      logger.error(Helper.msg(le.getErrorCode(),le.getMessage()));
      // The license error is logged, then rethrown wrapped with its original error code and cause.
      throw new ServerException(le.getErrorCode(), "FrameworkFactory", le.getMessage(), le);
    }
  }

  /**
   * Must be called before `stop`, `stopForNTService` or `restart`, which call the stored service
   * directly.
   */
  public void setService(ServiceControl service) {
    this.service = service;
  }

  public ServiceControl getService() {
    return service;
  }

  public void release() {
    // The pool is released only outside bare standalone mode, through a cast of the field
    // `initialize` filled from `PoolManager.getInstance`.
    if (!OZServer.isBareStandAlone) {
      ((PoolManager) connectionManager).release();
    }
    try {
      // A failure closing the repository is logged and does not stop the remaining releases.
      repositoryAdapter.getOZRepository().closeRepository();
    } catch (Exception e) {
      logger.error("Resource releasing ", e);
    }
    if (logManager != null) {
      logManager.release();
    }

    // The static adapter factory is released after the repository it supplied has been closed.
    OZRepositoryAdapterFactory.release();

    if (uslManager != null) {
      uslManager.release();
    }

    if (cacheFrameworkManager != null) {
      cacheFrameworkManager.release();
    }
    if (sdmManager != null) {
      sdmManager.release();
    }
    if (dataBindInfoManager != null) {
      dataBindInfoManager.release();
    }
    if (m_webServiceManager != null) {
      m_webServiceManager.release();
    }
    //if monitor not exist. next function will be occur exception. So check it.
    if (monitor != null) {
      monitor.release();
    }

    if (securityPolicyManagerEx != null) {
      securityPolicyManagerEx.release();
    }

    if (ozMailManager != null) {
      ozMailManager.release();
    }

    if (sapClientManager != null) {
      sapClientManager.release();
    }

    if (dbConfigManager != null) {
      dbConfigManager.release();
    }

    if (udlManager != null) {
      udlManager.release();
    }

    if (udrManager != null) {
      udrManager.release();
    }

    // Fields are nulled after all releases so that getters return null afterwards.
    logManager = null;
    connectionManager = null;
    uslManager = null;

    cacheFrameworkManager = null;
    sdmManager = null;
    monitor = null;
    // Clearing the singleton lets a new `ResourceManager` be constructed, for example on restart.
    instance = null;
    securityPolicyManagerEx = null;
    sapClientManager = null;
    dataBindInfoManager = null;
    m_clientInfoManager = null;
    m_webServiceManager = null;
    dbConfigManager = null;
    udlManager = null;
    ozMailManager = null;
    udrManager = null;

    // Only a request to the JVM; collection is not guaranteed.
    System.gc();
  }

  /**
   * Returns null before `initialize` and after `release`.
   */
  public PoolManager getPoolManager() {
    return (PoolManager) connectionManager;
  }

  public USLManager getUSLManager() {
    return uslManager;
  }

  public PathProperties getPathProperties() {
    return pathProperties;
  }

  public ServerMonitor getMonitor() {
    return monitor;
  }

  public UDLManager getUDLManager() {
    return udlManager;
  }

  public OZRepositoryAdapterManager getRepositoryAdapter() {
    return this.repositoryAdapter;
  }

  public CacheFrameworkManager getCacheFramworkManager() {
    return this.cacheFrameworkManager;
  }

  public SDMManager getSDMManager() {
    return this.sdmManager;
  }

  public SecurityPolicyManagerEx getSecurityPolicyManagerEx() {
    return securityPolicyManagerEx;
  }

  public SAPClientManager getSAPClientManager() {
    return sapClientManager;
  }

  public DataBindInfoManager getDataBindInfoManager() {
    return dataBindInfoManager;
  }

  public WebServiceManager getWebServiceManager() {
    return m_webServiceManager;
  }

  public ClientInfoManager getClientInfoManager() {
    return m_clientInfoManager;
  }

  public OZDBConfigManager getOZDBConfigManager() {
    return dbConfigManager;
  }

  public DataSourceManager getDataSourceManager() {
    return dataSourceManager;
  }

  public ExternalModuleManager getExternalModuleManager() {
    return externalModuleManager;
  }

  public OZMailManager getOZMailManager() {
    return ozMailManager;
  }

  public UDRManager getUDRManager() {
    return udrManager;
  }

  public OZLogManager getLogManager() {
    return logManager;
  }

  /**
   * Passes the forced flag unchanged to the service. A null service is logged before the call.
   */
  public void stop(boolean forced) {
    logger.info("Received the request for stopping the service.");

    if (service == null)
      logger.error("[OZ Internal error. service is null");

    service.stop(forced);
  }

  /**
   * NT서비스일 경우에는 특정하게 처리.
   */
  public void stopForNTService() {
    // Same as `stop`, but routed to the service's NT Service Control Manager handler.
    logger.info("Received the request for stopping the service by NT Service Control Manager.");
    if (service == null)
      logger.error("[OZ Internal error. service is null");
    service.stopForNTService();
  }

  // Returns the manager registered under the given manager id.
  public Object findManager(int manager) {
    // Maps numeric ids to managers: 203 the connection pool, 206 the log manager, 201 this object,
    // 210 the monitor, 212 the USL manager, 213 the UDL manager. Any other id gives null, as do
    // these ids before `initialize` or after `release`.
    if (203 == manager) {
      return connectionManager;
    }
    if (206 == manager) {
      return logManager;
    }
    if (201 == manager) {
      return this;
    }
    if (210 == manager) {
      return monitor;
    }
    if (212 == manager) {
      return uslManager;
    }
    if (213 == manager) {
      return udlManager;
    }
    return null;
  }

  /**
   * Forwards the restart to the service, then requests garbage collection.
   */
  public void restart() {
    logger.info("Received the request for restart the service.");
    if (service == null)
      logger.error("[OZ Internal error. service is null");
    service.restart();
    System.gc();
  }

}
