package oz.framework.repositoryex.adapter;

import java.io.IOException;

import oz.framework.repositoryex.OZRepositoryException;
import oz.server.ServerException;

/**
 * Makes and keeps the one repository adapter manager.
 */
public class OZRepositoryAdapterFactory
{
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
     * Drops the manager; the next getInstance() makes a new one. The repository is closed by its owner.
     */
    public static synchronized void release()
    {
        instance = null;
    }
}
