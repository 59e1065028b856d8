/*
 * Stands in for the phone's MediaStore (the content provider of authority "media"), which Robolectric does not have.
 * It answers content://media/external/images/media and .../video/media (and one item, .../<id>, also under
 * .../file/<id>) from the files really under the phone's external storage at the time of the query: images are
 * jpg/jpeg/png/gif/webp/bmp, videos mp4/3gp/webm/mkv; hidden files and folders holding .nomedia are left out, as the
 * media scanner does. Columns: _id, _data, _display_name, _size, mime_type, datetaken (ms), date_added and
 * date_modified (s), all from the file; width/height of images from a bounds decode; duration (ms) of videos read from
 * an MP4/3GP's mvhd box (Mp4; 0 for webm/mkv). A column it does not know answers null. Rows are sorted as sortOrder asks
 * ("col [ASC|DESC], ..."). selection and selectionArgs are ignored (the app passes none). Each query makes a fresh
 * cursor that re-queries when the collection is notified (see MediaScannerStandIn).
 * Install with MediaStoreStandIn.install() (the start does; a test calls it itself).
 */
package com.ixdevo.gif.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    private static final Map<String, String> MIME_TYPES = new HashMap<>();
    static {
        String[] types = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp", "mp4", "video/mp4", "3gp", "video/3gpp",
                "webm", "video/webm", "mkv", "video/x-matroska"};
        for (int i = 0; i < types.length; i += 2) {
            MIME_TYPES.put(types[i], types[i + 1]);
        }
    }

    // A file's id is its place in this list, plus one; ids stay the same while the provider lives.
    private final List<String> paths = new ArrayList<>();

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** The content Uri MediaStore gives an image or video file, or null for another or a missing file. */
    static Uri uriOf(Context context, String path) {
        String type = MIME_TYPES.get(extension(path));
        if (type == null) {
            return null;
        }
        Uri collection = type.startsWith("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String absolute = new File(path).getAbsolutePath();
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{"_id", "_data"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (absolute.equals(cursor.getString(1))) {
                    return ContentUris.withAppendedId(collection, cursor.getLong(0));
                }
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3) {
            return null;
        }
        String kind = segments.get(1);
        List<File> files = new ArrayList<>();
        if (segments.size() > 3) {
            int index = Integer.parseInt(segments.get(3)) - 1;
            if (index >= 0 && index < paths.size() && accepts(kind, paths.get(index))) {
                files.add(new File(paths.get(index)));
            }
        } else {
            collect(Environment.getExternalStorageDirectory(), kind, files);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                rows.add(row(file));
            }
        }
        if (sortOrder != null) {
            rows.sort(comparator(sortOrder));
        }
        if (projection == null) {
            projection = rows.isEmpty() ? new String[]{"_id", "_data"} : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private void collect(File folder, String kind, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        Arrays.sort(children);
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, kind, files);
            } else if (accepts(kind, child.getPath())) {
                files.add(child);
            }
        }
    }

    private static boolean accepts(String kind, String path) {
        String type = MIME_TYPES.get(extension(path));
        switch (kind) {
            case "file":
                return true;
            case "images":
                return type != null && type.startsWith("image/");
            case "video":
                return type != null && type.startsWith("video/");
            default:
                return false;
        }
    }

    private Map<String, Object> row(File file) {
        String path = file.getAbsolutePath();
        int index = paths.indexOf(path);
        if (index < 0) {
            paths.add(path);
            index = paths.size() - 1;
        }
        String type = MIME_TYPES.get(extension(path));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("_id", (long) index + 1);
        row.put("_data", path);
        row.put("_display_name", file.getName());
        row.put("_size", file.length());
        row.put("mime_type", type);
        row.put("datetaken", file.lastModified());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        if (type != null && type.startsWith("image/")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            row.put("width", options.outWidth);
            row.put("height", options.outHeight);
        } else if (type != null) {
            row.put("duration", Mp4.read(file).durationMs);
        }
        return row;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<Map<String, Object>> comparator(String sortOrder) {
        Comparator<Map<String, Object>> comparator = (a, b) -> 0;
        for (String term : sortOrder.trim().split("\\s*,\\s*")) {
            String[] words = term.split("\\s+");
            String column = words[0];
            Comparator<Map<String, Object>> byColumn = (a, b) -> {
                Comparable x = (Comparable) a.get(column);
                Comparable y = (Comparable) b.get(column);
                return x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            };
            boolean descending = words.length > 1 && words[1].equalsIgnoreCase("DESC");
            comparator = comparator.thenComparing(descending ? byColumn.reversed() : byColumn);
        }
        return comparator;
    }

    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
