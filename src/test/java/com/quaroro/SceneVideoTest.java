/*
 * Runs one upload, save, detail and remove cycle for both scene and video, which share a route
 * layout under /zhoushan/<kind>/. The uploaded file is checked over HTTP and on disk under
 * target/test-upload. Remove must delete both the record and the file.
 */
package com.quaroro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.http.HttpMethod;

class SceneVideoTest extends ApiTestBase {

    @ParameterizedTest
    @ValueSource(strings = {"scene", "video"})
    void uploadSaveEditAndRemove(String kind) {
        String token = adminToken();
        String api = "/zhoushan/" + kind + "/";
        byte[] bytes = kind.getBytes(StandardCharsets.UTF_8);
        String url = upload(api + "upload", "a.mp4", bytes, token).get("data").asText();
        // The stored name keeps the .mp4 extension but not the original name a.mp4.
        assertTrue(url.startsWith("/" + kind + "/") && url.endsWith(".mp4") && !url.endsWith("/a.mp4"), url);
        assertArrayEquals(bytes, rest.getForObject(url, byte[].class));
        // save without an id creates a row; with an id it updates and answers the updated row.
        long id = post(api + "save", "{\"name\":\"n1\",\"url\":\"" + url + "\"}", token).at("/data/id").asLong();
        assertEquals("n2", post(api + "save", "{\"id\":" + id + ",\"name\":\"n2\",\"url\":\"" + url + "\"}", token).at("/data/name").asText());
        assertEquals(url, call(HttpMethod.GET, api + "detail/" + id, null, token).at("/data/url").asText());
        // save without a name is refused with HTTP 400.
        assertEquals(400, exchange(HttpMethod.POST, api + "save", "{\"url\":\"x\"}", token).getStatusCodeValue());
        // The URL path maps under target/test-upload, so /video/x.mp4 would be
        // target/test-upload/video/x.mp4.
        Path file = Paths.get("target/test-upload" + url);
        assertTrue(Files.exists(file));
        call(HttpMethod.GET, api + "remove/" + id, null, token);
        assertFalse(Files.exists(file));
        for (JsonNode row : post(api + "list", "", token).get("data")) {
            assertTrue(row.get("id").asLong() != id);
        }
        // detail for a removed id answers code 500.
        assertEquals(500, call(HttpMethod.GET, api + "detail/" + id, null, token).get("code").asInt());
    }
}
