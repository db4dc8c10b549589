package cpr.collagephoto.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class StickerImageView extends StickerView {

    // created by getMainView() while StickerView is being built, so no initializer here
    private ImageView ivMain;

    public StickerImageView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        // Field initializers run only after super() returns, so an "= null" on ivMain would wipe
        // the view made here.
        if (ivMain == null)
            ivMain = new ImageView(getContext());
        return ivMain;
    }

    public void setImageBitmap(Bitmap bitmap) {
        ivMain.setImageBitmap(bitmap);
    }
}
