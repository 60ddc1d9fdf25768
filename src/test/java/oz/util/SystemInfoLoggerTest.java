/*
 * Tests SystemInfoLogger: writing the system information file only when the server settings ask
 * for it, appending encoded client records to logs/ClientList.info, making loggers from class
 * names with a fallback, and reading the Java version. setUp points OZ_HOME at the temporary root,
 * so every file the tests check is looked up under it.
 */
package oz.util;

import static org.junit.Assert.*;

import com.ralreto.log4oz.OZCategory;
import com.ralreto.log4oz.OZCategory2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.LogManager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.framework.db.Auth;
import oz.framework.log.LogConfigurator;
import oz.framework.log.OZLogManager;
import oz.server.ResourceManager;

public class SystemInfoLoggerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;

    @Before
    public void setUp() {
        home = tmp.getRoot();
        System.setProperty("OZ_HOME", home.getPath());
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes());
    }

    @Test
    public void writesSystemInfoOnlyWhenTheServerConfigAsks() throws Exception {
        tmp.newFolder("license");
        File info = new File(home, "license/ozsystem.info");
        File conf = tmp.newFile("server.properties");
        String os = "OS Name    : " + System.getProperty("os.name");

        // With the setting false nothing is written, for an OZLog logger, a log4j Category, or a
        // server settings path that doesn't exist.
        write(conf, "save_system_information=false\n");
        SystemInfoLogger.writeSystemInfo(OZLogManager.getLogger("srv"), home.getPath(), conf.getPath());
        SystemInfoLogger.writeSystemInfo(Category.getInstance("srv"), home.getPath(), conf.getPath());
        SystemInfoLogger.writeSystemInfo(OZLogManager.getLogger("srv"), home.getPath(), home + "/none");
        assertFalse(info.exists());

        write(conf, "save_system_information=true\n");
        SystemInfoLogger.writeSystemInfo(OZLogManager.getLogger("srv"), home.getPath(), conf.getPath());
        // The first line of the file is "OS Name    : " followed by the os.name property.
        assertEquals(os, Files.readAllLines(info.toPath()).get(0));
        // The file is deleted so that the Category call has to write it again on its own.
        assertTrue(info.delete());
        SystemInfoLogger.writeSystemInfo(Category.getInstance("srv"), home.getPath(), conf.getPath());
        assertEquals(os, Files.readAllLines(info.toPath()).get(0));
    }

    @Test
    public void appendsEncodedClientRecordsBesideTheLogFile() throws Exception {
        write(new File(tmp.newFolder("conf"), "db.properties"), "VENDORS=oracle\n");
        SortProperties props = new SortProperties();
        // The built-in engine with a log file makes ClientList.info land in home/logs, beside the
        // log file.
        props.load(new ByteArrayInputStream(
            "USE_BUILTIN_LOGGING_ENGINE=TRUE\nPriority=INFO\nBUILTIN_LOGGING_FILE=TRUE\n".getBytes()));
        new LogConfigurator().configure(props, "");
        ResourceManager rm = new ResourceManager();
        rm.initialize();

        SystemInfoLogger.writeClientList();
        // Each call appends one record, so two calls give exactly two lines.
        SystemInfoLogger.writeClientList();
        rm.release();
        List<String> lines = Files.readAllLines(new File(home, "logs/ClientList.info").toPath());
        assertEquals(2, lines.size());
        // Each line is in Auth encoding; element 1 of denc is the record, with fields separated by
        // tabs.
        String record = Auth.denc(lines.get(1))[1];
        assertTrue(record, record.startsWith("Time:"));
        assertTrue(record, record.contains("\tOS Name:" + System.getProperty("os.name") + "\t"));
        // The MAX-CLIENT field is empty in this setup and is followed straight by the registered
        // client count.
        assertTrue(record, record.contains("\tMAX-CLIENT:\tRegistered-Client:IOS-"));
    }

    @Test
    public void createLoggerFallsBackToTheSecondClass() throws Throwable {
        // When the first class exists it is used and the second is never tried.
        assertEquals(OZCategory2.class, SystemInfoLogger.createLogger(
            "com.ralreto.log4oz.OZCategory2", "com.ralreto.log4oz.OZCategory", "srv.first").getClass());
        assertNull(LogManager.exists("srv.second"));
        assertEquals(OZCategory.class, SystemInfoLogger.createLogger(
            "no.such.OZCategory", "com.ralreto.log4oz.OZCategory", "srv.second").getClass());
        // The fallback logger is registered with log4j's LogManager, which knew no "srv.second"
        // before.
        assertNotNull(LogManager.exists("srv.second"));
        // other names are made with their no-arg constructor
        assertEquals(Vector.class, SystemInfoLogger.createLogger("no.such.Writer", "java.util.Vector", "k").getClass());
        try {
            SystemInfoLogger.createLogger("no.such.OZCategory", "no.such.Either", "k");
            fail("neither class exists");
        } catch (ClassNotFoundException e) {
            // When neither class loads, the ClassNotFoundException names the second class.
            assertEquals("no.such.Either", e.getMessage());
        }
    }

    @Test
    public void ojdbcCheckAndJavaVersion() {
        assertFalse(SystemInfoLogger.isLoadedFromOjdbc(this, "org.apache.log4j.Category"));
        assertFalse(SystemInfoLogger.isLoadedFromOjdbc(this, SystemInfoLogger.oracleDriverClass));
        // "17.0.15" keeps "17." and reads as 17.0
        assertEquals(Runtime.version().feature(), SystemInfoLogger.getJavaVersion(), 0);
    }

    @Test
    public void javaVersionWithoutMinorPart() throws Exception {
        // javaVersion is a static cached value; setting it to 0 makes getJavaVersion read
        // java.version again, and the finally block resets it so the real version is read next
        // time.
        java.lang.reflect.Field cached = SystemInfoLogger.class.getDeclaredField("javaVersion");
        cached.setAccessible(true);
        String version = System.getProperty("java.version");
        // A version with no dot at all still reads as 17.0.
        System.setProperty("java.version", "17");
        try {
            cached.setDouble(null, 0);
            assertEquals(17.0, SystemInfoLogger.getJavaVersion(), 0);
        } finally {
            System.setProperty("java.version", version);
            cached.setDouble(null, 0);
        }
    }
}
