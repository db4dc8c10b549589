/*
 * The background picker panel with four tabs: free frames, blur, colours and gallery. The first
 * three show GetAssets lists in a horizontal RecyclerView through BackgroundAdapter; the gallery
 * tab opens ReSelectActivity to choose a picture and shows a blur-strength seek bar. The lists are
 * loaded in onCreateView. A Runnable on a main-thread Handler checks every 200 ms until the free
 * list has entries, then installs it; it is posted in onCreateView and onResume and removed in
 * onStop. The chosen picture and seek bar value are sent to the fragment tagged "mainFrag" through
 * blurBackground.
 */
package cpr.collagephoto.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cpr.collagephoto.R;
import cpr.collagephoto.adapter.BackgroundAdapter;
import cpr.collagephoto.io.GetAssets;
import cpr.collagephoto.ui.ReSelectActivity;

import java.util.ArrayList;

public class BackgroundFragment extends Fragment {

    /**
     * Tab buttons; each swaps between clicked and unclicked icons to show which tab is active.
     */
    private ImageView btnFree, btnBlur, btnColor, btnGallery;
    private RecyclerView rvBackground;
    private BackgroundAdapter backgroundAdapter;
    private LinearLayout layoutBlur;
    private TextView txtBlur;
    private SeekBar sbBlur;
    /**
     * Created empty in addControls and replaced by the GetAssets results when an activity is
     * available.
     */
    private ArrayList<String> listFree, listBlur, listColor;
    private Handler handler;
    /**
     * The polling task that waits for the free list before showing it; see addControls.
     */
    private Runnable mRun;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_background, container, false);
        // Must run first: it creates the handler, the polling Runnable and the empty lists that
        // the code below uses.
        addControls(view);

        // The free-frame tab is shown as active when the panel opens.
        btnFree.setImageResource(R.drawable.ic_free_frame_backgroundscreen_clicked);

        // Without an activity the lists stay empty, and the polling task keeps retrying until
        // onStop.
        if (getActivity() != null) {
            listFree = new GetAssets(getActivity()).getFree();
            listBlur = new GetAssets(getActivity()).getBlur();
            listColor = new GetAssets(getActivity()).getColorApp();
        }

        // After addControls mRun is never null, so polling starts here. onResume posts it again;
        // once the list has entries, the first run removes any pending copy.
        if (mRun != null) {
            handler.post(mRun);
        }

        addEvents();

        return view;
    }

    /**
     * Each tab uses a touch listener. The pressed icon lights on ACTION_DOWN; on ACTION_UP the
     * other icons reset and the content switches.
     */
    private void addEvents() {
        btnFree.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnFree.setImageResource(R.drawable.ic_free_frame_backgroundscreen_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnColor.setImageResource(R.drawable.ic_color_textscreen_unclicked);
                        btnBlur.setImageResource(R.drawable.ic_blur_backgroundscreen_unclicked);
                        btnGallery.setImageResource(R.drawable.ic_gallery_background_screen_unclicked);
                        // Selecting a list tab brings back the RecyclerView and hides the blur
                        // panel the gallery tab may have opened.
                        rvBackground.setVisibility(View.VISIBLE);
                        layoutBlur.setVisibility(View.GONE);
                        setAdapters(listFree);
                        break;

                }
                // Consuming the down event is what makes the matching ACTION_UP reach this
                // listener.
                return true;
            }
        });

        btnBlur.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnBlur.setImageResource(R.drawable.ic_blur_backgroundscreen_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnFree.setImageResource(R.drawable.ic_free_frame_backgroundscreen_unclicked);
                        btnColor.setImageResource(R.drawable.ic_color_textscreen_unclicked);
                        btnGallery.setImageResource(R.drawable.ic_gallery_background_screen_unclicked);
                        rvBackground.setVisibility(View.VISIBLE);
                        layoutBlur.setVisibility(View.GONE);
                        setAdapters(listBlur);
                        break;
                }
                return true;
            }
        });

        btnColor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnColor.setImageResource(R.drawable.ic_color_textscreen_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnFree.setImageResource(R.drawable.ic_free_frame_backgroundscreen_unclicked);
                        btnBlur.setImageResource(R.drawable.ic_blur_backgroundscreen_unclicked);
                        btnGallery.setImageResource(R.drawable.ic_gallery_background_screen_unclicked);
                        rvBackground.setVisibility(View.VISIBLE);
                        layoutBlur.setVisibility(View.GONE);
                        setAdapters(listColor);
                        break;
                }
                return true;
            }
        });

        btnGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnGallery.setImageResource(R.drawable.ic_gallery_background_screen_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnFree.setImageResource(R.drawable.ic_free_frame_backgroundscreen_unclicked);
                        btnBlur.setImageResource(R.drawable.ic_blur_backgroundscreen_unclicked);
                        btnColor.setImageResource(R.drawable.ic_color_textscreen_unclicked);
                        // The gallery tab swaps the list for the blur panel. It opens
                        // ReSelectActivity with request code 1, which onActivityResult checks.
                        rvBackground.setVisibility(View.GONE);
                        layoutBlur.setVisibility(View.VISIBLE);
                        Intent intent = new Intent(getActivity(), ReSelectActivity.class);
                        intent.putExtra("BlurBackground", "BlurBackground");
                        startActivityForResult(intent, 1);
                        break;

                }
                return true;
            }
        });

        sbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the bar live, while the blur itself is sent only on release,
                // once per drag rather than at every step.
                txtBlur.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no picture chosen yet, sendBlur does nothing, so moving the bar first has
                // no effect.
                sendBlur(seekBar.getProgress());
            }
        });

    }

    /**
     * Builds a new adapter and a new horizontal layout manager on every call, replacing whatever
     * list was shown.
     */
    private void setAdapters(ArrayList<String> list) {
        backgroundAdapter = new BackgroundAdapter(getActivity(), list);
        rvBackground.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
        rvBackground.setLayoutManager(linearLayoutManager);
        rvBackground.setAdapter(backgroundAdapter);
    }


    @Override
    public void onResume() {
        // Restarts polling on return to the screen, in case onStop cancelled it before the free
        // list was installed.
        if (mRun != null) {
            handler.post(mRun);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (mRun != null) {
            // Stops polling while the fragment is not visible, so the Runnable does not keep
            // reposting itself in the background.
            handler.removeCallbacks(mRun);
        }
        super.onStop();
    }

    private void addControls(View view) {
        btnFree = view.findViewById(R.id.btnFree);
        btnBlur = view.findViewById(R.id.btnBlur);
        btnColor = view.findViewById(R.id.btnBackgroundColor);
        btnGallery = view.findViewById(R.id.btnBackgroundGallery);
        layoutBlur = view.findViewById(R.id.layoutBlur);
        rvBackground = view.findViewById(R.id.rvBackGround);
        txtBlur = view.findViewById(R.id.proBlur);
        sbBlur = view.findViewById(R.id.sbBlur);
        // Tints the seek bar track with the app's main colour; SRC_IN keeps the drawable's shape
        // and replaces its colour.
        sbBlur.getProgressDrawable().setColorFilter(getResources().getColor(R.color.main_color), PorterDuff.Mode.SRC_IN);
        listFree = new ArrayList<>();
        listBlur = new ArrayList<>();
        listColor = new ArrayList<>();
        handler = new Handler();
        // If the free list has entries, it is installed once and any queued copies of this
        // Runnable are removed. Otherwise it checks again 200 ms later; an empty list keeps it
        // polling until onStop.
        mRun = new Runnable() {
            @Override
            public void run() {
                if (listFree != null && listFree.size() > 0) {
                    setAdapters(listFree);
                    handler.removeCallbacks(mRun);
                } else {
                    handler.postDelayed(mRun, 200);
                }
            }
        };
    }

    /**
     * Clears the three lists on the main thread, reloads them from GetAssets on a worker thread,
     * then installs the free list back on the main thread.
     */
    private class GetList extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            listFree.clear();
            listBlur.clear();
            listColor.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (getActivity() != null) {
                listFree = new GetAssets(getActivity()).getFree();
                listBlur = new GetAssets(getActivity()).getBlur();
                listColor = new GetAssets(getActivity()).getColorApp();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setAdapters(listFree);
        }
    }

    /**
     * Value returned by ReSelectActivity for the chosen picture; while it is empty or null,
     * sendBlur sends nothing.
     */
    String blurBackground = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 1, the gallery launch, with result code 2 is taken.
        if (requestCode == 1 && resultCode == 2) {
            if (data != null) {
                blurBackground = data.getStringExtra("BlurBackground");
                // The new picture is applied at once with the seek bar's current strength, without
                // waiting for the bar to move.
                sendBlur(sbBlur.getProgress());
            }
        }
    }

    private void sendBlur(int progress) {
        if (blurBackground != null && !blurBackground.equals("")) {
            // If no fragment has this tag, or it is of a type not tested below, the blur request
            // is dropped.
            Fragment fragment = getActivity().getFragmentManager().findFragmentByTag("mainFrag");

            if (fragment instanceof OneFragment) {
                ((OneFragment) fragment).blurBackground(blurBackground, progress);
            }

            if (fragment instanceof TwoImageFragment) {
                ((TwoImageFragment) fragment).blurBackground(blurBackground, progress);
            }

            if (fragment instanceof ThreeImageFragment) {
                ((ThreeImageFragment) fragment).blurBackground(blurBackground, progress);
            }

            if (fragment instanceof FourImageFragment) {
                ((FourImageFragment) fragment).blurBackground(blurBackground, progress);
            }

            if (fragment instanceof FiveImageFragment) {
                ((FiveImageFragment) fragment).blurBackground(blurBackground, progress);
            }

            if (fragment instanceof SixImageFragment) {
                ((SixImageFragment) fragment).blurBackground(blurBackground, progress);
            }

            if (fragment instanceof SevenImageFragment) {
                ((SevenImageFragment) fragment).blurBackground(blurBackground, progress);
            }

            if (fragment instanceof EightImageFragment) {
                ((EightImageFragment) fragment).blurBackground(blurBackground, progress);
            }

            if (fragment instanceof NineImageFragment) {
                ((NineImageFragment) fragment).blurBackground(blurBackground, progress);
            }
        }
    }
}
