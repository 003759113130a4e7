/*
 * Opens a connection and writes the JSON body as UTF-8, with 10-second connect and read timeouts.
 * It then checks the status and reads the whole reply into memory before returning it as a UTF-8
 * string. The finally block disconnects the connection both on success and on every throw.
 */
package com.g8n8.pregnancytracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** Sends a JSON body by HTTP POST and returns the reply body. */
public class HttpPoster {

    /**
     * Posts params[0] as the JSON body. Throws on a network failure or a non-2xx reply; every
     * caller catches.
     */
    public String post(String url, JSONObject... params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Only the first JSON object is sent and any further ones are ignored; a call with
            // none fails here with an index exception.
            byte[] body = params[0].toString().getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            int code = connection.getResponseCode();
            // Any status from 200 to 299 counts as success; for example, 404 or 500 throws with
            // the code and URL in the message.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until the stream reports end with -1, writing only the n
            // bytes each read filled.
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
