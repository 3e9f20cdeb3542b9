/*
 * Response body written to a file at the path held in data: openDataStream opens a stream to that
 * path, the caller writes, closeDataStream closes it, and hasData checks the file afterwards.
 */
package android.http.response;

import android.log.L;

import com.valvirex.util.IoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileResponse extends HttpResponse<String> {

    private static final String TAG = "FileResponse";

    private FileOutputStream mStream;

    public FileResponse(String path) {
        data = path;
    }

    @Override
    public boolean hasData() {
        File file = new File(data);
        // Counts as data only for an existing, readable, regular file with at least one byte.
        return file.exists() && file.canRead() && file.isFile() && file.length() > 0;
    }

    @Override
    public OutputStream openDataStream() {
        // A FileOutputStream on a path creates the file or truncates its existing content, so each
        // open starts an empty body.
        try {
            // On failure mStream is cleared and the error is passed on to the caller.
            mStream = new FileOutputStream(data);
        } catch (FileNotFoundException e) {
            mStream = null;
            L.e(TAG, "openDataStream: should never get here", e);
            throw new IllegalStateException("openDataStream: cannot open " + data, e);
        }
        return mStream;
    }

    @Override
    public void closeDataStream() {
        IoUtil.closeQuietly(mStream);
    }
}
