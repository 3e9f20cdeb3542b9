/*
 * Request body kept as one in-memory byte array: putData stores it, readHeadData copies its
 * leading bytes, writeAllData sends all of it, and createResponse pairs the request with a
 * BufferResponse.
 */
package android.http.request;

import android.http.response.BufferResponse;
import android.http.response.HttpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class BufferHttpRequest extends HttpRequest<ByteBuffer> {

    private byte[] mData;

    /**
     * caution: may cause OOM
     */
    public void putData(byte[] data){
        mData = data;
    }

    @Override
    public int readHeadData(byte[] head) {
        int readCnt = 0;
        if (mData != null) {
            // Copies only the shorter length. For example, 10 stored bytes into a 4-byte head
            // copies 4 and returns 4; with no data the method returns 0.
            readCnt = Math.min(mData.length, head.length);
            System.arraycopy(mData, 0, head, 0, readCnt);
        }
        return readCnt;
    }

    @Override
    public void writeAllData(OutputStream outputStream) throws IOException {
        if (mData != null) {
            outputStream.write(mData);
            outputStream.flush();
        }
    }

    @Override
    public boolean hasData() {
        return mData != null && mData.length > 0;
    }

    @Override
    public HttpResponse<ByteBuffer> createResponse() {
        return new BufferResponse();
    }
}
