/*
 * Told the new and old paths once a renamed file has been rescanned.
 */
package com.ixdevo.gif.core.fileops;

public interface FileRenamedListener {
    void onRenamed(String newPath, String oldPath);
}
