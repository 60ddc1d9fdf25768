package oz.framework.repositoryex.adapter.local;

import com.ralreto.log4oz.OZLog;

import oz.framework.repositoryex.IOZRepositoryUser;

/**
 * The user part of the local repository, opened with its adapter and logger.
 */
public class LocalRepositoryUser implements IOZRepositoryUser
{
    private OZLocalRepositoryAdapter adapter;
    private OZLog logger;

    public LocalRepositoryUser(OZLocalRepositoryAdapter adapter, OZLog logger)
    {
        this.adapter = adapter;
        this.logger = logger;
    }
}
