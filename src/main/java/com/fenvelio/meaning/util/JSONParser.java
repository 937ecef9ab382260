/*
 * getGSONFromUrl builds a form-urlencoded body from the pairs, POSTs it through HttpURLConnection
 * and reads the whole reply as text. The call blocks, so on Android it has to run off the main
 * thread.
 */
package com.fenvelio.meaning.util;

import org.apache.http.NameValuePair;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends form posts to the backend.
 */
public class JSONParser {

    /**
     * Posts params form-urlencoded to url and returns the response body, or null when the request
     * fails.
     */
    public String getGSONFromUrl(String url, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair param : params) {
                // Pairs are joined with & in list order, each name and value percent-encoded as
                // UTF-8; for example q="a b" and lang="en" give q=a+b&lang=en.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // getInputStream throws for HTTP status 400 and above, so those replies end in the
            // catch and return null, just like a network failure.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline back; a non-empty
                // reply therefore always ends with one.
                response.append(line).append('\n');
            }
            reader.close();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
