/*
 * Lists the shop's feature categories, each with an image, a title and a from price taken from
 * three parallel arrays. Tapping either the row or its buy button logs the title as an event and
 * opens ActivityShopItem with the title in the shop_item extra.
 */
package com.lorvevik.vault.clock.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;

public class ShopListAdapter
        extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {

    /**
     * Parallel arrays indexed by position; shopImages sets the row count, so the others need at
     * least that many entries.
     */
    public Drawable[] shopImages;
    public String[] shopTitles;
    public int[] shopPrices;

    public Activity activity;

    public ShopListAdapter(Activity activity, Drawable[] shopImages, String[] shopTitles, int[] shopPrices) {
        this.shopImages = shopImages;
        this.shopTitles = shopTitles;
        this.shopPrices = shopPrices;
        this.activity = activity;
    }

    @Override
    public ShopListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.row_shop, parent, false);
        return new ShopListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ShopListAdapter.ViewHolder holder, int position) {

        // The price shown is the category's from price, as the view name suggests.
        holder.shop_item_from_price.setText(String.valueOf(shopPrices[position]));
        holder.shop_item_title.setText(shopTitles[position]);
        holder.shop_item_image.setImageDrawable(shopImages[position]);

        // The position is read when the tap happens, so a row that has moved since binding still
        // opens its current title.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEvents.getInstance().yandexEvent(shopTitles[holder.getAdapterPosition()]);
                activity.startActivity(new Intent(activity, ActivityShopItem.class).
                        putExtra("shop_item",
                                shopTitles[holder.getAdapterPosition()]));
            }
        });

        // The buy button repeats the row click because a Button takes the touch itself, so the row
        // listener would not fire.
        holder.buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEvents.getInstance().yandexEvent(shopTitles[holder.getAdapterPosition()]);
                activity.startActivity(new Intent(activity, ActivityShopItem.class).
                        putExtra("shop_item",
                                shopTitles[holder.getAdapterPosition()]));
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null image array gives an empty list.
        return shopImages == null ? 0 : shopImages.length;
    }

    /**
     * Keeps each row's views found once at inflation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView shop_item_title, shop_item_from_price;
        public Button buy_btn;
        public ImageView shop_item_image;

        public View mView;

        public ViewHolder(View v) {
            super(v);

            shop_item_title = v.findViewById(R.id.shop_item_title);
            shop_item_from_price = v.findViewById(R.id.shop_item_from_price);
            buy_btn = v.findViewById(R.id.buy_btn);
            shop_item_image = v.findViewById(R.id.shop_item_image);
            mView = v;
        }
    }

}
