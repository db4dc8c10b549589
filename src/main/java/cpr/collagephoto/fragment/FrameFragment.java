/*
 * Shows a horizontal strip of frame images chosen for how many photos the current collage holds,
 * plus a confirm button that switches the menu back to the main menu. onAttach requires the host
 * activity to implement ReplaceMenuInterface and keeps it as the callback. onCreateView finds the
 * views and fills the list in addControls before addEvents attaches the touch handler. onDetach
 * clears the callback so a late touch cannot reach a detached host.
 */
package cpr.collagephoto.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cpr.collagephoto.R;
import cpr.collagephoto.adapter.FrameAdapter;
import cpr.collagephoto.interfaces.ReplaceMenuInterface;
import cpr.collagephoto.io.GetAssets;

import java.util.ArrayList;

public class FrameFragment extends Fragment {
    private ImageView btnFrameOk;
    private ArrayList<String> listFrame;
    private FrameAdapter adapter;
    private RecyclerView rvFrame;
    private ReplaceMenuInterface replaceMenuInterface;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frame_select, container, false);
        addControls(view);
        addEvents();
        return view;
    }

    private void addEvents() {
        // A touch listener is used instead of a click listener so the icon can swap to its pressed
        // image on ACTION_DOWN and back on ACTION_UP; returning true consumes every event, so the
        // button's own click handling never runs.
        btnFrameOk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        btnFrameOk.setImageResource(R.drawable.ic_correct_clicked);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnFrameOk.setImageResource(R.drawable.ic_correct_unclicked);
                        // The callback is null after onDetach, so a release arriving then only
                        // restores the icon.
                        if (replaceMenuInterface != null) {
                            replaceMenuInterface.onReplaceMenu(new MainMenuFragment(),
                                    "mainMenu");
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void addControls(View view) {
        btnFrameOk = view.findViewById(R.id.btnFrameOk);
        rvFrame = view.findViewById(R.id.rvFrame);
        // The collage fragment shown under the tag "mainFrag" decides the frame set; if no
        // fragment has that tag or its type matches none of the checks, typeImage keeps its
        // default of 1. For example, a ThreeImageFragment gives typeImage 3, and getFrame(3) is
        // asked for.
        Fragment fragment = getActivity().getFragmentManager().findFragmentByTag("mainFrag");
        int typeImage = 1;
        if (fragment instanceof OneFragment) {
            typeImage = 1;
        }
        if (fragment instanceof TwoImageFragment) {
            typeImage = 2;
        }
        if (fragment instanceof ThreeImageFragment) {
            typeImage = 3;
        }
        if (fragment instanceof FourImageFragment) {
            typeImage = 4;
        }
        if (fragment instanceof FiveImageFragment) {
            typeImage = 5;
        }
        if (fragment instanceof SixImageFragment) {
            typeImage = 6;
        }
        if (fragment instanceof SevenImageFragment) {
            typeImage = 7;
        }
        if (fragment instanceof EightImageFragment) {
            typeImage = 8;
        }
        if (fragment instanceof NineImageFragment) {
            typeImage = 9;
        }
        listFrame = new GetAssets(getActivity()).getFrame(typeImage);
        adapter = new FrameAdapter(getActivity(), listFrame);
        rvFrame.setHasFixedSize(true);
        // A horizontal, non-reversed list, so frames scroll sideways in asset order.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvFrame.setLayoutManager(manager);
        rvFrame.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here at attach time, with a
        // ClassCastException whose message begins with the context's toString.
        try {
            replaceMenuInterface = (ReplaceMenuInterface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        replaceMenuInterface = null;
    }
}
