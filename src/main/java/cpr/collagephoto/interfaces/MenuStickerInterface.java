/*
 * Callback that passes on the id of a clicked sticker menu item.
 */
package cpr.collagephoto.interfaces;

public interface MenuStickerInterface {
    void onMenuClicked(int id);
}
