/*
 * Tests how log settings are turned into working appenders. Each test writes settings lines, loads
 * them with SortProperties and passes them to LogConfigurator.configure, then logs through
 * OZLogManager or SystemInfoLogger and checks what reached files, the console, a local UDP socket,
 * or which exception was thrown. setUp gives every test a fresh temporary home and points the
 * OZ_HOME system property at it, so "%OZ_HOME%" in File settings lands inside that folder. The
 * tests change JVM-wide state: System.out, OZ_HOME and the logger managers.
 */
package oz.framework.log;

import static org.junit.Assert.*;

import com.ralreto.log4oz.OZCategory;
import com.ralreto.log4oz.OZCategory2;
import com.ralreto.log4oz.OZLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.framework.db.Auth;
import oz.framework.repositoryex.adapter.OZRepositoryAdapterFactory;
import oz.util.SortProperties;
import oz.util.SystemInfoLogger;

public class Log4jLoggingTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private File home;

  @Before
  public void setUp() throws Exception {
    home = tmp.newFolder("home");
    System.setProperty("OZ_HOME", home.getPath());
  }

  private void configure(String subDir, String... lines) throws Exception {
    // The lines are joined with "\n" and read back through SortProperties.load, the same parse a
    // settings file on disk gets.
    File f = new File(home, "log.properties");
    Files.write(f.toPath(), String.join("\n", lines).getBytes());
    SortProperties p = new SortProperties();
    try (FileInputStream in = new FileInputStream(f)) {
      p.load(in);
    }
    // Every setting list these tests accept must make configure return false; a true return fails
    // the test here.
    assertFalse(new LogConfigurator().configure(p, subDir));
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()));
  }

  @Test
  public void appendersReachTheirTargets() throws Exception {
    // With subDir "MA1", R.File "%OZ_HOME%/logs/r.log" resolves to logs/MA1/r.log, so the folder
    // and an old r.log are made first; R.Append=false must overwrite "old" for the check on r.log
    // to see only the two new lines.
    File logs = new File(home, "logs/MA1");
    logs.mkdirs();
    Files.write(new File(logs, "r.log").toPath(), "old\n".getBytes());
    PrintStream stdout = System.out;
    OZLog log;
    ByteArrayOutputStream console = new ByteArrayOutputStream();
    // The Stdout appender is captured through an autoflushing stream over a buffer; the finally
    // block puts the real stdout back even when an assertion fails.
    System.setOut(new PrintStream(console, true));
    // Port 0 binds a free loopback port that is then put into S.SyslogHost; the 5000 ms timeout
    // makes receive fail rather than hang when no packet comes.
    try (DatagramSocket syslog = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      syslog.setSoTimeout(5000);
      // Priority=INFO drops the debug line, S.Threshold=WARN lets only the warning reach syslog,
      // and the 1KB size with one backup is exercised by the loop further down.
      configure("MA1", "Priority=INFO", "C.Type=Stdout", "C.Layout=%p %c - %m%n",
          "R.Type=RollingFile", "R.File=%OZ_HOME%/logs/r.log", "R.Layout=%p %m%n", "R.MaxFileSize=1KB",
          "R.MaxBackupIndex=1", "R.Append=false", "R.ImmediateFlush=true",
          "D.Type=DailyRollingFile", "D.File=%OZ_HOME%/logs/d.log", "D.DatePattern=yyyy-MM", "D.Layout=%m%n",
          "F.Type=File", "F.File=%OZ_HOME%/logs/f.log", "F.Layout=%m%n", "F.ImmediateFlush=true", "S.Type=Syslog",
          "S.SyslogHost=127.0.0.1:" + syslog.getLocalPort(), "S.Facility=LOCAL0", "S.Layout=%m", "S.Threshold=WARN");
      log = OZLogManager.getLogger("OZFRAMEWORK.test");
      assertTrue(log instanceof OZCategory);
      log.debug("hidden");
      log.info("shown");
      log.warn("warned");
      DatagramPacket packet = new DatagramPacket(new byte[512], 512);
      syslog.receive(packet);
      // The "<132>" prefix is the syslog priority value: facility LOCAL0 (16) times 8 plus the
      // warning severity 4 gives 132, followed by the "%m" layout with no newline.
      assertEquals("<132>warned", new String(packet.getData(), 0, packet.getLength()));
      // Waits at most 100 times 50 ms, about 5 seconds, for the warning to show up in the captured
      // console before stdout is restored.
      for (int i = 0; i < 100 && !console.toString().contains("WARN OZFRAMEWORK.test - warned"); i++) {
        Thread.sleep(50);
      }
    } finally {
      System.setOut(stdout);
    }
    assertTrue(console.toString().contains("INFO OZFRAMEWORK.test - shown"));
    // r.log uses "%p %m%n", so each line carries its level; "hidden" is absent because of
    // Priority=INFO.
    assertEquals("INFO shown\nWARN warned\n", read(new File(logs, "r.log")));
    assertEquals("shown\nwarned\n", read(new File(logs, "d.log")));
    assertEquals("shown\nwarned\n", read(new File(logs, "f.log")));
    // The reported file name is the resolved rolling file path, MA1 subfolder included.
    assertEquals(new File(logs, "r.log").getPath(), OZLogManager.getInstance().getFileAppenderFileName());
    for (int i = 0; i < 100; i++) {
      log.info("line " + i + " of the rolling file");
    }
    assertTrue(new File(logs, "r.log.1").exists());
    assertFalse(new File(logs, "r.log.2").exists());
  }

  @Test
  public void syslogWithoutHostLeavesTheNextAppender() throws Exception {
    // The Syslog appender S has no SyslogHost; F, listed after it, must still be set up, and with
    // subDir "" its file sits directly under home.
    configure("", "Priority=INFO", "S.Type=Syslog", "S.Layout=%m", "F.Type=File", "F.File=%OZ_HOME%/f.log",
        "F.Layout=%m%n");
    OZLogManager.getLogger("OZFRAMEWORK.test").info("after syslog");
    assertEquals("after syslog\n", read(new File(home, "f.log")));
  }

  /** Nothing else in this JVM loads the repository adapter, so its logger is made here. */
  @Test
  public void encryptedMailPasswordLeavesRepositoryLogsOnLog4j() throws Exception {
    OZLogManager.setBuiltinLoggin(true); // the engine of a new JVM
    // blocker is an empty ordinary file, so REPOSITORY_FILE_PATH "blocker/repo" can't be made as a
    // folder and the adapter logs a warning instead.
    File blocker = new File(home, "blocker");
    Files.write(blocker.toPath(), new byte[0]);
    new File(home, "conf").mkdirs();
    Files.write(new File(home, "conf/repository.properties").toPath(),
        ("REPOSITORY_FILE_PATH=" + blocker.getPath() + "/repo\n").getBytes());
    // Mail settings with only the encoded password sit among the log settings; the adapter's
    // warning must still reach the A1 file in the "%p %c - %m%n" form.
    configure("", "Priority=INFO", "A1.Type=File", "A1.File=%OZ_HOME%/l.log", "A1.Layout=%p %c - %m%n",
        "Mail.active=true", "Mail.SMTPUserPassword_encrypted=" + Auth.encode("pw"));
    // Opening the repository writes the warning without throwing; release right away drops the
    // manager so any later getInstance builds a new one.
    OZRepositoryAdapterFactory.getInstance();
    OZRepositoryAdapterFactory.release();
    assertTrue(read(new File(home, "l.log")).contains(
        "WARN OZFRAMEWORK.LocalRepositoryAdapter - Fail to Make Repository Directory"));
  }

  @Test
  public void unknownAndWindowsOnlyTypesAreRefused() {
    // Email and NTEvent appender types make configure throw IllegalArgumentException rather than
    // return a flag.
    assertThrows(IllegalArgumentException.class, () -> configure("", "Priority=INFO", "X.Type=Email"));
    assertThrows(IllegalArgumentException.class, () -> configure("", "Priority=INFO", "N.Type=NTEvent"));
  }

  @Test
  public void advancedFilesAndErrorBuffer() throws Throwable {
    File plain = new File(home, "p.log");
    File props = new File(home, "log4j.properties");
    Files.write(props.toPath(), ("log4j.logger.OZFRAMEWORK=INFO, P\nlog4j.appender.P=org.apache.log4j.FileAppender\n"
        + "log4j.appender.P.File=" + plain.getPath() + "\nlog4j.appender.P.layout=org.apache.log4j.PatternLayout\n"
        + "log4j.appender.P.layout.ConversionPattern=%p %m%n\n").getBytes());
    // With UseAdvancedPropertyFile given, the A.Type=Email line refused above passes, and the
    // log4j file's INFO level for OZFRAMEWORK, not Priority=DEBUG, decides: "quiet" is never
    // written.
    configure("", "UseAdvancedPropertyFile=" + props.getPath(), "Priority=DEBUG", "A.Type=Email");
    // The ver2 class name is tried first and the second name is the fallback.
    OZCategory2 cat = (OZCategory2) SystemInfoLogger.createLogger("com.ralreto.log4oz.ver2.OZCategory2",
        "com.ralreto.log4oz.OZCategory2", "OZFRAMEWORK.c2");
    cat.debug("quiet");
    cat.error("first");
    cat.error("second", new IllegalStateException("why"));
    assertTrue(read(plain).startsWith("ERROR first\nERROR second\njava.lang.IllegalStateException: why"));
    // getErrorMessage returns the buffered error messages and the exception text joined without
    // separators, then empties the buffer, so the next call gives "".
    assertTrue(cat.getErrorMessage().startsWith("firstsecondjava.lang.IllegalStateException: why"));
    assertEquals("", cat.getErrorMessage());

    File xmlLog = new File(home, "x.log");
    File xml = new File(home, "log4j.xml");
    Files.write(xml.toPath(), ("<!DOCTYPE log4j:configuration SYSTEM 'log4j.dtd'><log4j:configuration xmlns:log4j='http://jakarta.apache.org/log4j/'>"
        + "<appender name='X' class='org.apache.log4j.FileAppender'><param name='File' value='" + xmlLog.getPath()
        + "'/><layout class='org.apache.log4j.PatternLayout'><param name='ConversionPattern' value='%m%n'/></layout>"
        + "</appender><logger name='OZFRAMEWORK'><level value='WARN'/><appender-ref ref='X'/></logger>"
        + "</log4j:configuration>").getBytes());
    // Reconfiguring from the XML file sets OZFRAMEWORK to WARN with the X appender, so only "kept"
    // reaches x.log.
    configure("", "UseAdvancedXMLFile=" + xml.getPath());
    OZLog log = OZLogManager.getLogger("OZFRAMEWORK.xml");
    log.info("dropped");
    log.warn("kept");
    assertEquals("kept\n", read(xmlLog));
  }
}
