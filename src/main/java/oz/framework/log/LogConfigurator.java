/*
 * Sets up server logging from a SortProperties map in one of two ways: built-in LogManager
 * writers, or a category logger that is given appenders. configure is the only public method. It
 * stores the properties in a field that every helper reads, always runs configureMail, then takes
 * exactly one branch: built-in writers, a log4j property file, a log4j XML file, or appenders
 * built from per-name keys. The appender branch creates each appender through SystemInfoLogger,
 * applies its file, rolling and layout options, and attaches it to the logger. Several steps also
 * write the rolling type and date pattern into static OZLogManager state.
 */
package oz.framework.log;

import com.ralreto.log4oz.IAsyncAppender;
import com.ralreto.log4oz.ICategory;
import com.ralreto.log4oz.IConsoleAppender;
import com.ralreto.log4oz.IDailyRollingFileAppender;
import com.ralreto.log4oz.IFileAppender;
import com.ralreto.log4oz.IRollingFileAppender;
import com.ralreto.log4oz.ISyslogAppender;
import com.ralreto.log4oz.LogManager;
import com.ralreto.log4oz.OZAppenderSuper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

import oz.framework.db.Auth;
import oz.framework.mail.OZMailManager;
import oz.framework.mail.MailSender;
import oz.server.PathProperties;
import oz.util.SortProperties;
import oz.util.StringUtil;
import oz.util.SystemInfoLogger;
import oz.util.file.PathNormalizer;
import oz.version.OZSERVERFRAMEWORKVER;

/**
 * 설정 정보에 따라 로그를 세팅하고 초기화한다.
 */
public class LogConfigurator
{
  /* 기본 로깅 엔진에 대한 설정 키를 정의한다. */
  private final String useBuiltinEngineKey               = "USE_BUILTIN_LOGGING_ENGINE";
  /**
   * These keys are read only by configureBuiltin. Their boolean values count as true only for a
   * trimmed, case-insensitive TRUE.
   */
  private final String builtinConsoleKey                 = "BUILTIN_LOGGING_CONSOLE";
  private final String builtinFileKey                    = "BUILTIN_LOGGING_FILE";
  private final String builtinConsoleCharSetKey          = "BUILTIN_LOGGING_CONSOLE.CharSet";
  private final String builtinFileCharSetKey             = "BUILTIN_LOGGING_FILE.CharSet";
  private final String builtinFileLocationKey            = "BUILTIN_LOGGING_FILE.LOCATION";
  private final String builtinFileAppendKey              = "BUILTIN_LOGGING_FILE.APPEND";
  private final String builtinFileMaxBackupIndexKey      = "BUILTIN_LOGGING_FILE.MaxBackupIndex";
  private final String builtinFileMaxFileSizeKey         = "BUILTIN_LOGGING_FILE.MaxFileSize";
  private final String builtinFileImmediateFlushKey      = "BUILTIN_LOGGING_FILE.ImmediateFlush";
  /**
   * The value DailyRollingFile, in any letter case, selects the daily writer. Any other value
   * selects the size-based rolling writer.
   */
  private final String builtinFileTypeKey                = "BUILTIN_LOGGING_FILE.TYPE";
  private final String builtinFileDatePatternKey         = "BUILTIN_LOGGING_FILE.DatePattern";
  
  /**
   * A user writer is added only when this flag is true and the CLASSNAME key is non-empty.
   */
  private final String builtinUserKey                    = "BUILTIN_LOGGING_USER";
  private final String builtinUserClassNameKey           = "BUILTIN_LOGGING_USER.CLASSNAME";

  /**
   * configure assigns this field before anything else runs, because every property helper
   * dereferences it.
   */
  private SortProperties properties;
  /**
   * Assigned only on the non-built-in branch. removeAllAppenders, setLogPriority and
   * configureAppender all dereference it, so they must run after that assignment.
   */
  private ICategory logger;

