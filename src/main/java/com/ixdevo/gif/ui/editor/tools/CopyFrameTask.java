package com.ixdevo.gif.ui.editor.tools;

import android.graphics.Bitmap;

import com.ixdevo.gif.core.executor.TaskExecutors;
import com.ixdevo.gif.util.IoUtils;

import java.io.FileOutputStream;

final class CopyFrameTask implements Runnable {
    final CopyFragment fragment;
    final String path;
    final Bitmap bitmap;
    final int index;

    CopyFrameTask(CopyFragment fragment, String path, int index, Bitmap bitmap) {
        this.fragment = fragment;
        this.path = path;
        this.index = index;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Drops the last two characters and appends "_" + index + ".f". For example, x.f with
        // index 2 becomes x_2.f.
        String toPath = path.substring(0, path.length() - 2) + "_" + index + ".f";
        FileOutputStream fops = null;
        try {
            fops = new FileOutputStream(toPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fops);
            fops.flush();
            fops.close();
            // The lock makes add, size check and recycle atomic. Exactly one task sees size equal
            // copyCount.
            synchronized (fragment) {
                fragment.copiedPaths.add(toPath);
                TaskExecutors.getInstance().mainExecutor.execute(new CopyProgressRunnable(fragment));
                if (fragment.copiedPaths.size() == fragment.copyCount) {
                    bitmap.recycle();
                    TaskExecutors.getInstance().mainExecutor.execute(new CopyCompleteRunnable(fragment));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A copy that was not written is left out: it no longer counts in copyCount, so the
            // last task still completes, and the user is told.
            synchronized (fragment) {
                fragment.copyCount--;
                if (fragment.copiedPaths.size() == fragment.copyCount) {
                    if (bitmap != null) bitmap.recycle();
                    TaskExecutors.getInstance().mainExecutor.execute(new CopyCompleteRunnable(fragment));
                }
            }
            fragment.showStorageError();
        } finally {
            IoUtils.closeQuietly(fops);
        }
    }
}
