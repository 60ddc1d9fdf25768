/*
 * Turns files into slash-style repository paths relative to their parent or to a fixed root,
 * deletes directory contents recursively, and reads modification times rounded down to the second.
 * The root is normalized once in the constructor, and every computed path goes through the same
 * PathNormalizer call, so the prefix lengths line up.
 */
package oz.framework.repositoryex.adapter.local;

import java.io.File;
import java.io.IOException;

import oz.framework.repositoryex.OZRepositoryException;
import oz.util.file.PathNormalizer;

/**
 * Local repository path object
 */

public class LocalRepositoryPath
{
    private String rootPath = "";

    public LocalRepositoryPath(String rootPath)
    {
        this.rootPath = PathNormalizer.normalizePath(rootPath);
    }

    /**
     * Path of the file relative to its parent directory
     *
     * @param file : file<br>
     * ex. C:\\abc\\def\\ghi
     * @return relative path, "/" if there is none<br>
     * ex. ghi
     */
    public final String relativeToParentPath(File file)
    {
        // The null check uses the path as given, so a bare name such as "ghi" returns "/".
        // Otherwise the absolute parent is used, so that it matches the absolute path below.
        String parentPath = file.getParent();
        if( parentPath == null )
        {
            return "/";
        }else{
            parentPath = PathNormalizer.normalizePath(file.getAbsoluteFile().getParent());
        }
        String absPath = PathNormalizer.normalizePath(file.getAbsolutePath());
        if( (parentPath.length()+1) >= absPath.length() )
            return "/";

        // The +1 skips the separator: a parent of "/abc/def" (8 chars) and a path of
        // "/abc/def/ghi" give substring(9) = "ghi".
        String retPath = absPath.substring(parentPath.length()+1);
        if(retPath == null || "".equals(retPath)){
            retPath = "/";
        }else{
            retPath = PathNormalizer.normalizePath(retPath);
        }
        return retPath;
    }

    final public String relativeToRootPath(File file)
    {
        String absPath= PathNormalizer.normalizePath(file.getAbsolutePath());

        // Assumes the file lies under the root. The first rootPath.length() characters are cut off
        // without being compared, and a path no longer than the root, such as the root itself,
        // maps to "/".
        if( rootPath.length() >= absPath.length() )
            return "/";

        String retPath = absPath.substring(rootPath.length());

        if( retPath == null || "".equals(retPath) ){
            retPath = "/";
        }else{
            // A root that ends in a slash leaves "a/b" after the cut, which becomes "/a/b" here.
            if(!retPath.startsWith("/"))
            {
                retPath = '/'+retPath;
            }
            retPath = PathNormalizer.normalizePath(retPath);
            if( "".equals(retPath) )
            {
                retPath = "/";
            }

        }

        return retPath;
    }

    /**
     * Deletes everything inside d but not d itself. Subdirectories are emptied before their own
     * delete, since a non-empty directory cannot be removed. It stops at the first failure, and
     * deletions already done stay done.
     */
    public final void deleteRecursively(File d) throws IOException
    {
        String rPath = d.getPath();
        String[] files = d.list();
        if (files == null)
        {
            String em = "[Sub-Directory : " + rPath + "] "
                    + "This pathname does not denote a directory, or an I/O error occurs.";
            throw new IOException(em);
        }
        for (int i = 0; i < files.length; i++)
        {
            File file = new File(rPath, files[i]);
            boolean isDir = file.isDirectory();

            if (isDir)
                deleteRecursively(file);

            if (!file.delete())
            {
                String em;
                if (isDir)
                {
                    em = "[Sub-Directory : " + rPath + "] "
                            + "Removing sub-directory failed.\n"
                            + "check if the directory is used by another process";
                }
                else
                {
                    em = "[File : " + file.getPath() + "] "
                            + "Removing file failed.\n"
                            + "check if the file is used by another process";
                }
                throw new IOException(em);
            }
        }
    }

    public static long getLastModifiedSeconds(File f) throws OZRepositoryException {
        if( f != null && f.exists() ){
            long l = f.lastModified();
            // The result stays in milliseconds, truncated to a whole second: 1234567 becomes
            // 1234000.
            l = (l / 1000) * 1000;
            return l;
        }else{
            throw new OZRepositoryException(
                    10606032,
                    "Can't find file in system repository.");
        }
    }

}
