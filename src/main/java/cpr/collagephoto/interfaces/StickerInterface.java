/*
 * Callbacks for sticker events: adding an image or text sticker, tapping a text sticker, and
 * deleting any sticker.
 */
package cpr.collagephoto.interfaces;

import cpr.collagephoto.sticker.StickerImageView;
import cpr.collagephoto.sticker.StickerTextView;
import cpr.collagephoto.sticker.StickerView;

public interface StickerInterface {
    void onImageSticker(StickerImageView stickerImageView);

    void onTextSticker(StickerTextView stickerTextView);

    void onTextStickerClicked(StickerView stickerView);

    void onDeleteSticker(StickerView stickerView);
}
