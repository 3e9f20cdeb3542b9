/*
 * Request body streamed from a file fixed at construction, which must exist, be readable and be a
 * regular file. readHeadData fills a caller buffer with the file's first bytes, writeAllData
 * copies the whole file to a stream, and hasData reports whether the file is currently non-empty.
 */
package android.http.request;

import android.log.L;

import com.valvirex.util.Asserts;
import com.valvirex.util.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class FileHttpRequest extends HttpRequest {

    private static final String TAG = "FileHttpRequest";

    private final File file;

    public FileHttpRequest(File file) {
        Asserts.assertTrueArgument(file != null && file.canRead(), "cannot find file: " + (file == null ? null : file.getAbsolutePath()));
        Asserts.assertTrueArgument(file.isFile(), "only support file: " + file.getAbsolutePath());
        this.file = file;
    }

    @Override
    public int readHeadData(byte[] head) {
        // Reads at most the smaller of the buffer size and the file length; for example, a 3-byte
        // file with an 8-byte head reads 3.
        int len = (int) Math.min(head.length, file.length());
        int offset = 0;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            int read = 0;
            // A read may return fewer bytes than asked, so the loop repeats until len bytes arrive
            // or the stream ends.
            while (offset < len && (read = inputStream.read(head, offset, len - offset)) > 0) {
                offset += read;
            }
        } catch (IOException e) {
            L.e(TAG, "readHeadData failed:", e);
            // Any read error reports 0 bytes, even if part of head was already filled.
            offset = 0;
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
        return offset;
    }

    @Override
    public void writeAllData(OutputStream outputStream) throws IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // Copy errors propagate to the caller; only the input is closed here, and the caller's
            // output stream stays open.
            IoUtil.copyStream(inputStream, outputStream);
        } finally {
            IoUtil.closeQuietly(inputStream);
        }
    }

    @Override
    public boolean hasData() {
        return file.length() > 0;
    }
}
