/*
 * Hosts the collage editor. It picks one of nine layout fragments by how many image paths arrive
 * in the "KEY" extra and places it in the top frame, with a main menu fragment in the bottom
 * frame. Menu fragments call onReplaceMenu to swap the bottom panel; "border" is stacked on top of
 * the current panel, and any other tag replaces the panel after removing the border. Sticker views
 * report themselves through the StickerInterface callbacks and are tracked in two lists. Those
 * lists decide which sticker shows its control items. onBackPressed walks back through the panels
 * and asks before discarding once edits have begun.
 */
package cpr.collagephoto.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cpr.collagephoto.R;
import cpr.collagephoto.fragment.EightImageFragment;
import cpr.collagephoto.fragment.FiveImageFragment;
import cpr.collagephoto.fragment.FourImageFragment;
import cpr.collagephoto.fragment.MainMenuFragment;
import cpr.collagephoto.fragment.NineImageFragment;
import cpr.collagephoto.fragment.OneFragment;
import cpr.collagephoto.fragment.SevenImageFragment;
import cpr.collagephoto.fragment.SixImageFragment;
import cpr.collagephoto.fragment.TextStickersFragment;
import cpr.collagephoto.fragment.ThreeImageFragment;
import cpr.collagephoto.fragment.TwoImageFragment;
import cpr.collagephoto.interfaces.ReplaceMenuInterface;
import cpr.collagephoto.interfaces.StickerInterface;
import cpr.collagephoto.sticker.StickerImageView;
import cpr.collagephoto.sticker.StickerTextView;
import cpr.collagephoto.sticker.StickerView;

import java.util.ArrayList;

public class EditImageActivity extends AppCompatActivity implements ReplaceMenuInterface, StickerInterface {

    private FrameLayout frameTop;
    private FrameLayout frameBot;

    public int lastBorder;

    /**
     * Set to true by every onReplaceMenu call; while it is still false, back closes the activity
     * without any dialog.
     */
    public boolean edit = false;

    private String itemTextStickerSelected;

