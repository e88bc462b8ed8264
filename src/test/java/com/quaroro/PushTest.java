/*
 * Checks that /send pushes each message to an open event stream and answers the same text whether
 * or not any stream is open. It also checks that closing the socket removes the stream from
 * SseController.actxList.
 */
package com.quaroro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaroro.controller.SseController;

import java.net.Socket;

import org.junit.jupiter.api.Test;

class PushTest extends ApiTestBase {

    @Test
    void everyMessageReachesTheOpenStreamAndSendAnswersWithoutClients() throws Exception {
        int open;
        try (Socket socket = openStream()) {
            // The list size while this stream is open is the baseline for the removal check after
            // close.
            open = SseController.actxList.size();
            assertEquals("发送消息", rest.getForObject("/send?msg=first", String.class));
            assertEquals("发送消息", rest.getForObject("/send?msg=second", String.class));
            String text = readUntil(socket, "second", 1);
            assertTrue(text.contains("text/event-stream") && text.contains("first"), text);
        }
        assertEquals("发送消息", rest.getForObject("/send?msg=nobody", String.class));
        // Polls up to 250 times at 20 ms, about five seconds in all, waiting for the list to
        // shrink below the baseline.
        for (int i = 0; i < 250 && SseController.actxList.size() >= open; i++) {
            Thread.sleep(20);
        }
        assertTrue(SseController.actxList.size() < open, "closed stream still listed");
    }
}
