/*
 * Collects host details (OS name, hostname, CPU count, IP addresses) from SystemUtil and writes
 * them to text files. It also holds helpers that read the Java version, check which jar a class
 * was loaded from, and build a logger object by reflection. The two writeSystemInfo overloads
 * differ only in the logger type that receives warnings. Each reads a properties file and
 * overwrites the info file under serverHome only when StackTraceFormatter.toBoolean accepts the
 * save_system_information value. writeClientList appends one encoded, tab-separated record per
 * call to ClientList.info beside the current log file, adding license and registered-client data.
 * getJavaVersion caches its result in a static field that createLogger reads.
 */
package oz.util;

import com.ralreto.log4oz.OZLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Category;

import oz.framework.db.Auth;
import oz.framework.license.LicenseRegistry;
import oz.server.ResourceManager;
import oz.server.LicenseManager;
import oz.system2.SystemUtil;
import oz.system2.LicenseEntry;
import oz.system2.ClientLimit;

public class SystemInfoLogger {
    /**
     * Shared cache filled by getJavaVersion; access is not synchronized, so concurrent first calls
     * may each parse, all reaching the same value.
     */
    private static double javaVersion = 0;

    /**
     * Key looked up in the server config; a missing key falls back to "false", so nothing is
     * saved.
     */
    private static String saveSystemInfoKey = "save_system_information";
    /**
     * Only the file itself is created, so the license folder must already exist under serverHome
     * or createNewFile throws IOException.
     */
    private static String infoFilePath = "/license/ozsystem.info";
    public static String oracleDriverClass = "oracle.jdbc.driver.OracleDriver";
    /**
     * Compared with lower-cased jar file names in isLoadedFromOjdbc, so both jar names must stay
     * lower case.
     */
    private static String ojdbc6Jar = "ojdbc6.jar";
    private static String ojdbc7Jar = "ojdbc7.jar";  

	
	
	public static double getJavaVersion() {
        if(javaVersion == 0){
            // Keeps the first three characters: "1.8.0_292" gives "1.8", which parses to 1.8, and
            // "11.0.2" gives "11.", which parses to 11.0; a shorter one such as "17" is kept whole.
            // Zero means not yet read, so the value is computed once and then cached.
            String version = System.getProperty("java.version");
            version = version.substring(0,Math.min(3, version.length())).trim();
            javaVersion = Double.parseDouble(version);
        }
        return javaVersion;
    }
	
	
	
