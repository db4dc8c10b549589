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

/**
 * Rating dialog with five stars. Voting with 4 or 5 stars opens the store listing, and voting with
 * 1 to 3 opens an email composer. In both cases the result is recorded in the "VOTE" preferences.
 */
public class DialogFragmentVote extends DialogFragment implements View.OnClickListener {
    // image star.
    private ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
    // image - imgCancel.
    private ImageView imgState, imgCancel;
    // btn - vote.
    private Button btnVote;
    // control - state vote.
    private ImageView imgStateNormal, imgStateSad, imgStateSoSad;
    // name shared preferences.
    private String COUNT = "COUNT", KEY_COUNT = "KEY";
    // name - shared preference.
    private SharedPreferences preferences;
    // count.
    private int count;
    // count star.
    private int countStar;
    // list imageView vote.
    private List<ImageView> imgListVote;
    // list imageView no vote.
    private List<ImageView> imgListNoVote;
    // string count.
    private String countString;
    private String feel, state;
    // name - state vote.
    private String STATE = "VOTE", KEY_STATE = "STATE", KEY_VOTE = "KEY_VOTE";
    // name - preference(state vote).
    private SharedPreferences preferencesVote;
    // text - thanks.
    private TextView txtThanks;
    // cardView - ad(show ad).
    private CardView linearAd;
    // animations.
    private Animation animationFadeIn, animationLeftToRight, animationTopToBot;
    // linearlayout - linearUnLine
    private LinearLayout linearUnline;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built, for the title bar to be dropped.
        // Theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_vote, container, false);
        // getDialog() is null when this fragment is added as a plain fragment instead of shown as
        // a dialog, so the window is only touched when both exist. With a transparent window
        // background, only the inflated layout is drawn.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // set transparent background to dialog.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // create shared preference.
        preferences = getActivity().getSharedPreferences(COUNT, Context.MODE_PRIVATE);
        // use shared preference.
        preferencesVote = getActivity().getSharedPreferences(STATE, Context.MODE_PRIVATE);
        // load state vote - seclected.
        feel = preferencesVote.getString(KEY_VOTE, "good");
        // image star 1.
        imgStar1 = view.findViewById(R.id.imgStar1);
        // image star 2.
        imgStar2 = view.findViewById(R.id.imgStar2);
        // image star 3.
        imgStar3 = view.findViewById(R.id.imgStar3);
        // image star 4.
        imgStar4 = view.findViewById(R.id.imgStar4);
        // image star 5
        imgStar5 = view.findViewById(R.id.imgStar5);
        // image - imgCancel
        imgCancel = view.findViewById(R.id.imgCancel);
        // image - imgState.
        imgState = view.findViewById(R.id.imgStateGood);
        // btn - vote.
        btnVote = view.findViewById(R.id.btnVote);
        // image - imageState - Normal, control show state.
        imgStateNormal = view.findViewById(R.id.imgStateNormal);
        // image - imgStateSad
        imgStateSad = view.findViewById(R.id.imgStateSad);
        // image - imgStateSoSad
        imgStateSoSad = view.findViewById(R.id.imgStateSoSad);
        // text - thanks
        txtThanks = view.findViewById(R.id.txtThank);
        // cardView - linearAd.
        linearAd = view.findViewById(R.id.linearAd);
        // linear - txtThanks
        linearUnline = view.findViewById(R.id.linearUnline);
        // load image good - default.
        Glide.with(this).asBitmap().load(R.drawable.ic_3_01).into(imgState);
        // set event.
        imgStar1.setOnClickListener(this);
        // One listener serves every star, the cancel icon and the vote button. onClick tells them
        // apart by view id.
        imgStar2.setOnClickListener(this);
        imgStar3.setOnClickListener(this);
        imgStar4.setOnClickListener(this);
        imgStar5.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        btnVote.setOnClickListener(this);
        // create list vote.
        imgListVote = new ArrayList<>();
        // list no vote.
        imgListNoVote = new ArrayList<>();
        // set default count star.
        countStar = 5;
        // create animation fade in.
        animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fade_in);
        // set duration.
        animationFadeIn.setDuration(380);
        // animation
        animationLeftToRight = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_right_to_left);
        // set duration.
        animationLeftToRight.setDuration(380);
        // animation top to bot.
        animationTopToBot = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_new);
        // set duration.
        animationTopToBot.setDuration(380);
        // get size by screen.
        // get defaultDisplay.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // point to set size for screen.
        final Point point = new Point();
        // set - point
        display.getSize(point);
        // get width by screen.
        final int width = point.x;
        // get height by screen.
        final int height = point.y;
        // show ad.
        linearAd.post(new Runnable() {
            // Deferred with post so the card's layout params are read after the view is attached.
            // Example: a 1080x1920 screen gives a card 810 wide (3/4) and 1152 high (3/5).
            @Override
            public void run() {
                // set width for advertise.
                linearAd.getLayoutParams().width = width * 3 / 4;
                // set height for advertise.
                linearAd.getLayoutParams().height = height * 3 / 5;
                // request layout.
                linearAd.requestLayout();
            }
        });
        // set size for unline of text - thanks, after the text is laid out.
        txtThanks.post(new Runnable() {
            // getWidth() is 0 until the text has been measured. The underline is sized once here
            // and does not follow later changes to the text.
            @Override
            public void run() {
                // set - width.
                linearUnline.getLayoutParams().width = txtThanks.getWidth();
                // request linear unline.
                linearUnline.requestLayout();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // countStar starts at 5, so pressing vote without touching a star counts as a 5-star vote
        // and opens the store.
        switch (v.getId()) {
            // btn - vote.
            case R.id.btnVote:
                // set value - YES, to detect user was voted or not.
                preferencesVote.edit().putString(KEY_STATE, "Yes").commit();
                // detect user voted 4, 5 sao.
                if (countStar == 5 || countStar == 4) {
                    // create uri.
                    Uri uri = Uri.parse("market://details?id=cpr.collagephoto&hl=vi");
                    // create intent.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // set flag.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // The market: scheme is tried first. If no app handles it, the web URL of the
                    // same listing is opened instead. KEY_STATE is already "Yes" at this point,
                    // whichever path runs.
                    try {
                        // start app by play store.
                        startActivity(goToMarket);
                        // exception to start.
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=cpr.collagephoto&hl=vi")));
                    }
                    // set value.
                    preferencesVote.edit().putString(KEY_VOTE, "Good").commit();
                } else {
                    // set value vote - Sad, to send email to developer.
                    preferencesVote.edit().putString(KEY_VOTE, "Sad").commit();
                    // send email to developer.
                    sendEmail();
                }
                // dismiss.
                dismiss();
                break;
            // imgCancel.
            case R.id.imgCancel:
                // dismiss.
                dismiss();
                break;
            // rate - 1 sao.
            case R.id.imgStar1:
                // count star - 1;
                countStar = 1;
                Glide.with(getActivity()).load(R.drawable.ic_star_1_01).into(imgStar1);
                // detect visibility - stateSoSad
                if (imgStateSoSad.getVisibility() != View.VISIBLE) {
                    // set gone stateGood.
                    imgState.setVisibility(View.GONE);
                    // set gone stateNormal.
                    imgStateNormal.setVisibility(View.GONE);
                    // set gone stateSad.
                    imgStateSad.setVisibility(View.GONE);
                    // show stateSoSad
                    imgStateSoSad.setVisibility(View.VISIBLE);
                    // The face image is loaded and animated only when switching into this state.
                    // Tapping star 1 again, or moving between 1 and 2, leaves the so-sad face as
                    // it is.
                    Glide.with(this).asBitmap().load(R.drawable.ic_2_01).into(imgStateSoSad);
                    // set animation.
                    imgStateSoSad.setAnimation(animationFadeIn);
                }
                // clear listVote.
                imgListVote.clear();
                // clear listNoVote.
                imgListNoVote.clear();
                // add star imgStar1
                imgListVote.add(imgStar1);
                // add star imgStar2
                imgListNoVote.add(imgStar2);
                // add star imgStar3
                imgListNoVote.add(imgStar3);
                // add star imgStar4
                imgListNoVote.add(imgStar4);
                // add star imgStar5
                imgListNoVote.add(imgStar5);
                // call method - loadStar.
                loadStar(imgListVote, 1, imgListNoVote);
                // change color - btnVote
                btnVote.setBackgroundResource(R.drawable.bg_btn_vote_sad);
                // Stars 1 to 3 use the sad button background, and stars 4 and 5 the normal one.
                // This matches the 4-or-5 threshold used when voting.
                break;
            // rate 2 - image.
            case R.id.imgStar2:
                // count star - 2;
                countStar = 2;
                // detect visibility - stateSoSad
                if (imgStateSoSad.getVisibility() != View.VISIBLE) {
                    // set gone stateGood.
                    imgState.setVisibility(View.GONE);
                    // set gone stateNormal.
                    imgStateNormal.setVisibility(View.GONE);
                    // set gone stateSad.
                    imgStateSad.setVisibility(View.GONE);
                    // show stateSoSad
                    imgStateSoSad.setVisibility(View.VISIBLE);
                    // set animation.
                    imgStateSoSad.setAnimation(animationFadeIn);
                }
                // clear listVote.
                imgListVote.clear();
                // clear listNoVote.
                imgListNoVote.clear();
                // add star 1, 2.
                imgListVote.add(imgStar1);
                // Each tap rebuilds both lists: stars 1..n are voted and n+1..5 are not. Example:
                // tapping star 2 gives vote {1,2} and no-vote {3,4,5}.
                imgListVote.add(imgStar2);
                // add -- no vote.
                imgListNoVote.add(imgStar3);
                imgListNoVote.add(imgStar4);
                imgListNoVote.add(imgStar5);
                // call method - loadStar.
                loadStar(imgListVote, 2, imgListNoVote);
                // change color - btnVote
                btnVote.setBackgroundResource(R.drawable.bg_btn_vote_sad);
                break;
            // rate 3 
            case R.id.imgStar3:
                // count star - 3;
                countStar = 3;
                // detect visibility - stateSad
                if (imgStateSad.getVisibility() != View.VISIBLE) {
                    // set gone stateGood.
                    imgState.setVisibility(View.GONE);
                    // set gone stateNormal.
                    imgStateNormal.setVisibility(View.GONE);
                    // show stateSad
                    imgStateSad.setVisibility(View.VISIBLE);
                    // set gone stateSoSad.
                    imgStateSoSad.setVisibility(View.GONE);
                    // A 3-star rating shows the sad face, different from the so-sad face used for
                    // 1 and 2.
                    Glide.with(this).asBitmap().load(R.drawable.ic_1_01).into(imgStateSad);
                    // start animation fade in.
                    imgStateSad.startAnimation(animationFadeIn);
                }
                // clear listVote.
                imgListVote.clear();
                // clear listNoVote.
                imgListNoVote.clear();
                // add star 1.
                imgListVote.add(imgStar1);
                // add star 2.
                imgListVote.add(imgStar2);
                // add star 3.
                imgListVote.add(imgStar3);
                // add no vote.
                imgListNoVote.add(imgStar4);
                imgListNoVote.add(imgStar5);
                // call method - loadStar.
                loadStar(imgListVote, 3, imgListNoVote);
                // change color - btnVote
                btnVote.setBackgroundResource(R.drawable.bg_btn_vote_sad);
                break;
            // rate 4
            case R.id.imgStar4:
                // count star - 4;
                countStar = 4;
                // detect visibility - stateNormal.
                if (imgStateNormal.getVisibility() != View.VISIBLE) {
                    // set gone stateGood.
                    imgState.setVisibility(View.GONE);
                    // show stateNormal.
                    imgStateNormal.setVisibility(View.VISIBLE);
                    // set gone stateSad.
                    imgStateSad.setVisibility(View.GONE);
                    // set gone stateSoSad.
                    imgStateSoSad.setVisibility(View.GONE);
                    // A 4-star rating shows the normal face. This is still on the store side of
                    // the vote threshold.
                    Glide.with(this).asBitmap().load(R.drawable.ic_4_01).into(imgStateNormal);
                    // set animation.
                    imgStateNormal.startAnimation(animationLeftToRight);
                }
                // clear listVote.
                imgListVote.clear();
                // clear listNoVote.
                imgListNoVote.clear();
                // add image star 1.
                imgListVote.add(imgStar1);
                // add image star 2.
                imgListVote.add(imgStar2);
                // add image star 3.
                imgListVote.add(imgStar3);
                // add star 4.
                imgListVote.add(imgStar4);
                // add image star 5
                imgListNoVote.add(imgStar5);
                // call method - loadStar.
                loadStar(imgListVote, 4, imgListNoVote);
                // change color - btnVote
                btnVote.setBackgroundResource(R.drawable.bg_btn_vote);
                break;
            case R.id.imgStar5:
                // count star - 5;
                countStar = 5;
                // detect visibility - stateGood
                if (imgState.getVisibility() != View.VISIBLE) {
                    // show stateGood.
                    imgState.setVisibility(View.VISIBLE);
                    // set gone stateNormal.
                    imgStateNormal.setVisibility(View.GONE);
                    // set gone stateSad.
                    imgStateSad.setVisibility(View.GONE);
                    // set gone stateSoSad.
                    imgStateSoSad.setVisibility(View.GONE);
                    // load image.
                    Glide.with(this).asBitmap().load(R.drawable.ic_3_01).into(imgState);
                    // set animation.
                    imgState.startAnimation(animationLeftToRight);
                }
                // clear listVote.
                imgListVote.clear();
                // clear listNoVote.
                imgListNoVote.clear();
                // add list - imgVote, listNoVote.
                imgListVote.add(imgStar1);
                imgListVote.add(imgStar2);
                imgListVote.add(imgStar3);
                imgListVote.add(imgStar4);
                // With 5 stars the no-vote list stays empty after clear(), so loadStar's second
                // loop does nothing.
                imgListVote.add(imgStar5);
                // call method - loadStar.
                loadStar(imgListVote, 5, imgListNoVote);
                // change color - btnVote
                btnVote.setBackgroundResource(R.drawable.bg_btn_vote);
                break;
            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }

    // send - email.
    private void sendEmail() {
        // get total memory in App.
        long memory = Debug.getNativeHeapSize();

        // get free memory in App.
        long memory_free = Debug.getNativeHeapFreeSize();

        // get total memory used.
        long memory_used = memory - memory_free;

        // The leading blank lines leave room for the user's message above the device info. Sizes
        // are native heap bytes, and the percentage uses integer division. Example: heap 40000000
        // and free 10000000 give used 30000000 and 100*30000000/40000000 = 75%.
        String content = "\n\n\n\n\nDevice Info:\n Memory: " + memory +
                " Free: " + memory_free +
                " Used: " + memory_used +
                " | " + 100 * memory_used / memory + "%" ;

        // create intent.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto","feedback@mail.example", null));
        // put extra.
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback for FE Photo Collage 1.0");
        // put extra.
        email.putExtra(Intent.EXTRA_TEXT, content);
        try {
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps. If starting it
            // throws ActivityNotFoundException, a toast is shown instead.
            startActivity(Intent.createChooser(email, "Send email..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(),
                    "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    // load - stars.
    private void loadStar(List<ImageView> listVote, int starVote, List<ImageView> listNoVote) {
        // The filled-star image depends on the rating: ic_star_1_01 for 3 or fewer, ic_star_5_01
        // for 4 or 5. Unvoted stars always get ic_star_0_01. Either list may be empty.
        if (starVote <= 3) {
            for (ImageView img : listVote) {
                Glide.with(getActivity()).load(R.drawable.ic_star_1_01).into(img);
            }
            for (ImageView img : listNoVote) {
                Glide.with(getActivity()).load(R.drawable.ic_star_0_01).into(img);
            }
        } else {
            for (ImageView img : listVote) {
                Glide.with(getActivity()).load(R.drawable.ic_star_5_01).into(img);
            }
            for (ImageView img : listNoVote) {
                Glide.with(getActivity()).load(R.drawable.ic_star_0_01).into(img);
            }
        }
    }
}
