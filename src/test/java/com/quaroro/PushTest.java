package com.quaroro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;

import org.junit.jupiter.api.Test;

class PushTest extends ApiTestBase {

    @Test
    void everyMessageReachesTheOpenStreamAndSendAnswersWithoutClients() throws Exception {
        try (Socket socket = openStream()) {
            assertEquals("发送消息", rest.getForObject("/send?msg=first", String.class));
            assertEquals("发送消息", rest.getForObject("/send?msg=second", String.class));
            String text = readUntil(socket, "second", 1);
            assertTrue(text.contains("text/event-stream") && text.contains("first"), text);
        }
        assertEquals("发送消息", rest.getForObject("/send?msg=nobody", String.class));
    }
}
