/*
 * Shows one shop category as a vertical list. The "shop_item" extra is compared with four string
 * resources to pick which title, price and image arrays to load and which toolbar title to show.
 * The adapter then gets those arrays, the title text and buyHandler. A message with what 1 on
 * buyHandler takes the price in arg1 from the stored coins, animates the counter and reads coins
 * back from the database.
 */
package com.lorvevik.vault.clock.shop;

import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.database.SelectionGames;

public class ActivityShopItem extends ActivityBase {

    public RecyclerView recyclerView;

    public String[] shopTitles;
    public int[] shopPrices;
    public Drawable[] shopImages;
    public ImageView backBtn;
    public ShopItemsListAdapter shop_items_list_adapter;
    public ImageView shop_item_image;
    public TextView shop_toolbar_title;
    public TextView coinsCount;
    /**
     * Cached balance. buyHandler subtracts from it, so it must match the stored value, which
     * getCoins refreshes on each start and after each purchase.
     */
    public int coins;
    public String shop_item;

    /**
     * Built while the activity is constructed, so the Handler uses the looper of the thread
     * creating the activity. Only what == 1 is handled, with arg1 as the price. For example, coins
     * 500 and arg1 120 store 380 and count the label from 500 down to 380.
     */
    public Handler buyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                int price = msg.arg1;
                SelectionGames.getInstance().updateCoins(coins - price);
                AnimUtils.getInstance().animateTextView(coins, coins - price,
                        coinsCount, 1500, "");
                AnimUtils.getInstance().scaleSomeTimesAnim(coinsCount, 1.2f);

                // Running this after updateCoins leaves coins at 380 in the example, so the next
                // purchase subtracts from the new balance rather than from 500 again.
                getCoins();
            }

            // Returning false lets the Handler also call its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_item);

        // The views are found first because the branches below write the header image and the
        // title.
        initViews();
//        get intent extras and fetch data from different resources
        if (getIntent().getExtras() != null)
            shop_item = getIntent().getStringExtra("shop_item");

        // With no extra or an unmatched value, the arrays stay null and the title keeps the
        // layout's text, yet setupAdapter still runs with them.
        if (shop_item != null) {
            if (shop_item.equals(getString(R.string.go_premium))) {
                shopTitles = load_Shop_Titles(R.array.shop_vip_Titles);
                shopPrices = load_Shop_Prices(R.array.shop_vip_Prices);
                shopImages = load_Shop_Images(R.array.shop_vip_Images);
                //set the title
                shop_toolbar_title.setText(getString(R.string.go_premium));
            } else if (shop_item.equals(getString(R.string.fake_acc))) {
                shopTitles = load_Shop_Titles(R.array.shop_fakeAcc_Titles);
                shopPrices = load_Shop_Prices(R.array.shop_fakeAcc_Prices);
                shopImages = load_Shop_Images(R.array.shop_fakeAcc_Images);
                // The third image of the set is shown in the header, so these image arrays need at
                // least three entries. The premium branch sets no header image.
                shop_item_image.setImageDrawable(shopImages[2]);
                //set the title
                shop_toolbar_title.setText(getString(R.string.fake_acc));
            } else if (shop_item.equals(getString(R.string.no_ads))) {
                shopTitles = load_Shop_Titles(R.array.shop_noAds_Titles);
                shopPrices = load_Shop_Prices(R.array.shop_noAds_Prices);
                shopImages = load_Shop_Images(R.array.shop_noAds_Images);
                shop_item_image.setImageDrawable(shopImages[2]);
                //set the title
                shop_toolbar_title.setText(getString(R.string.no_ads));
            } else if (shop_item.equals(getString(R.string.unlock_type))) {
                shopTitles = load_Shop_Titles(R.array.shop_Lock_Type_Title);
                shopPrices = load_Shop_Prices(R.array.shop_Lock_Type_Prices);
                shopImages = load_Shop_Images(R.array.shop_Lock_Type_Images);
                shop_item_image.setImageDrawable(shopImages[2]);
                //set the title
                shop_toolbar_title.setText(getString(R.string.unlock_type));
            }
        }

        // Runs after the branch because it reads the chosen arrays and the title just set.
        setupAdapter();
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.recyclerview);
        shop_item_image = findViewById(R.id.shop_item_image);
        shop_toolbar_title = findViewById(R.id.toolbar_name);
        backBtn = findViewById(R.id.backBtn);
        coinsCount = findViewById(R.id.coinsCount);


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public final String[] load_Shop_Titles(int number) {
        return getResources().getStringArray(number);
    }

    public final int[] load_Shop_Prices(int number) {
        return getResources().getIntArray(number);
    }

    public final Drawable[] load_Shop_Images(int number) {
        Drawable[] imgsDrawable;
        TypedArray imgs = getResources().obtainTypedArray(number);
        imgsDrawable = new Drawable[imgs.length()];

        for (int i = 0; i < imgs.length(); i++) {
            int id = imgs.getResourceId(i, 0);
            // A missing resource id leaves a null slot, so fixed indexes such as [2] still match
            // the resource order.
            if (id != 0) {
                imgsDrawable[i] = ContextCompat.getDrawable(this, id);

            }
        }
        imgs.recycle();

        return imgsDrawable;
    }

    public void setupAdapter() {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the category title as a string and buyHandler, which is the only way
        // coins are spent in this class.
        shop_items_list_adapter = new ShopItemsListAdapter(this, shopImages, shopTitles, shopPrices, shop_toolbar_title.getText().toString(), buyHandler);
        recyclerView.setAdapter(shop_items_list_adapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        getCoins();
        // bannerView comes from the base class and is looked up again on each start before the ad
        // manager checks it.
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
    }




    @Override
    public void onPause() {
        super.onPause();
        // The ad manager's teardown runs on every pause, and onStart checks the banner again when
        // the screen returns.
        AdsManager.getInstance(this).onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void getCoins() {
        Cursor cursor = SelectionGames.getInstance()
                .getValueByName(SelectionGames.getInstance().TOTAL_COINS);
        coins = SelectionGames.getInstance().getGameValue(cursor);
        coinsCount.setText(String.valueOf(coins));
    }

}
