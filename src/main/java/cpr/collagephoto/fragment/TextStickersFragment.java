/*
 * Lets the user type text and send it as a sticker to the collage fragment tagged "mainFrag", or
 * open the font or colour picker. The OK handler reads and pads the EditText text, dispatches it
 * by the collage fragment's concrete class, then clears the field. The font and colour buttons
 * write a choice into one shared Bundle, attach it to a new SelectTextStickerFragment and pass
 * that fragment to the host through ReplaceMenuInterface. The host reference is held only while
 * this fragment is attached.
 */
package cpr.collagephoto.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cpr.collagephoto.R;
import cpr.collagephoto.interfaces.ReplaceMenuInterface;

public class TextStickersFragment extends Fragment {
    /**
     * One Bundle is reused for every picker launch: each press overwrites the "TextSticker" key,
     * and the same instance becomes the arguments of each new SelectTextStickerFragment.
     */
    Bundle bundle = new Bundle();
    private EditText edtText;
    private ImageView btnTextOk;
    private boolean edit = false;
    private ImageView btnFont, btnColorText;
    private ReplaceMenuInterface replaceMenuInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_text_stickers, container, false);
        addControls(v);
        addEvents();
        return v;
    }

    private void addEvents() {
        btnTextOk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The sticker is sent on ACTION_DOWN, not on release; ACTION_UP only restores
                    // the icon.
                    case MotionEvent.ACTION_DOWN:
                        btnTextOk.setImageResource(R.drawable.ic_correct_clicked);
                        // Looked up on every press, so whichever fragment holds the "mainFrag" tag
                        // at that moment receives the text. If none does, fra is null, no
                        // instanceof check matches, and the field is still cleared.
                        Fragment fra = getActivity().getFragmentManager().findFragmentByTag("mainFrag");
                        // Input that is empty or only whitespace just shows the Toast and leaves
                        // the field's text in place.
                        if (!edtText.getText().toString().trim().equals("")) {
                            // The trimmed text gets one leading and two trailing spaces, so "  hi
                            // " becomes " hi  ".
                            String text = " " + edtText.getText().toString().trim() + "  ";
                            // This is the line count as laid out in the EditText, so wrapped lines
                            // are counted as well as explicit newlines.
                            int numberLine = edtText.getLineCount();
                            // Dispatch is by concrete class: each checked type receives the same
                            // text and line count through its own addTextSticker.
                            if (fra instanceof OneFragment) {
                                ((OneFragment) fra).addTextSticker(text, numberLine);
                            }
                            if (fra instanceof TwoImageFragment) {
                                ((TwoImageFragment) fra).addTextSticker(text, numberLine);
                            }
                            if (fra instanceof ThreeImageFragment) {
                                ((ThreeImageFragment) fra).addTextSticker(text, numberLine);
                            }
                            if (fra instanceof FourImageFragment) {
                                ((FourImageFragment) fra).addTextSticker(text, numberLine);
                            }
                            if (fra instanceof FiveImageFragment) {
                                ((FiveImageFragment) fra).addTextSticker(text, numberLine);
                            }
                            if (fra instanceof SixImageFragment) {
                                ((SixImageFragment) fra).addTextSticker(text, numberLine);
                            }
                            if (fra instanceof SevenImageFragment) {
                                ((SevenImageFragment) fra).addTextSticker(text, numberLine);
                            }
                            if (fra instanceof EightImageFragment) {
                                ((EightImageFragment) fra).addTextSticker(text, numberLine);
                            }
                            if (fra instanceof NineImageFragment) {
                                ((NineImageFragment) fra).addTextSticker(text, numberLine);
                            }
                            edtText.setText("");
                        } else {
                            Toast.makeText(getActivity(), "You must input text to show!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        btnTextOk.setImageResource(R.drawable.ic_correct_unclicked);
                        break;
                }
                return true;
            }
        });
        btnFont.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnFont.setImageResource(R.drawable.ic_font_text_textscreen_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnFont.setImageResource(R.drawable.ic_font_text_textscreen_unclicked);
                        // The key is set before setArguments; SelectTextStickerFragment reads it
                        // in getListSelected and shows fonts.
                        bundle.putString("TextSticker","font");
                        Fragment fragment = new SelectTextStickerFragment();
                        fragment.setArguments(bundle);
                        if (replaceMenuInterface != null) {
                            replaceMenuInterface.onReplaceMenu(fragment, "selectText");
                        }
                        break;
                }
                return true;
            }
        });
        btnColorText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnColorText.setImageResource(R.drawable.ic_color_textscreen_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnColorText.setImageResource(R.drawable.ic_color_textscreen_unclicked);
                        // The fragment is created before the key is set, unlike the font handler,
                        // but the key is still written before setArguments, so the picker sees
                        // "color".
                        Fragment fragment = new SelectTextStickerFragment();
                        bundle.putString("TextSticker","color");
                        fragment.setArguments(bundle);
                        if (replaceMenuInterface != null) {
                            replaceMenuInterface.onReplaceMenu(fragment, "selectText");
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void addControls(View v) {
        edtText = v.findViewById(R.id.edtTextStickers);
        btnTextOk = v.findViewById(R.id.btnTextStickerOk);
        btnFont = v.findViewById(R.id.btnFont);
        btnColorText = v.findViewById(R.id.btnColorText);
    }

    /**
     * Throws ClassCastException when the host context does not implement ReplaceMenuInterface, so
     * the picker buttons work only inside such an activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            replaceMenuInterface = (ReplaceMenuInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the null checks in the picker handlers skip onReplaceMenu after detach.
        replaceMenuInterface = null;
    }
}
