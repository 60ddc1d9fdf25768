/*
 * Implements the repository interface on the local file system. setProperty reads the
 * configuration into a static root path, buffer size, password-file path and an optional history
 * backup. openRepository then loads the administrator account and builds the category, item, user,
 * group, auth, multi-login and (when a backup is configured) item-history components that the
 * getters hand out. Configuration and account live in static fields, so every instance shares one
 * root and one administrator ID and encrypted password. Calls must run setProperty and then
 * openRepository before the getters return components.
 */
package oz.framework.repositoryex.adapter.local;

import com.ralreto.log4oz.OZLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import oz.framework.cp.io.OZDataInputStream;
import oz.framework.cp.io.OZDataOutputStream;
import oz.framework.db.Auth;
import oz.framework.log.OZLogManager;
import oz.framework.repositoryex.IOZRepository;
import oz.framework.repositoryex.IOZRepositoryCategory;
import oz.framework.repositoryex.IOZRepositoryGroup;
import oz.framework.repositoryex.IOZRepositoryItem;
import oz.framework.repositoryex.IOZRepositoryItemHistory;
import oz.framework.repositoryex.IOZRepositoryMultiLoginUser;
import oz.framework.repositoryex.IOZRepositoryUser;
import oz.framework.repositoryex.OZRepositoryException;
import oz.framework.repositoryex.adapter.OZRepositoryAdapterFactory;
import oz.framework.repositoryex.adapter.OZRepositoryAdapterManager;
import oz.framework.repositoryex.adapter.PasswordCrypto;
import oz.framework.repositoryex.auth.IOZRepositoryAuthGroupCategory;
import oz.framework.repositoryex.auth.IOZRepositoryAuthGroupItem;
import oz.framework.repositoryex.auth.IOZRepositoryAuthUserCategory;
import oz.framework.repositoryex.auth.IOZRepositoryAuthUserItem;
import oz.framework.repositoryex.info.IOZLoginInfo;
import oz.server.OZServer;
import oz.server.PathProperties;
import oz.server.LicenseManager;
import oz.server.ServerException;
import oz.util.SortProperties;
import oz.util.file.PathNormalizer;
import oz.version.OZSERVERFRAMEWORKVER;

