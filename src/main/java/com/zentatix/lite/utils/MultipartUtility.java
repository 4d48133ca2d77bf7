/*
 * Builds a multipart/form-data POST and streams it straight into an HttpURLConnection's request
 * body. The constructor opens the connection and its output stream at once, so each addFormField
 * or addBitmap call writes its part immediately and parts arrive in call order. finish must come
 * last: it writes the closing delimiter, closes the stream, checks the status and reads the
 * answer, and it disconnects, so an instance serves one request.
 */
package com.zentatix.lite.utils;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP POST of a multipart/form-data body: text fields and JPEG file parts, sent by finish().
 */
public class MultipartUtility {
    private static final String LINE_FEED = "\r\n";

    /**
     * Built from the current time between "===" markers; no part's data is checked for it.
     */
    private final String mBoundary = "===" + System.currentTimeMillis() + "===";
    /**
     * Encodes every header and text value and decodes the answer; an unknown charset name fails
     * with an IOException on the first write.
     */
    private final String mCharset;
    private final HttpURLConnection mConnection;
    private final OutputStream mOutputStream;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        mCharset = charset;
        mConnection = (HttpURLConnection) new URL(requestURL).openConnection();
        mConnection.setUseCaches(false);
        mConnection.setDoOutput(true);
        mConnection.setDoInput(true);
        mConnection.setRequestMethod("POST");
        mConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
        // Taking the output stream makes the connection, so the constructor throws IOException if
        // the server cannot be reached.
        mOutputStream = mConnection.getOutputStream();
    }

    public void addFormField(String name, String value) throws IOException {
        // Each text part is the dash-boundary line, a disposition naming the field, a text/plain
        // content type, a blank line, the value and a closing CRLF; name and value are written as
        // given.
        write("--" + mBoundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + mCharset + LINE_FEED + LINE_FEED
                + value + LINE_FEED);
    }

    public void addBitmap(String fieldName, Bitmap bitmap) throws IOException {
        // The file name comes from the field name, e.g. "userfile" gives filename "userfile.jpg".
        write("--" + mBoundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fieldName + ".jpg\"" + LINE_FEED
                + "Content-Type: image/jpeg" + LINE_FEED + LINE_FEED);
        // JPEG at quality 90 is compressed directly into the request stream, with no copy in
        // memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, mOutputStream);
        write(LINE_FEED);
    }

    /**
     * Closes the body, sends the request and returns the lines of the answer. A status other than
     * 200 throws IOException.
     */
    public List<String> finish() throws IOException {
        // The closing delimiter is the boundary with a trailing "--"; parts added after this would
        // fall outside the body.
        write("--" + mBoundary + "--" + LINE_FEED);
        mOutputStream.close();

        List<String> response = new ArrayList<>();
        try {
            int status = mConnection.getResponseCode();
            // Any status but 200, including other 2xx codes, throws here; the finally block still
            // disconnects.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned status: " + status);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(mConnection.getInputStream(), mCharset));
            String line;
            // readLine drops line terminators, so an answer "first\nsecond\n" gives the list
            // [first, second].
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
            reader.close();
        } finally {
            mConnection.disconnect();
        }
        return response;
    }

    private void write(String text) throws IOException {
        mOutputStream.write(text.getBytes(mCharset));
    }
}
