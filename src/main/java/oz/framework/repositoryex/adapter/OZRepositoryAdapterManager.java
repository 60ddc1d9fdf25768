package oz.framework.repositoryex.adapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import oz.framework.repositoryex.IOZRepository;
import oz.framework.repositoryex.OZRepositoryException;
import oz.framework.repositoryex.adapter.local.OZLocalRepositoryAdapter;
import oz.server.PathProperties;
import oz.util.SortProperties;

/**
 * Holds the server's repository: a local repository adapter, handed the settings of the
 * repository config file and opened.
 */
public class OZRepositoryAdapterManager
{
    public static final String DEFAULT_REPOSITORY_FILE_PATH = "%OZ_HOME%/repository_files";
    public static final String DEFAULT_REPOSITORY_TEMP_DIRECTORY = "%OZ_HOME%/temp";

    /**
     * The server start time in seconds since the epoch.
     */
    public static int SERVER_START_TIME = 0;

    /**
     * The fewest characters a user name or a password may have.
     */
    public static int min_passwd_length = 4;

    private static String tempDirectory = null;

    private IOZRepository repository;

    /**
     * Reads the repository config file (no settings when it is missing), hands them to a new
     * local repository adapter and opens it.
     */
    public OZRepositoryAdapterManager() throws IOException, OZRepositoryException
    {
        SortProperties p = new SortProperties();
        File f = new File(PathProperties.getInstance().getRepositoryConfigFileName());
        if (f.exists())
        {
            InputStream in = new FileInputStream(f);
            try
            {
                p.load(in);
            }
            finally
            {
                in.close();
            }
        }
        repository = new OZLocalRepositoryAdapter();
        repository.setProperty(p);
        repository.openRepository();
    }

    public IOZRepository getOZRepository()
    {
        return repository;
    }

    public static void setTempDirectory(String path)
    {
        tempDirectory = path;
    }

    public static String getTempDirectory()
    {
        return tempDirectory;
    }
}
