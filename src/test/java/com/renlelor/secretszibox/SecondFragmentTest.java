/*
 * Robolectric tests of the promo screen against a local HTTPS promo server that runs as a separate
 * JVM, started once for the class. Each test seeds preferences, starts the app and taps promo;
 * server answers come back on RxJava's background threads, so waitFor polls a condition while
 * idling the main looper. The tests cover registration and the saved userId, buying codes for
 * coins, an unknown player, a buy made before registration ends, the currency picker and the
 * outbound links.
 */
package com.renlelor.secretszibox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.swagger.client.model.Promo;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import rx.Scheduler;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/** SecondFragment against the promo server stand-in, which /etc/hosts points secrets.example at. */
@RunWith(RobolectricTestRunner.class)
public class SecondFragmentTest extends AppTest {
    /**
     * One server process is shared by every test in the class and destroyed after the last of
     * them.
     */
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs the single-file server with this JVM's java and the test's console; the relative
        // path only resolves when the working directory is the project root.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/promo-server/PromoServer.java").inheritIO().start();
        // Polls port 443 every 100 ms until something accepts a connection, and rethrows the last
        // failure after 201 tries, about 20 s.
        for (int tries = 0; ; tries++) {
            try (Socket listening = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException e) {
                if (tries == 200) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    private void openPromo(int counter) {
        // Age 1 skips the age dialog; userId is left unset, so a first visit registers.
        prefs().edit().putInt("age", 1).putInt("counter", counter).commit();
        start();
        click(R.id.promo);
        assertEquals(R.id.SecondFragment, destination());
    }

    /** Runs the app until the promo server's answer, called in the background, has arrived. */
    private static void waitFor(BooleanSupplier arrived) throws InterruptedException {
        // Up to 400 checks with 25 ms sleeps, about 10 s: the sleep gives the background call
        // time, and idle(0) runs whatever it handed to the main looper.
        for (int tries = 0; !arrived.getAsBoolean(); tries++) {
            assertTrue("no answer from the promo server", tries < 400);
            Thread.sleep(25);
            idle(0);
        }
    }

    /**
     * The list has no adapter until a load answer is shown, so this can return null.
     */
    private PromosAdapter adapter() {
        return (PromosAdapter) ((RecyclerView) activity.findViewById(R.id.list)).getAdapter();
    }

    /**
     * Codes in the adapter's order, or an empty list while there is no adapter.
     */
    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        if (adapter() != null) {
            for (Promo promo : adapter().getItems()) {
                codes.add(promo.getValue());
            }
        }
        return codes;
    }

    /**
     * Leaving and reopening the promo screen makes it load again with the stored id.
     */
    private void backAndPromoAgain() {
        click(R.id.back);
        assertEquals(R.id.FirstFragment, destination());
        click(R.id.promo);
        assertEquals(R.id.SecondFragment, destination());
    }

    @Test
    public void promoButtonOpensThePromoScreenEachTime() {
        openPromo(0);
        backAndPromoAgain();
    }

    @Test
    public void firstVisitRegistersAndLaterVisitsShowTheSameIdAndLoadCodes() throws Exception {
        openPromo(0);
        // The new id is saved as a string preference once register answers.
        waitFor(() -> !prefs().getString("userId", "").isEmpty());
        String id = "id: " + prefs().getString("userId", "");
        assertEquals(id, text(R.id.id));
        backAndPromoAgain();
        assertEquals(id, text(R.id.id));
        // With an id saved, the second visit loads the player's codes; a new player has none, so
        // the adapter arrives holding an empty list.
        waitFor(() -> adapter() != null);
        assertTrue(codes().isEmpty());
    }

    @Test
    public void buyingTakesFiveMillionCoinsAndListsTheCode() throws Exception {
        // The first pig pass pays the level at start, so the player holds exactly 10,000,000
        // coins, enough for two buys.
        prefs().edit().putInt("piglevel", 7).commit();
        openPromo(10_000_000 - 7);
        waitFor(() -> !prefs().getString("userId", "").isEmpty());
        View buy = activity.findViewById(R.id.buy_1_mln);
        assertTrue(buy.isClickable());
        click(R.id.buy_1_mln);
        waitFor(() -> codes().size() == 1);
        // One buy takes 5,000,000 coins and resets the pig level to 0.
        assertEquals(5_000_000, prefs().getInt("counter", 0));
        assertEquals(0, prefs().getInt("piglevel", -1));
        assertTrue(buy.isClickable());

        click(R.id.buy_1_mln);
        waitFor(() -> codes().size() == 2);
        assertEquals(0, prefs().getInt("counter", -1));
        // At 0 coins the buy button stops taking clicks and button1 dims to half alpha.
        assertFalse(buy.isClickable());
        assertEquals(0.5f, activity.findViewById(R.id.button1).getAlpha(), 0);

        List<String> bought = codes();
        String id = text(R.id.id);
        backAndPromoAgain();
        assertEquals(id, text(R.id.id));
        // A fresh visit loads the bought codes again in the same order.
        waitFor(() -> codes().size() == 2);
        assertEquals(bought, codes());
    }

    @Test
    public void anUnknownPlayerLeavesTheListAndThePigLevelAsTheyWere() throws Exception {
        // Id 999 was never registered, so the server answers the buy with 404.
        prefs().edit().putString("userId", "999").putInt("piglevel", 7).commit();
        openPromo(5_000_000);
        assertEquals("id: 999", text(R.id.id));
        click(R.id.buy_1_mln);
        // About 1 s of sleeps and idles gives the failed call time to come back before the checks.
        for (int tries = 0; tries < 40; tries++) {
            Thread.sleep(25);
            idle(0);
        }
        // After the failed buy no list is shown and the pig level stays at 7.
        assertNull(adapter());
        assertEquals(7, prefs().getInt("piglevel", 0));
    }

    @Test
    public void buyingBeforeTheIdArrivesBuysNothing() {
        // Routing RxJava's io scheduler to a TestScheduler that is never advanced keeps register
        // from running, so no id exists when buy is tapped.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.getInstance().reset();
        RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
            @Override
            public Scheduler getIOScheduler() {
                return io;
            }
        });
        // Schedulers reads the hook when reset, so this reset has to follow the registration.
        Schedulers.reset();
        try {
            prefs().edit().putInt("piglevel", 7).commit();
            openPromo(5_000_000);
            click(R.id.buy_1_mln);
            // Without an id the buy does nothing, and the pig level stays 7.
            assertEquals(7, prefs().getInt("piglevel", 0));
        } finally {
            // Restoring default schedulers in finally, even after a failure, keeps later tests on
            // real io threads.
            RxJavaPlugins.getInstance().reset();
            Schedulers.reset();
        }
    }

    private int crystal() {
        // The drawable resource the currency image's background was inflated from, as
        // Robolectric's shadow records it.
        return shadowOf(((ImageView) activity.findViewById(R.id.currenc)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void currencyArrowsStepThroughTheFiveCrystalsAndStopAtBothEnds() {
        openPromo(0);
        // Each down press moves one step through these five; up is dimmed on the first crystal and
        // down on the last.
        String[] texts = {"x30", "x60", "x100", "x80", "x80"};
        int[] images = {R.drawable.crystalssmall, R.drawable.crystals2, R.drawable.crystals3,
                R.drawable.crystals4, R.drawable.crystals1};
        View up = activity.findViewById(R.id.up);
        View down = activity.findViewById(R.id.down);
        for (int step = 0; step < 5; step++) {
            assertEquals(texts[step], text(R.id.currenctext));
            assertEquals(images[step], crystal());
            assertEquals(step == 0 ? 0.5f : 1f, up.getAlpha(), 0);
            assertEquals(step == 4 ? 0.5f : 1f, down.getAlpha(), 0);
            click(R.id.down);
        }
        // A press on the dimmed down arrow stays on the last crystal, so one up leaves it.
        click(R.id.up);
        assertEquals(1f, down.getAlpha(), 0);
        assertEquals(R.drawable.crystals4, crystal());
        // Four more ups return to the first crystal, where up is dimmed again.
        for (int step = 0; step < 4; step++) {
            click(R.id.up);
        }
        assertEquals("x30", text(R.id.currenctext));
        assertEquals(0.5f, up.getAlpha(), 0);
    }

    @Test
    public void linksFallBackToTheirWebPagesWhenTheStoreCannotOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, startActivity fails when no activity matches, so only intents
        // the registered browser accepts get through.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The browser accepts only https view intents, so any other link has no handler and the
        // screen must fall back to its web page.
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);

        openPromo(0);
        // In the default locale vk is hidden and inst shown; a Russian locale swaps them.
        assertEquals(View.GONE, activity.findViewById(R.id.vk).getVisibility());
        click(R.id.inst);
        assertEquals("https://www.instagram.com/sample_game/", shadowOf(app).getNextStartedActivity().getDataString());
        click(R.id.button2);
        assertEquals("https://play.google.com/store/apps/details?id=com.Renlelor.slimefarmranchofactory",
                shadowOf(app).getNextStartedActivity().getDataString());

        Locale before = Locale.getDefault();
        // The locale is set before the screen is rebuilt and restored in finally, so later tests
        // keep the original even if this one fails.
        Locale.setDefault(new Locale("ru", "RU"));
        try {
            backAndPromoAgain();
        } finally {
            Locale.setDefault(before);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.inst).getVisibility());
        click(R.id.vk);
        assertEquals("https://vk.com/sample_game", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void backReturnsToTheGameWithTheSavedCoins() {
        openPromo(0);
        click(R.id.back);
        // The game-screen tap is saved on leaving, so after the promo round trip the counter still
        // reads 1.
        click(R.id.push);
        click(R.id.promo);
        click(R.id.back);
        assertEquals(R.id.FirstFragment, destination());
        assertEquals("1", text(R.id.counter));
    }
}