    /**
     * Filled by onImageSticker and onTextSticker and trimmed by onDeleteSticker; used to hide or
     * show each sticker's control items.
     */
    private ArrayList<StickerImageView> listImageSticker;
    private ArrayList<StickerTextView> listTextSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_fix);

        // onCreate already runs on the UI thread, so runOnUiThread executes this at once. getData
        // only queues a fragment transaction and does not touch the fields set in addControls.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getData();
                addControls();
            }
        });
    }

    private void addControls() {
        frameTop = findViewById(R.id.frameTop);
        frameBot = findViewById(R.id.frameBot);

        listImageSticker = new ArrayList<>();
        listTextSticker = new ArrayList<>();
    }

    @SuppressLint("ResourceType")
    private void getData() {
        Fragment fragment = null;
        ArrayList<String> list = getIntent().getStringArrayListExtra("KEY");
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // The path count picks the layout, e.g. 3 paths give ThreeImageFragment; counts above nine
        // match no case and leave fragment null.
        if (list != null && list.size() > 0) {
            switch (list.size()) {
                case 1:
                    fragment = new OneFragment();
                    break;
                case 2:
                    fragment = new TwoImageFragment();
                    break;
                case 3:
                    fragment = new ThreeImageFragment();
                    break;
                case 4:
                    fragment = new FourImageFragment();
                    break;
                case 5:
                    fragment = new FiveImageFragment();
                    break;
                case 6:
                    fragment = new SixImageFragment();
                    break;
                case 7:
                    fragment = new SevenImageFragment();
                    break;
                case 8:
                    fragment = new EightImageFragment();
                    break;
                case 9:
                    fragment = new NineImageFragment();
                    break;
            }
        } else
            finish();

        // Reached with null after finish() for a null or empty list, or when more than nine paths
        // came in; nothing is attached then.
        if (fragment == null)
            return;

        Bundle bundle = new Bundle();
        // The layout fragment gets the same path list, under the key "Path".
        bundle.putStringArrayList("Path", list);
        fragment.setArguments(bundle);

        Fragment menu = new MainMenuFragment();
        // The tags "mainMenu" and "mainFrag" are what onBackPressed and onTextStickerClicked later
        // look up.
        fragmentTransaction.replace(R.id.frameBot, menu, "mainMenu");
        fragmentTransaction.replace(R.id.frameTop, fragment, "mainFrag");
        // commit() is asynchronous, so neither fragment is attached when onCreate returns.
        fragmentTransaction.commit();
    }

    @Override
    public void onReplaceMenu(Fragment fragment, String tag) {
        edit = true;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        if (tag.equalsIgnoreCase("border")) {
            // A border panel that is already showing is left as it is, so repeated border taps do
            // not stack copies.
            if (fragmentManager.findFragmentByTag("border") != null && fragmentManager.findFragmentByTag("border").isVisible()) {
            } else {
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_up, R.animator.slide_out_up);
                fragmentTransaction.addToBackStack(null);
                frameBot.setBackgroundColor(getResources().getColor(R.color.bg_menu));
                // add rather than replace keeps the current menu fragment attached under the
                // border panel. That is why "mainMenu" can still be found while the border panel
                // is visible.
                fragmentTransaction.add(R.id.frameBot, fragment, tag).commit();
            }
        } else {
            // The border panel is removed in the same transaction that brings in the new panel,
            // and the background colour set for it is cleared.
            if (fragmentManager.findFragmentByTag("border") != null) {
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_up, R.animator.slide_out_up);
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("border"));
                frameBot.setBackground(null);
            }
            // Set again so the animations apply to the replace below, which may be the only
            // operation in this transaction.
            fragmentTransaction.setCustomAnimations(R.animator.slide_in_up, R.animator.slide_out_up);
            fragmentTransaction.addToBackStack(null);
            // replace removes whatever else is in frameBot, and the entry is pushed onto the back
            // stack.
            fragmentTransaction.replace(R.id.frameBot, fragment, tag).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back stack is not popped here; each case is
        // routed by hand instead.
        if (edit == false)
            finish();
        else {
            // Every sticker's controls are hidden first, whichever branch follows.
            for (StickerImageView stickerImageView : listImageSticker)
                stickerImageView.setControlItemsHidden(true);

            for (StickerTextView stickerTextView : listTextSticker)
                stickerTextView.setControlItemsHidden(true);

            // The main menu is showing. If a border panel exists and is visible, back closes it by
            // going to the main menu. If there is no border panel, or it exists but is hidden, the
            // user is asked whether to discard.
            if (getFragmentManager().findFragmentByTag("mainMenu") != null && getFragmentManager().findFragmentByTag("mainMenu").isVisible()) {
                if (getFragmentManager().findFragmentByTag("border") != null) {
                    if (getFragmentManager().findFragmentByTag("border") != null && !getFragmentManager().findFragmentByTag("border").isVisible()) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                        dialog.setMessage("Discard ?");
                        dialog.setCancelable(true);

                        dialog.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });

                        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.create().show();
                    } else
                        onReplaceMenu(new MainMenuFragment(), "mainMenu");
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("Discard ?");
                    dialog.setCancelable(true);

                    dialog.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });

                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            } else if (getFragmentManager().findFragmentByTag("selectText") != null && getFragmentManager().findFragmentByTag("selectText").isVisible())
                onReplaceMenu(new TextStickersFragment(), "textSticker");
            else
                onReplaceMenu(new MainMenuFragment(), "mainMenu");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists are built in onCreate, so they are non-null here whichever way getData ended.
        listImageSticker.clear();
        listTextSticker.clear();
    }

    @Override
    public void onImageSticker(StickerImageView imageView) {
        // The newest image sticker becomes the only one showing controls: all are hidden, then
        // this one is shown.
        listImageSticker.add(imageView);

        for (StickerImageView stickerImageView : listImageSticker)
            stickerImageView.setControlItemsHidden(true);

        imageView.setControlItemsHidden(false);
    }

    @Override
    public void onDeleteSticker(StickerView stickerView) {
        // Only one of the two lists can hold a given view, so at most one removal applies;
        // equality is by equals.
        if (listImageSticker.contains(stickerView))
            listImageSticker.remove(stickerView);

        if (listTextSticker.contains(stickerView))
            listTextSticker.remove(stickerView);
    }

    @Override
    public void onTextSticker(StickerTextView stickerTextView) {
        // Controls are shown on the new text sticker without hiding those of the others.
        stickerTextView.setControlItemsHidden(false);
        listTextSticker.add(stickerTextView);
    }

    @Override
    public void onTextStickerClicked(StickerView stickerView) {
        Log.e("TAG", "onTextStickerClicked: " + stickerView.getEdit());
        // A text sticker shows its controls only if it is the clicked view and its getEdit() is
        // true. Every other one is hidden.
        for (StickerTextView stickerTextView : listTextSticker) {
            if (!stickerTextView.equals(stickerView) || !stickerTextView.getEdit())
                stickerTextView.setControlItemsHidden(true);
            else {
                stickerTextView.setControlItemsHidden(false);
                // The bottom panel switches to text sticker editing, and the layout fragment is
                // told which sticker to edit. The nine layout classes are each cast separately.
                onReplaceMenu(new TextStickersFragment(), "textSticker");
                Fragment fragment = getFragmentManager().findFragmentByTag("mainFrag");
                if (fragment instanceof OneFragment) {
                    ((OneFragment) fragment).editTextSticker(stickerTextView);
                }
                if (fragment instanceof TwoImageFragment) {
                    ((TwoImageFragment) fragment).editTextSticker(stickerTextView);
                }
                if (fragment instanceof ThreeImageFragment) {
                    ((ThreeImageFragment) fragment).editTextSticker(stickerTextView);
                }
                if (fragment instanceof FourImageFragment) {
                    ((FourImageFragment) fragment).editTextSticker(stickerTextView);
                }
                if (fragment instanceof FiveImageFragment) {
                    ((FiveImageFragment) fragment).editTextSticker(stickerTextView);
                }
                if (fragment instanceof SixImageFragment) {
                    ((SixImageFragment) fragment).editTextSticker(stickerTextView);
                }
                if (fragment instanceof SevenImageFragment) {
                    ((SevenImageFragment) fragment).editTextSticker(stickerTextView);
                }
                if (fragment instanceof EightImageFragment) {
                    ((EightImageFragment) fragment).editTextSticker(stickerTextView);
                }
                if (fragment instanceof NineImageFragment) {
                    ((NineImageFragment) fragment).editTextSticker(stickerTextView);
                }
            }
        }


        // The clicked image sticker shows its controls only when getEdit() is true. Every other
        // image sticker is hidden.
        for (StickerImageView stickerImageView : listImageSticker) {
            if (stickerImageView.equals(stickerView))
                stickerImageView.setControlItemsHidden(!stickerImageView.getEdit());
            else
                stickerImageView.setControlItemsHidden(true);
        }
    }
}
