/*
 * Runs a screen where a locally stored counter is spent on promo codes from a remote API, and the
 * codes received so far are listed. On view creation it reads the counter and user id from default
 * SharedPreferences, wires the buttons, and builds the shared API client before any call. With no
 * stored id it registers a user; otherwise it shows the id and loads the list. Network calls run
 * on the io scheduler and deliver results on the main thread, where a successful purchase lowers
 * the counter, resets FirstFragment.piglevel and reloads the list. A separate picker steps through
 * five currency images and labels.
 */
package com.renlelor.secretszibox;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.swagger.client.model.Promo;
import io.swagger.client.model.User;

import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SecondFragment extends Fragment {
    private static final String TAG = SecondFragment.class.getSimpleName();
    Button vk,inst;
    private SharedPreferences preferences;
    private int counter;
    private String userId;
    private ImageView buy1mln,up,down;
    private TextView userIdView,currenctext;
    private RecyclerView listView;
    private RelativeLayout button1,button2;
    private ImageView currenc;

    /**
     * Cost of one promo in counter units: a purchase of count promos subtracts count * koef, and
     * the buy button is enabled only while counter is at least this value.
     */
    private int koef = 5000000;
    /**
     * Picker position from 1 to 5, mapped by currencChange to currencM[countercurrenc - 1]; it
     * starts at the first image.
     */
    private int countercurrenc = 1;
    private Integer[] currencM = new Integer[]{R.drawable.crystalssmall, R.drawable.crystals2,
            R.drawable.crystals3, R.drawable.crystals4,R.drawable.crystals1};

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Defaults to 0 when nothing is stored, which leaves the buy button disabled.
        counter = preferences.getInt("counter",0);

        // An empty id means no user has been registered on this device yet, and it decides below
        // between register() and load().
        userId = preferences.getString("userId", "");

        userIdView = view.findViewById(R.id.id);

        buy1mln = view.findViewById(R.id.buy_1_mln);

        listView = view.findViewById(R.id.list);

        button1 = view.findViewById(R.id.button1);
        button2 = view.findViewById(R.id.button2);

        currenc = view.findViewById(R.id.currenc);

        currenctext = view.findViewById(R.id.currenctext);

        up = view.findViewById(R.id.up);
        down = view.findViewById(R.id.down);

        up.setOnClickListener(v-> up());
        down.setOnClickListener(v-> down());

        vk = view.findViewById(R.id.vk);
        vk.setOnClickListener(v-> vk());
        inst = view.findViewById(R.id.inst);
        inst.setOnClickListener(v-> inst());
        button2.setOnClickListener(v-> slime());
        // Applies the starting picker position so the image, label and arrow alpha match
        // countercurrenc before the first click.
        currencChange();

        // Only one of the two social buttons is shown, chosen by the default locale's country: RU
        // shows vk, any other country shows inst.
        if("RU".equals(Locale.getDefault().getCountry())){
        vk.setVisibility(View.VISIBLE);
        inst.setVisibility(View.GONE);
        }
        else {
            vk.setVisibility(View.GONE);
            inst.setVisibility(View.VISIBLE);
        }
        buy1mln.setOnClickListener(v -> buyPromo(1));
        // Back moves up the navigation graph of the activity's nav_host_fragment.
        view.findViewById(R.id.back).setOnClickListener(v -> {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigateUp();
        });
        initViews();
        // Must run before register() or load(), because both use Util.gatzillaApi, which stays
        // null until the client is built.
        Util.createApi(getContext());
        if (TextUtils.isEmpty(userId)) {
            register();
        } else {
            showId(userId);
            load();
        }
    }

    private void initViews() {
        // Example: a counter of 4,999,999 with koef 5,000,000 leaves the button unclickable and
        // button1 at half alpha. At 5,000,000 or more it becomes clickable and fully opaque.
        buy1mln.setClickable(counter >= koef);
        if(counter >= koef){
            button1.setAlpha(1);}
        else { button1.setAlpha(0.5F); }
    }

    private void showId(String userId) {
        userIdView.setText("id: " + userId);
    }

    /**
     * Does nothing until registration has stored an id. Disabling the button for the length of the
     * request stops a second tap from sending another buy call, and initViews sets it again on
     * error or after a non-empty code.
     */
    private void buyPromo(int count) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        buy1mln.setClickable(false);
        Util.gatzillaApi.buy(Integer.parseInt(userId), count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(promo -> {
                            onBought(promo, count);
                        },
                        throwable -> buyPromoError(throwable),
                        () -> Log.d(TAG, "on buy complete")
                );
    }

    private void onBought(Promo promo, int count) {
        // A null or empty code value is not treated as a purchase: the counter is not charged and
        // nothing is reloaded.
        if (!TextUtils.isEmpty(promo.getValue())) {
            // Example: a counter of 7,200,000 with count 1 gives 7,200,000 - 1 * 5,000,000 =
            // 2,200,000, which is below koef, so initViews then disables the button. commit()
            // writes synchronously before the list reload.
            counter = counter - count * koef;
            preferences.edit().putInt("counter",counter).commit();
            // Resets the static level shared with FirstFragment and saves it under "piglevel", so
            // it stays 0 after a restart.
            FirstFragment.piglevel = 0;
            preferences.edit().putInt("piglevel", FirstFragment.piglevel).commit();
            initViews();
            load();
        }
    }

    private void buyPromoError(Throwable throwable) {
        Log.d(TAG, "error");
        throwable.printStackTrace();
        // Recomputes the button state from the unchanged counter, which makes the buy button
        // clickable again if the counter still covers koef.
        initViews();
    }

    private void register() {
        Util.gatzillaApi.register()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                            onRegistered(user);
                        },
                        throwable -> registerError(),
                        () -> Log.d(TAG, "on register complete")
                );
    }


    private void onRegistered(User user) {
        if (user != null) {
            // Only a non-zero id is saved and shown. A zero id leaves userId empty, so the next
            // view creation registers again. The promo list is not loaded here.
            if (user.getId().intValue() != 0) {
                userId = "" + user.getId();
                preferences.edit().putString("userId", userId).commit();
                getActivity().runOnUiThread(() -> showId(userId));
            }
        } else {
            Log.d(TAG, "Response body is null!");
        }
    }

    private void registerError() {

    }

    /**
     * Parses userId as an int, so it runs only once an id is known. Both callers reach it with a
     * non-empty userId.
     */
    private void load() {
        Log.d(TAG,"Start!!");
        Util.gatzillaApi.load(Integer.parseInt(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(promos -> promosLoaded(promos),
                        throwable -> loadPromosError(),
                        () -> Log.d(TAG, "on load complete"));
    }

    /**
     * Builds a new adapter and layout manager on each load, replacing whatever list was shown
     * before.
     */
    private void promosLoaded(List<Promo> promos) {
        Log.d(TAG, "Response: " + promos.toString());
        PromosAdapter adapter = new PromosAdapter(promos);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
    }

    private void loadPromosError() {

    }

    /**
     * Tries the first URI with an ACTION_VIEW intent and, only when no activity can handle it,
     * retries with a web page address. slime() and inst() follow the same two-step pattern.
     */
    private void vk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("details?id=com.renlelor.secretszibox"));
        if (!MyStartActivity(intent)) {
            intent.setData(Uri.parse("https://vk.com/sample_game"));
            MyStartActivity(intent);
        }
    }

    private void slime()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("details?id=com.renlelor.secretszibox"));
        if (!MyStartActivity(intent)) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.Renlelor.slimefarmranchofactory"));
            MyStartActivity(intent);
        }
    }

    private void inst() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("details?id=com.renlelor.secretszibox"));
        if (!MyStartActivity(intent)) {
            intent.setData(Uri.parse("https://www.instagram.com/sample_game/"));
            MyStartActivity(intent);
        }
    }

    /**
     * Moves the picker one step toward position 1. At position 1 the guard fails and the call only
     * redraws; for example, from 3 it goes to 2.
     */
    private void up() {
        if(countercurrenc >=2 && countercurrenc <= 8){
            countercurrenc--;}
        currencChange();
    }

    /**
     * Moves the picker one step toward position 5. From 5 the guard fails, so the value never goes
     * past 5.
     */
    private void down() {
        if(countercurrenc >=1 && countercurrenc <= 4){
            countercurrenc++;
        }
        currencChange();
    }

    /**
     * Each position picks the image currencM[position - 1], a label and the arrow alphas. The
     * arrow at an end of the range (up at 1, down at 5) is drawn at half alpha, and a value
     * outside 1 to 5 changes nothing.
     */
    private void currencChange() {
            if (countercurrenc == 1) {
                currenc.setBackgroundResource(currencM[0]);
                currenctext.setText("x30");
                up.setAlpha(0.5F);
                down.setAlpha(1F);
            }

            if (countercurrenc == 2) {
                currenc.setBackgroundResource(currencM[1]);
                currenctext.setText("x60");
                up.setAlpha(1F);
                down.setAlpha(1F);
            }

            if (countercurrenc == 3) {
                currenc.setBackgroundResource(currencM[2]);
                currenctext.setText("x100");
                up.setAlpha(1F);
                down.setAlpha(1F);
            }
            if (countercurrenc == 4) {
                currenc.setBackgroundResource(currencM[3]);
                currenctext.setText("x80");
                up.setAlpha(1F);
                down.setAlpha(1F);
            }
        if (countercurrenc == 5) {
            currenc.setBackgroundResource(currencM[4]);
            currenctext.setText("x80");
            up.setAlpha(1F);
            down.setAlpha(0.5F);
        }
    }

    /**
     * Reports whether an activity accepted the intent, turning ActivityNotFoundException into
     * false so callers can fall back. Other exceptions still propagate.
     */
    private boolean MyStartActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
