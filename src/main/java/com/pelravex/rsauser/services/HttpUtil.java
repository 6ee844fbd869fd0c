/*
 * Sends one blocking HTTP POST with a caller-supplied body and content type, and returns the
 * response body as a single string. The body is written in the platform default charset. Response
 * lines are joined without their line breaks, so "a\nb" comes back as "ab".
 */
package com.pelravex.rsauser.services;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static String post(String urlString, String jsonString, String contentType) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", contentType);

        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
        bufferedWriter.write(jsonString);
        bufferedWriter.flush();
        bufferedWriter.close();

        // For status codes of 400 and above, getInputStream throws an IOException, so such
        // responses reach the caller as exceptions rather than as a body.
        int responseCode = connection.getResponseCode();
        BufferedReader br = new BufferedReader(
                new InputStreamReader(connection.getInputStream()));

        StringBuilder result = new StringBuilder();
        String inputLine;
        while ((inputLine = br.readLine()) != null)
            result.append(inputLine);
        br.close();
        connection.disconnect();

        return result.toString();


    }


}
