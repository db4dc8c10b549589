package cpr.collagephoto.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the device's media provider (MediaStore, authority "media"), which Robolectric does not have.
 * Register it for MediaStore.AUTHORITY before the first activity starts:
 * Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 * It answers image queries from the image files under Environment.getExternalStorageDirectory(), read anew at
 * each query (in the order of their paths): _data = the file's path, bucket_display_name = its folder's name,
 * date_added = its last-modified time in seconds. It gives just the projection asked for, honours a selection
 * "column =?" with its argument and an order "column [ASC|DESC]": what the app's callers use, nothing more.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final List<String> IMAGE_ENDINGS = Arrays.asList(".png", ".jpg", ".jpeg", ".gif", ".bmp", ".webp");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);

        if (selection != null) {
            // Only one "column = ?" works in this stub; the real MediaStore takes any SQL where
            // clause.
            String column = selection.replace("?", "").replace("=", "").trim();
            List<File> kept = new ArrayList<>();
            for (File file : files)
                if (String.valueOf(value(file, column)).equals(selectionArgs[0]))
                    kept.add(file);
            files = kept;
        }
        if (sortOrder != null) {
            String[] parts = sortOrder.trim().split("\\s+");
            final String column = parts[0];
            Comparator<File> order = new Comparator<File>() {
                @SuppressWarnings("unchecked")
                @Override
                public int compare(File a, File b) {
                    return ((Comparable<Object>) value(a, column)).compareTo(value(b, column));
                }
            };
            files.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
        }

        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File file : files) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                row[i] = value(file, columns[i]);
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(File file, String column) {
        switch (column) {
            case MediaStore.Images.Media.DATA:
                return file.getAbsolutePath();
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            case MediaStore.Images.Media.DATE_ADDED:
                return file.lastModified() / 1000;
            default:
                throw new IllegalArgumentException("column not known to the stand-in: " + column);
        }
    }

    private static void collect(File dir, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory())
                collect(file, found);
            else if (name.lastIndexOf('.') >= 0 && IMAGE_ENDINGS.contains(name.substring(name.lastIndexOf('.'))))
                found.add(file);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the stand-in only answers queries");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in only answers queries");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the stand-in only answers queries");
    }
}
