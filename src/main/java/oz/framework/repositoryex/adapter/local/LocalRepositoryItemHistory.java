package oz.framework.repositoryex.adapter.local;

import oz.framework.repositoryex.IOZRepositoryItemHistory;

/**
 * The item history part of the local repository, opened with its adapter, root path, backup
 * repository and buffer size.
 */
public class LocalRepositoryItemHistory implements IOZRepositoryItemHistory
{
    private OZLocalRepositoryAdapter adapter;
    private String rootPath;
    private int buffer;

    /**
     * The backup repository that keeps the history; the adapter reads it.
     */
    HistoryBackupRepository historyRepository;

    public LocalRepositoryItemHistory(OZLocalRepositoryAdapter adapter, String rootPath,
            HistoryBackupRepository historyRepository, int buffer)
    {
        this.adapter = adapter;
        this.rootPath = rootPath;
        this.historyRepository = historyRepository;
        this.buffer = buffer;
    }
}
