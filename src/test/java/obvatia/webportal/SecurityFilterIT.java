/*
 * Sends plain HTTP requests to the running portal to check what its security filter adds to
 * responses and which posts it refuses. The cookie test makes two GET requests to the login page:
 * the first opens a session, and the second sends that session back. The post test sends one
 * forged body and several bodies that must pass.
 */
package obvatia.webportal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class SecurityFilterIT {

    /**
     * Created without a cookie handler, so no session carries over between requests; the second
     * request of the cookie test has to send its session in a Cookie header by hand.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    private HttpResponse<String> post(String contentType, String body) throws Exception {
        return post("login.xhtml", contentType, HttpRequest.BodyPublishers.ofString(body));
    }

    /**
     * The page is appended to Portal.URL as given, so it may carry a query string. The
     * Content-Type header is set here because a body publisher sets none.
     */
    private HttpResponse<String> post(String page, String contentType, HttpRequest.BodyPublisher body) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(Portal.URL + page)).header("Content-Type", contentType)
                .POST(body).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void sendsHstsAndSecuresTheSessionCookie() throws Exception {
        HttpResponse<String> first = http.send(HttpRequest.newBuilder(URI.create(Portal.URL + "login.xhtml")).build(),
                HttpResponse.BodyHandlers.ofString());
        assertEquals("max-age=31536000; includeSubDomains", first.headers().firstValue("Strict-Transport-Security").orElse(null));
        // Keeps only the name=value part before the first semicolon, to send back. orElseThrow
        // fails the test when the first response opens no session.
        String session = first.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];

        HttpResponse<String> next = http.send(HttpRequest.newBuilder(URI.create(Portal.URL + "login.xhtml"))
                .header("Cookie", session).build(), HttpResponse.BodyHandlers.ofString());
        // Compared as one exact string, so the order of the attributes and the absence of spaces
        // after the semicolons both matter.
        assertEquals(session + ";Path=/;HttpOnly;SameSite=Lax", next.headers().firstValue("Set-Cookie").orElse(null));
    }

    @Test
    void refusesAPostWhoseLengthDoesNotMatchItsParameters() throws Exception {
        // Each %xx escape is three bytes for one character, so this 25-byte body carries fewer
        // characters of parameters than its Content-Length declares.
        HttpResponse<String> forged = post("application/x-www-form-urlencoded", "loginForm=%6c%6f%67%69%6e");
        assertEquals(400, forged.statusCode());
        assertTrue(forged.body().contains("Content-Length mismatch!"));

        assertNotEquals(400, post("application/x-www-form-urlencoded", "loginForm=loginForm").statusCode());
        assertNotEquals(400, post("application/x-www-form-urlencoded", "biUrl=%6c").statusCode(), "BI posts are not checked");
        assertNotEquals(400, post("multipart/form-data; boundary=b", "--b\r\nContent-Disposition: form-data; name=\"f\"\r\n\r\n%6c\r\n--b--\r\n")
                .statusCode(), "uploads are not checked");
        assertNotEquals(400, post("login.xhtml?lang=en", "application/x-www-form-urlencoded",
                HttpRequest.BodyPublishers.ofString("loginForm=loginForm")).statusCode(), "the query is not part of the body");
        // A stream publisher has no known length, so the client sends the body chunked, with no
        // Content-Length header.
        assertNotEquals(400, post("login.xhtml", "application/x-www-form-urlencoded", HttpRequest.BodyPublishers.ofInputStream(
                () -> new ByteArrayInputStream("loginForm=loginForm".getBytes()))).statusCode(), "a chunked body declares no length");
    }
}
