/*
 * A sticker whose content is a centred text view that auto-sizes its text. Each setter passes
 * straight to that view, so it needs getMainView to have run, which StickerView's constructor does
 * before any caller can reach them.
 */
package cpr.collagephoto.sticker;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class StickerTextView extends StickerView {

    // created by getMainView() while StickerView is being built, so no initializer here
    private TextView tvMain;

    public StickerTextView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        if (tvMain == null) {
            // Auto-size before Android 8 works through TextViewCompat only on a view that supports
            // it, which AppCompatTextView does.
            tvMain = new AppCompatTextView(getContext());
            tvMain.setGravity(Gravity.CENTER);
            // the text grows and shrinks with the sticker
            TextViewCompat.setAutoSizeTextTypeWithDefaults(tvMain, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        return tvMain;
    }

    public void setText(String text) {
        tvMain.setText(text);
    }

    public void setTextFont(Typeface typeface) {
        tvMain.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        tvMain.setTextColor(color);
    }

    /**
     * With uniform auto-size, a fixed line count makes the text size adapt so that many lines fill
     * the sticker's box.
     */
    public void setLines(int lines) {
        tvMain.setLines(lines);
    }
}
