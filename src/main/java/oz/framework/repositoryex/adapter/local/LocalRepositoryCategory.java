package oz.framework.repositoryex.adapter.local;

import com.ralreto.log4oz.OZLog;

import oz.framework.repositoryex.IOZRepositoryCategory;

/**
 * The category part of the local repository, opened with its adapter, logger, root path and buffer size.
 */
public class LocalRepositoryCategory implements IOZRepositoryCategory
{
    private OZLocalRepositoryAdapter adapter;
    private OZLog logger;
    private String rootPath;
    private int buffer;

    public LocalRepositoryCategory(OZLocalRepositoryAdapter adapter, OZLog logger, String rootPath, int buffer)
    {
        this.adapter = adapter;
        this.logger = logger;
        this.rootPath = rootPath;
        this.buffer = buffer;
    }
}
