package com.selmelia.stub.backend;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** Setting a password from the profile (SubContentActivity, updateAccountV3's type 6): the new one logs in. */
public class PasswordSetApiTest {

    private final BackendHttp http = new BackendHttp();

    public PasswordSetApiTest() throws IOException {
    }

    @After
    public void stop() {
        http.stop();
    }

    private JSONObject post(String path, String... fields) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            m.put(fields[i], fields[i + 1]);
        }
        return http.form(path, m);
    }

    private JSONObject login(String userName, String password) throws IOException {
        return post("/user/login.htm", "userName", userName, "auth", Crypto.md5(userName + password + "HHOO"),
                "enpwd", Crypto.encrypt(password, JalvilioApi.PASSWORD_KEY), "loginType", "0");
    }

    @Test
    public void aSetPasswordLogsIn() throws IOException {
        String pwd = Base64.getEncoder().encodeToString("abc12345".getBytes(StandardCharsets.UTF_8));
        assertEquals("1", post("/user/personInfoModify.htm", "userId", "6831ef9370124160835353d0bf7a41bf",
                "key", "passwordSet", "keyValue", pwd).getString("success"));
        assertEquals("用户名或密码错误", login("100002", "123456").getString("message"));
        assertEquals("1", login("100002", "abc12345").getString("success"));
    }
}
