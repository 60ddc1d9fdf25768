package oz.framework.mail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oz.util.StackTraceFormatter;

/**
 * The settings of one mail sender: its server, account, sender and recipients, and retry policy.
 */
public class MailSender {
  public boolean ssl;
  public String smtpServer;
  public String smtpServerPort;
  public String smtpUserId;
  public String smtpUserPassword;
  public int sendRetryCount;
  public int sendRetryPeriodTime;
  public String prefixSubjectMessage;

  private String name;
  private boolean active;
  private String from;
  private Map<Integer, List<String>> recipients = new HashMap<Integer, List<String>>();

  /**
   * @param active "true" (any case) makes the sender active
   * @param name the alias it was set up under
   */
  public MailSender(String active, String name) {
    this.active = StackTraceFormatter.toBoolean(active);
    this.name = name;
  }

  public void setFrom(String from) {
    this.from = from;
  }

  /**
   * @param type the kind of recipient (1: to)
   * @param addresses as given in the settings
   */
  public void addRecipients(int type, String addresses) {
    List<String> list = recipients.get(type);
    if (list == null) {
      list = new ArrayList<String>();
      recipients.put(type, list);
    }
    list.add(addresses);
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }
}
