/*
 * Collects file parts by field name; getBody reads every file fully into memory and writes each as
 * a part with its own headers, then the closing boundary. getContentType carries the same
 * boundary, so header and body must come from one instance. Adding a field name again replaces its
 * file but keeps its place.
 */
package com.garsatro.volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.garsatro.helper.file.FileHelper;

/**
 * A multipart/form-data body of file parts, sent with getContentType() and getBody().
 */
public class MultipartEntity {

    /**
     * Fixed per instance, from the clock at creation.
     */
    private final String mBoundary = "----garsatro" + System.currentTimeMillis();

    private final Map<String, File> mFiles = new LinkedHashMap<String, File>();

    /** A part named fieldName holding the file, sent under its own file name. */
    public void addFilePart(String fieldName, File file) {
        mFiles.put(fieldName, file);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    public byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, File> part : mFiles.entrySet()) {
            File file = part.getValue();
            // Guessed from the file name's extension; when none is known, the part is sent as
            // application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            out.write(("--" + mBoundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
            out.write(FileHelper.read(new FileInputStream(file)));
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing delimiter is the boundary followed by "--"; with no files added, the body is
        // only this line.
        out.write(("--" + mBoundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
