/*
 * Holds the FileRenamedListener that the rename handlers in this package notify after a rename.
 */
package com.ixdevo.gif.core.fileops;

public final class FileRenamer {
    FileRenamedListener listener;

    public FileRenamer(final FileRenamedListener listener) {
        this.listener = listener;
    }
}
