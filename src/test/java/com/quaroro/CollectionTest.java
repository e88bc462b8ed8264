/*
 * Exercises the collection endpoints end to end over HTTP. Admin routes under /zhoushan/collection
 * are called with a token from adminToken(), while the /api portal routes are called with a null
 * token. Most tests add a collection under a name from unique(...) and then find it again through
 * the portal page query. Assertions on totals and on the first list entry therefore rely on that
 * name matching no other row. Upload tests fetch the returned path back through rest and compare
 * the served bytes.
 */
package com.quaroro;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

class CollectionTest extends ApiTestBase {

    /**
     * Adds a collection with timeId 4, typeId 1 and dirCode c1, then returns the first entry of
     * the portal page filtered by that name. The add response is ignored, so the id and other
     * fields come only from this lookup.
     */
    private JsonNode addAndFind(String token, String name) {
        post("/zhoushan/collection/addCollection", "{\"name\":\"" + name + "\",\"timeId\":4,\"typeId\":1,\"dirCode\":\"c1\"}", token);
        return page(name).at("/list/0");
    }

    /**
     * Queries the portal page without a token and returns its data node, which carries total and
     * list. Only the first ten matches are fetched.
     */
    private JsonNode page(String name) {
        return post("/api/collectionList", "{\"name\":\"" + name + "\",\"pageNum\":1,\"pageSize\":10}", null).get("data");
    }

    @Test
    void lookupLists() {
        String token = adminToken();
        assertEquals("新石器时代", post("/zhoushan/collection/timeList", "", token).at("/data/0/name").asText());
        // An empty filter answers four types, while state 1 answers one, so the state field
        // narrows the type list.
        assertEquals(4, post("/zhoushan/collection/typeList", "{}", token).get("data").size());
        assertEquals(1, post("/zhoushan/collection/typeList", "{\"state\":1}", token).get("data").size());
    }

    @Test
    void manageCollections() {
        String token = adminToken();
        String name = unique("碗");
        JsonNode added = addAndFind(token, name);
        // unityUrl is built from dirCode, so dirCode c1 gives /collection/unity/c1.
        assertEquals("/collection/unity/c1", added.get("unityUrl").asText());
        long id = added.get("id").asLong();
        // This update body has no dirCode, yet findById still answers c1, so an update without
        // dirCode keeps the stored value.
        post("/zhoushan/collection/updateCollection", "{\"id\":" + id + ",\"name\":\"" + name + "\",\"timeId\":5,\"typeId\":2}", token);
        JsonNode found = post("/zhoushan/collection/findById", "{\"id\":" + id + "}", token).get("data");
        assertEquals(5, found.get("timeId").asInt());
        assertEquals("c1", found.get("dirCode").asText());
        post("/zhoushan/collection/deleteCollection", "{\"id\":" + id + "}", token);
        // After delete, findById answers data as a JSON null rather than an error code.
        assertTrue(post("/zhoushan/collection/findById", "{\"id\":" + id + "}", token).get("data").isNull());
        // Both bodies lack typeId, and the update body also lacks an id; each path must answer
        // code 1001.
        for (String path : new String[]{"addCollection", "updateCollection"}) {
            assertEquals(1001, post("/zhoushan/collection/" + path, "{\"name\":\"x\",\"timeId\":1}", token).get("code").asInt());
        }
        assertEquals(1001, post("/zhoushan/collection/deleteCollection", "{}", token).get("code").asInt());
    }

    @Test
    void pageTheLibrary() {
        String token = adminToken();
        String name = unique("鼎");
        addAndFind(token, name);
        // The admin list filters by typeId as well as by name: typeId 1 matches the single added
        // row and typeId 2 matches none.
        JsonNode page = post("/zhoushan/collection/list", "{\"name\":\"" + name + "\",\"typeId\":1,\"pageNum\":1,\"pageSize\":10}", token).get("data");
        assertEquals(1, page.get("total").asInt());
        assertEquals(0, post("/zhoushan/collection/list", "{\"name\":\"" + name + "\",\"typeId\":2,\"pageNum\":1,\"pageSize\":10}", token).at("/data/total").asInt());
        // An empty body is refused at HTTP level with status 400, not with a code inside the JSON.
        // exchange is used so the raw status can be read.
        assertEquals(400, exchange(HttpMethod.POST, "/zhoushan/collection/list", "{}", token).getStatusCodeValue());
    }

    @Test
    void imageUploadIsServed() {
        byte[] bytes = {1, 2, 3};
        // The upload name dir/c.png comes back as /collection/<digits>_c.png, so the directory
        // part is dropped and a numeric prefix is added. Fetching that path must return the same
        // three bytes.
        String path = upload("/zhoushan/collection/upload", "dir/c.png", bytes, adminToken()).get("data").asText();
        assertTrue(path.matches("/collection/\\d+_c\\.png"), path);
        assertArrayEquals(bytes, rest.getForObject(path, byte[].class));
    }

