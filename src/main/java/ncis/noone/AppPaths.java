/*
 * Two external-storage folder paths, each ending in a slash: a dot-prefixed one for temporary
 * slides, one for movies.
 */
package ncis.noone;

import android.os.Environment;

import java.io.File;

public class AppPaths {
    public static final String tempPhotosDir = Environment
            .getExternalStorageDirectory() + File.separator + ".TempPhotos/";

    public static final String movieDir = Environment
            .getExternalStorageDirectory() + File.separator + "MovieMaker/";
}
