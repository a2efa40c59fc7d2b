/*
 * Builds the list of installed apps shown for locking, plus a separate list of system packages
 * that match the settings package name or contain com.android.vending. doInBackground clears both
 * static lists, lets getApps fill allAppsModels in place while it adds those special entries to
 * advancedApps, then sorts allAppsModels by name. Each package is classified by its system flags,
 * whether it has a launch intent, and its package name. Each kept entry carries a label, a type
 * string from resources and its icon converted to a bitmap. onPostExecute hands both lists to the
 * static listener.
 */
package com.lorvevik.vault.clock.getfiles_hidden;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_listeners.AppsLoadedListener;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.models.AppsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetInstalledApps extends AsyncTask<Boolean, Void, ArrayList<AppsModel>> {
    /**
     * Static and shared: both lists are cleared at the start of each run, and the listener
     * receives these same objects.
     */
    public static ArrayList<AppsModel> allAppsModels = new ArrayList<>();
    public static ArrayList<AppsModel> advancedApps = new ArrayList<>();
    public static AppsLoadedListener apps_loaded_listener;

    public GetInstalledApps() {

    }

    @Override
    public ArrayList<AppsModel> doInBackground(Boolean... param) {
        try {
            advancedApps.clear();
            allAppsModels.clear();
            // getApps appends to the list it is given and returns that same list, so this call
            // fills allAppsModels directly.
            ArrayList<AppsModel> allPackagesModels = getApps(allAppsModels);
            if (allPackagesModels != null) {
                if (allPackagesModels.size() > allAppsModels.size()) {
                    allAppsModels.addAll(allPackagesModels);
                }
            }
        } catch (Exception ime) {
            Log.e("Get All Images : ", ime.toString());
        }

        // Sorted ascending by app name through CompratorLockApp; advancedApps keeps the order the
        // package manager returned.
        if (allAppsModels != null)
            Collections.sort(allAppsModels, new CompratorLockApp());
        return allAppsModels;
    }

    @Override
    public void onPostExecute(ArrayList<AppsModel> _apps_models) {
        super.onPostExecute(_apps_models);
        // The sorted main list goes first and the special-entry list second.
        if (apps_loaded_listener != null)
            apps_loaded_listener.onFilesLoaded(_apps_models, advancedApps);
    }

    /**
     * Walks every installed package and appends AppsModel entries to resultIAV, then returns that
     * same list. An exception anywhere, including in one package's label or icon loading, ends the
     * loop and returns whatever was added so far.
     */
    public ArrayList<AppsModel> getApps(ArrayList<AppsModel> resultIAV) {
        try {
            final PackageManager pm = App.get().getPackageManager();
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            //get a list of installed apps.
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);
            // This name decides which system package goes to advancedApps, and the substring tests
            // below also use it to keep packages out of the main list.
            String settingPkgName = BaseUtilities.getInstance().querySettingPkgName();

            for (int ii = 0; ii < packages.size(); ii++) {
                PackageInfo p = packages.get(ii);
                ApplicationInfo ai;

                ai = p.applicationInfo;
                final String appName = ai.loadLabel(App.getInstance().getPackageManager()).toString();
                final String appType;
                Drawable appIcon = p.applicationInfo.loadIcon(App.getInstance().getPackageManager());
                String packageName = p.applicationInfo.packageName;

                //if sys package or updated sys package
                if ((ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0) {
                    // For system packages, the settings app and any name containing
                    // com.android.vending go only to advancedApps, with their own resource
                    // descriptions, and are not checked for a launch intent.
                    if (packageName.equals(settingPkgName)) {
                        appType = App.getInstance().getString(R.string.app_locked_settings_descr);
                        AppsModel appsModel = new AppsModel(appName, appType, packageName, BaseUtilities.getInstance().getBitmapFromDrawable(appIcon));
                        advancedApps.add(appsModel);
                    } else if (packageName.contains("com.android.vending")) {
                        appType = App.getInstance().getString(R.string.app_locked_app_store_descr);
                        AppsModel appsModel = new AppsModel(appName, appType, packageName, BaseUtilities.getInstance().getBitmapFromDrawable(appIcon));
                        advancedApps.add(appsModel);
                    } else {
                        // Any other system package is kept only when it has a launch intent; a
                        // name containing gallery gets a different type string from the generic
                        // system one.
                        Intent runApp = pm.getLaunchIntentForPackage(packageName);
                        if (runApp != null) {
                            if (packageName.contains("gallery")) {
                                appType = App.getInstance().getString(R.string.app_locked_over_99);
                            } else {
                                appType = App.getInstance().getString(R.string.system_app);
                            }

                            // This substring test also drops any package whose name merely
                            // contains the settings package name.
                            if (!packageName.contains(settingPkgName) && !packageName.contains("com.android.vending")) {
                                AppsModel appsModel = new AppsModel(appName, appType, packageName, BaseUtilities.getInstance().getBitmapFromDrawable(appIcon));
                                resultIAV.add(appsModel);
                            }
                        }
                    }
                } else {

                    // User-installed packages without a launch intent are left out entirely.
                    Intent runApp = pm.getLaunchIntentForPackage(packageName);
                    if (runApp != null) {
                        // Order matters: the two exact package names are checked before the
                        // gallery substring. Any package containing com.lorvevik.vault.clock hits
                        // continue before an entry is built.
                        if (packageName.equals("com.facebook.katana")) {
                            appType = App.getInstance().getString(R.string.app_locked_over_97);
                        } else if (packageName.equals("com.whatsapp")) {
                            appType = App.getInstance().getString(R.string.app_locked_over_99);
                        } else if (packageName.contains("gallery")) {
                            appType = App.getInstance().getString(R.string.app_locked_over_99);
                        } else if (packageName.contains("com.lorvevik.vault.clock")) {
                            continue;
                        } else {
                            appType = App.getInstance().getString(R.string.usual_app);
                        }

                        if (!packageName.contains(settingPkgName) && !packageName.contains("com.android.vending")) {
                            AppsModel appsModel = new AppsModel(appName, appType, packageName, BaseUtilities.getInstance().getBitmapFromDrawable(appIcon));
                            resultIAV.add(appsModel);
                        }
                    }
                }
            }
        } catch (Exception ime) {
            Log.e("Get All Images : ", ime.toString());
        }
        return resultIAV;
    }
}