    @Test
    void unityZipIsUnpackedUnderItsCode() throws Exception {
        // Builds a zip with a single entry in memory. Closing the ZipOutputStream at the end of
        // try-with-resources finishes the archive before toByteArray reads it.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>unity</html>".getBytes(StandardCharsets.UTF_8));
        }
        String token = adminToken();
        String code = unique("c");
        // The code form field names the unpack folder, so index.html becomes reachable under
        // /collection/unity/<code>/index.html.
        assertEquals(200, upload("/zhoushan/collection/uploadCode", "u.zip", zip.toByteArray(), token, "code", code).get("code").asInt());
        assertEquals("<html>unity</html>", rest.getForObject("/collection/unity/" + code + "/index.html", String.class));
        // The same upload without the code field answers code 500.
        assertEquals(500, upload("/zhoushan/collection/uploadCode", "u.zip", zip.toByteArray(), token).get("code").asInt());
    }

    @Test
    void excelRowsBecomeCollections() throws Exception {
        String name = unique("导入");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Row 0 is a header. Rows 1 and 2 hold the name plus index in column 0, the numbers 2 and
        // 3 in columns 1 and 2, and d1 or d2 in column 3.
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet();
            sheet.createRow(0).createCell(0).setCellValue("名称");
            for (int i = 1; i <= 2; i++) {
                Row row = sheet.createRow(i);
                row.createCell(0).setCellValue(name + i);
                row.createCell(1).setCellValue(2);
                row.createCell(2).setCellValue(3);
                row.createCell(3).setCellValue("d" + i);
            }
            workbook.write(bytes);
        }
        JsonNode json = upload("/zhoushan/collection/importCollection", "c.xlsx", bytes.toByteArray(), adminToken());
        // Two data rows give a count of 2 in the message, so the header row is not imported.
        assertEquals("成功导入2条", json.get("data").asText());
        JsonNode page = page(name);
        assertEquals(2, page.get("total").asInt());
        // Column 2 (value 3) lands in typeId, and column 3 becomes the dirCode behind unityUrl.
        // The entry from the second data row comes first in the page.
        assertEquals(3, page.at("/list/0/typeId").asInt());
        assertEquals("/collection/unity/d2", page.at("/list/0/unityUrl").asText());
    }

    @Test
    void countersRaiseByOne() {
        String token = adminToken();
        String name = unique("瓶");
        long id = addAndFind(token, name).get("id").asLong();
        // addVisit is an admin GET with the id in the path, while the other three counters are
        // portal POSTs sent without a token.
        call(HttpMethod.GET, "/zhoushan/collection/addVisit/" + id, null, token);
        for (String path : new String[]{"likeCollection", "addSearchNum", "addDownloadNum"}) {
            post("/api/" + path, "{\"id\":" + id + "}", null);
            // Each counter endpoint answers this message when id is missing. The counts of exactly
            // 1 below show these empty calls change nothing.
            assertEquals("id不能为空", post("/api/" + path, "{}", null).get("msg").asText());
        }
        JsonNode found = post("/api/collectionFindById", "{\"id\":" + id + "}", null).get("data");
        // One call per endpoint must leave every one of the four counters at exactly 1; the
        // counter name is the failure message.
        for (String counter : new String[]{"visitNum", "likeNum", "searchNum", "downloadNum"}) {
            assertEquals(1, found.get(counter).asInt(), counter);
        }
        // Portal findById without an id answers 1001.
        assertEquals(1001, post("/api/collectionFindById", "{}", null).get("code").asInt());
    }

    @Test
    void portalTypeListHoldsEnabledCategoriesOnly() {
        JsonNode types = post("/api/typeList", "", null).get("data");
        // The portal answers three types, each with state 0. Against the four types in the admin
        // list, the one with state 1 is left out.
        assertEquals(3, types.size());
        types.forEach(type -> assertEquals(0, type.get("state").asInt()));
    }

    @Test
    void searchWithinAnExhibitionByPartOfTheName() {
        String token = adminToken();
        String name = unique("搜索");
        long first = addAndFind(token, name + "甲").get("id").asLong();
        long second = addAndFind(token, name + "乙").get("id").asLong();
        long exhibition = post("/zhoushan/exhibition/addExhibition", "{\"name\":\"" + name + "\",\"typeId\":1,\"state\":0}", token).at("/data/id").asLong();
        // collectionId is a single comma-separated string of ids, so "first,second" links both
        // collections to the exhibition.
        post("/zhoushan/exhibition/insertExhibitionCollection", "{\"exhibitionId\":" + exhibition + ",\"collectionId\":\"" + first + "," + second + "\"}", token);
        // With an exhibition id, the search matches part of a name within that exhibition. The
        // suffix matches only one of the two, and that one is the second collection.
        JsonNode found = post("/api/searchCollection", "{\"id\":" + exhibition + ",\"name\":\"乙\"}", null).get("data");
        assertEquals(1, found.size());
        assertEquals(second, found.at("/0/id").asLong());
        // Without an exhibition id, the base name still finds both collections.
        assertEquals(2, post("/api/searchCollection", "{\"name\":\"" + name + "\"}", null).get("data").size());
    }
}
