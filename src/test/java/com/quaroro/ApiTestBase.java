/*
 * Base for HTTP integration tests: it starts the application on a random port and sends real
 * requests through TestRestTemplate, parsing each reply into a Jackson tree. Helpers log in for a
 * token and send JSON or multipart bodies with that token in the token header. They also read the
 * /sendMessage push stream over a raw socket.
 */
package com.quaroro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quaroro.controller.SseController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 启动整个程序（MariaDB 的 zhoushan_test 库和 Redis），通过 HTTP 调用接口
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"DB_NAME=zhoushan_test", "UPLOAD_DIR=target/test-upload"})
public abstract class ApiTestBase {
    protected static final ObjectMapper MAPPER = new ObjectMapper();

    @Autowired
    protected TestRestTemplate rest;

    @LocalServerPort
    protected int port;

    /** 每次调用都不同的后缀，重复运行时名称不冲突 */
    protected static String unique(String name) {
        return name + System.nanoTime();
    }

    protected String login(String userName, String password) {
        // Values go into the JSON unescaped, so names and passwords must not contain quotes or
        // backslashes; the assert prints the whole reply when it fails.
        JsonNode json = call(HttpMethod.POST, "/login", String.format("{\"userName\":\"%s\",\"password\":\"%s\"}", userName, password), null);
        assertEquals(200, json.get("code").asInt(), json.toString());
        return json.at("/data/token").asText();
    }

    protected String adminToken() {
        return login("admin", "123456");
    }

    protected ResponseEntity<String> exchange(HttpMethod method, String path, Object body, String token) {
        HttpHeaders headers = new HttpHeaders();
        // A multipart form gets no content type here, so the form converter sets multipart
        // together with its boundary.
        if (!(body instanceof MultiValueMap)) {
            headers.setContentType(MediaType.APPLICATION_JSON);
        }
        if (token != null) {
            headers.set("token", token);
        }
        // TestRestTemplate returns 4xx and 5xx replies instead of throwing, so tests can assert on
        // failure bodies.
        return rest.exchange(path, method, new HttpEntity<>(body, headers), String.class);
    }

    protected JsonNode call(HttpMethod method, String path, Object body, String token) {
        try {
            return MAPPER.readTree(exchange(method, path, body, token).getBody());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected JsonNode post(String path, String body, String token) {
        return call(HttpMethod.POST, path, body, token);
    }

    /** multipart 上传，file 之外的表单字段成对给出 */
    protected JsonNode upload(String path, String fileName, byte[] bytes, String token, String... fields) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no file name, and without one the part is not sent as a file, so
        // getFilename is overridden.
        form.add("file", new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        // Fields are read in pairs, so upload(path, "a.zip", bytes, token, "code", "c1") adds
        // code=c1; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        return call(HttpMethod.POST, path, form, token);
    }

    /** 打开 /sendMessage 推送流，等服务端登记后返回 */
    protected Socket openStream() throws Exception {
        // Registration is detected by SseController.actxList growing past this size.
        int before = SseController.actxList.size();
        Socket socket = new Socket("localhost", port);
        socket.setSoTimeout(10000);
        // A raw socket lets bytes be read as they arrive, including the status line and headers.
        socket.getOutputStream().write("GET /sendMessage HTTP/1.1\r\nHost: localhost\r\n\r\n".getBytes(StandardCharsets.UTF_8));
        // Polls up to 500 times at 20 ms, about 10 seconds, and returns even if the size never
        // changed.
        for (int i = 0; i < 500 && SseController.actxList.size() == before; i++) {
            Thread.sleep(20);
        }
        return socket;
    }

    /** 读推送流直到出现 expected 的 count 次，返回读到的文本 */
    protected static String readUntil(Socket socket, String expected, int count) throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        String text = "";
        // split takes a regular expression, so expected is a pattern. With limit -1, trailing
        // empty parts are kept, so the text "a x a" split on "a" gives 3 parts, that is 2 matches.
        while (text.split(expected, -1).length - 1 < count) {
            int b = in.read();
            if (b < 0) {
                break;
            }
            read.write(b);
            // The whole buffer is decoded again after each byte, so matches in headers or
            // chunk-size lines count too.
            text = read.toString(StandardCharsets.UTF_8);
        }
        return text;
    }
}
