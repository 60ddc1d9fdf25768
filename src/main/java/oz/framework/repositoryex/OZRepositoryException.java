package oz.framework.repositoryex;

import oz.dm.OZBindException;

/**
 * An error of a repository operation.
 */
public class OZRepositoryException extends OZBindException
{
    public OZRepositoryException(int errorCode, String msg)
    {
        super(errorCode, null, msg, null);
    }

    /**
     * Without a code the error code is -1.
     */
    public OZRepositoryException(String msg)
    {
        this(-1, msg);
    }
}
