package com.renlelor.secretszibox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import rx.Subscription;

public class FirstFragment extends Fragment {

    public static final String PREF_COUNTER = "counter";
    public static final String PREF_PIGLEVEL = "piglevel";
    public static final String PREF_USER_ID = "userId";
    public static final String SELL = "sell";
    public static final String AGE = "age";

    /**
     * Static, so these values are shared by every instance of the fragment and outlive the view.
     * They are loaded in onViewCreated and saved in onPause.
     */
    public static int piglevel, sell, age;

    private int bonuscounter;
    private int counter;
    private int livecountermax;
    private TextView counterView;
    private CountDownTimer timer;
    private SharedPreferences preferences;
    private SharedPreferences preferences1;
    private SharedPreferences preferences2;
    private SharedPreferences preferences3;

    ImageView x3but, bonusbutton, close, ok, okarea, shadow, videoimage;
    Animation pigmoney, pigmoney1, hovering, scale, scalepig, plus, liveminus, changemonster, changemonster1, scalebonus;
    Dialog panelsettings, panelage, panelprivate;
    Button pig, settings;
    TextView pluscounter, livetext, pigcountertext, bonustext,
            x3money, taimertext, pluspigtext, privatetext;
    LinearLayout live, plustext, pigtext, okbut;
    RelativeLayout platform, pluspigbut, bonus, yesbutton, nobutton, okbutton;
    FrameLayout bannerContainer;
    private Button pushButton;
    private int livecounter;
    private Subscription subscription;


    /**
     * Seconds left on the x3 boost. It counts down from 180 in step with the 180000 ms timer.
     */
    private int taimercounter = 180;
    /**
     * Multiplier for each click: 1 normally, 3 while the boost runs.
     */
    private int x = 1;

    private RewardedAd mRewardedAd = null;
    private AdView mAdView;

    private static final String TAG = "FirstFragment";


    private Integer[] monster = { R.drawable.monster1, R.drawable.monster2, R.drawable.monster3,
            R.drawable.monster4, R.drawable.monster5, R.drawable.monster6,
            R.drawable.monster7, R.drawable.monster8, R.drawable.monster9,
            R.drawable.monster10, R.drawable.monster11, R.drawable.monster12,
            R.drawable.monster13, R.drawable.monster14, R.drawable.monster15};

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        platform = view.findViewById(R.id.platform);
        shadow = view.findViewById(R.id.shadow);
        plustext = view.findViewById(R.id.plustext);
        live = view.findViewById(R.id.live);
        livetext = view.findViewById(R.id.livetext);
        pigtext = view.findViewById(R.id.pigtext);
        pig = view.findViewById(R.id.pig);
        pluspigtext = view.findViewById(R.id.pluspigtext);
        pluspigbut = view.findViewById(R.id.pluspigbut);
        pigcountertext = view.findViewById(R.id.pigcounter);
        x3money = view.findViewById(R.id.x3money);
        taimertext = view.findViewById(R.id.taimertext);
        videoimage = view.findViewById(R.id.videoimage);
        x3but = view.findViewById(R.id.x3but);
        pluscounter = view.findViewById(R.id.pluscounter);
        bonus = view.findViewById(R.id.bonus);
        bonustext = view.findViewById(R.id.bonustext);
        bonusbutton = view.findViewById(R.id.bonusbutton);
        settings = view.findViewById(R.id.settings);

        hovering = AnimationUtils.loadAnimation(getActivity(), R.anim.hovering);
        scale = AnimationUtils.loadAnimation(getActivity(), R.anim.scale);
        plus = AnimationUtils.loadAnimation(getActivity(), R.anim.plustext);
        liveminus = AnimationUtils.loadAnimation(getActivity(), R.anim.liveminus);
        changemonster = AnimationUtils.loadAnimation(getActivity(), R.anim.changemonster);
        changemonster1 = AnimationUtils.loadAnimation(getActivity(), R.anim.changemonster1);
        pigmoney = AnimationUtils.loadAnimation(getActivity(), R.anim.pigmoney);
        pigmoney1 = AnimationUtils.loadAnimation(getActivity(), R.anim.pigmoney1);
        scalepig = AnimationUtils.loadAnimation(getActivity(), R.anim.scalepig);
        scalebonus = AnimationUtils.loadAnimation(getActivity(), R.anim.scalebonus);
        bannerContainer = view.findViewById(R.id.bannerContainer);


