/*
 * Shows a five-star rating dialog and sends the user on according to their rating. Tapping a star
 * sets countStar, switches which mood image is visible, redraws the stars through loadStar and
 * recolours the vote button. Pressing vote records in the "VOTE" preferences that a vote happened,
 * then opens the app's store listing for four or five stars or an email feedback chooser for
 * fewer. The cancel and quit buttons report "exit" or "quit" to the host activity through
 * OnClickedDialogFragment. A counter in the "COUNT" preferences advances on quit and on every
 * onStop, wrapping back to 0 after reaching 6.
 */
package cpr.collagephoto.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import cpr.collagephoto.R;

import java.util.ArrayList;
import java.util.List;

public class DialogFragmentHomeVote extends DialogFragment implements View.OnClickListener {

    private ImageView imgStar1;
    private ImageView imgStar2;
    private ImageView imgStar3;
    private ImageView imgStar4;
    private ImageView imgStar5;
    private ImageView imgCancel;
    private ImageView imgStateNormal;
    private ImageView imgStateSad;
    private ImageView imgStateSoSad;


    /**
     * Rebuilt on every star tap to hold the stars that should show as selected; imgListNoVote
     * holds the rest.
     */
    private List<ImageView> imgListVote;


    /**
     * Defaults to 5 in onViewCreated, so pressing vote without touching a star follows the
     * four-or-five path and opens the store.
     */
    private int countStar;
    private CardView linearAd;
    private LinearLayout linearUnline;

    private OnClickedDialogFragment onClickedDialogFragment;
    private TextView txtThanks;
    private SharedPreferences preferences;
    private String countString;
    private int count;
    /**
     * Preferences file name and key for the counter, stored as a numeric string.
     */
    private String COUNT = "COUNT";
    private String KEY_COUNT = "KEY";
    private Animation animationLeftToRight;
    private ImageView imgState;
    private Animation animationFadeIn;
    private List <ImageView> imgListNoVote;
    private Button btnQuit;
    private Button btnVote;
    private Animation animationTopToBot;
    private SharedPreferences preferencesVote;
    private String feel;
    private String state;
    /**
     * Preferences file name; KEY_STATE is set to "Yes" on any vote, and KEY_VOTE gets "Good" or
     * "Sad" depending on the rating.
     */
    private String STATE = "VOTE";
    private String KEY_STATE = "STATE";
    private String KEY_VOTE = "KEY_VOTE";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnClickedDialogFragment, or this cast throws
        // ClassCastException; an existing listener is not replaced.
        if (onClickedDialogFragment == null) {
            onClickedDialogFragment = (OnClickedDialogFragment) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        preferences = getActivity().getSharedPreferences(COUNT, Context.MODE_PRIVATE);

        preferencesVote = getActivity().getSharedPreferences(STATE,   Context.MODE_PRIVATE);
        feel = preferencesVote.getString(KEY_VOTE, "good");

        imgStar1 = view.findViewById(R.id.imgStar1);
        imgStar2 = view.findViewById(R.id.imgStar2);
        imgStar3 = view.findViewById(R.id.imgStar3);
        imgStar4 = view.findViewById(R.id.imgStar4);
        imgStar5 = view.findViewById(R.id.imgStar5);
        imgCancel = view.findViewById(R.id.imgCancel);
        imgState = view.findViewById(R.id.imgStateGood);
        btnVote = view.findViewById(R.id.btnVote);
        imgStateNormal = view.findViewById(R.id.imgStateNormal);
        imgStateSad = view.findViewById(R.id.imgStateSad);
        imgStateSoSad = view.findViewById(R.id.imgStateSoSad);



        txtThanks = view.findViewById(R.id.txtThank);
        linearAd = view.findViewById(R.id.linearAd);
        linearUnline = view.findViewById(R.id.linearUnline);
        btnQuit = view.findViewById(R.id.btnQuit);

        btnQuit.setOnClickListener(this);
        imgStar1.setOnClickListener(this);
        imgStar2.setOnClickListener(this);
        imgStar3.setOnClickListener(this);
        imgStar4.setOnClickListener(this);
        imgStar5.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        btnVote.setOnClickListener(this);

        imgListVote = new ArrayList<>();

        imgListNoVote = new ArrayList<>();


        // Matches the layout's starting state, where the top-rating mood image is the one shown.
        countStar = 5;

        animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_in);