    /**
     * A missing config file makes the FileInputStream constructor throw FileNotFoundException
     * before the exists check; the empty catch takes it, the flag stays false and nothing is
     * written or logged.
     */
    public static void writeSystemInfo(Category logger,String serverHome,String serverConfigFilePath){
        boolean isSaveSystemInfo = false;
        
        try{
            SortProperties serverConfig = new SortProperties();
            File conf = new File(serverConfigFilePath);
            FileInputStream fin = new FileInputStream(conf);
            
            if(conf.exists()){
                serverConfig.load(fin);
            }
            if(fin != null)fin.close(); fin =null;
            
            String isSave = serverConfig.getProperty(saveSystemInfoKey, "false");
            isSaveSystemInfo = StackTraceFormatter.toBoolean(isSave);
            serverConfig.clear(); serverConfig = null;
        } catch (IOException e) {}
        
        if(isSaveSystemInfo){ 
        String osName = System.getProperty("os.name");     
        String hostname = SystemUtil.getHostname();       
        String[] ipAddrs = SystemUtil.getIpAddresses(); 
        // All values are gathered before the file is opened, so a failure here leaves the previous
        // file untouched.
        int cpuCount = SystemUtil.getCpuCount();
        
        PrintWriter writer = null;
                
        try{
        	// infoFilePath is appended directly to serverHome.
        	String systemInfoFilePath = serverHome + infoFilePath;
            File systemInfo = new File(systemInfoFilePath);
            if(!systemInfo.exists()){
                systemInfo.createNewFile();
            }
	        systemInfo = null;
	          
            // FileOutputStream without the append flag truncates, so the file holds only the
            // latest snapshot.
            writer = new PrintWriter(new FileOutputStream(systemInfoFilePath));
            writer.println("OS Name    : " + osName);
            writer.println("Hostname   : " + hostname);
            writer.println("CPU count  : " + cpuCount);
            // Expects at least one address; an empty array throws ArrayIndexOutOfBoundsException
            // here, which neither catch takes.
            writer.println("System IPs : " + ipAddrs[0]);
            
            // Extra addresses go on their own lines, indented to sit under the first, e.g. two IPs
            // give two lines.
            for (int i = 1; i < ipAddrs.length; i++) {
                writer.println("             " + ipAddrs[i]);
            }
            
            writer.flush();
            writer.close();
            
        } catch (FileNotFoundException e){
            // Failures are only logged at warn level and the method returns normally.
            logger.warn("Error saving system informatio : " + e.getMessage());
        } catch (IOException e){
            logger.warn("Error saving system informatio : " + e.getMessage());
        } finally {
        	if (writer != null) writer = null;
        }
        
        }
    }


    
    /**
     * Same steps as the Category overload, with warnings sent to an OZLog instead.
     */
    public static void writeSystemInfo(OZLog logger,String serverHome,String serverConfigFilePath){
        boolean isSaveSystemInfo = false;
        
        try{
            SortProperties serverConfig = new SortProperties();
            File conf = new File(serverConfigFilePath);
            FileInputStream fin = new FileInputStream(conf);
            
            if(conf.exists()){
                serverConfig.load(fin);
            }
            if(fin != null)fin.close(); fin =null;
            
            String isSave = serverConfig.getProperty(saveSystemInfoKey, "false");
            isSaveSystemInfo = StackTraceFormatter.toBoolean(isSave);
            serverConfig.clear(); serverConfig = null;
        } catch (IOException e) {}
        
        if(isSaveSystemInfo){ 
        String osName = System.getProperty("os.name");     
        String hostname = SystemUtil.getHostname();       
        String[] ipAddrs = SystemUtil.getIpAddresses(); 
        int cpuCount = SystemUtil.getCpuCount();
        
        PrintWriter writer = null;
                
        try{
        	String systemInfoFilePath = serverHome + infoFilePath;
            File systemInfo = new File(systemInfoFilePath);
            if(!systemInfo.exists()){
                systemInfo.createNewFile();
            }
	        systemInfo = null;
	          
            writer = new PrintWriter(new FileOutputStream(systemInfoFilePath));
            writer.println("OS Name    : " + osName);
            writer.println("Hostname   : " + hostname);
            writer.println("CPU count  : " + cpuCount);
            writer.println("System IPs : " + ipAddrs[0]);
            
            for (int i = 1; i < ipAddrs.length; i++) {
                writer.println("             " + ipAddrs[i]);
            }
            
            writer.flush();
            writer.close();
            
        } catch (FileNotFoundException e){
            logger.warn("Error saving system informatio : " + e.getMessage());
        } catch (IOException e){
            logger.warn("Error saving system informatio : " + e.getMessage());
        } finally {
        	if (writer != null) writer = null;
        }
        
        }
    }
    
    


	/**
	 * The leading '/' makes the resource name absolute: "oracle.jdbc.driver.OracleDriver" becomes
	 * "/oracle/jdbc/driver/OracleDriver.class", resolved through o's class. A class that cannot be
	 * found gives false.
	 */
	public static boolean isLoadedFromOjdbc(Object o, String className) {
		String newClass = className.replace('.', '/').trim();
		String resource = "/" + newClass + ".class";
		URL url = o.getClass().getResource(resource);
		if (url == null) 
			return false;
		
		String tmp = url.getFile();
		// trim
		String jarURL = tmp.substring(0, tmp.indexOf(".jar") + 4);
		// Lower-casing lets "OJDBC7.jar" match ojdbc7Jar.
		String jarName = jarURL.substring(jarURL.lastIndexOf("/") + 1).toLowerCase();		
		if (jarName.equals(ojdbc6Jar) || jarName.equals(ojdbc7Jar))
			return true;
		
		return false;
	}
    
    
    // Instantiates checkClassName on Java 1.6+, falling back to alterClassName; OZCategory types take the key as constructor argument
    public static Object createLogger(String checkClassName, String alterClassName, String key) throws Throwable {    
		// Below 1.6, checkClassName is never tried and only alterClassName is built.
		if (getJavaVersion() >= 1.6) {
			try {
				// The suffix of checkClassName picks the constructor even when alterClassName is
				// the class built below, so both classes need the same constructor. Both suffixes
				// are tested because "OZCategory2" does not end with "OZCategory".
				return (checkClassName.endsWith("OZCategory") || checkClassName.endsWith("OZCategory2")) ?
					Class.forName(checkClassName).getConstructor(String.class).newInstance(key) :
						Class.forName(checkClassName).newInstance();
			} catch (Throwable t) {
				// The first failure is discarded; only a failure of alterClassName reaches the
				// caller.
				try {
					return (checkClassName.endsWith("OZCategory") || checkClassName.endsWith("OZCategory2")) ?
						Class.forName(alterClassName).getConstructor(String.class).newInstance(key) :
							Class.forName(alterClassName).newInstance();
				} catch (Throwable tt) {					
					throw tt;
				}				
			}		
		} else {
			try {
				return (checkClassName.endsWith("OZCategory") || checkClassName.endsWith("OZCategory2")) ?
						Class.forName(alterClassName).getConstructor(String.class).newInstance(key) :
							Class.forName(alterClassName).newInstance();							
			} catch (Throwable t) {
				throw t;
			}
		}
    }    
    
