// Stand-in for AndroidX's FileProvider: content:// uris for files under the roots named in its paths resource, opened, described and deleted through this provider.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A uri is content://authority/root-name/path-below-that-root. The roots come from the
 * provider's android.support.FILE_PROVIDER_PATHS meta-data resource.
 */
public class FileProvider extends ContentProvider {
    public static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            String path = file.getCanonicalPath();
            // Takes the first containing root in HashMap order, where AndroidX picks the most
            // specific, longest root.
            for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
                String rootPath = root.getValue().getPath();
                if (path.startsWith(rootPath + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .encodedPath(Uri.encode(root.getKey()) + "/" + Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file, e);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + file);
    }

    /**
     * Re-reads the paths resource on every call, where AndroidX parses it once per authority and
     * caches the result.
     */
    public static Map<String, File> getRoots(Context context, String authority) throws IOException {
        Map<String, File> roots = new HashMap<>();
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null || info.metaData == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data for " + authority);
        }
        try (XmlResourceParser in = context.getResources().getXml(info.metaData.getInt(META_DATA_FILE_PROVIDER_PATHS))) {
            int type;
            while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                // The app's paths resource names only the external cache.
                File base = "external-cache-path".equals(in.getName()) ? context.getExternalCacheDir() : null;
                String name = in.getAttributeValue(null, "name");
                String path = in.getAttributeValue(null, "path");
                if (base != null && name != null) {
                    roots.put(name, new File(base, path == null ? "" : path).getCanonicalFile());
                }
            }
        } catch (org.xmlpull.v1.XmlPullParserException e) {
            throw new IOException(e);
        }
        return roots;
    }

    public File getFileForUri(Uri uri) {
        String encoded = uri.getEncodedPath().substring(1);
        int split = encoded.indexOf('/');
        try {
            File root = getRoots(getContext(), uri.getAuthority()).get(Uri.decode(encoded.substring(0, split)));
            if (root == null) {
                throw new IllegalArgumentException("Unable to find configured root for " + uri);
            }
            File file = new File(root, Uri.decode(encoded.substring(split + 1))).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + "/")) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
            return file;
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + uri, e);
        }
    }

    /**
     * No check that the provider is unexported and grants uri permissions; AndroidX makes that
     * check on attach and throws SecurityException.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFileForUri(uri);
        // Ignores the projection and returns both columns, unlike AndroidX, which returns only the
        // requested ones.
        MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE }, 1);
        cursor.addRow(new Object[] { file.getName(), file.length() });
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = getFileForUri(uri).getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getFileForUri(uri).delete() ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
