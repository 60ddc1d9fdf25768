package oz.framework.mail;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import oz.framework.db.Auth;
import oz.server.PathProperties;
import oz.util.SortProperties;
import oz.util.StackTraceFormatter;
import oz.util.StringUtil;

/**
 * The mail senders set up in the mail settings file, each under an alias: its keys are
 * "&lt;alias&gt;.active", "&lt;alias&gt;.SMTPServer" and so on.
 */
public class OZMailManager {
  private static OZMailManager instance = null;

  private SortProperties properties = new SortProperties();

  public static synchronized OZMailManager getInstance() {
    if (instance == null) {
      instance = new OZMailManager();
    }
    return instance;
  }

  /**
   * Reads the mail settings file; a missing or unreadable file sets up no sender.
   */
  private OZMailManager() {
    InputStream in = null;
    try {
      in = new FileInputStream(PathProperties.getInstance().getMailConfigFileName());
      properties.load(in);
    } catch (IOException e) {
      properties.clear();
    } finally {
      if (in != null) {
        try { in.close(); } catch (IOException e) {}
      }
    }
  }

  /**
   * The sender set up under alias, or null when the file names no such alias.
   */
  public MailSender getMailSender(String alias) {
    String p = alias + ".";
    boolean found = false;
    Vector names = properties.propertyNames();
    for (int i = 0; i < names.size() && !found; i++) {
      found = ((String) names.elementAt(i)).startsWith(p);
    }
    if (!found) {
      return null;
    }
    MailSender mail = new MailSender(properties.getProperty(p + "active"), alias);
    mail.ssl = "true".equalsIgnoreCase(properties.getProperty(p + "EnableSSL"));
    mail.smtpServer = properties.getProperty(p + "SMTPServer");
    mail.smtpServerPort = properties.getProperty(p + "SMTPServerPort");
    mail.smtpUserId = getDecoded(p + "SMTPUserID");
    mail.smtpUserPassword = getDecoded(p + "SMTPUserPassword");
    mail.setFrom(properties.getProperty(p + "fromSend"));
    mail.addRecipients(1, properties.getProperty(p + "toSend"));
    mail.sendRetryCount = StackTraceFormatter.toInt(properties.getProperty(p + "SendRetryCount"), 5);
    mail.sendRetryPeriodTime = StackTraceFormatter.toInt(properties.getProperty(p + "SendRetryPeriodTime"), 30);
    mail.prefixSubjectMessage = properties.getProperty(p + "PrefixSubjectMessage");
    return mail;
  }

  /** The key's "_encrypted" form decoded where it is given, else the key's value. */
  private String getDecoded(String key) {
    String e = properties.getProperty(key + "_encrypted");
    return StringUtil.isEmpty(e) ? properties.getProperty(key) : Auth.denc(e)[1];
  }

  public void release() {
    synchronized (OZMailManager.class) {
      properties.clear();
      instance = null;
    }
  }
}
