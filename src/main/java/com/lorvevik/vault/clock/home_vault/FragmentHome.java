/*
 * Builds the vault's home screen as a fragment. It inflates one of two layouts based on a stored
 * preference, looks up the tiles, and wires each tile's click to open another screen. onCreateView
 * calls find_Views, which looks up the views, calls initUtils to fill four shortcut icons from
 * resource arrays, and then attaches listeners. Most clicks run the same sequence: log an
 * analytics event, start the target activity, raise the AdsManager interstitial-on-resume flag and
 * call the BaseUtilities transition. Two image tiles instead open a web page in a custom tab, fall
 * back to a plain view intent, and finally show a toast.
 */
package com.lorvevik.vault.clock.home_vault;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_base.FragmentBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.AnimUtils;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.b2048.Activity2048;
import com.lorvevik.vault.clock.bdropnumbers.DropNumberActivityBase;
import com.lorvevik.vault.clock.bpuzzle.BlockPuzzleActivity;
import com.lorvevik.vault.clock.browser_hidden.browser.ActivityBrowser;
import com.lorvevik.vault.clock.contacts_hidden.ActivytyContacts;
import com.lorvevik.vault.clock.files_hidden.ActivityFiles;
import com.lorvevik.vault.clock.image_hidden.ActivityImages;
import com.lorvevik.vault.clock.lockapps.ActivityListApps;
import com.lorvevik.vault.clock.music.AudiosActivityBase;
import com.lorvevik.vault.clock.phone_acceleration.ActivityPhoneAcceleration;
import com.lorvevik.vault.clock.settings_hidden.SettingsActivityBase;
import com.lorvevik.vault.clock.shop.ActivityShop;
import com.lorvevik.vault.clock.video_hidden.VideosActivity;
import com.lorvevik.vault.clock.wallpapers.WallpapersActivity;

import pl.droidsonroids.gif.GifImageView;

public class FragmentHome extends FragmentBase {
    public int RC_SIGN_IN=111;


    public ImageView shop;
    public ImageView first_app,second_app,third_app,fourth_app;

    public ConstraintLayout utils_constr;
    public ImageView game2048,gameZop,gameDropdownBlock,gameBlockPuzzle;

    public ConstraintLayout image_relative, audios_relative, videos_relative, files_relative, app_lock_constr, app_lock_icon,
            gallery_constr,games_constr;


    public ConstraintLayout wallpaper_constr;
    public AppCompatButton browser_search;

    public GifImageView gifImageView;

    /**
     * Loaded by initUtils from R.array.home_utils_1_name.
     */
    public String[] app_Packages;
    /**
     * Loaded by initUtils. Indexes 0 to 3 feed the four shortcut image views, and an entry stays
     * null where the typed array holds no resource id.
     */
    public Drawable[] app_Icons;

    /**
     * Root view inflated in onCreateView and returned to the fragment framework; find_Views reads
     * every child view from it.
     */
    public View view;

    /**
     * Tag for the Log.d calls in the launch fallbacks; getCanonicalName gives the fully qualified
     * class name.
     */
    public String TAG=FragmentHome.class.getCanonicalName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The stored boolean constant_hide_games picks the layout. Both branches pass attachToRoot
        // false because the framework attaches the returned view itself. Views absent from the
        // chosen layout come back null from findViewById, which is why the game tiles, shop and
        // other optional views are null-checked before wiring.
        if (SelfSharedPref.getBoolean("constant_hide_games")) {
            view = inflater
                    .inflate(R.layout.home_layout_no_games, container, false);

        }else {
            view = inflater
                    .inflate(R.layout.home_laoyut, container, false);

        }


        // Lookup and listener wiring happen before the view is returned, so the tiles respond as
        // soon as the fragment is shown.
        find_Views(view);

