/*
 * Tests the local repository adapter as opened through OZRepositoryAdapterFactory. Each case
 * writes conf/repository.properties under a temporary OZ_HOME, releases the factory's cached
 * manager and asks for a new one, so the settings are read fresh. The cases cover folder and
 * backup settings, account creation and the password file, login rules, the backup file filter and
 * the path helpers. The OZ_HOME property, the factory's manager and LicenseManager.daemonMode are
 * static, so a test must set them before opening.
 */
package oz.framework.repositoryex.adapter.local;

import static org.junit.Assert.*;

import com.ralreto.log4oz.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oz.framework.cp.io.OZDataInputStream;
import oz.framework.db.Auth;
import oz.framework.repositoryex.OZRepositoryException;
import oz.framework.repositoryex.adapter.OZRepositoryAdapterFactory;
import oz.framework.repositoryex.adapter.OZRepositoryAdapterManager;
import oz.framework.repositoryex.adapter.PasswordCrypto;
import oz.server.LicenseManager;

public class LocalRepositoryTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept between open and reopen so a later reopen can point OZ_HOME back at a home used
     * earlier.
     */
    private String home;

    /** The server's repository, opened in a fresh OZ_HOME on these settings. */
    private OZLocalRepositoryAdapter open(String settings) throws Exception
    {
        // A new folder on each call, so every open starts with no password file.
        home = tmp.newFolder().getPath();
        return reopen(settings);
    }

    private OZLocalRepositoryAdapter reopen(String settings) throws Exception
    {
        // Must be set before getInstance, since "%OZ_HOME%" in the settings resolves against it.
        System.setProperty("OZ_HOME", home);
        new File(home, "conf").mkdirs();
        Files.writeString(new File(home, "conf/repository.properties").toPath(), settings);
        // Without release the factory would hand back the manager built on the earlier settings.
        OZRepositoryAdapterFactory.release();
        return (OZLocalRepositoryAdapter) OZRepositoryAdapterFactory.getInstance().getOZRepository();
    }

    private static void refused(OZLocalRepositoryAdapter r, String id, String pw)
    {
        try
        {
            // Only OZRepositoryException counts as a refusal; any other exception fails the test.
            r.checkRepositoryLogin(id, pw, null, null, null);
            fail(id + "/" + pw + " passed");
        }
        catch (OZRepositoryException e)
        {
        }
    }

    private static void notCreated(OZLocalRepositoryAdapter r, String name, String pw)
    {
        try
        {
            r.createUser(name, pw);
            fail("created " + name + "/" + pw);
        }
        catch (OZRepositoryException e)
        {
            // Every refused creation must carry this one error code.
            assertEquals(10605001, e.getErrorCode());
        }
    }

    private String[] passwordFile() throws IOException
    {
        // The password file starts with one string in Auth encoding; denc turns it into {id,
        // value}.
        OZDataInputStream in = new OZDataInputStream(new FileInputStream(new File(home, "user.cif")));
        try
        {
            return Auth.denc(in.readString());
        }
        finally
        {
            in.close();
        }
    }

    @Test
    public void settingsMakeFoldersAndBackupAddsHistoryOptions() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        OZLocalRepositoryAdapter r;
        try
        {
            // The console writer is added while System.out is the capture buffer, so the warning
            // about the item count can be checked afterwards.
            LogManager.getInstance().addConsoleWriter(null);
            // "ten" is not an integer, so the item count is reported as unparseable while the
            // nested folders files/root and bak/b are still made.
            r = open("REPOSITORY_FILE_PATH=%OZ_HOME%/files/root\nREPOSITORY_TEMP_DIRECTORY=%OZ_HOME%/tmp\n"
                    + "REPOSITORY_NONE_BACKUP=true\nREPOSITORY_NONE_BACKUP_PATH=%OZ_HOME%/bak/b\n"
                    + "REPOSITORY_NONE_BACKUP_ITEM_COUNT=ten\n");
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(new File(home, "files/root").isDirectory());
        assertTrue(new File(home, "bak/b").isDirectory());
        assertEquals(home + "/tmp", OZRepositoryAdapterManager.getTempDirectory());
        assertTrue(log.toString(), log.toString().contains("REPOSITORY_NONE_BACKUP_ITEM_COUNT can't parse Integer"));
        // With backup on, the search options are 6175 with 0x400, 0x20 and 0x40 also set; the
        // account test shows 6175 alone with backup off.
        assertEquals(6175 | 0x400 | 0x20 | 0x40, r.getAvailableSearchOptions());
    }

    @Test
    public void accountIsCreatedSavedAndReadBack() throws Exception
    {
        String pwFile = "REPOSITORY_LOCAL_PASSWORD_FILE=%OZ_HOME%/user.cif\n";
        OZLocalRepositoryAdapter r = open(pwFile);
        // While no account exists the adapter asks for account setup, and admin/admin is refused
        // outside daemon mode.
        assertTrue(r.getAccountInitialize());
        refused(r, "admin", "admin");
        assertEquals(6175, r.getAvailableSearchOptions());

        // One character shorter than min_passwd_length, cut from a 10-character string, so this
        // holds for minimum lengths up to 11; a minimum of 4 gives "abc".
        String tooShort = "abcdefghij".substring(0, OZRepositoryAdapterManager.min_passwd_length - 1);
        notCreated(r, "", "s3cret");
        notCreated(r, tooShort, "s3cret");
        notCreated(r, "admin", tooShort);
        for (char c : "\t\"*;:<>|?@\\/".toCharArray())
        {
            notCreated(r, "ad" + c + "min", "s3cret");
        }
        // Refused creations write nothing; the first successful createUser makes the password
        // file.
        assertFalse(new File(home, "user.cif").exists());
        assertTrue(r.createUser("admin", "s3cret"));
        assertFalse(r.getAccountInitialize());
        String first = home;

        // daemon mode, no password file: admin/admin is written
        LicenseManager.daemonMode = true;
        // In daemon mode a new home with no password file gets admin/admin written; the static
        // flag is reset at once so later opens run outside that mode.
        r = open(pwFile);
        LicenseManager.daemonMode = false;
        // The stored pair is the ID "admin" and PasswordCrypto's encryption of "admin", the whole
        // in Auth encoding.
        assertArrayEquals(new String[] {"admin", new PasswordCrypto().encrypt("admin")}, passwordFile());
        r.checkRepositoryLogin("admin", "admin", null, null, null);

        // a new adapter on the first settings reads back the user created there
        home = first;
        // reopen keeps the first home instead of making a new one, so the "s3cret" account created
        // there is read back.
        r = reopen(pwFile);
        assertFalse(r.getAccountInitialize());
        assertEquals("admin", r.checkRepositoryLogin("admin", "s3cret", null, null, null));
        refused(r, "admin", "admin");
        // encode uses an empty ID, so the decoded text is "\tx\ty"; denc splits at the first tab
        // (index 0), giving "" and "x\ty" with its own tab kept.
        assertArrayEquals(new String[] {"", "x\ty"}, Auth.denc(Auth.encode("x\ty")));
    }

    @Test
    public void loginRules() throws Exception
    {
        OZLocalRepositoryAdapter r = open("REPOSITORY_NONE_BACKUP=true\n");
        r.createUser("admin", "s3cret");
        // A guest login needs no password and returns the ID it was given.
        assertEquals("guest", r.checkRepositoryLogin("guest", null, null, null, null));
        assertEquals("admin", r.checkRepositoryLogin("admin", "s3cret", null, null, null));
        refused(r, "admin", "wrong");
        // with backup on, another ID passes with the admin's password unless it holds a reserved character
        assertEquals("joe", r.checkRepositoryLogin("joe", "s3cret", null, null, null));
        refused(r, "joe", "wrong");
        // Login refuses the same characters as createUser, plus '~'.
        for (char c : "\t\"*;:<>|?@\\/~".toCharArray())
        {
            refused(r, "jo" + c + "e", "s3cret");
        }
        r = reopen("REPOSITORY_NONE_BACKUP=false\n");
        // With backup off the admin's password no longer lets another ID in.
        refused(r, "joe", "s3cret");
    }

    @Test
    public void backupFilterAndPaths() throws Exception
    {
        File root = tmp.newFolder("root");
        File dir = new File(root, "a/b");
        dir.mkdirs();
        for (String n : new String[] {"r.ozr", "V.EXE", "x.czo", "x.dll", "x.ocx", "s.obj_stream",
                "s.obj_stream.zip", "r.ozr~0012", "r~v1"})
        {
            new File(dir, n).createNewFile();
        }
        // Of the nine names only r.ozr and r~v1 pass; .EXE in upper case, .czo, .dll, .ocx,
        // .obj_stream, its .zip and the "~0012" suffix are all left out.
        String[] kept = dir.list(new BackupFileFilter());
        Arrays.sort(kept);
        assertArrayEquals(new String[] {"r.ozr", "r~v1"}, kept);

        LocalRepositoryPath p = new LocalRepositoryPath(root.getPath() + "/");
        File f = new File(dir, "r.ozr");
        // Paths relative to the root start with "/", and the root itself gives "/".
        assertEquals("/a/b/r.ozr", p.relativeToRootPath(f));
        assertEquals("/", p.relativeToRootPath(root));
        assertEquals("r.ozr", p.relativeToParentPath(f));
        // relativeToParentPath keeps just the last name, even for a relative File, and gives "/"
        // for the file system root.
        assertEquals("r.ozr", p.relativeToParentPath(new File("a/b", "r.ozr")));
        assertEquals("/", p.relativeToParentPath(new File("/")));

        assertTrue(f.setLastModified(1234567890123L));
        // 1234567890123 ms is cut to whole seconds, still returned in milliseconds: 1234567890000.
        assertEquals(1234567890000L, LocalRepositoryPath.getLastModifiedSeconds(f));
        try
        {
            // deleteRecursively refuses a plain file with IOException.
            p.deleteRecursively(f);
            fail("a file is not a folder");
        }
        catch (IOException e)
        {
        }
        p.deleteRecursively(root);
        // Deleting the root empties it but leaves the root folder itself, so list gives an empty
        // array.
        assertArrayEquals(new String[0], root.list());
        try
        {
            LocalRepositoryPath.getLastModifiedSeconds(f);
            fail("missing file");
        }
        catch (OZRepositoryException e)
        {
            // Once the file is gone, reading its time fails with this repository error code.
            assertEquals(10606032, e.getErrorCode());
        }
    }
}
