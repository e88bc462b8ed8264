/*
 * Drives the exhibition admin and portal endpoints, covering add, update, copy, delete, linking
 * collections, pushes to open event streams and time display. Exhibitions are added with an
 * equipment id so they can be looked up by device. Collections are created in batches whose ids
 * are joined into the comma-separated string that the link endpoints take. Several assertions read
 * the admin createTime as UTC and expect the page and portal views to show it eight hours later.
 * The news test writes straight to the database through JdbcTemplate and removes its row in a
 * finally block.
 */
package com.quaroro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.Socket;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class ExhibitionTest extends ApiTestBase {
    /**
     * Used only by the news test, to insert and then delete a row.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The same pattern both parses and formats, so plus8 returns text in the form that the
     * endpoints answer.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Creates an exhibition with typeId 1 and state 0 bound to the given device, and returns the
     * id read from the response data.
     */
    private long addExhibition(String token, String name, String device) {
        String body = "{\"name\":\"" + name + "\",\"typeId\":1,\"state\":0,\"equipmentId\":\"" + device + "\"}";
        return post("/zhoushan/exhibition/addExhibition", body, token).at("/data/id").asLong();
    }

    /**
     * Adds count collections under one fresh name, then reads them back from the portal page and
     * joins their ids with commas. For example, ids 7 and 8 give "7,8". The page size of ten caps
     * how many ids can be gathered.
     */
    private String addCollections(String token, int count) {
        StringBuilder ids = new StringBuilder();
        String name = unique("展品");
        for (int i = 0; i < count; i++) {
            post("/zhoushan/collection/addCollection", "{\"name\":\"" + name + "\",\"timeId\":1,\"typeId\":1}", token);
        }
        post("/api/collectionList", "{\"name\":\"" + name + "\",\"pageNum\":1,\"pageSize\":10}", null).at("/data/list")
                .forEach(collection -> ids.append(ids.length() == 0 ? "" : ",").append(collection.get("id").asLong()));
        return ids.toString();
    }

    /** 管理端给出的 UTC 时间加 8 小时 */
    private static String plus8(String utc) {
        // Text that does not match FORMAT throws on parse. Adding 8 hours can roll the day over: a
        // time of 20:00:00 becomes 04:00:00 on the next day.
        return LocalDateTime.parse(utc, FORMAT).plusHours(8).format(FORMAT);
    }

    @Test
    void manageExhibitions() throws Exception {
        String token = adminToken();
        String device = unique("dev");
        long id = addExhibition(token, unique("展"), device);
        // A body without state is refused with 1001.
        assertEquals(1001, post("/zhoushan/exhibition/addExhibition", "{\"name\":\"x\",\"typeId\":1}", token).get("code").asInt());
        // The stream is opened before the update so that the update with isSend 1 can be seen
        // pushing a data:0 event to it.
        try (Socket stream = openStream()) {
            post("/zhoushan/exhibition/updateExhibition", "{\"id\":" + id + ",\"name\":\"改名\",\"typeId\":2,\"state\":0,\"isSend\":1}", token);
            assertTrue(readUntil(stream, "data:0", 1).contains("data:0"));
        }
        JsonNode byDevice = post("/zhoushan/exhibition/getExhibitionByEquipmentId", "{\"equipmentId\":\"" + device + "\"}", token).get("data");
        assertEquals("改名", byDevice.get("name").asText());
        // typeId 2 is answered as the type name shown here.
        assertEquals("临时展览", byDevice.get("typeName").asText());
        String ids = addCollections(token, 2);
        post("/zhoushan/exhibition/insertExhibitionCollection", "{\"exhibitionId\":" + id + ",\"collectionId\":\"" + ids + "\"}", token);
        // The copy keeps the name, so the list with page size 1 returns it first. It has state 1,
        // unlike the original's 0, and it has both linked collections.
        post("/zhoushan/exhibition/copyExhibition", "{\"id\":" + id + "}", token);
        JsonNode copy = post("/zhoushan/exhibition/list", "{\"name\":\"改名\",\"pageNum\":1,\"pageSize\":1}", token).at("/data/list/0");
        assertEquals(1, copy.get("state").asInt());
        long copyId = copy.get("id").asLong();
        assertEquals(2, post("/zhoushan/exhibition/getExhibitionById", "{\"id\":" + copyId + "}", token).at("/data/collections").size());
        post("/zhoushan/exhibition/deleteExhibition", "{\"id\":" + copyId + "}", token);
        // Deleting the copy makes getExhibitionById answer null data.
        assertTrue(post("/zhoushan/exhibition/getExhibitionById", "{\"id\":" + copyId + "}", token).get("data").isNull());
        assertEquals("常设展览", post("/zhoushan/exhibition/typeList", "", token).at("/data/0/name").asText());
        // Each endpoint refuses an empty body with 1001, and the path is the assertion message so
        // a failure names its endpoint.
        for (String path : new String[]{"deleteExhibition", "copyExhibition", "getExhibitionById", "getExhibitionByEquipmentId"}) {
            assertEquals(1001, post("/zhoushan/exhibition/" + path, "{}", token).get("code").asInt(), path);
        }
    }

    @Test
    void pageExhibitionsInChinaStandardTime() {
        String token = adminToken();
        String name = unique("分页");
        long id = addExhibition(token, name, "d");
        JsonNode page = post("/zhoushan/exhibition/list", "{\"name\":\"" + name + "\",\"pageNum\":1,\"pageSize\":10}", token).get("data");
        assertEquals(1, page.get("total").asInt());
        String utc = post("/zhoushan/exhibition/getExhibitionById", "{\"id\":" + id + "}", token).at("/data/createTime").asText();
        // The page shows createTime eight hours after the value from getExhibitionById, so
        // 01:00:00 there reads 09:00:00 here.
        assertEquals(plus8(utc), page.at("/list/0/createTime").asText());
    }

    @Test
    void chooseCollectionsAndPushToDisplays() throws Exception {
        String token = adminToken();
        long id = addExhibition(token, unique("选"), "d");
        String first = addCollections(token, 2);
        String second = addCollections(token, 1);
        try (Socket stream = openStream()) {
            // insert adds the first batch of two. The following update replaces the links with the
            // single collection of the second batch and pushes data:0 to the open stream.
            post("/zhoushan/exhibition/insertExhibitionCollection", "{\"exhibitionId\":" + id + ",\"collectionId\":\"" + first + "\"}", token);
            assertEquals(2, post("/zhoushan/exhibition/findCollectionByExhibition", "{\"exhibitionId\":" + id + "}", token).get("data").size());
            post("/zhoushan/exhibition/updateExhibitionCollection", "{\"exhibitionId\":" + id + ",\"collectionId\":\"" + second + "\"}", token);
            assertTrue(readUntil(stream, "data:0", 2).endsWith("data:0"));
        }
        // This list puts the non-numeric id x after the first batch. Only the second collection is
        // still linked afterwards, so the whole request leaves the links unchanged.
        post("/zhoushan/exhibition/updateExhibitionCollection", "{\"exhibitionId\":" + id + ",\"collectionId\":\"" + first + ",x\"}", token);
        JsonNode chosen = post("/zhoushan/exhibition/findCollectionByExhibition", "{\"exhibitionId\":" + id + "}", token).get("data");
        assertEquals(1, chosen.size());
        assertEquals(Long.parseLong(second), chosen.at("/0/id").asLong());
        // insert without collectionId answers 1001.
        assertEquals(1001, post("/zhoushan/exhibition/insertExhibitionCollection", "{\"exhibitionId\":" + id + "}", token).get("code").asInt());
    }

    @Test
    void imageUploadIsServed() {
        byte[] bytes = {7, 8, 9};
        String path = upload("/zhoushan/exhibition/upload", "cover.png", bytes, adminToken()).get("data").asText();
        // Same naming rule as collection uploads: digits, an underscore, then the original file
        // name.
        assertTrue(path.matches("/exhibition/\\d+_cover\\.png"), path);
        assertArrayEquals(bytes, rest.getForObject(path, byte[].class));
    }

    @Test
    void portalExhibitionsRaiseTheOpenCount() {
        String token = adminToken();
        long id = addExhibition(token, unique("门户"), "d");
        String utc = post("/zhoushan/exhibition/getExhibitionById", "{\"id\":" + id + "}", token).at("/data/createTime").asText();
        JsonNode first = post("/api/exhibitionList", "", null).at("/data/0");
        // The exhibition just added must head the portal list, and its createTime must read as the
        // admin value plus 8 hours.
        assertEquals(id, first.get("id").asLong());
        assertEquals(plus8(utc), first.get("createTime").asText());
        post("/api/getExhibitionById", "{\"id\":" + id + "}", null);
        // openNum starts at zero for a new exhibition. After two fetches the second response reads
        // 1, one below the number of fetches made.
        assertEquals(1, post("/api/getExhibitionById", "{\"id\":" + id + "}", null).at("/data/openNum").asInt());
        assertEquals(1001, post("/api/getExhibitionById", "{}", null).get("code").asInt());
    }

    @Test
    void newsInChinaStandardTimeWithUrlArray() {
        // Inserts a news row with only a title, so its content_url is null. The finally block
        // deletes rows with a null content_url even if the request throws.
        jdbc.update("INSERT INTO tb_information (title) VALUES (?)", "无图新闻");
        JsonNode list;
        try {
            list = post("/api/informationList", "", null).get("data");
        } finally {
            jdbc.update("DELETE FROM tb_information WHERE content_url IS NULL");
        }
        // The inserted row comes first and has no content_url, so its urlArray is null.
        assertTrue(list.at("/0/urlArray").isNull());
        // The last entry is a row already in the database. Its contentUrl is JSON array text, and
        // urlArray holds the parsed elements.
        JsonNode news = list.get(list.size() - 1);
        assertEquals("2026-01-01 08:00:00", news.get("startTime").asText());
        assertEquals("2027-01-01 00:00:00", news.get("endTime").asText());
        assertEquals("[\"a.jpg\",\"b.jpg\"]", news.get("contentUrl").asText());
        assertEquals("b.jpg", news.at("/urlArray/1").asText());
    }
}
