/*
 * Screen that lists information entries in a vertical RecyclerView and shows a banner ad. onCreate
 * reads parallel string and drawable arrays from resources and passes both to InfoListAdapter, so
 * each title is shown with the icon at the same index. The back icon finishes the screen and runs
 * a swipe-back transition. The banner is looked up and checked on every onStart rather than once
 * in onCreate.
 */
package com.lorvevik.vault.clock.info;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.info.adapter.InfoListAdapter;

public class ActivityInfo extends ActivityBase
{

    public RecyclerView recyclerview;
    public InfoListAdapter infoListAdapter;
    public Drawable screen_Icons[];
    public String screen_Titles[];
    public ImageView ic_back;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infromation);

        recyclerview = findViewById(R.id.recyclerview);

        ic_back=findViewById(R.id.ic_back);
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                // Runs after onBackPressed so the back transition applies to the activity as it is
                // leaving.
                BaseUtilities.getInstance().swipeBackBetweenActivities(ActivityInfo.this);
            }
        });

        screen_Titles = load_Screen_Titles();
        screen_Icons = load_Screen_Icons();

        // Turns off nested scrolling, so the list does not take part in scrolling with an
        // enclosing scroll container.
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        infoListAdapter = new InfoListAdapter(this, screen_Titles, screen_Icons);
        recyclerview.setAdapter(infoListAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
    }

    public final String[] load_Screen_Titles()
    {
        return getResources().getStringArray(R.array.info_Titles);
    }

    /**
     * Builds the icon array with the same length as the typed array, so its indices line up with
     * the titles when both resource arrays have the same length.
     */
    public final Drawable[] load_Screen_Icons() {
        TypedArray drawablesIds = getResources().obtainTypedArray(R.array.info_Icons);
        Drawable drawables[] = new Drawable[drawablesIds.length()];

        for (int c = 0; c < drawablesIds.length(); c++)
        {
            int id = drawablesIds.getResourceId(c, 0);

            // A resource ID of 0 means the entry is not a resource reference; that slot is left
            // null rather than failing.
            if (id != 0)
            {
                drawables[c] = ContextCompat.getDrawable(this, id);
            }
        }

        // The TypedArray must be recycled once its IDs are read; the drawables were already
        // resolved, so this does not affect them.
        drawablesIds.recycle();
        return drawables;
    }
}