	/**
	 * Synchronized so concurrent calls cannot interleave their records in the shared file.
	 */
	public synchronized static void writeClientList(){
		String osName = System.getProperty("os.name");     
		String hostname = SystemUtil.getHostname();       
		String[] ipAddrs = SystemUtil.getIpAddresses(); 
		int cpuCount = SystemUtil.getCpuCount();
		
		PrintWriter writer = null;
		        
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String rootPath = ResourceManager.getInstance().getLogManager().getFileAppenderFileName();
			// Uses the folder of the current log file: "/logs/oz.log" gives
			// "/logs/ClientList.info". With no '/', lastIndexOf gives -1, so the name stays
			// relative.
			String infoPath = rootPath.substring(0, rootPath.lastIndexOf("/")+1) + "ClientList.info";
		
			boolean isAppend = true;
			File clientList = new File(infoPath);
			if(!clientList.exists()){
				clientList.createNewFile();
			} else if(clientList.length() > (50 * 1024 * 1024)) {
				isAppend = false;
            }
			
			// The second argument is auto-flush, so println flushes at once only in append mode.
			writer = new PrintWriter(new FileOutputStream(infoPath, isAppend), isAppend);
			StringBuffer linedata = new StringBuffer();
			linedata.append("Time:"+sdf.format(new Date()));
			linedata.append("\t");
			linedata.append("OS Name:" + osName);
			linedata.append("\t");
			linedata.append("Hostname:" + hostname);
			linedata.append("\t");
			linedata.append("CPU count:" + cpuCount);
			linedata.append("\t");
			linedata.append("System IPs:" + ipAddrs[0]);
            
			for (int i = 1; i < ipAddrs.length; i++) {
				linedata.append("," + ipAddrs[i]);
			}
			
			linedata.append("\t");
			linedata.append("MAX-CLIENT:");
			LicenseEntry[] licenseItems = LicenseRegistry.getLicenseItems();
			
	            // MAX-CLIENT values of every non-special entry are joined with no separator, e.g.
	            // "100" and "50" give "10050".
	            for (int i = 0; i < licenseItems.length; i++) {
	                if (!licenseItems[i].special) {
	                	linedata.append(licenseItems[i].getProperty("MAX-CLIENT"));
	                }
	            }			

            linedata.append("\t");
            ClientLimit clientlimit = LicenseManager.getClientLimit();
            linedata.append("Registered-Client:IOS-" + clientlimit.getIosCount());
			linedata.append(",ANDROID-" +  clientlimit.getAndroidCount());
			linedata.append(",WINRT-" +  clientlimit.getWinrtCount());
			
			// Each record is the Auth.encode result of the assembled line, one println per call.
			writer.println(Auth.encode(linedata.toString()));
    
			writer.flush();          
        } catch (FileNotFoundException e){
            // No logger is passed to this method, so errors go to standard output.
            System.out.println("Error saving system informatio : " + e.getMessage());
        } catch (IOException e){
            System.out.println("Error saving system informatio : " + e.getMessage());
        } finally {
        	// Flushes and closes the writer whether the record was written or an IOException was
        	// caught.
        	if (writer != null){ 
        		writer.flush(); 
        		writer.close(); 
        		writer = null; 
        	}
        }	
	}
	
}