        return view;
    }




    public final void find_Views(View v) {

        // These five lookups are used below without null checks, so every layout onCreateView can
        // inflate must contain these ids, or find_Views throws a NullPointerException.
        image_relative = v.findViewById(R.id.pictures_constr);
        audios_relative = v.findViewById(R.id.audio_constr);
        // The field names and ids cross here. videos_relative holds the file_constr view, which
        // checkViewID sends to ActivityFiles. files_relative holds the video_constr view, which
        // falls to the VideosActivity branch.
        videos_relative = v.findViewById(R.id.file_constr);
        files_relative = v.findViewById(R.id.video_constr);
        app_lock_constr = v.findViewById(R.id.app_lock_constr);
        app_lock_icon = v.findViewById(R.id.app_lock_icon);

        gameBlockPuzzle=v.findViewById(R.id.gameBlockPuzzle);

        games_constr=v.findViewById(R.id.games_constr);
        game2048=v.findViewById(R.id.game2048);
        gameZop=v.findViewById(R.id.gameZop);
        gameDropdownBlock=v.findViewById(R.id.gameDropdownBlock);



        gifImageView = v.findViewById(R.id.gifImageView);

        first_app = v.findViewById(R.id.first_app);
        second_app = v.findViewById(R.id.second_app);
        third_app = v.findViewById(R.id.third_app);
        fourth_app = v.findViewById(R.id.fourth_app);
        shop = v.findViewById(R.id.shop);
        gallery_constr = v.findViewById(R.id.gallery_constr);
        utils_constr = v.findViewById(R.id.utils_constr);
        wallpaper_constr = v.findViewById(R.id.wallpaper_constr);
        browser_search = v.findViewById(R.id.browser_search);

        // initUtils runs only after the four shortcut fields are assigned, because it reads those
        // fields to decide which views to fill and wire.
        initUtils();


        // The tile handlers all forward the clicked view, so checkViewID chooses the target screen
        // from the view id, not from the field the view came from.
        image_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startSelectedActivity(v);

            }
        });
        audios_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startSelectedActivity(v);

            }
        });
        videos_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startSelectedActivity(v);

            }
        });
        files_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startSelectedActivity(v);

            }
        });
        app_lock_constr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectedActivity(v);

            }
        });

        // Unlike the five tiles above, the wallpaper tile is guarded, so a layout may leave it
        // out. Its clicks go through the same id dispatch.
        if(wallpaper_constr!=null)
        wallpaper_constr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectedActivity(v);

            }
        });

        // The browser search button logs the same name, browser_act, to both analytics calls
        // before opening ActivityBrowser.
        if (browser_search != null)
            browser_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsManager.setShowInterstitialOnResume(true);

                    FirebaseEvents.getInstance().yandexEvent("browser_act");

                    FirebaseEvents.getInstance().log_Firebase_Event("browser_act","browser_act");

                    startActivity(new Intent(getActivity(), ActivityBrowser.class));
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());

                }
            });
        if (shop != null) {
            // AnimUtils.scaleAnim with factor 1.2 is applied as soon as the view is found, before
            // any click. The game tiles below get the same treatment.
            AnimUtils.getInstance().scaleAnim(shop, 1.2F);
            shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FirebaseEvents.getInstance().yandexEvent("ShopActivity");

                    startActivity(new Intent(requireContext(), ActivityShop.class));
                    AdsManager.setShowInterstitialOnResume(true);

                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());

                }
            });
        }
        if (game2048 != null) {
            AnimUtils.getInstance().scaleAnim(game2048, 1.2F);
            game2048.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FirebaseEvents.getInstance().yandexEvent("game2048");
                    FirebaseEvents.getInstance().pressedPuzzle2048();

                    startActivity(new Intent(getActivity(), Activity2048.class));

                    AdsManager.setShowInterstitialOnResume(true);

                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());

                }
            });
        }

        if (gameZop != null) {
            AnimUtils.getInstance().scaleAnim(gameZop, 1.2F);
            gameZop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The custom-tab launch is pinned to one browser package through setPackage.
                    // If that package is missing, launchUrl throws, and the catch retries with a
                    // plain ACTION_VIEW intent that any browser can handle. yandexEvent fires
                    // before the attempt, but gamezop_Firebase_Event fires only after a launch
                    // returns. So a tap with no usable browser logs only yandexEvent and ends in
                    // the no_app_found toast.
                    try {


                        FirebaseEvents.getInstance().yandexEvent("gameZop");
                        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                        builder.setShowTitle(true);
                        builder.setToolbarColor(ContextCompat.getColor(getActivity(),
                                R.color.colorPrimary));
                        final CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        customTabsIntent.launchUrl(getActivity(), Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));

                        FirebaseEvents.getInstance().gamezop_Firebase_Event();

                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                        Log.d(TAG, e.toString());
                        // Chrome custom tab unavailable, fall back to any browser
                        try {
                            final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
                            startActivity(i);
                            FirebaseEvents.getInstance().gamezop_Firebase_Event();


                        } catch (Exception ex) {
                            // Reached only after both launch attempts throw, for example when no
                            // activity can handle the view intent.
                            Toast.makeText(getActivity(), getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                            Log.d(TAG, ex.toString());
                        }

                    }


                }
            });
        }
        if (gameBlockPuzzle != null) {
            AnimUtils.getInstance().scaleAnim(gameBlockPuzzle, 1.2F);
            gameBlockPuzzle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseEvents.getInstance().yandexEvent("gameBlockPuzzle");
                    FirebaseEvents.getInstance().pressedPuzzle();
                    startActivity(new Intent(getActivity(), BlockPuzzleActivity.class));
                    AdsManager.setShowInterstitialOnResume(true);

                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());


                }
            });
        }
        if (gameDropdownBlock != null) {
            AnimUtils.getInstance().scaleAnim(gameDropdownBlock, 1.2F);
            gameDropdownBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseEvents.getInstance().yandexEvent("gameDropdownBlock");
                    FirebaseEvents.getInstance().pressedDropNumber();
                    startActivity(new Intent(getActivity(), DropNumberActivityBase.class));
                    AdsManager.setShowInterstitialOnResume(true);

                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());


                }
            });
        }

        if(gifImageView != null)
        gifImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same two-step launch as the game tile above. App.setQureka(true) and
                // the completion event are recorded only after one of the two launches succeeds,
                // so a tap that ends in the toast leaves that App flag unset.
                try {

                    FirebaseEvents.getInstance().yandexEvent("qureka");
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(getActivity(), Uri.parse("https://380.win.qureka.co/"));
                    App.getInstance().setQureka(true);
                    FirebaseEvents.getInstance().qureka_Firebase_Event();



                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    // Chrome custom tab unavailable, fall back to any browser
                    try {
                        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://380.win.qureka.co/"));
                        startActivity(i);
                        App.getInstance().setQureka(true);
                        FirebaseEvents.getInstance().qureka_Firebase_Event();


                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                        Log.d(TAG, ex.toString());
                    }
                }
            }
        });
    }

    /**
     * Fills and wires the four shortcut image views from resource arrays. Indexes 0 to 3 are read
     * directly, so the icon array must hold at least four entries whenever those views exist; a
     * shorter array throws ArrayIndexOutOfBoundsException. A null entry simply clears the image.
     */
    public void initUtils() {

        app_Icons = load_App_Utils_Icons();
        app_Packages = load_App_Utils_Packages();


        if (first_app != null) {
            // Slot 0 always opens ActivytyContacts, whatever icon the array puts here. The later
            // slots likewise map to ActivityPhoneAcceleration, ActivityBrowser and
            // SettingsActivityBase in that order.
            first_app.setImageDrawable(app_Icons[0]);
            first_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AdsManager.setShowInterstitialOnResume(true);

                    FirebaseEvents.getInstance().yandexEvent("Contacts");
                    Intent intent = new Intent(getActivity(), ActivytyContacts.class);
                    startActivity(intent);
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });

        }
        if (second_app != null) {
            second_app.setImageDrawable(app_Icons[1]);
            second_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseEvents.getInstance().yandexEvent("PhoneAcceleration");
                    AdsManager.setShowInterstitialOnResume(true);
                    Intent intent = new Intent(getActivity(), ActivityPhoneAcceleration.class);
                    startActivity(intent);
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });

        }
        if (third_app != null) {
            third_app.setImageDrawable(app_Icons[2]);
            third_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsManager.setShowInterstitialOnResume(true);
                    FirebaseEvents.getInstance().yandexEvent("Browser");

                    Intent intent = new Intent(getActivity(), ActivityBrowser.class);
                    startActivity(intent);
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });

        }
        if (fourth_app != null) {
            fourth_app.setImageDrawable(app_Icons[3]);
            fourth_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsManager.setShowInterstitialOnResume(true);

                    FirebaseEvents.getInstance().yandexEvent("Settings");
                    Intent intent = new Intent(getActivity(), SettingsActivityBase.class);
                    startActivity(intent);
                    AdsManager.setShowInterstitialOnResume(true);
                    BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
                }
            });
        }


    }


    /**
     * Entry point for the tile listeners; it only delegates to checkViewID.
     */
    public void startSelectedActivity(final View view) {


        checkViewID(view);


    }

    /**
     * Compares the view id against each known id in turn. Anything unmatched, including the
     * video_constr view held in files_relative, lands in the final branch and opens
     * VideosActivity. Each branch logs its event, starts the activity, raises the interstitial
     * flag and calls the transition after startActivity.
     */
    public void checkViewID(View view) {
        if (view.getId() == R.id.pictures_constr) {

            FirebaseEvents.getInstance().yandexEvent("All Images");
            Intent intent = new Intent(getActivity(), ActivityImages.class);
            AdsManager.setShowInterstitialOnResume(true);
            startActivity(intent);

            BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
        } else if (view.getId() == R.id.audio_constr) {
            FirebaseEvents.getInstance().yandexEvent("All Audios");
            startActivity(new Intent(getActivity(), AudiosActivityBase.class));
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
        } else if (view.getId() == R.id.file_constr) {
            FirebaseEvents.getInstance().yandexEvent("All Files");



            startActivity(new Intent(getActivity(),ActivityFiles.class));
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
        } else if (view.getId() == R.id.app_lock_constr) {
            FirebaseEvents.getInstance().yandexEvent("App Lock");
            startActivity(new Intent(getActivity(), ActivityListApps.class));
            AdsManager.setShowInterstitialOnResume(true);
            BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
        }

        else if (view.getId() == R.id.wallpaper_constr) {
            FirebaseEvents.getInstance().log_Firebase_Event("wallpapers","wallpapers");

            FirebaseEvents.getInstance().yandexEvent("wallpapers");

            Intent intent = new Intent(getActivity(), WallpapersActivity.class);
            AdsManager.setShowInterstitialOnResume(true);
            startActivity(intent);

            BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
        }  else {


            FirebaseEvents.getInstance().yandexEvent("All Videos");
            Intent intent = new Intent(getActivity(), VideosActivity.class);
            AdsManager.setShowInterstitialOnResume(true);
            startActivity(intent);

            BaseUtilities.getInstance().swipeBetweenActivities(getActivity());
        }

    }

    /**
     * Returns the string array home_utils_1_name as stored; an empty resource array yields a
     * zero-length array rather than null.
     */
    public final String[] load_App_Utils_Packages() {
        return getResources().getStringArray(R.array.home_utils_1_name);


    }

    /**
     * Resolves each entry of the typed array home_utils_1 to a Drawable. getResourceId returns the
     * default 0 for entries that are not resource references, and those indexes stay null. For
     * example, four drawable references yield four Drawables, while a plain value at position 2
     * leaves index 2 null.
     */
    public final Drawable[] load_App_Utils_Icons() {
        TypedArray ta;
        ta = getResources().obtainTypedArray(R.array.home_utils_1);
        Drawable[] drawable_icons;
        drawable_icons = new Drawable[ta.length()];



        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);


            if (id != 0) {
                // getContext() is non-null here because initUtils runs from onCreateView while the
                // fragment is attached.
                drawable_icons[i] = ContextCompat.getDrawable(getContext(), id);


            }
        }
        // recycle comes after the last read, because the TypedArray must not be used once it is
        // returned to the pool. The Drawable array is already complete at this point.
        ta.recycle();

        return drawable_icons;
    }


}