        // Overrides any duration set in the animation resources, so all three transitions last 380
        // ms.
        animationFadeIn.setDuration(380);


        animationLeftToRight = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_right_to_left);

        animationLeftToRight.setDuration(380);


        animationTopToBot = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_new);

        animationTopToBot.setDuration(380);




        // get screen size

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int width = size.x;
        final int height = size.y;


        // Posting defers the resize until after layout; the card becomes three quarters of the
        // screen width and three fifths of its height, so 1080x1920 gives 810x1152.
        linearAd.post(new Runnable() {
            @Override
            public void run() {
                linearAd.getLayoutParams().width = ((width * 3) / 4);
                linearAd.getLayoutParams().height = ((height * 3) / 5);
                linearAd.requestLayout();
            }
        });

        // The text's width is known only after layout, so the underline is sized inside a posted
        // runnable to match it.
        txtThanks.post(new Runnable() {
            @Override
            public void run() {
                linearUnline.getLayoutParams().width = txtThanks.getWidth();
                linearUnline.requestLayout();
            }
        });




    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Removes the title bar and makes the window transparent, so only the card from the layout
        // shows; the checks cover the case where no dialog window exists.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        View view = inflater.inflate(R.layout.dialog_fragment_vote_home, container);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.imgStar1:{

                countStar = 1;

                Glide.with(getActivity()).
                        load(R.drawable.ic_star_1_01).into(imgStar1);


                // The visibility check means the fade plays only when the mood actually changes,
                // not on repeated taps of stars in the same group.
                if (imgStateSoSad.getVisibility() != View.VISIBLE)
                {

                    imgState.setVisibility(View.GONE);
                    imgStateNormal.setVisibility(View.GONE);
                    imgStateSad.setVisibility(View.GONE);
                    imgStateSoSad.setVisibility(View.VISIBLE);
                    imgStateSoSad.setAnimation(animationFadeIn);

                }

                // Star one is selected and the other four are unselected; loadStar then draws them
                // with the low-rating icon, since 1 is at most 3.
                imgListVote.clear();
                imgListNoVote.clear();
                imgListVote.add(imgStar1);
                imgListNoVote.add(imgStar2);
                imgListNoVote.add(imgStar3);
                imgListNoVote.add(imgStar4);
                imgListNoVote.add(imgStar5);

                loadStar( imgListVote, 1, imgListNoVote);

                // Ratings of 1 to 3 use the sad button background; 4 and 5 use the normal one.
                btnVote.setBackgroundResource(R.drawable.bg_btn_vote_sad);


                break;

            }



            case R.id.imgStar2:{

                countStar = 2;


                // Two stars share the same mood image as one star, so tapping between them causes
                // no new fade.
                if (imgStateSoSad.getVisibility() != View.VISIBLE)
                {

                    imgState.setVisibility(View.GONE);
                    imgStateNormal.setVisibility(View.GONE);
                    imgStateSad.setVisibility(View.GONE);
                    imgStateSoSad.setVisibility(View.VISIBLE);
                    imgStateSoSad.setAnimation(animationFadeIn);

                }


                imgListVote.clear();
                imgListNoVote.clear();
                imgListVote.add(imgStar1);
                imgListVote.add(imgStar2);
                imgListNoVote.add(imgStar3);
                imgListNoVote.add(imgStar4);
                imgListNoVote.add(imgStar5);
                loadStar( imgListVote, 2, imgListNoVote);
                btnVote.setBackgroundResource(R.drawable.bg_btn_vote_sad);

                break;
            }

            case R.id.imgStar3:{

                countStar = 3;

                // Three stars get their own mood image, which fades in only when it was not
                // already showing.
                if (imgStateSad.getVisibility() != View.VISIBLE)
                {

                    imgState.setVisibility(View.GONE);
                    imgStateNormal.setVisibility(View.GONE);
                    imgStateSad.setVisibility(View.VISIBLE);
                    imgStateSoSad.setVisibility(View.GONE);
                    imgStateSad.startAnimation(animationFadeIn);



                }


                imgListVote.clear();
                imgListNoVote.clear();
                imgListVote.add(imgStar1);
                imgListVote.add(imgStar2);
                imgListVote.add(imgStar3);
                imgListNoVote.add(imgStar4);
                imgListNoVote.add(imgStar5);
                loadStar( imgListVote, 3, imgListNoVote);


                btnVote.setBackgroundResource(R.drawable.bg_btn_vote_sad);

                break;
            }

            case R.id.imgStar4:{

                countStar = 4;

                // Four stars show the neutral image, sliding it in from the side.
                if (imgStateNormal.getVisibility() != View.VISIBLE)
                {
                    imgState.setVisibility(View.GONE);
                    imgStateNormal.setVisibility(View.VISIBLE);
                    imgStateSad.setVisibility(View.GONE);
                    imgStateSoSad.setVisibility(View.GONE);
                    imgStateNormal.startAnimation(animationLeftToRight);
                }

                imgListVote.clear();
                imgListNoVote.clear();
                imgListVote.add(imgStar1);
                imgListVote.add(imgStar2);
                imgListVote.add(imgStar3);
                imgListVote.add(imgStar4);
                imgListNoVote.add(imgStar5);

                loadStar( imgListVote, 4, imgListNoVote);

                // Four and five stars use the normal button background, as opposed to the sad
                // background for 1 to 3.
                btnVote.setBackgroundResource(R.drawable.bg_btn_vote);




                break;
            }

            case R.id.imgStar5:{

                countStar = 5;

                // Five stars restore the first mood image; the slide plays only when switching
                // from another mood.
                if (imgState.getVisibility() != View.VISIBLE)
                {
                    imgState.setVisibility(View.VISIBLE);
                    imgStateNormal.setVisibility(View.GONE);
                    imgStateSad.setVisibility(View.GONE);
                    imgStateSoSad.setVisibility(View.GONE);
                    imgState.startAnimation(animationLeftToRight);
                }

                // With all five stars selected, imgListNoVote stays empty, so loadStar's second
                // loop draws nothing.
                imgListVote.clear();
                imgListNoVote.clear();
                imgListVote.add(imgStar1);
                imgListVote.add(imgStar2);
                imgListVote.add(imgStar3);
                imgListVote.add(imgStar4);
                imgListVote.add(imgStar5);

                loadStar( imgListVote, 5, imgListNoVote);

                btnVote.setBackgroundResource(R.drawable.bg_btn_vote);



                break;
            }


            case R.id.imgCancel:{

                if (onClickedDialogFragment != null)
                {
                    // Notifies the host with "exit" before the dialog closes itself.
                    onClickedDialogFragment.onClickedFragmentListener("exit");
                }

                dismiss();

                break;
            }


            case R.id.btnVote:
            {

                // Records that a vote was cast whatever the rating; commit writes synchronously
                // before the next step.
                preferencesVote.edit().putString(KEY_STATE, "Yes").commit();

                // Only four or five stars lead to the store page; lower ratings go to email
                // feedback instead.
                if (countStar == 5 || countStar == 4 ){


                    // open google play

                    String market = "market://details?id=cpr.collagephoto&hl=vi";

                    Uri marketUri = Uri.parse(market);


                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, marketUri);

                    // Opens the store in its own task and document, kept out of the back stack, so
                    // returning does not come back to it.
                    goToMarket.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                    // If no app handles the market scheme, the same listing is opened as a web
                    // page instead.
                    try {
                        startActivity(goToMarket);

                    }catch (ActivityNotFoundException e)
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=cpr.collagephoto&hl=vi")));

                    }

                    preferencesVote.edit().putString(KEY_VOTE, "Good").commit();


                }

                else {

                    // Low ratings are recorded as "Sad" before opening the feedback email.
                    preferencesVote.edit().putString(KEY_VOTE, "Sad").commit();
                    sendEmail();
                }



                // Both vote paths close the dialog once the outside activity has been started.
                dismiss();

                break;


            }

            case R.id.btnQuit:{
                {

                    // Reads the counter and wraps it: "6" becomes "0", while any other value, for
                    // example "2", becomes "3"; the host is then told "quit", and the dialog
                    // itself is not dismissed here.
                    countString = preferences.getString(KEY_COUNT, "0");
                    if (countString.equals("6"))
                    {
                        countString = "0";
                        preferences.edit().putString(KEY_COUNT, countString).commit();

                    }

                    else {
                        count = Integer.parseInt(countString);
                        count++;
                        preferences.edit().putString(KEY_COUNT, String.valueOf(count)).commit();
                    }


                    if (onClickedDialogFragment != null)
                    {
                        onClickedDialogFragment.onClickedFragmentListener("quit");
                    }

                    break;
                }
            }


        }
    }


    /**
     * Builds a feedback email whose body reports native heap use; with 800 total and 600 free, it
     * shows 200 used, and the integer percentage is 100*200/800 = 25.
     */
    private void sendEmail() {
        // send feedback email

        long nativeHeapSize = Debug.getNativeHeapSize();
        long nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
        long usedMem = (nativeHeapSize - nativeHeapFreeSize);
        String info = "\n\n\n\n\nDevice Info:\n Memory: " + nativeHeapSize + " Free: " + nativeHeapFreeSize + " Used: " + usedMem
                + " | " + 100 * usedMem / nativeHeapSize + "%";

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; if none is installed,
        // a toast is shown instead.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for FE Photo Collage 1.0");

        emailIntent.putExtra(Intent.EXTRA_TEXT, info);


        try {
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Selected stars use one filled icon for ratings of 3 or less and another for higher ones;
     * unselected stars always get the empty icon, so a rating of 4 gives four stars in the high
     * icon and one empty.
     */
    private void loadStar(List<ImageView> imgList, int number, List<ImageView> imgListNoVote1){

        if (number <= 3){

            for (ImageView img : imgList) {
                Glide.with(getActivity()).
                        load(R.drawable.ic_star_1_01).into(img);

            }

            for (ImageView img1 : imgListNoVote1) {
                Glide.with(getActivity()).
                        load(R.drawable.ic_star_0_01).into(img1);

            }


        }

        else {

            for (ImageView img : imgList) {
                Glide.with(getActivity()).
                        load(R.drawable.ic_star_5_01).into(img);

            }

            for (ImageView img1 : imgListNoVote1) {
                Glide.with(getActivity()).
                        load(R.drawable.ic_star_0_01).into(img1);

            }


        }
    }

    /**
     * Advances the same counter whenever the dialog stops, so it also moves on dismissals that do
     * not go through quit.
     */
    @Override
    public void onStop() {
        super.onStop();

        countString = preferences.getString(KEY_COUNT, "0");
        int value = Integer.parseInt(countString);

        // Uses >= rather than equality, so a stored value of 6 or more resets to "0"; for example
        // "4" becomes "5" and "6" becomes "0".
        if (value >= 6)
        {
            countString = "0";
            preferences.edit().putString(KEY_COUNT, countString).commit();

        }

        else {

            count = Integer.parseInt(countString);
            count++;
            preferences.edit().putString(KEY_COUNT, String.valueOf(count)).commit();

        }


    }
}
