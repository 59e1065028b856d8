/*
 * Told the path of a removed file once its media rescan has completed.
 */
package com.ixdevo.gif.core.fileops;

public interface FileRemovedListener {
    void onRemoved(String path);
}