  /** 메일 설정을 처리한다. */
  private void configureMail()
  {
    MailSender mail = null;
    // 메일 설정별칭 사용 여부 확인
    String mailAlias = getProperty("Mail.alias");
    if (!StringUtil.isEmpty(mailAlias)) {
      mail = OZMailManager.getInstance().getMailSender(mailAlias);
      if (null == mail) {
        System.out.println("Failed to resolve mail configuration via alias; " + mailAlias);
        return;
      }
    } else {
      // Without an alias, the sender is built from individual keys. Any Throwable below leaves it
      // partly filled and deactivated, but it is still handed to OZLogManager.
      mail = new MailSender(getProperty("Mail.active"), "untitled");

      try {
        // SSL is on only for a case-insensitive "true". A missing key leaves it off.
        mail.ssl = "true".equalsIgnoreCase(getProperty("Mail.EnableSSL"));
        mail.smtpServer = getProperty("Mail.SMTPServer");
        mail.smtpServerPort = getProperty("Mail.SMTPServerPort");
        mail.smtpUserId = getProperty("Mail.SMTPUserID");
        mail.smtpUserPassword = getProperty("Mail.SMTPUserPassword");
        mail.setFrom(getProperty("Mail.fromSend"));
        mail.addRecipients(1, getProperty("Mail.toSend"));
        // encrypted 데이터 처리
        String e;
        // When present and non-empty, the encrypted variants override the plain user ID and
        // password set above. The second element of the array returned by Auth.denc is the value
        // used.
        if (!StringUtil.isEmpty(e = getProperty("Mail.SMTPUserID_encrypted"))) {
          mail.smtpUserId = Auth.denc(e)[1];
        }
        if (!StringUtil.isEmpty(e = getProperty("Mail.SMTPUserPassword_encrypted"))) {
          mail.smtpUserPassword = Auth.denc(e)[1];
        }
        // A missing or non-numeric value falls back to 5 retries and a period of 30.
        mail.sendRetryCount = getIntProperty("Mail.SendRetryCount", 5);
        mail.sendRetryPeriodTime = getIntProperty("Mail.SendRetryPeriodTime", 30);
        mail.prefixSubjectMessage = getProperty("Mail.PrefixSubjectMessage");
      } catch (Throwable t) {
        System.out.println("Failed to set up mail configuration; " + t.getLocalizedMessage());
        mail.setActive(false);
      }
    }
    // 메일 데이터를 전달한다(Alias 서비스의 데이터 사용)
    OZLogManager.setMailSender(mail);

    // A missing filter type is passed on as an empty string, not null.
    String ftype = getPropertyOrDefault("Mail.FilterType", "");
    OZLogManager.setMailFilterType(ftype);
    String fscode = getPropertyOrDefault("Mail.FilterServiceCode", "");
    try {
      // The service codes are a comma-separated list turned into an int array. If parsing throws,
      // an empty array is installed so the filter is still defined.
      OZLogManager.setMailFilterServiceCode(StringUtil.toIntArray(fscode, ","));
    } catch (Throwable t) {
      OZLogManager.setMailFilterServiceCode(new int[0]);
    }
  }

  /**
   * 설정 정보에 따라 로그를 세팅하고 초기화한다.
   * @param    props             설정정보가 저장되어 있는 SortProperties
   * @param    subDir            로그파일이  저장될 MA 이름으로 폴더를 따로 생성하기 위해 지정
   * @return   boolean       사용자가 정의한 기본으로 제공되는 로깅 엔진을 사용하면 true를 그렇지 않으면 false를 리턴한다.
   *
   */
  public boolean configure(SortProperties props, String subDir) throws UnsupportedEncodingException
  {
    // The field is stored first because configureMail and every helper read it.
    properties = props;

    String useBuiltinLoggingEngine = "";
    boolean flag = false;

    // A missing key yields null, and "TRUE".equalsIgnoreCase(null) is false, so the engine
    // defaults to the logger branch.
    useBuiltinLoggingEngine = (String) properties.get(this.useBuiltinEngineKey);
    //log4oz 사용이면 false, 기본로깅엔진이면 true

    if ("TRUE".equalsIgnoreCase(useBuiltinLoggingEngine))
    {
      flag = true;
    }
    else
    {
      flag = false;
    }

    //configureMail();에서 메일 설정을 한다.
    configureMail();

    // The built-in branch returns true without assigning logger or calling setBuiltinLoggin.
    if (flag)
    {
      /* 기본 로깅 엔진을 사용하는 경우 Console, 파일 writer로 설정한다. */
      configureBuiltin(subDir);
      return flag;
    }

    //기본로깅엔진을 사용하지 않을 경우 플래그를 설정한다.
    OZLogManager.setBuiltinLoggin(flag);
    // The category logger is looked up by the name that OZSERVERFRAMEWORKVER supplies for logging.
    logger = (ICategory) OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer());

