package oz.framework.repositoryex.adapter.local;

/**
 * The backup settings of the local repository: its root path, the backup path, the
 * REPOSITORY_NONE_BACKUP flag, the buffer size, and how many backups of an item are kept
 * for how many days.
 */
public class HistoryBackupRepository
{
    private String rootPath;
    private String backupPath;
    private String backupFlag;
    private int buffer;
    private int itemCount;
    private int validDays;

    public HistoryBackupRepository(String rootPath, String backupPath, String backupFlag, int buffer)
    {
        this.rootPath = rootPath;
        this.backupPath = backupPath;
        this.backupFlag = backupFlag;
        this.buffer = buffer;
    }

    public void setItemCount(int itemCount)
    {
        this.itemCount = itemCount;
    }

    public void setValidDays(int validDays)
    {
        this.validDays = validDays;
    }
}
