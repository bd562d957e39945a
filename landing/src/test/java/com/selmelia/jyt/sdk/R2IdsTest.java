/*
 * Checks that ButterKnife bindings in a fixed list of SDK screens resolve against their layouts.
 * For each screen class the layout is inflated without starting the activity. Each @BindView
 * field's id number is turned back into a name by idName. The view under the R id of that name
 * must exist and be an instance of the field's type. A screen with no @BindView field fails too,
 * so a stale entry in the list is caught.
 */
package com.selmelia.jyt.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import butterknife.BindView;

/**
 * Every view a screen binds with @BindView(R2.id.x) (or the number of an R2 id) is in the screen's
 * layout under the id of the same name, and has the type of its field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class R2IdsTest {

    /** The name of the R2 id (or, for an id of the resources, the R id) with this value. */
    private static String idName(int value) throws IllegalAccessException {
        // value >>> 24 gives the id's top byte. For example, 0x7f0a0123 >>> 24 is 0x7f, so that
        // value is looked up among R.id; any other top byte is looked up among R2.id. The public
        // fields are scanned in order, the first with that value gives the name, and null comes
        // back when none matches.
        for (Field field : (value >>> 24 == 0x7f ? R.id.class : R2.id.class).getFields()) {
            if (field.getInt(null) == value) {
                return field.getName();
            }
        }
        return null;
    }

    @Test
    public void r2IdsFindTheirViews() throws Exception {
        // LinkedHashMap keeps insertion order, so screens are checked, and fail, in the order
        // listed.
        Map<String, Integer> screens = new LinkedHashMap<>();
        screens.put("com.selmelia.jyt.sdk.activity.chat.JytChatListActivity", R.layout.jyt_ac_chat_list);
        screens.put("com.selmelia.jyt.sdk.activity.chat.JytChatSettingActivity", R.layout.jyt_chat_setting);
        screens.put("com.selmelia.jyt.sdk.activity.chat.JytGroupForbidActivity", R.layout.jyt_group_forbid);
        screens.put("com.selmelia.jyt.sdk.activity.chat.JytChatMenberListActivity", R.layout.jyt_ac_chat_menber_list);
        screens.put("com.selmelia.jyt.sdk.activity.chat.JytGroupMemberActivity", R.layout.jyt_group_member_list);
        screens.put("com.selmelia.jyt.sdk.activity.chat.JytChatSearchActivity", R.layout.jyt_ac_chat_search);
        screens.put("com.selmelia.jyt.sdk.activity.chat.JytChatFileListActivity", R.layout.jyt_ac_chat_file_list);
        screens.put("com.selmelia.jyt.sdk.activity.chat.JytChatMemberChatListActivity", R.layout.jyt_ac_member_chat_list);
        screens.put("com.selmelia.jyt.sdk.activity.msg.AssistantActivity", R.layout.jyt_activity_assistant);
        screens.put("com.selmelia.jyt.tool.activity.album.PreviewImageActivity", R.layout.jyt_preview_image_pager);
        Application app = RuntimeEnvironment.getApplication();
        // An AppCompat theme is set on the application before inflating, so the layouts can
        // resolve the theme attributes they refer to.
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        for (Map.Entry<String, Integer> screen : screens.entrySet()) {
            // The FrameLayout parent with attachToRoot false lets the root's layout params resolve
            // without attaching it.
            View root = LayoutInflater.from(app).inflate(screen.getValue(), new FrameLayout(app), false);
            boolean any = false;
            // getDeclaredFields covers only fields declared in that class, not those inherited
            // from a superclass.
            for (Field field : Class.forName(screen.getKey()).getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                any = true;
                String name = idName(bindView.value());
                String where = screen.getKey() + "." + field.getName();
                // The assertion message names the class and field, which tells which binding
                // failed.
                assertNotNull(where + ": no R2 id " + bindView.value(), name);
                // The name found through R2 is looked up again in R.id. getField throws
                // NoSuchFieldException when R has no id of that name.
                View view = root.findViewById(R.id.class.getField(name).getInt(null));
                assertNotNull(where + ": no view " + name, view);
                // isInstance accepts a subclass of the field's type as well as the exact type.
                assertTrue(where + ": " + view.getClass() + " is no " + field.getType(), field.getType().isInstance(view));
            }
            assertTrue(screen.getKey(), any);
        }
    }
}
