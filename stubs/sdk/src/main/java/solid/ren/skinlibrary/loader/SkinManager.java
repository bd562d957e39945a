/*
 * Stand-in for the skin library's manager (solid.ren.skinlibrary.loader.SkinManager), which no
 * registry serves. As in the library, a resource is looked up by its type and entry name in the
 * skin's resources, falling back to the app's own. The stand-in loads no skin package: the skin is
 * always the app's own resources (the app never picks another one). Observers are told on every
 * loadSkin/restoreDefaultTheme.
 */
package solid.ren.skinlibrary.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.ISkinUpdate;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private final List<ISkinUpdate> observers = new ArrayList<>();
    private Context context;
    private Resources skinResources;
    private String skinPackageName;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
        useDefaultSkin();
    }

    /** Loads the skin chosen last; none was ever chosen, so this is the default skin. */
    public void loadSkin() {
        useDefaultSkin();
        notifySkinUpdate();
    }

    public void restoreDefaultTheme() {
        useDefaultSkin();
        notifySkinUpdate();
    }

    public void attach(ISkinUpdate observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(ISkinUpdate observer) {
        observers.remove(observer);
    }

    public void notifySkinUpdate() {
        for (ISkinUpdate observer : new ArrayList<>(observers)) {
            observer.onThemeUpdate();
        }
    }

    public int getColor(int resId) {
        int id = skinId(resId);
        return id == 0 ? context.getResources().getColor(resId) : skinResources.getColor(id);
    }

    public ColorStateList getColorStateList(int resId) {
        int id = skinId(resId);
        return id == 0 ? context.getResources().getColorStateList(resId) : skinResources.getColorStateList(id);
    }

    public Drawable getDrawable(int resId) {
        int id = skinId(resId);
        return id == 0 ? context.getResources().getDrawable(resId) : skinResources.getDrawable(id);
    }

    /** The skin's colorPrimaryDark, or -1 when the skin has none. */
    public int getColorPrimaryDark() {
        int id = skinResources == null ? 0 : skinResources.getIdentifier("colorPrimaryDark", "color", skinPackageName);
        return id == 0 ? -1 : skinResources.getColor(id);
    }

    private void useDefaultSkin() {
        skinResources = context.getResources();
        skinPackageName = context.getPackageName();
    }

    private int skinId(int resId) {
        if (skinResources == null) {
            return 0;
        }
        Resources own = context.getResources();
        return skinResources.getIdentifier(own.getResourceEntryName(resId), own.getResourceTypeName(resId), skinPackageName);
    }
}