    // Existing appenders are cleared first, so a repeated configure call does not stack copies of
    // the same appenders on the logger.
    removeAllAppenders();
    // This loop only writes debug lines listing whatever appenders remain after the removal.
    Enumeration enu = logger.getAllAppenders();
    int i = 0;
    while (enu.hasMoreElements())
    {
      logger.debug("index=" + i + "  value=" + enu.nextElement());
      i++;
    }

    /* Configure Property File Log System */
    String advanced_propt_file = getProperty("UseAdvancedPropertyFile");
    // A property file wins over an XML file. Both early returns skip setLogPriority and the
    // appender loop, so Priority is not required on those paths.
    if (advanced_propt_file != null && !advanced_propt_file.equals(""))
    {
      configurePropertyFile(advanced_propt_file);
      return flag;
    }

    /* Configure XML File Log System */
    String advanced_xml_file = getProperty("UseAdvancedXMLFile");
    if (advanced_xml_file != null && !advanced_xml_file.equals(""))
    {
      configureXmlFile(advanced_xml_file);
      return flag;
    }

    // Priority must exist here. A missing value throws IllegalArgumentException out of configure.
    setLogPriority();

    // Names are configured in the order that propertyNames returns them. MAIL is skipped
    // case-insensitively, so a key such as Mail.FilterType, which yields the name Mail, never
    // reaches configureAppender.
    String[] appenderNames = getAppenderNames();
    for (int j = 0, size = appenderNames.length; j < size; j++)
    {
      // MAIL은 configureMail()에서 설정하므로 건너뛴다.
      if (!appenderNames[j].equalsIgnoreCase("MAIL"))
      {
        configureAppender(appenderNames[j], subDir);
      }
    }
    return flag;
  }

  /**
   * 기본 로깅 엔진을 사용하는 경우 Console, 파일 writer와 사용자 정의 writer를 설정한다.
   * @param    subDir            로그파일이  저장될 MA 이름으로 폴더를 따로 생성하기 위해 지정
   *
   */
  private void configureBuiltin(String subDir) throws UnsupportedEncodingException
  {
    // Priority is required for the built-in engine as well. The empty first argument only affects
    // the error text.
    String priority = getRequiredProperty("", "Priority");
    boolean logConsoleUsed = getBooleanProperty(builtinConsoleKey);
    boolean logFileUsed = getBooleanProperty(builtinFileKey);
    // %OZ_HOME% is substituted in the default path too, because the default passes through the
    // same replacement as a configured value.
    String fileOrg = getPathProperty(builtinFileLocationKey, "%OZ_HOME%/logs/server_oz.log");
    boolean append = getBooleanProperty(builtinFileAppendKey);

    // A missing or bad value gives 5. Negative values are clamped to 0 further down, and only when
    // file logging is enabled.
    int maxIndex = getIntProperty(builtinFileMaxBackupIndexKey, 5);
    // The raw MaxFileSize text and the fallback "10MB" both go to StringUtil.parseByteSize.
    long maxSize = StringUtil.parseByteSize(properties.getProperty(this.builtinFileMaxFileSizeKey), "10MB");

    boolean immediateFlush = getBooleanProperty(this.builtinFileImmediateFlushKey);
    String consoleCharSet = getPropertyOrDefault(builtinConsoleCharSetKey, "");
    String fileCharSet = getPropertyOrDefault(builtinFileCharSetKey, "");

    String type = getPropertyOrDefault(builtinFileTypeKey, "RollingFile").trim();
    // The pattern is forced to start with the quoted dot, e.g. "yyyy-MM-dd" becomes
    // "'.'yyyy-MM-dd". A value that already starts with it is left unchanged.
    String DatePat = getPropertyOrDefault(builtinFileDatePatternKey, "'.'yyyy-MM-dd").trim();
    if(!DatePat.startsWith("'.'"))
    	DatePat = "'.'"+DatePat;
    
    // The type and the pattern flag are published to OZLogManager before any writer exists. The
    // type is overwritten later with its canonical spelling if a file writer is added.
    String pat = OZLogManager.getDatePatternFlag(DatePat);

    OZLogManager.setRollingType(type);
    OZLogManager.setDatePattern(pat);

    LogManager am = LogManager.getInstance();
    // All current writers are released and removed, so reconfiguration starts from an empty writer
    // set.
    am.releaseWriters();
    am.removeWriters();

    am.setLevel(priority);

    if (logConsoleUsed)
    {
      am.addConsoleWriter(consoleCharSet);
    }

    if (logFileUsed)
    {

      if (maxIndex < 0)
      {
        maxIndex = 0;
      }
      // %OZ_HOME% is replaced, then the path is normalized. The subDir insertion below searches
      // for "/", which assumes the normalized path uses forward slashes.
      String file = PathNormalizer.normalizePath(PathProperties.getInstance().replaceOZHOME(fileOrg));

      // subDir becomes the last directory, e.g. "/oz/logs/server_oz.log" with "ma1" becomes
      // "/oz/logs/ma1/server_oz.log". subDir must be non-null, and the path must contain "/",
      // otherwise substring(0, -1) throws.
      if(!subDir.equals(""))
      {
        String orgName = file.substring(file.lastIndexOf("/")+1);
        String path = file.substring(0,file.lastIndexOf("/"));
        file = path + "/"+ subDir + "/"+orgName;
      }

      // Parent directories are created before the writer opens the file, so a new subDir folder
      // exists by the time the writer is added.
      File oFile = new File(file);
      File pFile = oFile.getParentFile();
      if (!pFile.exists())
      {
        pFile.mkdirs();
      }
      // type에 따라 DailyRollingFile 또는 RollingFile writer를 추가한다.
      if (type.equalsIgnoreCase("DailyRollingFile"))
      {
        am.addDailyFileWriter(file, append, pat, immediateFlush, fileCharSet);
        OZLogManager.setRollingType("DailyRollingFile");
      }
      else
      {
        am.addRollingFileWriter(file, append, maxIndex, maxSize, immediateFlush, fileCharSet);
        OZLogManager.setRollingType("RollingFile");
      }
    }

    /* 사용자 정의 로그 writer를 추가한다. */
    if (getBooleanProperty(builtinUserKey))
    {
      String classname = getPropertyOrDefault(builtinUserClassNameKey, "");

      if (classname != null && !"".equals(classname))
      {
        try
        {
          am.addWriterClass(classname, properties);
          System.out.println("User Defined Logging Appender success.");
        }
        catch (Exception ex)
        {
          System.out.println("User Defined Logging Appender error : " + ex.getLocalizedMessage());
        }
      }

    }
  }

  /**
   * 기본 Appender를 제거한다.
   */
  private void removeAllAppenders()
  {
    logger.removeAllAppenders();
  }

  /**
   * Property 설정 파일을 기반으로 로그 설정을 처리한다.
   * @param    configUrl      process configuration file of Property 
   */
  private void configurePropertyFile(String configUrl)
  {
    // PropertyConfigurator reads the named file and configures log4j directly. The appenders set
    // up in this class are not built on this path.
    PropertyConfigurator.configure(configUrl);
  }

  /**
   * XML 설정 파일을 기반으로 로그설정을 처리한다.
   * @param    configUrl      process configuration file of XML 
   */
  private void configureXmlFile(String configUrl)
  {
    // DOMConfigurator reads the named XML file, with the same early exit as the property-file
    // path.
    DOMConfigurator.configure(configUrl);
  }

  /**
   * 로그 프라이어리티를 설정한다.
   */
  private void setLogPriority()
  {
  	// Reached only on the appender path. A missing Priority throws IllegalArgumentException, with
  	// "configuration file" in the message.
  	String priority = getRequiredProperty("configuration file", "Priority");
  	logger.setPriority(priority);
  }

  /**
   * 설정 파일에 따라 Appender 이름들을 추출하여 리턴한다.
   */
  private String[] getAppenderNames()
  {
    // Only keys ending in the exact, case-sensitive "Type" count, so BUILTIN_LOGGING_FILE.TYPE is
    // not picked up. The name is the text before the last dot, e.g. "A1.Type" gives "A1". A
    // matching key with no dot would make substring throw.
    Vector temp = properties.propertyNames();
    Vector appenderNames = new Vector();
    for(int i = 0 ; i < temp.size() ; i++)
    {
      String key = (String)temp.elementAt(i);
      if(key.endsWith("Type"))
      {
        appenderNames.addElement(key.substring(0,key.lastIndexOf(".")));
      }
    }

    String[] result = new String[appenderNames.size()];
    appenderNames.copyInto(result);
    return result;	
  }

  private void configureAppender(String appenderName, String subDir)
  {
    // A missing type throws here, and createAppender throws for any unrecognised type, so one bad
    // appender aborts the whole configure call.
    String typeKey = appenderName + "." + "Type";
    String type = getRequiredProperty(appenderName, typeKey);
    OZAppenderSuper appender = createAppender(type);
    appender.setName(appenderName);

    String layoutKey = (appenderName + "." + "Layout");

    String thresholdKey = (appenderName + "." + "Threshold");

    // Appender에서 File을 기반으로 하는 그룹에 속하는지를 확인한 후 해당 로직을 처리한다.
    if(appender instanceof IFileAppender || appender instanceof IRollingFileAppender || appender instanceof IDailyRollingFileAppender)
    {
      // Without a .File key, the appender writes to "server.log" relative to the working
      // directory. The message prints that location.
      if(properties.getProperty(appenderName + ".File") == null)
      {
        System.out.println("Error! " + appenderName + ".File item is null! please check the log.properties file");
        System.out.println("redirection log message to "+(new File(".")).getAbsolutePath()+"server.log");
        if(appender instanceof IDailyRollingFileAppender)
        {
        	((IDailyRollingFileAppender)appender).setFile("server.log");         
        	OZLogManager.setRollingType("DailyRollingFile");
        }
        else if(appender instanceof IRollingFileAppender) 
        {
        	((IRollingFileAppender)appender).setFile("server.log");
        	OZLogManager.setRollingType("RollingFile");
        }
        else
        {
        	((IConsoleAppender)appender).setFile("server.log");
        }        
      }
      else
      {
        String fileValue = properties.getProperty(appenderName + ".File");
        String file = PathNormalizer.normalizePath(PathProperties.getInstance().replaceOZHOME(fileValue));
       

        // This inserts the same subDir segment as configureBuiltin, with the same requirement that
        // the path contain "/".
        if(!subDir.equals(""))
        {
          String orgName = file.substring(file.lastIndexOf("/")+1);
          String path = file.substring(0,file.lastIndexOf("/"));
          file = path + "/"+ subDir + "/"+orgName;
        }
        // 실제 파일이 생성되는 경우 생성시에 폴더를 미리 생성 한다.
        File oFile = new File(file);
        File pFile = oFile.getParentFile();
        if(!pFile.exists())
        {
          pFile.mkdirs();
        }

        // Appender 타입에 따라 파일을 설정한다.
        if(appender instanceof IDailyRollingFileAppender)
        {
          ((IDailyRollingFileAppender)appender).setFile(file); 
          // OZLogManager keeps one global rolling type, so when several file appenders exist, the
          // last one configured determines it.
          OZLogManager.setRollingType("DailyRollingFile");
        }
        else if(appender instanceof IRollingFileAppender) 
        {
          ((IRollingFileAppender)appender).setFile(file);
          OZLogManager.setRollingType("RollingFile");
        }
        // File이 설정되는 것을 IFileAppender 추상 클래스만 이용하여 처리 가능하기 때문에 else를 마지막으로 둔다.
        else
        {
          ((IFileAppender)appender).setFile(file);
        }        
      }
      if(appender instanceof IDailyRollingFileAppender)
      {
      	// DatePattern이 정의된 경우 설정 처리 한다.
      	if(properties.getProperty(appenderName + ".DatePattern") != null)
      	{
      		// The pattern gets the same quoted-dot prefix as in the built-in engine. Both the
      		// appender and the global date-pattern flag are updated.
      		String orgPattern = properties.getProperty(appenderName + ".DatePattern","yyyy-MM-dd");  
      		if(!orgPattern.startsWith("'.'"))
      			orgPattern = "'.'"+orgPattern;     		
      		((IDailyRollingFileAppender)appender).setDatePattern(orgPattern);
      		OZLogManager.setDatePattern(OZLogManager.getDatePatternFlag(orgPattern));
      	}
        // IMMEDIATE_FLUSH_FLAG가 설정되어 있으면, immediateFlush 설정 처리
        if(properties.getProperty(appenderName + ".ImmediateFlush") != null)
        {
          ((IDailyRollingFileAppender)appender).setImmediateFlush(properties.getProperty(appenderName+".ImmediateFlush").equalsIgnoreCase("true"));
        }
      }
      // IRollingFileAppender의 설정에 대한 처리를 한다.
      else if(appender instanceof IRollingFileAppender)
      {		
      	// MaxBackupIndex 설정이 있는 경우 처리한다.
      	if((properties.getProperty(appenderName + ".MaxBackupIndex")) != null)
      	{
      		((IRollingFileAppender)appender).setMaxBackupIndex(Integer.parseInt(properties.getProperty(appenderName + ".MaxBackupIndex")));
      	}
      	// MaxFileSize설정이 있는 경우 처리한다.
      	if(properties.getProperty(appenderName + ".MaxFileSize") != null)
      	{
      		// The size text is converted to a byte count, with "10MB" as the fallback, then passed
      		// back to the appender as a decimal string.
      		int msize = StringUtil.parseByteSize(properties.getProperty(appenderName + ".MaxFileSize"), "10MB");
      		((IRollingFileAppender)appender).setMaxFileSize(String.valueOf(msize));
      	}
        // Immediate Flush flag 설정이 있다면, 처리한다.
        if((properties.getProperty(appenderName + ".ImmediateFlush")) != null)
        {
          ((IRollingFileAppender)appender).setImmediateFlush(properties.getProperty(appenderName+".ImmediateFlush").equalsIgnoreCase("true"));
        }
        // Append 설정이 있는 경우 처리한다.
        if((properties.getProperty(appenderName + ".Append")) != null){
          ((IRollingFileAppender)appender).setAppend(properties.getProperty(appenderName + ".Append").equalsIgnoreCase("true"));
        }
      }
    }

    // A blank or missing layout leaves the appender's own default in place.
    String layout = getProperty(layoutKey);
    if(layout != null && !layout.trim().equals(""))
    {
    	appender.setLayout(layout);
    }
    // Options are activated after the file, rolling and layout settings, and before any async
    // wrapping or threshold setting below.
    appender.activateOptions();
    
    // Stdout appender에 Async 설정이 없거나 true인 경우 AsyncAppender를 생성한다.
    // 로거 버전이 2.0 이상이면 appender를 추가하지 않는다.
    if("Stdout".equals(type))
    {
    	
      // A missing Async key counts as true, so console output is wrapped unless Async is
      // explicitly set to something else.
      String aAsync = properties.getProperty(appenderName + "." + "Async");
      if(aAsync==null) {aAsync = "true";}
      if("true".equalsIgnoreCase(aAsync.trim()))
      {   
        // The console appender is kept and the async appender replaces it. If the async appender
        // cannot be created, the method returns and nothing is attached.
        OZAppenderSuper console = appender;
        try
        {
          appender = (OZAppenderSuper) SystemInfoLogger.createLogger("com.ralreto.log4oz.ver2.OZAsyncAppender", "com.ralreto.log4oz.OZAsyncAppender", null);                                      
        }
        catch (Throwable e) {
           return;
        } 
        // For logger versions 2.0 and above, the method returns here without calling addAppender.
        // Below 2.0, the console is attached to the async appender, and the async appender is what
        // the logger gets at the end.
        if(!(logger.getVersion() < 2.0)){
          return;
        }
        ((IAsyncAppender)appender).addAppender(console, logger);  
      }
    }
    
    // 로거 버전이 1.5보다 크면 appender를 추가하지 않는다.
    if("NTEvent".equals(type)) 
    {
      // The threshold comes from the raw key and may be null. For logger versions above 1.5, the
      // NTEvent appender is not added to the logger.
      String threshold = getProperty(thresholdKey);
      appender.setThreshold(threshold);
      
      if(logger.getVersion() > 1.5)
      {
        return;
      }
    }

    if("Syslog".equals(type))
    {
      // For Syslog, the layout and threshold are set again after activateOptions. The host and
      // facility are passed as read and may be null.
      appender.setThreshold(layout);
      appender.setLayout(properties.getProperty(appenderName + ".Layout"));
      appender.setThreshold(properties.getProperty(appenderName + ".Threshold"));

      String host = properties.getProperty(appenderName + ".SyslogHost");
      ((ISyslogAppender)appender).setHost(host);

      String facility = properties.getProperty(appenderName + ".Facility");
      ((ISyslogAppender)appender).setFacility(facility);
    }
    // This is reached by every type except those that returned early above.
    logger.addAppender(appender);
  }

  /** 지정된 타입에 따라 Appender를 생성한다. */
  private OZAppenderSuper createAppender( String type )
  {
    // Types must match exactly, including case, unlike the case-insensitive type check in
    // configureBuiltin. An unknown type throws IllegalArgumentException.
    if ("Stdout".equals(type))
    {
      return createConsoleAppender();
    }
    if ("RollingFile".equals(type))
    {
      return createRollingFileAppender();
    }
    if("File".equals(type))
    {
      return createFileAppender();
    }
    if("DailyRollingFile".equals(type))
    {
      return createDailyRollingFileAppender();
    }
    if("NTEvent".equals(type))
    {
      return createNTEventLogAppender();
    }
    if("Syslog".equals(type))
    {
      return createSyslogAppender();
    }  
    throw new IllegalArgumentException("Illeagal Appender Type : " + type);
  }

  /**
   * ConsoleAppender 생성한다.
   * @return ConsoleAppender
   */
  private OZAppenderSuper createConsoleAppender() throws IllegalArgumentException
  {
    try
    {
      // SystemInfoLogger receives both the ver2 and the plain class name. Any Throwable is
      // rethrown as IllegalArgumentException carrying only its message. The same pattern repeats
      // in the creators below.
      return (OZAppenderSuper)SystemInfoLogger.createLogger("com.ralreto.log4oz.ver2.OZConsoleAppender", "com.ralreto.log4oz.OZConsoleAppender", null);
    }
    catch (Throwable t)	
    {
      throw new IllegalArgumentException(t.getMessage());
    }
  }  

  /**
   * RollingFileAppender 생성한다.
   * @return RollingFileAppender
   */
  private OZAppenderSuper createRollingFileAppender() throws IllegalArgumentException
  {
    try
    {
      return (OZAppenderSuper)SystemInfoLogger.createLogger("com.ralreto.log4oz.ver2.OZRollingFileAppender", "com.ralreto.log4oz.OZRollingFileAppender", null);
    }
    catch (Throwable t)	
    {
      throw new IllegalArgumentException(t.getMessage());
    }
  }  

  /**
   * FileAppender 생성한다.
   * @return FileAppender
   */
  private OZAppenderSuper createFileAppender() throws IllegalArgumentException
  {
    try
    {
      return (OZAppenderSuper)SystemInfoLogger.createLogger("com.ralreto.log4oz.ver2.OZFileAppender", "com.ralreto.log4oz.OZFileAppender", null);
    }
    catch (Throwable t)	
    {
      throw new IllegalArgumentException(t.getMessage());
    }
  } 

  /**
   * DailyRollingFileAppender 생성한다.
   * @return DailyRollingFileAppender
   */
  private OZAppenderSuper createDailyRollingFileAppender() throws IllegalArgumentException
  {
    try
    {
      return (OZAppenderSuper)SystemInfoLogger.createLogger("com.ralreto.log4oz.ver2.OZDailyRollingFileAppender", "com.ralreto.log4oz.OZDailyRollingFileAppender", null);
    }
    catch (Throwable t)	
    {
      throw new IllegalArgumentException(t.getMessage());
    }
  }  

  /**
   * NTEventLogAppender 생성한다.
   * @return NTEventLogAppender
   */
  private OZAppenderSuper createNTEventLogAppender() throws IllegalArgumentException
  {
    try
    {
      return (OZAppenderSuper)SystemInfoLogger.createLogger("com.ralreto.log4oz.ver2.OZNTEventLogAppender", "com.ralreto.log4oz.OZNTEventLogAppender", null);
    }
    catch (Throwable t)	
    {
      throw new IllegalArgumentException(t.getMessage());
    }
  }  

  /**
   * SyslogAppender 생성한다.
   * @return SyslogAppender
   */
  private OZAppenderSuper createSyslogAppender() throws IllegalArgumentException
  {
    try
    {
      return (OZAppenderSuper)SystemInfoLogger.createLogger("com.ralreto.log4oz.ver2.OZSyslogAppender", "com.ralreto.log4oz.OZSyslogAppender", null);
    }
    catch (Throwable t)	
    {
      throw new IllegalArgumentException(t.getMessage());
    }
  }  

  /** Property 파일로부터 정의된 값을 추출한다. */
  private String getProperty(String key)
  {
    return properties.getProperty(key);
  }

  /** Property 파일로부터 정의된 값을 추출한다. */
  private String getPropertyOrDefault(String key, String defaultValue)
  {
    return properties.getProperty(key, defaultValue);
  }	

  /**
   * Property 파일로부터 정의된 값을 추출하나 값이 없으면 IllegalArgumentException이 발생한다.
   */
  private String getRequiredProperty(String key, String name)
  {
    // name is the key actually looked up. key only labels the error message.
    String value = properties.getProperty(name);
    if(value == null)
    {
      throw new IllegalArgumentException("Can't property '" + name + "' in '" + key + "'");
    }
    return value;
  }	

  /** Property 파일로부터 boolean 형식의 값을 추출한다. */
  private boolean getBooleanProperty(String key)
  {
    String value = properties.getProperty(key);
    if(value == null)
    {
      return false;
    }
    // Only the word true, in any case and ignoring surrounding spaces, yields true. A missing key
    // yields false.
    return "TRUE".equalsIgnoreCase(value.trim());
  }

  /** Property 파일로부터 integer 형식의 값을 추출한다. 값이 없거나 잘못되면 기본값을 리턴한다. */
  private int getIntProperty(String key, int defaultValue)
  {
    int value = defaultValue;
    String str = properties.getProperty(key);
    
    try
    {
      // A null, blank, padded or non-numeric value makes parseInt throw, so the default is kept,
      // e.g. " 5" gives the default, not 5.
      value = Integer.parseInt(str);
    }
    catch (Exception ex)
    { }
    catch (Throwable th)
    { }
    return value;
  }
  
  /** Property 파일로부터 경로 값을 추출하여 %OZ_HOME%을 치환한다. */
  private String getPathProperty(String key, String defaultValue)
  {
    // The default applies only when the key is absent. The value is trimmed, then %OZ_HOME% is
    // replaced.
    String value = properties.getProperty(key, defaultValue).trim();
    return PathProperties.getInstance().replaceOZHOME(value);
  }	    
}
