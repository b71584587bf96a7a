/*
 * Starts the application on a random port and sends real HTTP requests. They confirm that a header
 * allowing any origin is added on every path, both to a preflight and to a plain GET for a path
 * nothing maps.
 */
package com.raldatec.lamisplusbiometric;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CorsTest {

    @LocalServerPort
    int port;

    @Test
    void everyPathAnswersAnyOrigin() throws Exception {
        HttpClient client = HttpClient.newHttpClient();
        // OPTIONS with both Origin and Access-Control-Request-Method is what makes this a CORS
        // preflight. The path is Spring Boot's error path, which exists without any controller
        // here.
        HttpRequest preflight = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/error"))
                .method("OPTIONS", HttpRequest.BodyPublishers.noBody())
                .header("Origin", "http://example.org")
                .header("Access-Control-Request-Method", "GET")
                .build();
        HttpResponse<Void> response = client.send(preflight, HttpResponse.BodyHandlers.discarding());
        assertEquals(200, response.statusCode());
        assertEquals("*", response.headers().firstValue("Access-Control-Allow-Origin").orElse(null));

        HttpRequest get = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/anything/else"))
                .header("Origin", "http://example.org")
                .build();
        response = client.send(get, HttpResponse.BodyHandlers.discarding());
        // The 404 shows the header is added even when no handler matches.
        assertEquals(404, response.statusCode());
        assertEquals("*", response.headers().firstValue("Access-Control-Allow-Origin").orElse(null));
    }
}
