/*
 * Drives LogConfigurator with log.properties lines under a temporary OZ_HOME and checks the
 * built-in engine it sets up. That engine covers console, size-rolled and daily-rolled file
 * writers, a user writer loaded by class name, error buffering, date patterns and mail settings
 * resolved by alias. configure writes the lines to conf/log.properties, loads them into
 * SortProperties and requires LogConfigurator.configure to return true. setUp redirects System.out
 * to a buffer, and tearDown restores it.
 */
package oz.framework.log;

import static org.junit.Assert.*;

import com.ralreto.log4oz.BaseLogger;
import com.ralreto.log4oz.ErrorBufferingLogger;
import com.ralreto.log4oz.LogWriter;
import com.ralreto.log4oz.OZLog;
import com.ralreto.log4oz.OZLogPacket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.framework.db.Auth;
import oz.framework.mail.MailSender;
import oz.framework.mail.OZMailManager;
import oz.util.SortProperties;

public class BuiltinLoggingTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private File home;
  private PrintStream stdout = System.out;
  private ByteArrayOutputStream console = new ByteArrayOutputStream();

  /** A user's writer, named in BUILTIN_LOGGING_USER.CLASSNAME. */
  public static class Writer implements LogWriter {
    /**
     * Static, so the test can read what the instance LogConfigurator built from the class name
     * received.
     */
    static List<String> lines = new ArrayList<String>();
    static SortProperties props;
    public void writeLog(OZLogPacket p) { lines.add(p.format()); }
    public void setProperty(SortProperties p) { props = p; }
    public void release() { }
  }

  @Before
  public void setUp() throws Exception {
    home = tmp.newFolder("home");
    new File(home, "conf").mkdirs();
    System.setProperty("OZ_HOME", home.getPath());
    System.setOut(new PrintStream(console, true));
  }

  @After
  public void tearDown() {
    System.setOut(stdout);
  }

  private SortProperties configure(String subDir, String... lines) throws Exception {
    File f = new File(home, "conf/log.properties");
    Files.write(f.toPath(), String.join("\n", lines).getBytes(StandardCharsets.ISO_8859_1));
    SortProperties p = new SortProperties();
    try (FileInputStream in = new FileInputStream(f)) {
      p.load(in);
    }
    assertTrue(new LogConfigurator().configure(p, subDir));
    return p;
  }

  private static String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void consoleFileAndUserWriters() throws Exception {
    String[] conf = {"USE_BUILTIN_LOGGING_ENGINE=TRUE", "Priority=INFO", "BUILTIN_LOGGING_CONSOLE=TRUE",
        "BUILTIN_LOGGING_CONSOLE.CharSet=ISO-8859-1", "BUILTIN_LOGGING_FILE=true",
        "BUILTIN_LOGGING_FILE.LOCATION=%OZ_HOME%/logs/b.log", "BUILTIN_LOGGING_FILE.CharSet=UTF-8",
        "BUILTIN_LOGGING_FILE.ImmediateFlush=TRUE",
        "BUILTIN_LOGGING_FILE.MaxFileSize=1KB", "BUILTIN_LOGGING_FILE.MaxBackupIndex=1",
        "BUILTIN_LOGGING_USER=TRUE", "BUILTIN_LOGGING_USER.CLASSNAME=oz.framework.log.BuiltinLoggingTest$Writer"};
    // The sub-directory is inserted before the file name, so %OZ_HOME%/logs/b.log becomes
    // logs/MA1/b.log.
    SortProperties p = configure("MA1", conf);
    File file = new File(home, "logs/MA1/b.log");
    OZLog log = OZLogManager.getLogger("a.b.Name");
    assertTrue(log instanceof BaseLogger);
    log.debug("d1");
    log.info("caf\u00e9");
    String line = "INFO  [Name] caf\u00e9";
    // The console is read as ISO-8859-1 and the file as UTF-8, matching each writer's CharSet, so
    // the é compares equal in both.
    assertTrue(console.toString("ISO-8859-1").contains(line));
    assertTrue(read(file).contains(line));
    assertFalse(console.toString().contains("d1") || read(file).contains("d1"));
    assertSame(p, Writer.props);
    // Only the info line reached the user writer; the debug line was filtered below INFO.
    assertEquals(1, Writer.lines.size());
    assertEquals(file.getPath(), ((BaseLogger) log).getLogFile());
    assertEquals(file.getPath(), OZLogManager.getInstance().getFileAppenderFileName());
    for (int i = 0; i < 40; i++) {
      log.info("filler line " + i);
    }
    // With a 1KB limit, forty filler lines roll the file, and MaxBackupIndex=1 keeps a single
    // backup.
    assertTrue(new File(home, "logs/MA1/b.log.1").exists());
    assertFalse(new File(home, "logs/MA1/b.log.2").exists());

    // Reconfigures with a user class that can't be loaded. The error shows on the console, the
    // console and file writers keep working, and the writer from the first configuration gets no
    // more lines (41 = 1 + 40 fillers).
    conf[conf.length - 1] = "BUILTIN_LOGGING_USER.CLASSNAME=no.Such";
    configure("MA1", conf);
    log.info("again");
    String out = console.toString("ISO-8859-1");
    assertTrue(out.contains("User Defined Logging Appender error"));
    // Equal first and last index means "again" reached the console exactly once after
    // reconfiguring.
    assertEquals(out.indexOf("] again"), out.lastIndexOf("] again"));
    assertTrue(read(file).contains("] again"));
    assertEquals(41, Writer.lines.size());
  }

  @Test
  public void dailyFileRollsByDatePattern() throws Exception {
    File file = new File(home, "logs/d.log");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), "old\n".getBytes());
    // Dates the existing file to 2020-01-02, so under the yyyy-MM-dd pattern it is moved aside as
    // d.log.2020-01-02.
    file.setLastModified(new java.text.SimpleDateFormat("yyyy-MM-dd HH").parse("2020-01-02 12").getTime());
    configure("", "USE_BUILTIN_LOGGING_ENGINE=TRUE", "Priority=DEBUG", "BUILTIN_LOGGING_FILE=TRUE",
        "BUILTIN_LOGGING_FILE.LOCATION=%OZ_HOME%/logs/d.log", "BUILTIN_LOGGING_FILE.TYPE=DailyRollingFile",
        "BUILTIN_LOGGING_FILE.DatePattern=yyyy-MM-dd", "BUILTIN_LOGGING_FILE.APPEND=TRUE");
    ErrorBufferingLogger log = new ErrorBufferingLogger("Buffered");
    log.error("first");
    log.error("second", new IllegalStateException("why"));
    assertEquals("old\n", read(new File(home, "logs/d.log.2020-01-02")));
    // The new d.log stays empty until OZLogManager.release; after that it holds both error lines
    // and the stack trace.
    assertEquals(0, file.length());
    OZLogManager.getInstance().release();
    String text = read(file);
    assertTrue(text.contains("ERROR [Buffered] first") && text.contains("java.lang.IllegalStateException: why"));
    String errors = log.getErrorMessage();
    // The buffer holds messages and exception text run together, and reading it empties it, so the
    // second call gives "".
    assertTrue(errors.startsWith("firstsecondjava.lang.IllegalStateException: why"));
    assertEquals("", log.getErrorMessage());
    assertEquals(file.getPath(), OZLogManager.getInstance().getFileAppenderFileName());
  }

  @Test
  public void datePatternFlag() {
    assertEquals("'.'yyyy-MM-dd-HH", OZLogManager.getDatePatternFlag("'.'yyyy-MM-dd-HH"));
    // The unrecognized "'.'yyyy-bb" comes back as the daily pattern, while the hourly one is kept
    // as given.
    assertEquals("'.'yyyy-MM-dd", OZLogManager.getDatePatternFlag("'.'yyyy-bb"));
  }

  @Test
  public void mailSender() throws Exception {
    // Defines an alias M1 that is inactive, with its password stored through Auth.encode.
    Files.write(new File(home, "conf/mail.properties").toPath(), ("M1.active=false\nM1.SMTPServer=mail.test\n"
        + "M1.SMTPUserPassword_encrypted=" + Auth.encode("secret") + "\nM1.SendRetryCount=2\n").getBytes());
    configure("", "USE_BUILTIN_LOGGING_ENGINE=TRUE", "Priority=INFO", "Mail.active=true", "Mail.SMTPServer=mail.test");
    assertTrue(OZLogManager.getMailActive());
    // An alias with no entry is reported on the console, and mail stays active from the previous
    // configuration.
    configure("", "USE_BUILTIN_LOGGING_ENGINE=TRUE", "Priority=INFO", "Mail.alias=NONE");
    assertTrue(console.toString().contains("Failed to resolve mail configuration via alias; NONE"));
    assertTrue(OZLogManager.getMailActive());
    configure("", "USE_BUILTIN_LOGGING_ENGINE=TRUE", "Priority=INFO", "Mail.alias=M1");
    assertFalse(OZLogManager.getMailActive());
    MailSender m = OZMailManager.getInstance().getMailSender("M1");
    assertEquals("mail.test", m.smtpServer);
    assertEquals("secret", m.smtpUserPassword);
    assertEquals(2, m.sendRetryCount);
    // M1 sets no SendRetryPeriodTime, so 30 is the sender's default.
    assertEquals(30, m.sendRetryPeriodTime);
    assertNull(OZMailManager.getInstance().getMailSender("NONE"));
  }
}
