/*
 * Stand-in for the skin library's observer (solid.ren.skinlibrary.ISkinUpdate), which no registry serves.
 */
package solid.ren.skinlibrary;

public interface ISkinUpdate {

    void onThemeUpdate();
}
