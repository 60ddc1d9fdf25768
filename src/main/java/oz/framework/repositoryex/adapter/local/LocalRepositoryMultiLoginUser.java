package oz.framework.repositoryex.adapter.local;

import com.ralreto.log4oz.OZLog;

import oz.framework.repositoryex.IOZRepositoryMultiLoginUser;

/**
 * The multi-login user part of the local repository, opened with its adapter and logger.
 */
public class LocalRepositoryMultiLoginUser implements IOZRepositoryMultiLoginUser
{
    private OZLocalRepositoryAdapter adapter;
    private OZLog logger;

    public LocalRepositoryMultiLoginUser(OZLocalRepositoryAdapter adapter, OZLog logger)
    {
        this.adapter = adapter;
        this.logger = logger;
    }
}
