package com.selmelia.stub.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Tests of the backend stand-in's net disk (which stands in for the product's backend). */
public class NetdiskApiTest {

    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    private final BackendHttp http = new BackendHttp();

    public NetdiskApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    private JSONObject call(String path, String... fields) throws IOException {
        JSONObject f = new JSONObject();
        f.put("userId", TEACHER);
        f.put("companyId", "s1");
        for (int i = 0; i < fields.length; i += 2) {
            f.put(fields[i], fields[i + 1].startsWith("[") ? JSONArray.parseArray(fields[i + 1]) : fields[i + 1]);
        }
        return http.openApi(path, f);
    }

    @Test
    public void aDownloaderMayNotAddAFolderAnOwnerMayNotMoveAFolderIntoItself() throws IOException {
        // the teacher's department only downloads in 行政文件
        assertEquals("没有新建文件夹的权限", call("/netdisk/addFolder.htm", "parentFolderId", "nd2", "folderName", "x").getString("message"));
        assertEquals("1", call("/netdisk/addFolder.htm", "parentFolderId", "nd11", "folderName", "唐诗").getString("success"));
        String poems = call("/netdisk/listFolderFile.htm", "parentFolderId", "nd11").getJSONObject("data")
                .getJSONArray("folderList").getJSONObject(0).getString("folderId");
        assertEquals("不能移动到自身或其子文件夹中", call("/netdisk/moveFolderFile.htm", "targetFolderId", poems,
                "folderList", "[{\"folderId\":\"nd11\"}]").getString("message"));
    }

    @Test
    public void anUploadNeedsALiveUploadTokenAndIsServedWhereAddFileListsIt() throws IOException {
        byte[] content = "第一课".getBytes(StandardCharsets.UTF_8);
        assertEquals("invalid upload token", http.upload("/?token=made-up&key=netdisk/a.txt", "file", "a.txt", content).getString("error"));

        String token = call("/netdisk/createToken.htm", "type", "1").getJSONObject("data").getString("token");
        assertEquals("netdisk/a.txt", http.upload("/?token=" + java.net.URLEncoder.encode(token, StandardCharsets.UTF_8)
                + "&key=netdisk/a.txt", "file", "a.txt", content).getString("key"));
        assertEquals("1", call("/netdisk/addFile.htm", "folderId", "nd1",
                "fileList", "[{\"fileName\":\"a.txt\",\"fileSuffix\":\"txt\",\"fileUrl\":\"" + Settings.baseUrl() + "/netdisk/a.txt\"}]").getString("success"));
        JSONArray files = call("/netdisk/listFolderFile.htm", "parentFolderId", "nd1", "fileDesc", "1").getJSONObject("data").getJSONArray("fileList");
        String url = files.getJSONObject(0).getString("fileUrl");
        assertEquals("a.txt", files.getJSONObject(0).getString("fileName"));
        assertArrayEquals(content, http.get(url.substring(url.indexOf("/netdisk/"))));
    }
}
