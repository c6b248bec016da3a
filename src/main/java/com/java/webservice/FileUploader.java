/*
 * Builds a multipart/form-data body in memory and sends it in one POST. Callers create it with the
 * URL and charset, add header fields, form fields and file parts in the order the parts should
 * appear, then call finish once. finish adds the closing boundary, sends the buffered body with
 * its exact length and returns the reply lines. The connection is disconnected at the end of
 * finish, so an uploader is not reused.
 */
package com.java.webservice;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects form fields and files, then sends them in one multipart/form-data POST on finish.
 */
public class FileUploader {
    private static final String LINE = "\r\n";
    private final String boundary;
    private final String charset;
    private final HttpURLConnection conn;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public FileUploader(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary comes from the creation time in milliseconds. It must match the one in the
        // Content-Type header and the one that opens each part.
        boundary = "----Boundary" + System.currentTimeMillis();
        conn = (HttpURLConnection) new URL(requestURL).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setUseCaches(false);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /**
     * Request properties can only be set before the connection opens, so headers must be added
     * before finish.
     */
    public void addHeaderField(String name, String value) {
        conn.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE
                + "Content-Type: text/plain; charset=" + charset + LINE + LINE
                + (value == null ? "" : value) + LINE);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        // Guesses the part type from the file name's extension and falls back to
        // application/octet-stream when none is known.
        String type = URLConnection.guessContentTypeFromName(fileName);
        write("--" + boundary + LINE
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE
                + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE + LINE);
        FileInputStream in = new FileInputStream(uploadFile);
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                // File bytes go into the buffer raw rather than through write, so binary content
                // is not re-encoded with the charset.
                body.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        write(LINE);
    }

    public List<String> finish() throws IOException {
        write("--" + boundary + "--" + LINE);
        List<String> response = new ArrayList<String>();
        try {
            // Because the whole body is buffered first, the request can declare its exact length
            // instead of using chunked transfer.
            conn.setFixedLengthStreamingMode(body.size());
            OutputStream out = conn.getOutputStream();
            body.writeTo(out);
            out.close();

            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, is reported as an IOException.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned non-OK status: " + status);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), charset));
            String line;
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
            reader.close();
        } finally {
            conn.disconnect();
        }
        return response;
    }

    private void write(String s) throws IOException {
        body.write(s.getBytes(charset));
    }
}