public class OZLocalRepositoryAdapter implements IOZRepository
{
    public static final OZLog cat = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer()+".LocalRepositoryAdapter");
    /**
     * These fields are static, so the root path, buffer size and password-file path set by
     * setProperty are shared by every instance and read by openRepository.
     */
    public static String ROOT_PATH = "";
    /**
     * Buffer size passed to the category, item and history components.
     */
    public static int BUFFER = 8192;
    public static String PASS_FILE = "";
    private static String DEFAULT_ADMIN_ID = "admin";
    /**
     * Administrator ID and encrypted password, also static. loadPassword, createUser and
     * checkRepositoryLogin read or replace them.
     */
    protected static String ADMIN_ID = DEFAULT_ADMIN_ID;
    protected static String ADMIN_PW = "";
    protected static String GUEST_ID = "guest";
    private static String DEFAULT_PASS_FILE = "%OZ_HOME%/bin/user.cif";

    /**
     * History backup is enabled only when this holds "true" in any letter case.
     */
    private String NONE_HISTORY = "false";
    /**
     * Default backup path; setProperty replaces it with the configured path or with the root.
     */
    private String NONE_HISTORY_PATH = "%OZ_HOME%/repository_files_bak/";
    /**
     * Defaults passed to the history repository's setItemCount and setValidDays when no valid
     * value is configured.
     */
    private int NONE_HISTORYITEM_COUNT = 10;
    private int NONE_HISTORYITEM_VALIDDAYS = 0;

    /**
     * Set when the administrator account came from defaults rather than from a readable password
     * file.
     */
    private boolean accountInit = false;
    /**
     * Shared encryptor that turns plain passwords into their stored form before saving or
     * comparing.
     */
    protected static PasswordCrypto crypto = new PasswordCrypto();
    /**
     * Non-null only after setProperty with backup enabled. It decides whether the item-history
     * component exists and whether non-admin logins are possible.
     */
    private HistoryBackupRepository history = null;

    private LocalRepositoryCategory categoryImpl = null;
    private LocalRepositoryItem itemImpl = null;
    protected LocalRepositoryItemHistory itemHistoryImpl = null;
    private LocalRepositoryUser userImpl = null;
    private LocalRepositoryGroup groupImpl = null;
    private LocalRepositoryAuth authImpl = null;
    private LocalRepositoryMultiLoginUser multiUserImpl = null;

    /**
     *
     * @return IOZRepositoryCategory
     */
    @Override
    public IOZRepositoryCategory getRepositoryCategory() throws OZRepositoryException
    {
        // Each getter returns null until openRepository has run.
        return categoryImpl;
    }

    /**
     *
     * @return IOZRepositoryItem
     */
    @Override
    public IOZRepositoryItem getRepositoryItem() throws OZRepositoryException
    {
        return itemImpl;
    }

    /**
     *
     * @return IOZRepositoryItemHistory
     */
    @Override
    public IOZRepositoryItemHistory getRepositoryItemHistory() throws OZRepositoryException
    {
        return itemHistoryImpl;
    }

    /**
     *
     * @return IOZRepositoryGroup
     */
    @Override
    public IOZRepositoryGroup getRepositoryGroup() throws OZRepositoryException
    {
        return groupImpl;
    }

    /**
     *
     * @return IOZRepositoryUser
     */
    @Override
    public IOZRepositoryUser getRepositoryUser() throws OZRepositoryException
    {
        return userImpl;
    }

    /**
     *
     * @return IOZRepositoryMultiLoginUser
     */
    @Override
    public IOZRepositoryMultiLoginUser getRepositoryMultiLoginUser() throws OZRepositoryException
    {
        return multiUserImpl;
    }

    /**
     *
     * @return IOZRepositoryAuthGroupCategory
     */
    @Override
    public IOZRepositoryAuthGroupCategory getRepositoryAuthGroupCategory() throws OZRepositoryException
    {
        // One auth object serves all four auth interfaces.
        return authImpl;
    }

    /**
     *
     * @return IOZRepositoryAuthGroupItem
     */
    @Override
    public IOZRepositoryAuthGroupItem getRepositoryAuthGroupItem() throws OZRepositoryException
    {
        return authImpl;
    }

    /**
     *
     * @return IOZRepositoryAuthUserCategory
     */
    @Override
    public IOZRepositoryAuthUserCategory getRepositoryAuthUserCategory() throws OZRepositoryException
    {
        return authImpl;
    }

    /**
     *
     * @return IOZRepositoryAuthUserItem
     */
    @Override
    public IOZRepositoryAuthUserItem getRepositoryAuthUserItem() throws OZRepositoryException
    {
        return authImpl;
    }

    @Override
    public void setProperty(SortProperties p) throws OZRepositoryException
    {
        // Cleared first, so reconfiguring without a backup leaves no history repository from an
        // earlier call.
        history = null;

        // %OZ_HOME% placeholders in every configured path are expanded through
        // PathProperties.replaceOZHOME.
        ROOT_PATH = PathProperties.getInstance().replaceOZHOME(
                p.getProperty("REPOSITORY_FILE_PATH",OZRepositoryAdapterManager.DEFAULT_REPOSITORY_FILE_PATH));
        cat.debug("Repository Root path is "+ROOT_PATH);

        // In bare stand-alone mode the repository root also serves as the temp directory.
        if(OZServer.isBareStandAlone){
            OZRepositoryAdapterManager.setTempDirectory(ROOT_PATH);
        }else{
            OZRepositoryAdapterManager.setTempDirectory(PathProperties.getInstance().replaceOZHOME(
                    p.getProperty("REPOSITORY_TEMP_DIRECTORY", OZRepositoryAdapterManager.DEFAULT_REPOSITORY_TEMP_DIRECTORY)));
        }
        cat.debug("Repository Temp directory: '" + OZRepositoryAdapterManager.getTempDirectory() + "' ");

        try
        {
            try
            {
                // An unparsable value keeps the previous buffer size, 8192 at startup, because the
                // exception is ignored.
                BUFFER = Integer.parseInt(p.getProperty("REPOSITORY_FILE_BUFFER",BUFFER+""));
            }
            catch(Exception e) {}

            NONE_HISTORY = p.getProperty("REPOSITORY_NONE_BACKUP", NONE_HISTORY).trim();
            // The backup path defaults to the repository root when it is not configured.
            NONE_HISTORY_PATH = PathProperties.getInstance().replaceOZHOME(
                    p.getProperty("REPOSITORY_NONE_BACKUP_PATH", ROOT_PATH).trim());

            if ("true".equalsIgnoreCase(NONE_HISTORY))
            {
                String msg = null;
                // A trailing separator is ensured for later use, while the directory check drops
                // it: "/data/bak" becomes "/data/bak/" and is created as "/data/bak".
                if (!NONE_HISTORY_PATH.endsWith("/") && !NONE_HISTORY_PATH.endsWith("\\") )
                {
                    NONE_HISTORY_PATH = NONE_HISTORY_PATH + "/";
                }
                String dirPath = PathNormalizer.normalizePath(NONE_HISTORY_PATH.substring(0, NONE_HISTORY_PATH.length()-1));
                File f = new File(dirPath);
                if ( !f.exists() )
                {
                    if ( f.mkdirs() )
                    {
                        msg = "repositoy history file directory: '"+NONE_HISTORY_PATH+"' not exist. create it.";
                        cat.debug(msg);
                    }
                    else
                    {
                        msg = "can not create Hisotry RepositoryRoot :"+ NONE_HISTORY_PATH+" So, History Repositroy Root is "+ROOT_PATH;
                        cat.debug(msg);
                        // If the backup directory cannot be created, backups fall back to the
                        // repository root.
                        NONE_HISTORY_PATH = ROOT_PATH;
                    }
                }
                cat.debug("repositoy history backup directory: '" + NONE_HISTORY_PATH + "' ");
                // The history repository receives the root, the backup path with its trailing
                // separator, the flag and the buffer size.
                history = new HistoryBackupRepository(ROOT_PATH, NONE_HISTORY_PATH, NONE_HISTORY, BUFFER);
                try{
                    // On a parse failure the previous count stays, which is 10 unless changed
                    // earlier. Valid days work the same way, starting from 0.
                    NONE_HISTORYITEM_COUNT = Integer.parseInt(
                            p.getProperty("REPOSITORY_NONE_BACKUP_ITEM_COUNT", NONE_HISTORYITEM_COUNT + "").trim());
                }catch(NumberFormatException e){
                    cat.warn("REPOSITORY_NONE_BACKUP_ITEM_COUNT can't parse Integer, so setting default value 10.");
                }
                history.setItemCount(NONE_HISTORYITEM_COUNT);

                try{
                    NONE_HISTORYITEM_VALIDDAYS = Integer.parseInt(
                            p.getProperty("REPOSITORY_NONE_BACKUP_ITEM_VALIDDAYS", NONE_HISTORYITEM_VALIDDAYS + "").trim());
                }catch(NumberFormatException e){
                    cat.warn("REPOSITORY_NONE_BACKUP_ITEM_VALIDDAYS can't parse Integer, so setting default value 0.");
                }
                history.setValidDays(NONE_HISTORYITEM_VALIDDAYS);
            }

            if(!OZServer.isBareStandAlone){
                // Outside bare stand-alone mode the root must exist. If it cannot be made, the
                // default repository path is used instead.
                if( !new File(ROOT_PATH).exists()){
                    if( !new File(ROOT_PATH).mkdirs()){
                        cat.warn("Fail to Make Repository Directory ["+ROOT_PATH+"] So use default path : "+OZRepositoryAdapterManager.DEFAULT_REPOSITORY_FILE_PATH);
                        ROOT_PATH = PathProperties.getInstance().replaceOZHOME(OZRepositoryAdapterManager.DEFAULT_REPOSITORY_FILE_PATH);
                        new File(ROOT_PATH).mkdirs();
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure above, including one from the history setup, is reported under a single
            // error code and leaves PASS_FILE unchanged.
            String s = "HISTORY BACKUP SETTING ERROR :"+e.getMessage();
            cat.error(s);
            throw new OZRepositoryException(10601000, s);
        }

        PASS_FILE = PathProperties.getInstance().replaceOZHOME(p.getProperty("REPOSITORY_LOCAL_PASSWORD_FILE", DEFAULT_PASS_FILE));
    }

    @Override
    public int getRepositoryVersion()
    {
        // Fixed version number reported for this adapter.
        return 20070901;
    }

    @Override
    public void openRepository() throws OZRepositoryException
    {
        // The password is loaded first, so the account fields are set before any component is
        // built. The item-history component is created only when setProperty configured a backup.
        loadPassword();
        categoryImpl = new LocalRepositoryCategory(this, cat, ROOT_PATH, BUFFER);
        itemImpl = new LocalRepositoryItem(this, cat, ROOT_PATH, BUFFER);
        userImpl = new LocalRepositoryUser(this, cat);
        if(history != null)
        {
            itemHistoryImpl = new LocalRepositoryItemHistory(this, ROOT_PATH, history, BUFFER);
        }
        authImpl = new LocalRepositoryAuth(this, cat);
        groupImpl = new LocalRepositoryGroup(this, cat);
        multiUserImpl = new LocalRepositoryMultiLoginUser(this, cat);
    }

    @Override
    public void closeRepository() throws OZRepositoryException
    {
    }

    /**
     * Sets the administrator account from PASS_FILE and sets accountInit when defaults had to be
     * used. With no file, the encrypted default password is used. It is written back only in
     * daemon mode.
     */
    private void loadPassword()
    {
        if (!new File(PASS_FILE).exists())
        {
            accountInit = true;
            try
            {
                // default admin/admin
                ADMIN_PW = crypto.encrypt("admin");
                // Outside daemon and bare stand-alone modes, both ID and password start empty and
                // nothing is written, leaving the account to createUser.
                if (!LicenseManager.daemonMode && !OZServer.isBareStandAlone)
                {
                    ADMIN_ID = "";
                    ADMIN_PW = "";
                }

                if (LicenseManager.daemonMode)
                {
                    savePassword(ADMIN_ID, ADMIN_PW);
                }
            }
            catch (OZRepositoryException r)
            {
            }
        }
        else
        {
            OZDataInputStream inS = null;
            String[] s = null;
            try
            {
                inS = new OZDataInputStream(new FileInputStream(PASS_FILE));
                // The decoded array supplies the ID in its first entry and the stored, already
                // encrypted password in its second.
                s = Auth.denc(inS.readString());
                if (s[0] == null)
                {
                    ADMIN_ID = DEFAULT_ADMIN_ID;
                }
                else
                {
                    // user IDs contained in directory paths are converted
                    // from the default admin ID to the stored one
                    ADMIN_ID = s[0];
                    oz.framework.cp.message.repository.OZCompatiblizer.updateUserID(DEFAULT_ADMIN_ID, s[0]);
                }
                ADMIN_PW = s[1];
            }
            catch (IOException e)
            {
                // A read failure falls back to the default ID and the encrypted default password.
                accountInit = true;
                try
                {
                    ADMIN_ID = DEFAULT_ADMIN_ID;
                    ADMIN_PW = crypto.encrypt("admin");
                }
                catch (OZRepositoryException r)
                {
                }
            }
            finally
            {
                try
                {
                    if (inS != null)
                    {
                        inS.close();
                    }
                    // In daemon mode the account is rewritten when nothing was decoded or no ID
                    // was stored, so the file then holds the ID in use.
                    if ((s == null || s[0] == null) && LicenseManager.daemonMode)
                    {
                        savePassword(ADMIN_ID, ADMIN_PW);
                    }
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    @Override
    public Object checkRepositoryLogin(String id, String pw, IOZLoginInfo info,
            HttpServletRequest request, HttpServlet servlet) throws OZRepositoryException
    {
        if (GUEST_ID.equals(id))
        {
            // guest is accepted without checking the password
            return id;
        }
        else if (ADMIN_ID.equals(id))
        {
            // Passwords are compared in encrypted form, since ADMIN_PW holds crypto.encrypt
            // output. A mismatch throws code 10605014.
            if (!ADMIN_PW.equals(crypto.encrypt(pw)))
            {
                throw new OZRepositoryException(10605014,
                        "Fail to check password : " + id);
            }
        }
        else
        {
            // Any other ID is accepted only when history backup is configured, the password
            // matches the administrator's, and the ID has none of the reserved characters. Here
            // those include '~', beyond the set checked in trimAndSanityCheck.
            if (history != null)
            {
                if (ADMIN_PW.equals(crypto.encrypt(pw)))
                {
                    // only looking for id.
                    for (int i = id.length() - 1; i >= 0; i--)
                    {
                        char c = id.charAt(i);
                        switch (c)
                        {
                            case '\t':
                            case '\"':
                            case '*':
                            case ';':
                            case ':':
                            case '<':
                            case '>':
                            case '|':
                            case '?':
                            case '@':
                            case '\\':
                            case '/':
                            case '~':
                                String msg = "Reserved character is used: '"
                                        + id.charAt(i)
                                        + "'\n"
                                        + "following characters are reserved characters: \n"
                                        + "   '\\', '/', '\"', '*', ';', ':', '<', '>', '|', '?', '@', '\t', '~'";
                                throw new OZRepositoryException(msg);
                            default:
                                break;
                        }
                    }
                }
                else
                {
                    throw new OZRepositoryException(
                            "Fail to check password or user does not exist :"
                                    + id);
                }
            }
            else
            {
                // Without a history backup, only guest and the administrator can log in.
                throw new OZRepositoryException(
                        "Fail to check password or user does not exist :" + id);
            }
        }
        // The ID itself is returned as the session object.
        return id;
    }

    @Override
    public void updateSesssionState(Object session, int status)
            throws OZRepositoryException
    {
    }

    @Override
    public boolean repositoryLogout(Object session, String id,
            IOZLoginInfo info, HttpServletRequest request, HttpServlet servlet)
            throws OZRepositoryException
    {
        return false;
    }

    /**
     * Overwrites PASS_FILE with a single encoded ID/password string. It returns false when opening
     * or writing fails. A failure only while flushing or closing is ignored and still returns
     * true.
     */
    protected static boolean savePassword(String id, String pw) {
        boolean result = true;
        OZDataOutputStream outS = null;
        try {
            outS = new OZDataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(PASS_FILE, false)));
            outS.writeString(Auth.enc(id, pw));
        } catch (IOException e) {
            result = false;
        } finally {
            try {
                if (outS != null) {
                    outS.flush();
                    outS.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    @Override
    public int getAvailableSearchOptions()
    {
        // search options supported by the local repository
        int searchOptions = 6175;

          // Both the component and its backup repository are checked, so either being null leaves
          // the base mask unchanged.
          if(itemHistoryImpl != null  &&
             itemHistoryImpl.historyRepository != null)
          {
              // history-related options need a backup repository
              searchOptions |= 0x400
                    |  0x20
                    |  0x40;
          }

          return searchOptions;
    }

    /**
     * Returns the trimmed name or throws. Null or blank input fails, and any reserved character
     * fails with code 10605001: " rep " returns "rep", while "a/b" throws.
     */
    @Override
    public String trimAndSanityCheck(String name, String operation, String nameType) throws OZRepositoryException
    {
        // Trimming happens before the checks, so a name of only spaces is reported as empty.
        String s = (name == null) ? null : name.trim();
        if(s == null)
        {

            throw new OZRepositoryException(operation + ": " + nameType + " name is null");
        }
        if(s.length() == 0)
        {
            throw new OZRepositoryException(operation + ": " + nameType + " name is empty");
        }

        for (int i = s.length() - 1; i >= 0; i--)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '\t':
                case '\"':
                case '*':
                case ';':
                case ':':
                case '<':
                case '>':
                case '|':
                case '?':
                case '@':
                case '\\':
                case '/':
                    String msg = "Reserved character is used: '"
                            + s.charAt(i)
                            + "'\n"
                            + "following characters are reserved characters: \n"
                            + "   '\\', '/', '\"', '*', ';', ':', '<', '>', '|', '?', '@', '\t'";
                    throw new OZRepositoryException(10605001, msg);
                default:
                    break;
            }
        }

        return s;
    }

    /**
     * True after loadPassword fell back to defaults, and false after createUser succeeds.
     */
    public boolean getAccountInitialize()
    {
        return this.accountInit;
    }

    /**
     * create user
     *
     * @param username
     * @return true : if creation is successfully done         false : else.
     */
    public boolean createUser(String username, String password) throws OZRepositoryException
    {
        boolean createResult = false;
        String user = null;

        try
        {
            // Any validation failure is logged and replaced by a generic message with code
            // 10605001.
            user = trimAndSanityCheck(username,"create user","user");
        }
        catch(Exception e)
        {
            cat.error(e.getMessage());
            throw new OZRepositoryException(
                          10605001,
                          "invalid username combination. please try again.");
        }

        // check if username is larger than allowable min length.
        try
        {
            // A ServerException from fetching the adapter manager is also reported as an invalid
            // user name.
            OZRepositoryAdapterManager adapterManager = OZRepositoryAdapterFactory.getInstance();
            // Both the user name and the password are checked against min_passwd_length after
            // trimming: with a minimum of 4, "abc" fails and "abcd" passes.
            if (user.trim().length() < adapterManager.min_passwd_length)
            {
                cat.error("username must be larger than "+adapterManager.min_passwd_length+" characters");
                throw new OZRepositoryException(
                              10605001,
                              "invalid username combination. please try again.");
            }
        }
        catch(ServerException se)
        {
            cat.error(se.getMessage());
            throw new OZRepositoryException(
                          10605001,
                          "invalid username combination. please try again.");
        }

        // check if password is larger than allowable min length.
        try
        {
            OZRepositoryAdapterManager adapterManager = OZRepositoryAdapterFactory.getInstance();
            // Length is measured after trim, but the untrimmed password is what gets encrypted.
            if (password.trim().length() < adapterManager.min_passwd_length)
            {
                cat.error("password must be larger than "+adapterManager.min_passwd_length+" characters");
                throw new OZRepositoryException(
                              10605001,
                              "invalid password combination. please try again.");
            }
        }
        catch(ServerException se)
        {
            cat.error(se.getMessage());
            throw new OZRepositoryException(
                          10605001,
                          "invalid password combination. please try again.");
        }

        // The password file's parent directory is created if missing, so that savePassword can
        // open the file.
        File pasFile = new File(PASS_FILE);
        // if folder does not exist, make
        if (!pasFile.getParentFile().exists()) {
            pasFile.getParentFile().mkdirs();
        }

        // The encrypted password is saved only outside bare stand-alone mode. In that mode
        // createResult stays false and the method returns false.
        ADMIN_PW = crypto.encrypt(password);
        if(!OZServer.isBareStandAlone)
        {
            createResult = savePassword(user, ADMIN_PW);
        }
        if (createResult)
        {
            // user IDs contained in directory paths follow the new admin name
            oz.framework.cp.message.repository.OZCompatiblizer.updateUserID(DEFAULT_ADMIN_ID, user);
            // ADMIN_ID changes only after the file write succeeds, and clearing accountInit marks
            // the account as set.
            ADMIN_ID = user;
            accountInit = false;
            return true;
        }

        return false;
    }
}
