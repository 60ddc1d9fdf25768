/*
 * Exercises the server resource registry through its whole life in one ordered test, since each
 * step relies on the state the previous one left. Constructing the registry registers a singleton
 * that blocks a second instance. initialize builds every manager from conf/db.properties under
 * OZ_HOME, and numeric ids resolve to the same objects the getters return. Framework loading is
 * gated on a licence type, and stop, NT stop and restart are forwarded to an injected
 * ServiceControl. release clears the singleton so a new instance rereads the files.
 */
package oz.server;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.framework.db.PoolManager;
import oz.system2.LicenseException;

public class ResourceManagerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void buildsTheManagersLoadsFrameworksAndReleases() throws Exception {
    // OZ_HOME points at the temporary folder, so the conf directory created next is the one
    // initialize reads.
    System.setProperty("OZ_HOME", tmp.getRoot().getPath());
    File db = new File(tmp.newFolder("conf"), "db.properties");
    Files.write(db.toPath(), "VENDORS=oracle, mssql\n".getBytes());

    ResourceManager rm = new ResourceManager();
    assertSame(rm, ResourceManager.getInstance());
    // While the first instance is held, construction must fail with error code -1905.
    try {
      new ResourceManager();
      fail("a second ResourceManager before release");
    } catch (ServerException e) {
      assertEquals(-1905, e.getErrorCode());
    }

    // initialize must run before the manager getters are used; the VENDORS value "oracle, mssql"
    // is split on commas with blanks trimmed, giving two entries.
    rm.initialize();
    assertArrayEquals(new String[] {"oracle", "mssql"}, rm.getOZDBConfigManager().getVendors());
    Object[] managers = {rm.getPoolManager(), rm.getLogManager(), rm.getMonitor(), rm.getUSLManager(),
        rm.getUDLManager(), rm.getUDRManager(), rm.getRepositoryAdapter().getOZRepository(),
        rm.getCacheFramworkManager(), rm.getSDMManager(), rm.getSecurityPolicyManagerEx(),
        rm.getSAPClientManager(), rm.getDataBindInfoManager(), rm.getWebServiceManager(),
        rm.getClientInfoManager(), rm.getDataSourceManager(), rm.getExternalModuleManager(),
        rm.getOZMailManager()};
    for (Object m : managers) {
      assertNotNull(m);
    }
    // Id 201 resolves to the registry itself, while 202 resolves to nothing.
    assertSame(rm, rm.findManager(201));
    assertSame(rm.getPoolManager(), rm.findManager(203));
    assertSame(rm.getLogManager(), rm.findManager(206));
    assertSame(rm.getMonitor(), rm.findManager(210));
    assertSame(rm.getUSLManager(), rm.findManager(212));
    assertSame(rm.getUDLManager(), rm.findManager(213));
    assertNull(rm.findManager(202));

    // With no licence type set, loading wraps a LicenseException and copies its error code onto
    // the ServerException.
    try {
      rm.loadingFramework();
      fail("frameworks loaded without a licence");
    } catch (ServerException e) {
      assertTrue(e.getCause() instanceof LicenseException);
      assertEquals(((LicenseException) e.getCause()).getErrorCode(), e.getErrorCode());
    }
    // Setting licence type 1 for this product name is what lets the second loading call succeed.
    ResourceManager.setLicenseType(1, "OZ-SERVER-FRAMEWORK-REPORT");
    rm.loadingFramework();

    final StringBuilder calls = new StringBuilder();
    // The anonymous control records each call, so both the order and the forced flag can be
    // checked.
    rm.setService(new ServiceControl() {
      public void stop(boolean forced) {
        calls.append("stop " + forced + ";");
      }

      public void stopForNTService() {
        calls.append("nt;");
      }

      public void restart() {
        calls.append("restart;");
      }
    });
    rm.stop(true);
    rm.stopForNTService();
    rm.restart();
    assertEquals("stop true;nt;restart;", calls.toString());

    // The pool is kept across release to show that the next instance builds a new one.
    PoolManager pool = rm.getPoolManager();
    rm.release();
    assertNull(ResourceManager.getInstance());

    // the released singletons are made anew, from the files as they are now
    Files.write(db.toPath(), "VENDORS=mssql\n".getBytes());
    ResourceManager again = new ResourceManager();
    again.initialize();
    assertNotSame(pool, again.getPoolManager());
    assertArrayEquals(new String[] {"mssql"}, again.getOZDBConfigManager().getVendors());
    again.release();
  }
}
