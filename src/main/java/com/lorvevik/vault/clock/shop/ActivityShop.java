/*
 * Shows the shop: a two-column grid built from three resource arrays of titles, images and prices,
 * the user's coin balance read from the games table, and a banner ad. onCreate loads the arrays
 * and builds the adapter once. onStart refreshes the coins and banner each time the screen
 * returns, and onPause calls the ad manager's teardown.
 */
package com.lorvevik.vault.clock.shop;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.database.SelectionGames;

public class ActivityShop extends ActivityBase {

    public RecyclerView recyclerView;
    public String[] shopTitles;
    public int[] shopPrices;
    public Drawable[] shopImages;
    public ImageView backBtn;
    public ShopListAdapter shop_list_adapter;
    public TextView coinsCount;
    public int coins;

    /**
     * Canonical class name, sent as the event name when the screen is created.
     */
    public String TAG = ActivityShop.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        initViews();
        setupAdapter();
        FirebaseEvents.getInstance().yandexEvent(TAG);
    }

    /**
     * Loads the arrays before setupAdapter runs, since the adapter is built from them.
     */
    public final void initViews() {
        shopTitles = load_Shop_Titles();
        shopImages = load_Shop_Images();
        shopPrices = load_Shop_Prices();

        recyclerView = findViewById(R.id.recyclerview);
        coinsCount = findViewById(R.id.coinsCount);
        backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public final String[] load_Shop_Titles() {
        return getResources().getStringArray(R.array.shop_Titles);
    }

    public final int[] load_Shop_Prices() {
        return getResources().getIntArray(R.array.shop_Prices);
    }

    public final Drawable[] load_Shop_Images() {
        Drawable[] imgsDrawable;
        TypedArray imgs = getResources().obtainTypedArray(R.array.shop_Images);
        imgsDrawable = new Drawable[imgs.length()];

        for (int i = 0; i < imgs.length(); i++) {
            int id = imgs.getResourceId(i, 0);
            // A slot with no resource id stays null, so later drawables keep the index they have
            // in the resource array.
            if (id != 0) {
                imgsDrawable[i] = ContextCompat.getDrawable(this, id);

            }
        }
        // recycle hands the TypedArray back to the resources; it must not be read after this.
        imgs.recycle();

        return imgsDrawable;
    }

    public void setupAdapter() {


        recyclerView.setNestedScrollingEnabled(false);
        // Two columns, with nested scrolling off so the list does not scroll on its own inside a
        // scrolling parent.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        shop_list_adapter = new ShopListAdapter(this, shopImages, shopTitles, shopPrices);
        recyclerView.setAdapter(shop_list_adapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        getCoins();
        // bannerView is a base-class field, looked up again on each start before the ad manager
        // checks it.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);

    }



    @Override
    public void onPause() {
        super.onPause();
        // The ad manager's teardown runs on every pause, and onStart asks it to check the banner
        // again.
        AdsManager.getInstance(this).onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Reads the stored total-coins value by name and writes it both to coins and to the counter
     * text.
     */
    public void getCoins() {
        Cursor cursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
        coins = SelectionGames.getInstance().getGameValue(cursor);
        coinsCount.setText(String.valueOf(coins));
    }

}
