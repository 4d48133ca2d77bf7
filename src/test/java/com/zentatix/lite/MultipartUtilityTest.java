/*
 * Runs MultipartUtility against a JDK HttpServer on the loopback address. start creates the server
 * on a free port, saves each request body in received and answers with the given status and text;
 * stop runs after each test. One test checks the raw body's part layout and the returned lines,
 * the other that a 500 answer throws with the code in its message.
 */
package com.zentatix.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.zentatix.lite.utils.MultipartUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultipartUtilityTest {

    private HttpServer server;
    private byte[] received;

    private String start(int status, String answer) throws IOException {
        // Port 0 lets the system pick a free port; the URL built below reads the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is read on the server's thread; the tests read it only after finish has
            // returned the answer.
            received = exchange.getRequestBody().readAllBytes();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/art";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postsFieldsAndJpegAndReturnsTheAnswerLines() throws IOException {
        MultipartUtility multipart = new MultipartUtility(start(200, "first\nsecond\n"), "UTF-8");
        multipart.addFormField("style", "old_04");
        multipart.addBitmap("userfile", Pictures.gradient(8, 8));

        assertEquals(Arrays.asList("first", "second"), multipart.finish());
        String body = new String(received, StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("name=\"style\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nold_04\r\n"));
        assertTrue(body.contains("name=\"userfile\"; filename=\"userfile.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n\u00ff\u00d8"));
    }

    @Test
    public void aStatusOtherThan200Throws() throws IOException {
        MultipartUtility multipart = new MultipartUtility(start(500, "broken"), "UTF-8");
        multipart.addFormField("id", "abcdef");
        try {
            multipart.finish();
            fail();
        } catch (IOException expected) {
            // The status code appears in the exception message, so the test checks for "500".
            assertTrue(expected.getMessage().contains("500"));
        }
    }
}