        platform.startAnimation(hovering);

        livemonster();

        // All four fields read and write the same default preferences file.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences1 = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences2 = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences3 = PreferenceManager.getDefaultSharedPreferences(getContext());

        counter = preferences.getInt(PREF_COUNTER,0);
        piglevel = preferences1.getInt(PREF_PIGLEVEL,0);
        age = preferences2.getInt(AGE,0);
        sell = preferences3.getInt(SELL,0);

        counterView = view.findViewById(R.id.counter);
        pushButton = view.findViewById(R.id.push);

        pushButton.setOnClickListener(v -> buttonPushed());
        pluspigbut.setOnClickListener(v -> pluspigbutton());
        x3but.setOnClickListener(v -> x3button());
        bonusbutton.setOnClickListener(v -> bonus());
        settings.setOnClickListener(v -> showpanelsettings());

        // sell 1 means do_not_sell is true, and sell 0 means false. Other stored values leave the
        // metadata unset.
        if (sell == 0) {
            IronSource.setMetaData("do_not_sell", "false");
        }

        if (sell == 1) {
            IronSource.setMetaData("do_not_sell", "true");
        }

        // age 0 means not yet answered, 1 means adult and 2 means child. Each metadata flag is set
        // before initAd(), so it is in place when the SDK starts. No ads are set up until age is 1
        // or 2. Any other stored value neither asks nor sets up ads.
        if (age == 0) {
            showpanelage();
        }else if (age == 1){
            IronSource.setMetaData("is_child_directed", "false");
            initAd();
        } else if (age == 2){
            IronSource.setMetaData("is_child_directed", "true");
            initAd();
        }

        view.findViewById(R.id.promo).setOnClickListener(v ->
                showInterstitial()
        );

        // (int)(Math.random() * monster.length) gives 0..14, which covers every index of monster.
        pushButton.setBackgroundResource(monster[(int)(Math.random() * monster.length)]);

        pluspigtext.setText(getResources().getString(R.string.lvl_text) + " " + piglevel + "\n" + getResources().getString(R.string.sec_text));

        pigcountertext.setText("+" + piglevel);

        bonusstart();

        /**
         * If pig level >= 1 start pig animation.
         */
        if (piglevel >= 1) {
            pig();
        }

