/*
 * Checks whether a path names an existing regular file.
 */
package com.zenvirix.edlicense.utils.x287;

import java.io.File;

public class FileUtils {
    public static boolean isExistingFile(String filePath) {
        File file = new File(filePath);
        // Directories also exist, so isFile() makes them return false.
        return file.exists() && file.isFile();
    }
}
