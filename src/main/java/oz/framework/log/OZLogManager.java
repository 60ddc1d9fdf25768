package oz.framework.log;

import com.ralreto.log4oz.BaseLogger;
import com.ralreto.log4oz.LogManager;
import com.ralreto.log4oz.OZCategory;
import com.ralreto.log4oz.OZLog;

import java.text.SimpleDateFormat;
import java.util.Enumeration;

import oz.framework.mail.MailSender;
import oz.util.SystemInfoLogger;
import oz.version.OZSERVERFRAMEWORKVER;

/**
 * Hands out the loggers that LogConfigurator has set up and holds the logging settings it passes
 * on: the engine in use, the rolling type and date pattern, and the mail sender.
 */
public class OZLogManager
{
  private static final String DEFAULT_DATE_PATTERN = "'.'yyyy-MM-dd";

  /** The built-in engine is on until LogConfigurator's log4j path turns it off. */
  private static boolean builtinLogging = true;
  private static String rollingType;
  private static String datePattern;
  private static MailSender mailSender;
  private static String mailFilterType;
  private static int[] mailFilterServiceCode;

  private static OZLogManager instance = null;

  public static synchronized OZLogManager getInstance()
  {
    if (instance == null)
    {
      instance = new OZLogManager();
    }
    return instance;
  }

  private OZLogManager()
  {
  }

  /**
   * A BaseLogger while the built-in engine is on, else the log4j category of that name.
   */
  public static OZLog getLogger(String name)
  {
    if (builtinLogging)
    {
      return new BaseLogger(name);
    }
    try
    {
      return (OZLog) SystemInfoLogger.createLogger("com.ralreto.log4oz.ver2.OZCategory", "com.ralreto.log4oz.OZCategory", name);
    }
    catch (Throwable t)
    {
      throw new IllegalStateException("Can't create logger " + name, t);
    }
  }

  public static void setBuiltinLoggin(boolean flag)
  {
    builtinLogging = flag;
  }

  /** RollingFile or DailyRollingFile. */
  public static void setRollingType(String type)
  {
    rollingType = type;
  }

  public static void setDatePattern(String pattern)
  {
    datePattern = pattern;
  }

  /**
   * The pattern the daily writer rolls by: the pattern itself where SimpleDateFormat takes it,
   * else "'.'yyyy-MM-dd".
   */
  public static String getDatePatternFlag(String pattern)
  {
    try
    {
      new SimpleDateFormat(pattern);
      return pattern;
    }
    catch (IllegalArgumentException e)
    {
      return DEFAULT_DATE_PATTERN;
    }
  }

  public static void setMailSender(MailSender sender)
  {
    mailSender = sender;
  }

  public static void setMailFilterType(String type)
  {
    mailFilterType = type;
  }

  public static void setMailFilterServiceCode(int[] codes)
  {
    mailFilterServiceCode = codes;
  }

  /** Whether a mail sender is set and active. */
  public static boolean getMailActive()
  {
    return mailSender != null && mailSender.isActive();
  }

  /** Releases the built-in engine's writers. */
  public void release()
  {
    LogManager.getInstance().releaseWriters();
  }

  /**
   * The log file in use: the built-in engine's file, else the file of the first file appender on
   * the root category; null if there is none.
   */
  public String getFileAppenderFileName()
  {
    if (builtinLogging)
    {
      return LogManager.getInstance().filePath;
    }
    Enumeration files = new OZCategory(OZSERVERFRAMEWORKVER.getLogVer()).getAllAppenders();
    return files.hasMoreElements() ? (String) files.nextElement() : null;
  }
}
