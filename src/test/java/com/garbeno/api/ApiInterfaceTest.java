/*
 * Checks the wire format of the three ApiInterface calls against a local MockWebServer, with no
 * Android runtime. Each call runs synchronously, then the recorded requests are taken in the same
 * order. Each is compared for method, path, content type and form body.
 */
package com.garbeno.api;

import static org.junit.Assert.assertEquals;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import retrofit2.Retrofit;

public class ApiInterfaceTest {

    @Test
    public void eachCallPostsItsFormToItsPath() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // One response is queued per call, because each execute waits for its reply.
            for (int i = 0; i < 3; i++) server.enqueue(new MockResponse().setBody("{}"));
            // The trailing slash in /api/ makes relative paths such as user-registration resolve
            // beneath it instead of replacing its last segment.
            ApiInterface api = new Retrofit.Builder().baseUrl(server.url("/api/")).build().create(ApiInterface.class);

            api.postSignUp("Ann Lee", "ann@alerts.example", "pw", "5550123").execute();
            api.postAuthentication("ann@alerts.example", "pw").execute();
            api.postLogs("7", "Fire & smoke", "18/12/2026 14:00:00").execute();

            // Values are percent-encoded. In the log post, & becomes %26, / becomes %2F and :
            // becomes %3A, so a message containing & cannot split into a second field.
            assertRequest(server.takeRequest(), "/api/user-registration",
                    "name=Ann%20Lee&email=ann%40alerts.example&password=pw&mobile_number=5550123");
            assertRequest(server.takeRequest(), "/api/user-authentication", "email=ann%40alerts.example&password=pw");
            assertRequest(server.takeRequest(), "/api/user-logs",
                    "user_id=7&message=Fire%20%26%20smoke&received_date=18%2F12%2F2026%2014%3A00%3A00");
        }
    }

    private static void assertRequest(RecordedRequest request, String path, String form) {
        assertEquals("POST", request.getMethod());
        assertEquals(path, request.getPath());
        assertEquals("application/x-www-form-urlencoded", request.getHeader("Content-Type"));
        assertEquals(form, request.getBody().readUtf8());
    }
}
