package oz.framework.repositoryex.adapter.local;

import com.ralreto.log4oz.OZLog;

import oz.framework.repositoryex.IOZRepositoryGroup;

/**
 * The group part of the local repository, opened with its adapter and logger.
 */
public class LocalRepositoryGroup implements IOZRepositoryGroup
{
    private OZLocalRepositoryAdapter adapter;
    private OZLog logger;

    public LocalRepositoryGroup(OZLocalRepositoryAdapter adapter, OZLog logger)
    {
        this.adapter = adapter;
        this.logger = logger;
    }
}
