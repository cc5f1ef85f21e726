package com.garsatro.helper.file;

import com.garsatro.core.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files in the app's external storage folder, and stream reading.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * The named file in the app's external files folder, its parent folder created. Null when
     * external storage is unavailable.
     */
    public static File getSDCardFile(String name) {
        File dir = BaseApplication.getContext().getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String getFromInputStream(InputStream in) throws IOException {
        return new String(read(in), "UTF-8");
    }

    /** The bytes of getSDCardFile(name). */
    public static byte[] openFile(String name) throws IOException {
        File file = getSDCardFile(name);
        if (file == null) {
            throw new FileNotFoundException(name);
        }
        return read(new FileInputStream(file));
    }

    /** Reads the whole stream and closes it. */
    public static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