        /**
         * If pig level >= 100 it means that the level is the last one in the game.
         */
        if (piglevel >= 100){
            pigmax();
        }
    }

    /**
     * Navigation happens whether the ad was shown or only loaded. When no ad is ready, this click
     * only starts a load for a later click.
     */
    private void showInterstitial() {

        /**
         * Show the interstitial if it is ready, otherwise load it.
         */
        if (IronSource.isInterstitialReady()) {
            /** Show the ad	*/
            IronSource.showInterstitial();
        } else {
            /**	Load the ad */
            IronSource.loadInterstitial();
        }

        /**
         * Then go to the other fragment.
         */
        NavHostFragment.findNavController(FirstFragment.this)
                .navigate(R.id.action_FirstFragment_to_SecondFragment);
    }

    /**
     * When click settings button show settings panel.
     */
    private void showpanelsettings(){
        panelsettings = new Dialog(getContext());
        panelsettings.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panelsettings.setContentView(R.layout.settingspanel);
        panelsettings.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        panelsettings.setCancelable(false); // Отключает закрытие панели, если нажатие мимо панели
        close = panelsettings.findViewById(R.id.close);
        ok = panelsettings.findViewById(R.id.ok);
        okarea = panelsettings.findViewById(R.id.okarea);
        okbut = panelsettings.findViewById(R.id.okbutton);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelsettings.dismiss(); // Закрывает панель
            }
        });

        ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The ok mark is visible exactly when sell is 0, and hidden when sell is 1. The
                // panel restores that state from sell each time it opens.
                sell = 1;
                ok.setVisibility(View.INVISIBLE);
                IronSource.setMetaData("do_not_sell", "true");
            }
        });

        okarea.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                sell = 0;
                ok.setVisibility(View.VISIBLE);
                IronSource.setMetaData("do_not_sell", "false");
            }
        });

        // The ok visibility is set after show() so it matches the current sell each time the panel
        // opens.
        panelsettings.show();

        if (sell == 0) {
            ok.setVisibility(View.VISIBLE);
        }

        if (sell == 1) {
            ok.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On first start show panel to confirm age.
     * "Yes" sets age = 1, ads are not child directed.
     * "No" sets age = 2, ads are child directed and do not sell is set.
     */
    private void showpanelage(){
        panelage = new Dialog(getContext());
        panelage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panelage.setContentView(R.layout.agepanel);
        panelage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        panelage.setCancelable(false); // Отключает закрытие панели, если нажатие мимо диалога

        yesbutton = panelage.findViewById(R.id.yesbutton);
        nobutton = panelage.findViewById(R.id.nobutton);

        yesbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // age and sell change only in memory here. They are written to preferences in
                // onPause.
                age = 1;
                IronSource.setMetaData("is_child_directed", "false");
                initAd();
                panelage.dismiss(); // Закрывает панель
                showpanelprivate();
            }
        });

        nobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                age = 2;
                IronSource.setMetaData("is_child_directed", "true");
                // The settings panel can still change sell afterwards through okarea.
                sell = 1; // Child users always get DO NOT SELL = true
                IronSource.setMetaData("do_not_sell", "true");
                initAd();
                panelage.dismiss(); // Закрывает панель
                showpanelprivate();
            }
        });

        panelage.show();
    }

    private void showpanelprivate(){
        panelprivate = new Dialog(getContext());
        panelprivate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panelprivate.setContentView(R.layout.privatepanel);
        panelprivate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        panelprivate.setCancelable(false); // Отключает закрытие панели, если нажатие мимо диалога

        okbutton = panelprivate.findViewById(R.id.okbutton);
        privatetext = panelprivate.findViewById(R.id.privatetext);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelprivate.dismiss(); // Закрывает панель
            }
        });

        privatetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://docs.example/privacy-policy"));
                startActivity(browserIntent);
            }
        });

        panelprivate.show();
    }

    private void initAd(){
        /**
         * Init ironSource rewarded video, interstitial, banner.
         * You need replace APPLICATION_KEY to your ApplicationKey from ironSource site.
         */
        IronSource.init((Activity) getContext(), "APPLICATION_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.init((Activity) getContext(), "APPLICATION_KEY", IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.init((Activity) getContext(), "APPLICATION_KEY", IronSource.AD_UNIT.BANNER);

        IronSourceBannerLayout banner = IronSource.createBanner((Activity) getContext(), ISBannerSize.BANNER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added at index 0 with full width. A failed load removes every view from bannerContainer,
        // not just this banner.
        bannerContainer.addView(banner, 0, layoutParams);
        IronSource.loadBanner(banner);
        IronSource.loadInterstitial();

        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                bannerContainer.removeAllViews();
            }

            @Override
            public void onBannerAdClicked() {
            }

            @Override
            public void onBannerAdScreenPresented() {
            }

            @Override
            public void onBannerAdScreenDismissed() {
            }

            @Override
            public void onBannerAdLeftApplication() {
            }
        });

        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            }

            @Override
            public void onInterstitialAdClicked() {
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClosed() {
                // Called after the video ad has been closed, and control has been
                // returned to your application. It's good to resume your app at this point
            }
        });
    }

    /**
     * Logic for start animation monster and counter clicks.
     */
    private void buttonPushed(){
        // x is 1 normally and 3 during the x3 boost. The same amount is taken from the monster and
        // added to counter.
        livecounter -= x;
        counter += x;
        livetext.setText(livecounter + "/" + livecountermax);
        counterView.setText("" + counter);
        pluscounter.setText("+" + x);
        plusmoney();
        // With x = 3 livecounter can fall below zero (for example 2 - 3 = -1), so the text below
        // is forced to "0" instead of showing a negative value.
        if (livecounter <= 0){
            // Stays unclickable through both changemonster and changemonster1. Clicks come back
            // only in changemonster1's end callback, after livemonster() has set the new monster's
            // hit points.
            pushButton.setClickable(false); // Отключает временно нажатие на кнопку
            livetext.setText("0" + "/" + livecountermax);
            pushButton.startAnimation(changemonster);
            live.startAnimation(changemonster);
            shadow.startAnimation(changemonster);

            changemonster.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    livemonster();
                    pushButton.startAnimation(changemonster1);
                    live.startAnimation(changemonster1);
                    shadow.startAnimation(changemonster1);
                    // Same range as in onViewCreated, 0..14. This picks the next monster's image
                    // while it is faded in.
                    pushButton.setBackgroundResource(monster[(int)(Math.random() * monster.length)]);

                    changemonster1.setAnimationListener(new Animation.AnimationListener(){
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            pushButton.setClickable(true); // Снова включает нажатие на кнопку
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }else {
            // One hit per scale animation. Clicks come back when it ends.
            pushButton.setClickable(false); // Отключает временно нажатие на кнопку
            pushButton.startAnimation(scale);
            shadow.startAnimation(scale);
            live.startAnimation(liveminus);
            scale.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pushButton.setClickable(true); // Снова включает нажатие на кнопку
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Set random live counter for each monster.
     */
    private void livemonster(){
        // Gives the monster between 40 and 59 hit points inclusive. livecountermax keeps the
        // starting value so the text can show "left/max".
        livecounter = 40 + (int)(Math.random() * 20);
        livecountermax = livecounter;
        livetext.setText(livecounter + "/" + livecountermax);
    }

    private void plusmoney(){
        plustext.setVisibility(View.VISIBLE);
        plustext.startAnimation(plus);

        plus.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                plustext.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * If pig level > 0 start pig animation.
     * For every animation count we add counter.
     */
    private void pig(){
        // Runs as an endless loop: the end of pigmoney starts pigmoney1, and the end of pigmoney1
        // calls pig() again. Every pass adds piglevel to counter. Calling it with piglevel 0 would
        // loop and add nothing, so onViewCreated starts it only from level 1.
        pigtext.setVisibility(View.VISIBLE);
        pigtext.startAnimation(pigmoney);

        pig.startAnimation(scalepig);
        counter += piglevel;

        counterView.setText("" + counter);

        pigmoney.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pigtext.startAnimation(pigmoney1);

                pigmoney1.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        pigtext.setVisibility(View.INVISIBLE);
                        pig();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Start pig button level "+".
     * For rewarded video we add +1 level and start the pig animation.
     */
    private void pluspigbutton(){
        if (IronSource.isRewardedVideoAvailable()){
            Log.d(TAG, "isRewardedVideoAvailable() = true");
            IronSource.showRewardedVideo("DefaultRewardedVideo");
        }else{
            Log.d(TAG, "isRewardedVideoAvailable() = false");
        }

        // Setting the listener replaces the one set by the x3 or bonus button, so a reward is
        // applied as the pig reward only if this button was the last one pressed. The listener is
        // set whether or not a video was shown.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             * Your Activity will lose focus. Please avoid performing heavy
             * tasks till the video ad will be closed.
             */
            @Override
            public void onRewardedVideoAdOpened() {
            }

            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             * Your activity will now regain its focus.
             */
            @Override
            public void onRewardedVideoAdClosed() {

            }

            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param - available - value will change to true when rewarded videos are *available.
             *          You can then show the video by calling showRewardedVideo().
             *          Value will change to false when no videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
            }

            /**
             * Invoked when the user completed the video and should be rewarded.
             *
             * @param - placement - the Placement the user completed a video from.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // Level 1 is the first paid level. Reaching it starts the pig loop here, because
                // onViewCreated starts it only when piglevel is at least 1.
                piglevel += 1;
                pig();
                pluspigtext.setText(getResources().getString(R.string.lvl_text) + " " + piglevel + "\n" + getResources().getString(R.string.sec_text));

                pigcountertext.setText("+" + piglevel);

                // Above 99 the level is clamped by pigmax() to 100, and the "+" button is
                // disabled.
                if (piglevel > 99){
                    pigmax();
                }

                bonusstart();
            }

            @Override
            public void onRewardedVideoAdStarted(){
            }

            @Override
            public void onRewardedVideoAdEnded(){
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement){
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error){
            }
        });
    }

    /**
     * Start x3 button for triple counter per click.
     * We can show x3 per click 3 min.
     */
    private void x3button() {

        if (IronSource.isRewardedVideoAvailable()){
            Log.d(TAG, "isRewardedVideoAvailable() = true");
            IronSource.showRewardedVideo("DefaultRewardedVideo");
        }else{
            Log.d(TAG, "isRewardedVideoAvailable() = false");
        }

        // Replaces any rewarded listener set by the pig or bonus button, so only the last button
        // pressed decides what the reward does.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             * Your Activity will lose focus. Please avoid performing heavy
             * tasks till the video ad will be closed.
             */
            @Override
            public void onRewardedVideoAdOpened() {
            }

            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             * Your activity will now regain its focus.
             */
            @Override
            public void onRewardedVideoAdClosed() {
            }

            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param - available - value will change to true when rewarded videos are *available.
             *          You can then show the video by calling showRewardedVideo().
             *          Value will change to false when no videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
            }

            /**
             * Invoked when the user completed the video and should be rewarded.
             *
             * @param - placement - the Placement the user completed a video from.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                x = 3;
                x3money.setVisibility(View.INVISIBLE);
                videoimage.setVisibility(View.INVISIBLE);
                taimertext.setVisibility(View.VISIBLE);
                // Stays unclickable until onFinish, so a second boost can never start while a
                // countdown is running.
                x3but.setClickable(false);
                // Runs for 180000 ms (3 min), matching the 180 in taimercounter. Each tick takes
                // one off taimercounter, so the shown time and the timer run down together.
                // onFinish puts taimercounter back to 180 so the next boost starts from full.
                new CountDownTimer(180000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        taimercounter -= 1;
                        // Pads the seconds with a leading "0" when taimercounter % 60 is 0..9,
                        // which happens for 120..129, 60..69 and 0..9. For example, 125 gives
                        // "02:05" and 70 gives "01:10".
                        if ((taimercounter <= 129 & taimercounter >= 120) || (taimercounter <= 69 & taimercounter >= 60) || (taimercounter <= 9 & taimercounter >= 0)){
                            taimertext.setText("0" + taimercounter / 60 + ":0" + taimercounter % 60);
                        }else{
                            taimertext.setText("0" + taimercounter / 60 + ":" + taimercounter % 60);
                        }
                    }

                    public void onFinish() {
                        taimercounter = 180;
                        x = 1;
                        x3money.setVisibility(View.VISIBLE);
                        videoimage.setVisibility(View.VISIBLE);
                        taimertext.setVisibility(View.INVISIBLE);
                        x3but.setClickable(true);
                    }
                }.start();

                bonusstart();
            }

            @Override
            public void onRewardedVideoAdStarted(){
            }

            @Override
            public void onRewardedVideoAdEnded(){
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement){
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error){
            }
        });
    }

    private void bonusstart(){
        // Each call cancels the countdown held in timer and starts a new 100 s one, so only one
        // chain of offers runs. The bonus is offered when that countdown finishes.
        if (timer != null){
            timer.cancel();
        }
        timer = new CountDownTimer(100000, 1000) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Bonus amount in the range 1000..1999 inclusive.
                bonuscounter = 1000 + (int)(Math.random() * 1000);
                bonus.setVisibility(View.VISIBLE);
                bonustext.setText(bonuscounter + "");
                bonus.startAnimation(scalebonus);
                // Schedules the next offer before this one is hidden, so offers keep coming every
                // 100 s as long as the fragment runs.
                bonusstart();
                // The bonus offer stays on screen for 10 s and is then hidden.
                new CountDownTimer(10000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        bonus.clearAnimation();
                        bonus.setVisibility(View.INVISIBLE);
                    }
                }.start();
            }
        }.start();
    }

    private void bonus(){
        if (IronSource.isRewardedVideoAvailable()){
            Log.d(TAG, "isRewardedVideoAvailable() = true");
            IronSource.showRewardedVideo("DefaultRewardedVideo");
        }else{
            Log.d(TAG, "isRewardedVideoAvailable() = false");
        }

        // Replaces any rewarded listener set by the pig or x3 button. The reward adds whatever
        // bonuscounter holds when the video completes.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view has opened.
             * Your Activity will lose focus. Please avoid performing heavy
             * tasks till the video ad will be closed.
             */
            @Override
            public void onRewardedVideoAdOpened() {
            }

            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             * Your activity will now regain its focus.
             */
            @Override
            public void onRewardedVideoAdClosed() {

            }

            /**
             * Invoked when there is a change in the ad availability status.
             *
             * @param - available - value will change to true when rewarded videos are *available.
             *          You can then show the video by calling showRewardedVideo().
             *          Value will change to false when no videos are available.
             */
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
            }

            /**
             * Invoked when the user completed the video and should be rewarded.
             *
             * @param - placement - the Placement the user completed a video from.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                counter += bonuscounter;
                counterView.setText("" + counter);
                bonus.clearAnimation();
                bonus.setVisibility(View.INVISIBLE);
                bonusstart();
            }

            @Override
            public void onRewardedVideoAdStarted(){
            }

            @Override
            public void onRewardedVideoAdEnded(){
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement){
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error){
            }
        });
    }

    /**
     * When piglevel = 100 it`s max pig level. If you wont to add more levels change to more then 100.
     * Dont forget change method in pluspigbutton()
     */
    private void pigmax() {
        // Clamps any stored or rewarded level above 100 back to 100. It also disables the upgrade
        // button, so no higher level can be bought.
        piglevel = 100;
        pluspigbut.setAlpha(0.5f);
        pluspigbut.setClickable(false);
        pluspigtext.setText("MAX");
    }

    @Override
    public void onStart(){
        super.onStart();
        // Refreshes the labels from the fields each time the fragment starts, so values changed
        // while it was stopped are shown.
        counterView.setText("" + counter);
        pigcountertext.setText("+" + piglevel);
    }

    @Override
    public void onPause() {
        // Cancels only the countdown currently held in timer. The 10 s hide timers and the x3
        // timer are not held in fields, so they are not cancelled.
        timer.cancel();
        // counter, piglevel, age and sell reach storage only here, and commit() writes them
        // synchronously. Progress made since the last pause is held only in memory until then.
        preferences.edit().putInt(PREF_COUNTER,counter).commit();
        preferences1.edit().putInt(PREF_PIGLEVEL, piglevel).commit();
        preferences2.edit().putInt(AGE, age).commit();
        preferences3.edit().putInt(SELL, sell).commit();

        if (subscription != null){
            subscription.unsubscribe();
        }
        super.onPause();
        // IronSource is paused after the values are saved and resumed in onResume. Both calls need
        // the fragment to be attached to an Activity because of the cast.
        IronSource.onPause((Activity) getContext());
    }

    @Override
    public void onResume(){
        super.onResume();
        // Starts again the countdown that onPause cancelled.
        bonusstart();
        IronSource.onResume((Activity)getContext());
    }

}
