/*
 * Filters file names for backup copying: a name is rejected when it ends, in any letter case, with
 * one of the listed binary or object-stream suffixes, or when everything after its last tilde is
 * digits.
 */
package oz.framework.repositoryex.adapter.local;

import java.io.File;
import java.io.FilenameFilter;

/**
 * not backup files with the below suffix
 *
 * 1) *.czo, *.dll, *.ocx, *.exe files
 * 2) *.obj_stream.zip  or  *.obj_stream
 * 3) *~DDDD  (DDDD-->Number)
 */
public class BackupFileFilter implements FilenameFilter
{
    public BackupFileFilter()
    {
    }

    public boolean accept(File dir, String name)
    {
        // Lowercasing makes the suffix test case-insensitive, so "App.DLL" is rejected like
        // "app.dll".
        String lowerName = name.toLowerCase();
        if( lowerName.endsWith(".czo") ||
            lowerName.endsWith(".dll") ||
            lowerName.endsWith(".ocx")  ||
            lowerName.endsWith(".exe")  ||
            lowerName.endsWith(".obj_stream.zip")  ||
            lowerName.endsWith(".obj_stream")    )
        {
            return false;
        }

        if( hasNumericTildeSuffix(name))
        {
            return false;
        }
        return true;
    }

    /**
     * Looks only after the last '~': "a~12" and "a~" (nothing after it) give true, while "a~1x"
     * and "a~1~b" give false.
     */
    protected boolean hasNumericTildeSuffix(String name)
    {
        int startIndex = name.lastIndexOf('~');
        if((startIndex < 0))
        {
            return false;
        }

        for(int i = startIndex + 1; i < name.length(); i++)
        {
            if(!Character.isDigit(name.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }
}
