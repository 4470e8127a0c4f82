/*
 * Robolectric tests of the game screen, each starting the app through AppTest with preferences set
 * beforehand, then checking views, dialogs and the preferences written on pause. startAdult saves
 * the answer a yes to the age question leaves, so those tests skip that dialog, while tests that
 * call start alone meet the first-start question. Time moves only through idle, a 16 ms frame at a
 * time, so timers such as the bonus offer and the x3 countdown are checked at exact points.
 */
package com.renlelor.secretszibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest extends AppTest {

    /**
     * Committing synchronously before start means the activity reads these values on creation; age
     * 1 is what a yes answer stores, so no age dialog appears.
     */
    private void startAdult(int counter, int piglevel) {
        prefs().edit().putInt("age", 1).putInt("counter", counter).putInt("piglevel", piglevel).commit();
        start();
    }

    private int coins() {
        return Integer.parseInt(text(R.id.counter));
    }

    /**
     * The container's child count tells whether ads have started: 0 before the age question is
     * answered, 1 once the banner is added.
     */
    private int banners() {
        return ((FrameLayout) activity.findViewById(R.id.bannerContainer)).getChildCount();
    }

    /**
     * Only finds views of the most recently shown dialog, so each call must come while the dialog
     * in question is still the latest one.
     */
    private static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void startShowsTheGameScreenInTheNavHost() {
        startAdult(0, 0);
        assertEquals(R.id.FirstFragment, destination());
        assertTrue(activity.findViewById(R.id.push).isShown());
    }

    @Test
    public void tapsRaiseCoinsAndANewMonsterComesAtZero() {
        startAdult(0, 0);
        // The health label reads current/max; a fresh monster starts full, with max between 40 and
        // 59.
        String[] hp = text(R.id.livetext).split("/");
        int max = Integer.parseInt(hp[1]);
        assertTrue(max >= 40 && max <= 59);
        assertEquals(hp[1], hp[0]);
        // Each tap pays one coin and takes one health, so with max 45 the label reads 44/45 after
        // tap 1 and 0/45 after tap 45.
        for (int tap = 1; tap <= max; tap++) {
            click(R.id.push);
            assertEquals(tap, coins());
            assertEquals((max - tap) + "/" + max, text(R.id.livetext));
            idle(250);
        }
        // After the last hit the test waits 700 ms, then expects a new full-health monster and the
        // push button clickable again.
        idle(700);
        hp = text(R.id.livetext).split("/");
        assertEquals(hp[1], hp[0]);
        assertTrue(Integer.parseInt(hp[0]) >= 40 && Integer.parseInt(hp[0]) <= 59);
        assertTrue(activity.findViewById(R.id.push).isClickable());
    }

    @Test
    public void progressIsSavedOnPauseAndReadBackOnStart() {
        // Age 2 with sell 1 is what a no answer saves, so this start also skips the age dialog.
        prefs().edit().putInt("age", 2).putInt("sell", 1).putInt("counter", 41).putInt("piglevel", 3).commit();
        start();
        // The first pig pass pays the level at once.
        assertEquals(44, coins());
        // The pig panel shows the level between a space and a newline, as in "Level 3\ncoins per
        // second".
        assertTrue(text(R.id.pluspigtext).contains(" 3\n"));
        click(R.id.push);
        // Pausing writes progress: 44 plus the tap's one coin gives 45, and age, sell and level
        // are saved as they were read.
        controller.pause();
        assertEquals(45, prefs().getInt("counter", 0));
        assertEquals(3, prefs().getInt("piglevel", 0));
        assertEquals(2, prefs().getInt("age", 0));
        assertEquals(1, prefs().getInt("sell", 0));
    }

    @Test
    public void firstStartAsksTheAgeAndYesStartsTheAdsForAnAdult() {
        // With nothing saved, the age dialog is the latest dialog and no banner exists until it is
        // answered.
        start();
        assertEquals(0, banners());
        inDialog(R.id.yesbutton).performClick();
        assertEquals(1, banners());
        assertTrue(inDialog(R.id.privatetext).isShown());
        controller.pause().stop().destroy();
        assertEquals(1, prefs().getInt("age", 0));
        assertEquals(0, prefs().getInt("sell", -1));

        // Counting shown dialogs before the second start proves that no new age dialog opens once
        // the answer is saved.
        int dialogs = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, banners());
    }

    @Test
    public void noMakesTheAdsChildDirectedAndStopsSelling() {
        start();
        // No also starts a banner, and saves age 2 with sell 1.
        inDialog(R.id.nobutton).performClick();
        assertEquals(1, banners());
        assertTrue(inDialog(R.id.privatetext).isShown());
        controller.pause();
        assertEquals(2, prefs().getInt("age", 0));
        assertEquals(1, prefs().getInt("sell", 0));
    }

    @Test
    public void privacyPanelOpensThePolicyAndOkClosesIt() {
        start();
        inDialog(R.id.yesbutton).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // Tapping the privacy text starts a view intent for the policy page, which the shadow
        // application records instead of opening.
        inDialog(R.id.privatetext).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://docs.example/privacy-policy", browser.getDataString());
        inDialog(R.id.okbutton).performClick();
        assertFalse(panel.isShowing());
    }

    @Test
    public void settingsPanelSwitchesDoNotSellAndShowsItEachTime() {
        startAdult(0, 0);
        // The ok mark is visible while sell is 0; hiding it saves sell 1 on pause.
        click(R.id.settings);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, inDialog(R.id.ok).getVisibility());
        inDialog(R.id.ok).performClick();
        assertEquals(View.INVISIBLE, inDialog(R.id.ok).getVisibility());
        inDialog(R.id.close).performClick();
        assertFalse(panel.isShowing());
        controller.pause();
        assertEquals(1, prefs().getInt("sell", 0));
        controller.resume();

        // Reopening shows the stored choice, so the mark starts hidden, and a tap on okarea
        // toggles it just as ok did.
        click(R.id.settings);
        assertEquals(View.INVISIBLE, inDialog(R.id.ok).getVisibility());
        inDialog(R.id.okarea).performClick();
        assertEquals(View.VISIBLE, inDialog(R.id.ok).getVisibility());
        controller.pause();
        assertEquals(0, prefs().getInt("sell", -1));
    }

    @Test
    public void bannerFillsItsContainerOnceLoaded() {
        startAdult(0, 0);
        FrameLayout container = activity.findViewById(R.id.bannerContainer);
        // The banner is added at once but stays invisible until its load report, posted to the
        // main looper, runs during idle.
        assertEquals(1, container.getChildCount());
        idle(0);
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
    }

    @Test
    public void rewardedPigLevelPaysEveryPass() {
        startAdult(0, 0);
        // The rewarded video reports its reward on a later main-looper turn, which click's idle
        // runs, so the level is 1 and one coin is paid right away.
        click(R.id.pluspigbut);
        assertEquals("Level 1\ncoins per second", text(R.id.pluspigtext));
        assertEquals("+1", text(R.id.pigcounter));
        assertEquals(1, coins());
        // A pass is pigmoney then pigmoney1, about a second.
        idle(3500);
        // At level 1, one coin at once plus one per pass over 3.5 s gives 1 + 3 = 4.
        assertEquals(4, coins());
    }

    @Test
    public void pigLevelStopsAtMax() {
        // From 99 one reward reaches the cap of 100, after which the button no longer takes
        // clicks.
        startAdult(0, 99);
        click(R.id.pluspigbut);
        assertEquals("MAX", text(R.id.pluspigtext));
        assertFalse(activity.findViewById(R.id.pluspigbut).isClickable());
        controller.pause().stop().destroy();
        assertEquals(100, prefs().getInt("piglevel", 0));

        // A stored level above the cap still shows MAX and is saved back as 100.
        prefs().edit().putInt("piglevel", 150).commit();
        start();
        assertEquals("MAX", text(R.id.pluspigtext));
        assertFalse(activity.findViewById(R.id.pluspigbut).isClickable());
        controller.pause();
        assertEquals(100, prefs().getInt("piglevel", 0));
    }

    @Test
    public void x3BoostTriplesTapsForThreeMinutesWithACountdown() {
        startAdult(0, 0);
        // After one more frame the countdown shows 02:59, one second under three minutes, and the
        // boost button stops taking clicks.
        click(R.id.x3but);
        idle(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.taimertext).getVisibility());
        assertEquals("02:59", text(R.id.taimertext));
        assertFalse(activity.findViewById(R.id.x3but).isClickable());
        click(R.id.push);
        // A tap during the boost pays 3 coins instead of 1.
        assertEquals(3, coins());
        // idle rounds up to whole frames: 54,500 ms is 3407 frames, 54.512 s, so the display falls
        // from 02:59 to 02:05.
        idle(54_500);
        assertEquals("02:05", text(R.id.taimertext));
        idle(55_000);
        assertEquals("01:10", text(R.id.taimertext));
        idle(62_000);
        assertEquals("00:08", text(R.id.taimertext));
        // Nine more seconds end the three minutes: the timer hides, the boost button works again
        // and a tap pays 1.
        idle(9_000);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.taimertext).getVisibility());
        assertTrue(activity.findViewById(R.id.x3but).isClickable());
        click(R.id.push);
        assertEquals(4, coins());
    }

    @Test
    public void bonusOfferShowsEvery100SecondsForTenAndPaysWhenTaken() {
        startAdult(0, 0);
        View bonus = activity.findViewById(R.id.bonus);
        // The offer first appears 100 s after start: still hidden at 99 s, shown one second later.
        idle(99_000);
        assertEquals(View.INVISIBLE, bonus.getVisibility());
        idle(1_000);
        assertEquals(View.VISIBLE, bonus.getVisibility());
        // It stays 10 s; the next comes 100 s after the last one appeared, that is 90 s after it
        // hid.
        idle(10_000);
        assertEquals(View.INVISIBLE, bonus.getVisibility());

        idle(90_000);
        assertEquals(View.VISIBLE, bonus.getVisibility());
        // The amount is shown in bonustext, between 1000 and 1999, and taking it adds exactly that
        // to zero coins.
        int offer = Integer.parseInt(text(R.id.bonustext));
        assertTrue(offer >= 1000 && offer <= 1999);
        click(R.id.bonusbutton);
        assertEquals(offer, coins());
        assertEquals(View.INVISIBLE, bonus.getVisibility());
    }

    @Test
    public void bonusCountdownStartsAgainOnARewardAndOnResume() {
        startAdult(0, 0);
        View bonus = activity.findViewById(R.id.bonus);
        idle(50_000);
        // A rewarded x3 at 50 s restarts the 100 s countdown, so nothing shows at 105 s but an
        // offer does at 150 s.
        click(R.id.x3but);
        idle(55_000);
        assertEquals(View.INVISIBLE, bonus.getVisibility());
        idle(45_000);
        assertEquals(View.VISIBLE, bonus.getVisibility());

        // Without a restart, the offer shown at 150 s would next come at 260 s and be hidden 101 s
        // after the resume; restarted on resume, it appears at 250 s and is still showing.
        controller.pause().resume();
        idle(101_000);
        assertEquals(View.VISIBLE, bonus.getVisibility());
    }
}
