/*
 * Lets the user adjust the border width of the collage fragment currently registered under the tag
 * "mainFrag", and returns to the main menu when they confirm. At creation the slider is set to
 * that collage fragment's stored lastBorder value. Later slider moves are written back to
 * lastBorder and applied through changeBorder. Any of the one- to nine-image fragment types can be
 * the target. The confirm button asks the host activity, through ReplaceMenuInterface, to swap in
 * a new MainMenuFragment.
 */
package cpr.collagephoto.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import cpr.collagephoto.R;
import cpr.collagephoto.interfaces.ReplaceMenuInterface;

public class BorderFragment extends Fragment {
    private SeekBar seekBar;
    private ImageView btnBorderOk;
    /**
     * Set in onAttach from the host activity and cleared in onDetach, so the confirm handler
     * checks it for null before use.
     */
    private ReplaceMenuInterface replaceMenuInterface;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_border, container, false);
        // addControls runs before addEvents, so restoring the saved progress happens before the
        // change listener exists and does not push the same value back into the collage fragment.
        addControls(view);
        addEvents();

        return view;
    }

    private void addEvents() {

        // Returning true consumes the whole gesture, so this listener sees DOWN and UP directly
        // and swaps the pressed and unpressed icons itself.
        btnBorderOk.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        btnBorderOk.setImageResource(R.drawable.ic_correct_clicked);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        btnBorderOk.setImageResource(R.drawable.ic_correct_unclicked);
                        if (replaceMenuInterface != null) {
                            // Replaces this border menu with a fresh main menu under the tag
                            // "mainMenu".
                            replaceMenuInterface.onReplaceMenu(new MainMenuFragment(), "mainMenu");
                        }

                    }
                    break;
                }
                return true;
            }

        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This field initializer runs once, when the listener is built in onCreateView, so the
            // target fragment is looked up only then; if no fragment has the tag, frag is null and
            // no branch below matches.
            Fragment frag = getActivity().getFragmentManager().findFragmentByTag("mainFrag");


            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Each branch both stores the new progress in lastBorder, so reopening this menu
                // restores the slider, and applies it at once through changeBorder; only the
                // branch matching frag's runtime type runs.
                if (frag instanceof OneFragment){
                    ((OneFragment) frag).lastBorder = i;
                    ((OneFragment) frag).changeBorder(i);
                }

                if (frag instanceof TwoImageFragment){
                    ((TwoImageFragment ) frag).lastBorder = i;
                    ((TwoImageFragment ) frag).changeBorder(i);
                }

                if (frag instanceof ThreeImageFragment){
                    ((ThreeImageFragment) frag).lastBorder = i;
                    ((ThreeImageFragment) frag).changeBorder(i);
                }

                if (frag instanceof FourImageFragment){
                    ((FourImageFragment  ) frag).lastBorder = i;
                    ((FourImageFragment  ) frag).changeBorder(i);
                }

                if (frag instanceof FiveImageFragment){
                    ((FiveImageFragment) frag).lastBorder = i;
                    ((FiveImageFragment) frag).changeBorder(i);
                }

                if (frag instanceof SixImageFragment){
                    ((SixImageFragment ) frag).lastBorder = i;
                    ((SixImageFragment ) frag).changeBorder(i);
                }

                if (frag instanceof SevenImageFragment){

                    ((SevenImageFragment) frag).lastBorder = i;
                    ((SevenImageFragment) frag).changeBorder(i);

                }

                if (frag instanceof EightImageFragment){
                    ((EightImageFragment ) frag).lastBorder = i;
                    ((EightImageFragment ) frag).changeBorder(i);
                }

                if (frag instanceof NineImageFragment){

                    ((NineImageFragment) frag).lastBorder = i;
                    ((NineImageFragment) frag).changeBorder(i);

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    private void addControls(View view) {

        seekBar = view.findViewById(R.id.seekBarBorder);
        btnBorderOk = view.findViewById(R.id.btnBorderOk);
        // Tints only the progress drawable with the app's main colour, using SRC_IN so the
        // drawable's shape is kept.
        seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.main_color), PorterDuff.Mode.SRC_IN);

        // Looks up the same "mainFrag" tag the slider listener uses; if it is missing or of
        // another type, the slider keeps its layout default.
        Fragment fragment = getActivity().getFragmentManager().findFragmentByTag("mainFrag");



        if (fragment instanceof OneFragment){
            seekBar.setProgress(((OneFragment) fragment).lastBorder);

        }

        if (fragment instanceof TwoImageFragment){
            seekBar.setProgress(((TwoImageFragment) fragment).lastBorder);
        }

        if (fragment instanceof ThreeImageFragment){
            seekBar.setProgress(((ThreeImageFragment) fragment).lastBorder);
        }

        if (fragment instanceof FourImageFragment){
            seekBar.setProgress(((FourImageFragment) fragment).lastBorder);
        }

        if (fragment instanceof FiveImageFragment){
            seekBar.setProgress(((FiveImageFragment) fragment).lastBorder);
        }

        if (fragment instanceof SixImageFragment){
            seekBar.setProgress(((SixImageFragment) fragment).lastBorder);
        }

        if (fragment instanceof SevenImageFragment){

            seekBar.setProgress(((SevenImageFragment) fragment).lastBorder);

        }

        if (fragment instanceof EightImageFragment){
            seekBar.setProgress(((EightImageFragment) fragment).lastBorder);
        }

        if (fragment instanceof NineImageFragment){

            seekBar.setProgress(((NineImageFragment) fragment).lastBorder);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement ReplaceMenuInterface; otherwise attaching fails
            // with a ClassCastException that carries the context's description.
            replaceMenuInterface = (ReplaceMenuInterface) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()
                    + " must implement OnArticleSelectedListener");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means a touch arriving after detach does not call into the old
        // activity.
        replaceMenuInterface = null;
    }
}
