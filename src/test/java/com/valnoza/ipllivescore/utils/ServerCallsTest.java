/*
 * Checks that RequestHandler.sendRequest and HttpHandler.makeServiceCall both give null for a
 * non-200 reply and when no server listens.
 */
package com.valnoza.ipllivescore.utils;

import static org.junit.Assert.assertNull;

import com.valnoza.ipllivescore.AppTestBase;

import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;

public class ServerCallsTest extends AppTestBase {

    @Test
    public void anErrorStatusOrNoServerGivesNull() throws Exception {
        // The bodies are well-formed JSON, so the null comes from the status; the 500 goes to the
        // first call and the 404 to the second.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"data\":[\"x\"]}"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"data\":[\"x\"]}"));
        assertNull(RequestHandler.sendRequest(url("/home"), new HashMap<String, String>()));
        assertNull(new HttpHandler().makeServiceCall(url("/update")));

        String gone = url("/home");
        server.shutdown();
        assertNull(RequestHandler.sendRequest(gone, new HashMap<String, String>()));
        assertNull(new HttpHandler().makeServiceCall(gone));
    }
}
