package oz.framework.repositoryex.adapter;

import com.ralreto.log4oz.OZLog;

import java.io.IOException;

import oz.framework.log.OZLogManager;
import oz.framework.repositoryex.OZRepositoryException;
import oz.server.ServerException;
import oz.version.OZSERVERFRAMEWORKVER;

/**
 * Makes and keeps the one repository adapter manager.
 */
public class OZRepositoryAdapterFactory
{
    private static final OZLog cat = OZLogManager.getLogger(OZSERVERFRAMEWORKVER.getLogVer() + ".OZRepositoryAdapterFactory");

    private static OZRepositoryAdapterManager instance = null;

    /**
     * @return the manager, made and its repository opened on the first call
     * @throws ServerException when the repository can't be opened
     */
    public static synchronized OZRepositoryAdapterManager getInstance() throws ServerException
    {
        if (instance == null)
        {
            try
            {
                instance = new OZRepositoryAdapterManager();
            }
            catch (IOException e)
            {
                throw new ServerException("Fail to read the repository settings: " + e.getMessage(), e);
            }
            catch (OZRepositoryException e)
            {
                throw new ServerException(e.getErrorCode(), "OZRepositoryAdapterFactory",
                        "Fail to open the repository: " + e.getMessage(), e);
            }
        }
        return instance;
    }

    /**
     * Closes the repository and drops the manager; the next getInstance() makes a new one.
     */
    public static synchronized void release()
    {
        if (instance != null)
        {
            try
            {
                instance.getOZRepository().closeRepository();
            }
            catch (OZRepositoryException e)
            {
                cat.error("Fail to close the repository", e);
            }
            instance = null;
        }
    }
}
