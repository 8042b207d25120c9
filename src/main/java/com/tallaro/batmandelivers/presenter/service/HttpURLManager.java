/*
 * Blocking HTTP helpers that each open an HttpURLConnection to the given URL, may add an
 * Authorization header, and return the response body as one string. Every method takes the same
 * path: it decides whether to send a header from whether the token is empty, sends the request,
 * and turns any status of 400 or above into an IOException. It then reads the body line by line.
 * Every IOException is swallowed, so a failed call returns an empty or partial string, and callers
 * cannot tell an error from an empty body. The methods share no state and need no call order.
 */
package com.tallaro.batmandelivers.presenter.service;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpURLManager {

    //get call
    public static String getData(String baseUrl, String authorization) {

        String authToken = "";
        boolean hasAuthorization = false;

        // authorization must not be null, because isEmpty would throw a NullPointerException that
        // the IOException catch below does not stop. A non-empty value is sent as the header
        // exactly as given, with no scheme prefix.
        if (authorization.isEmpty()) {
            hasAuthorization = false;
        } else {
            hasAuthorization = true;
            authToken = authorization;
        }
        StringBuilder sb = new StringBuilder();
        try {
            URL refferURL = new URL(baseUrl);
            HttpURLConnection conn = (HttpURLConnection) refferURL.openConnection();
            conn.setRequestMethod("GET");
            // header request
            if (hasAuthorization) {
                conn.addRequestProperty("Authorization", authToken);
            }
            // getResponseCode sends the request and waits for the status. For 404 and 410 a
            // FileNotFoundException is thrown, and any other code of 400 or more gets an
            // IOException. Both land in the catch, so the method returns an empty string.
            int status = conn.getResponseCode();
            if (status >= 400) {
                if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_GONE) {
                    throw new FileNotFoundException(baseUrl);
                } else {
                    throw new IOException("Server returned HTTP response code: " + status + " for URL: " + baseUrl);
                }
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
            String output;
            // readLine drops line terminators, so a body with the two lines "a" and "b" comes back
            // as "ab".
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            conn.disconnect();
        } catch (IOException e) {
            // errors yield whatever was read so far
        }

        return sb.toString();
    }


    // post call with a JSON body
    public static String postData(String baseUrl, JSONObject inputJson, String authorization) {

        String authToken = "";
        boolean hasAuthorization;

        // Unlike getData, a non-empty token gets the "Bearer " prefix added below, so callers pass
        // the bare token.
        if (authorization.isEmpty()) {
            hasAuthorization = false;
        } else {
            hasAuthorization = true;
            authToken = authorization;

        }
        StringBuilder sb = new StringBuilder();
        try {
            URL refferURL = new URL(baseUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) refferURL.openConnection();
            httpURLConnection.setDoInput(true);
            // setDoOutput allows a request body. It and the headers must be set before
            // getOutputStream, which starts the request.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestMethod("POST");

            // header request
            if (hasAuthorization) {

                httpURLConnection.addRequestProperty("Authorization", "Bearer " + authToken);
            }
            // put request parameter
            OutputStreamWriter wr = new OutputStreamWriter(httpURLConnection.getOutputStream());
            // The JSON is written with the platform default charset. The writer is closed before
            // getResponseCode, so the whole body is sent before the status is read.
            wr.write(inputJson.toString());
            wr.flush();
            wr.close();
            int status = httpURLConnection.getResponseCode();
            if (status >= 400) {
                if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_GONE) {
                    throw new FileNotFoundException(baseUrl);
                } else {
                    throw new IOException("Server returned HTTP response code: " + status + " for URL: " + baseUrl);
                }
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
            String output;

            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            httpURLConnection.disconnect();
        } catch (IOException e) {
            // errors yield whatever was read so far
        }

        return sb.toString();
    }


    // post call without a body
    public static String postData(String baseUrl, String inputString) {

        boolean hasAuthorization;

        String authToken = "";

        // inputString is not a body. When non-empty it becomes the raw Authorization header, and
        // without setDoOutput this POST carries no body.
        if (inputString.isEmpty()) {
            hasAuthorization = false;
        } else {
            hasAuthorization = true;
            authToken = inputString;
        }
        StringBuilder sb = new StringBuilder();
        try {
            URL refferURL = new URL(baseUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) refferURL.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestMethod("POST");

            // header request
            if (hasAuthorization) {

                httpURLConnection.addRequestProperty("Authorization", authToken);
            }
            int status = httpURLConnection.getResponseCode();
            if (status >= 400) {
                if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_GONE) {
                    throw new FileNotFoundException(baseUrl);
                } else {
                    throw new IOException("Server returned HTTP response code: " + status + " for URL: " + baseUrl);
                }
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
            String output;

            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            httpURLConnection.disconnect();
        } catch (IOException e) {
            // errors yield whatever was read so far
        }

        return sb.toString();
    }

    //delete call
    public static String deleteData(String baseUrl, String authorization) {

        boolean hasAuthorization;

        String authToken = "";

        if (authorization.isEmpty()) {
            hasAuthorization = false;
        } else {
            hasAuthorization = true;
            authToken = authorization;
        }
        StringBuilder sb = new StringBuilder();
        // Builds HTTP Basic credentials with the token as user name and an empty password. For
        // example, token "abc" gives "abc:", which encodes to "YWJjOg==" and is sent as "Basic
        // YWJjOg==". NO_WRAP keeps the Base64 on one line, so no newline lands in the header. The
        // encoding runs even for an empty token, but the header is only added when a token was
        // given.
        String login = authToken + ":";
        String base64login = Base64.encodeToString(login.getBytes(), Base64.NO_WRAP);
        StringBuilder stringBuilder = new StringBuilder("Basic ").append(base64login);
        try {
            URL refferURL = new URL(baseUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) refferURL.openConnection();
            httpURLConnection.setRequestMethod("DELETE");

            // header request
            if (hasAuthorization) {

                httpURLConnection.addRequestProperty("Authorization", stringBuilder.toString());
            }
            int status = httpURLConnection.getResponseCode();
            if (status >= 400) {
                if (status == HttpURLConnection.HTTP_NOT_FOUND || status == HttpURLConnection.HTTP_GONE) {
                    throw new FileNotFoundException(baseUrl);
                } else {
                    throw new IOException("Server returned HTTP response code: " + status + " for URL: " + baseUrl);
                }
            }
            BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getInputStream())));
            String output;

            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            httpURLConnection.disconnect();
        } catch (IOException e) {
            // errors yield whatever was read so far
        }
        return sb.toString();
    }

}
