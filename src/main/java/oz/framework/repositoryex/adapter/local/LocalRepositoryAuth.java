package oz.framework.repositoryex.adapter.local;

import com.ralreto.log4oz.OZLog;

import oz.framework.repositoryex.auth.IOZRepositoryAuthGroupCategory;
import oz.framework.repositoryex.auth.IOZRepositoryAuthGroupItem;
import oz.framework.repositoryex.auth.IOZRepositoryAuthUserCategory;
import oz.framework.repositoryex.auth.IOZRepositoryAuthUserItem;

/**
 * The authority part of the local repository (group and user rights on categories and items),
 * opened with its adapter and logger.
 */
public class LocalRepositoryAuth implements IOZRepositoryAuthGroupCategory, IOZRepositoryAuthGroupItem,
        IOZRepositoryAuthUserCategory, IOZRepositoryAuthUserItem
{
    private OZLocalRepositoryAdapter adapter;
    private OZLog logger;

    public LocalRepositoryAuth(OZLocalRepositoryAdapter adapter, OZLog logger)
    {
        this.adapter = adapter;
        this.logger = logger;
    }
}
