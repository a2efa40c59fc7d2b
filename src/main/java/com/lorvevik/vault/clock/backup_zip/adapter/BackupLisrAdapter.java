/*
 * Binds the backup and restore rows and carries each flow from a tap to a running job. A tap on
 * row 0 or 1 opens a single-choice dialog. The local choice runs after an interstitial ad, and
 * CompressManager then zips or unzips on the spot. The Drive choice needs a connection and a
 * purchase or premium flag, then signs in to Google and starts ServiceBackupRestore with a
 * downloadFile extra. Sign-in results come back through the host activity into handleSignInResult,
 * so isBackup carries the chosen direction across that round trip. The host must be an
 * ActivityBaseBackup, because dialogs are shown through its fragment manager.
 */
package com.lorvevik.vault.clock.backup_zip.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.CompressManager;
import com.lorvevik.vault.clock.app_utils.FirebaseCallback;
import com.lorvevik.vault.clock.app_utils.FirebaseData;
import com.lorvevik.vault.clock.app_utils.ServiceDriveHelper;
import com.lorvevik.vault.clock.backup_zip.ActivityBaseBackup;
import com.lorvevik.vault.clock.backup_zip.service.ServiceBackupRestore;
import com.lorvevik.vault.clock.browser_hidden.NetworkState;
import com.lorvevik.vault.clock.dialog_fragment.DialogError;
import com.lorvevik.vault.clock.dialog_fragment.DialogGoPremium;
import com.lorvevik.vault.clock.models.PremiumUser;
import com.lorvevik.vault.clock.premium.CurrPurchase;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

public class BackupLisrAdapter extends RecyclerView.Adapter<BackupLisrAdapter.ViewHolder> {

  /**
   * The running service; it sets itself here when it is created.
   */
  public static ServiceBackupRestore serviceBackupRestore;
  public Activity activity;
  public String[] screenTitles;
  public String[] screenDescriptions;
  public Drawable[] screenIcons;
  public String TAG = BackupLisrAdapter.class.getCanonicalName();
  /**
   * Set by connectToDrive and read by handleSignInResult after sign-in, because that callback has
   * no other way to tell whether backup or restore was chosen.
   */
  public boolean isBackup = false;

  public BackupLisrAdapter(Activity activity, String[] arrayTitles,
      String[] screenDescriptions, Drawable[] screenIcons) {
    this.screenTitles = arrayTitles;
    this.screenDescriptions = screenDescriptions;
    this.screenIcons = screenIcons;
    this.activity = activity;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    // Inflated with attachToRoot false because RecyclerView attaches item views itself.
    View view = LayoutInflater.from(activity).inflate(R.layout.row_backup, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
    // Every row indexes all three arrays with the same position, up to getItemCount, which counts
    // titles only.
    holder.icon.setImageDrawable(screenIcons[position]);
    holder.title.setText(screenTitles[position]);
    holder.description.setText(screenDescriptions[position]);
    holder.layoutItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each tap rebinds every row before acting. The switch uses the position captured when
        // this row was bound, and any position other than 0 or 1 does nothing.
        notifyDataSetChanged();
        switch (position) {
          case 0:
            showChooseBackupDialog();
            break;

          case 1:
            showChooseRestoreDialog();

            break;
        }
      }
    });
  }

  public void showChooseBackupDialog() {
    // A one-element array lets the anonymous listeners below update the choice, which a captured
    // local variable could not. It starts at 0 to match the item that setSingleChoiceItems checks
    // by default.
    final int[] choise = {0};
    new AlertDialog.Builder(activity)
        .setTitle(R.string.backup_now)
        .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Choice 1 is the Drive backup (premium only), otherwise local backup
            if (choise[0] == 1) {
              if (NetworkState.connectionAvailable(activity)) {
                // The upgrade dialog appears only when there is no current purchase and neither
                // premium flag is set. Any one of those three unlocks the Drive route.
                if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()
                    && !PremiumUser.getInstance().getLockTypePremiumUser()) {
                  DialogFragment dialogFragment = DialogGoPremium.newInstance(R.layout.dialog_go_premium, activity);
                  dialogFragment.show(((ActivityBaseBackup) activity).getSupportFragmentManager(), "dialogWarning");
                } else {
                  // showBacupAlert later compares this exact message string to choose backup over
                  // restore.
                  showBacupAlert(activity.getString(R.string.backup_now), activity.getString(R.string.backup_will_be_saved_to_drive));

                }

              } else {
                NetworkState.showNetworkDialog(activity);

              }


            } else {
              // The message passed here also decides the branch in showBacupRestoreRootAlert:
              // backup_will_be_saved zips, and any other message restores.
              showBacupRestoreRootAlert(activity.getString(R.string.backup_now), activity.getString(R.string.backup_will_be_saved));


            }

          }
        })

        .setNeutralButton(activity.getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
        .setSingleChoiceItems(activity.getResources().getStringArray(R.array.type_backup), 0,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                choise[0] = which;
                Log.d(TAG, String.valueOf(which));

              }
            })
        .show();
  }

  public void showChooseRestoreDialog() {
    // Same pattern as the backup dialog, with type_restore as the choices. Only index 1 takes the
    // Drive route.
    final int[] choise = {0};
    new AlertDialog.Builder(activity)
        .setTitle(R.string.restore_now)
        .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
          @SuppressLint("LongLogTag")
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Choice 1 is the Drive restore (premium only), otherwise local restore
            if (choise[0] == 1) {
              if (NetworkState.connectionAvailable(activity)) {
                if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()
                    && !PremiumUser.getInstance().getLockTypePremiumUser()) {
                  DialogFragment dialogFragment =
                      DialogGoPremium.newInstance(R.layout.dialog_go_premium, activity);
                  // Unlike on the backup path, this upgrade dialog cannot be dismissed with back
                  // or an outside tap.
                  dialogFragment.setCancelable(false);
                  dialogFragment.show(((ActivityBaseBackup) activity).getSupportFragmentManager(), "dialogWarning");
                } else {
                  // Any message other than backup_will_be_saved_to_drive makes showBacupAlert run
                  // a restore.
                  showBacupAlert(activity.getString(R.string.restore_now), activity.getString(R.string.backup_will_be_read_from_drive));

                }

              } else {
                NetworkState.showNetworkDialog(activity);

              }


            } else {
              showBacupRestoreRootAlert(activity.getString(R.string.restore_now), activity.getString(R.string.backup_will_be_read));


            }

          }
        })

        .setNeutralButton(activity.getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
        .setSingleChoiceItems(activity.getResources().getStringArray(R.array.type_restore), 0,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                choise[0] = which;
                Log.d(TAG, String.valueOf(which));

              }
            })
        .show();

  }

  @Override
  public int getItemCount() {
    return screenTitles.length;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title, description;

    public ConstraintLayout layoutItem;

    public ViewHolder(View view) {
      super(view);
      icon = view.findViewById(R.id.icon);
      title = view.findViewById(R.id.title);
      description = view.findViewById(R.id.description);
      layoutItem = view.findViewById(R.id.layoutItem);
    }
  }

  /**
   * With a cached account, the Drive client is built here and the job starts at once. Without one,
   * sign-in is launched, and the rest continues in handleSignInResult using the isBackup stored
   * above.
   */
  public void connectToDrive(boolean isBackup) {
    this.isBackup = isBackup;

    GoogleSignInAccount mGoogleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity);
    if (mGoogleSignInAccount == null) {
      requestSignIn();
    } else {
      // The credential carries only the DRIVE_FILE scope. Sign-in separately asks for
      // DRIVE_METADATA as well.
      GoogleAccountCredential credential = GoogleAccountCredential.
          usingOAuth2(activity, Collections.singleton(DriveScopes.DRIVE_FILE));
      credential.setSelectedAccount(mGoogleSignInAccount.getAccount());
      Drive googleDriveService = new Drive.
          Builder(AndroidHttp.newCompatibleTransport(),
          new GsonFactory(), credential)
          .setApplicationName("Drive API Migration")
          .build();
      // The returned instance is not kept, so this call matters only for its effect on
      // ServiceDriveHelper.
      ServiceDriveHelper.getInstance(googleDriveService);

      if (isBackup) {
        startUploadService(mGoogleSignInAccount);

      } else {
        startDownloadService(mGoogleSignInAccount, googleDriveService);

      }

    }

  }

  /**
   * Completes the sign-in that requestSignIn started. On success it builds the same Drive client
   * as connectToDrive and starts an upload or download according to isBackup. On failure it only
   * hides the progress dialog.
   */
  public void handleSignInResult(Intent result) {
    GoogleSignIn.getSignedInAccountFromIntent(result)
        .addOnSuccessListener(googleAccount -> {
          Log.d(TAG, "Signed in as " + googleAccount.getEmail());

          GoogleAccountCredential credential = GoogleAccountCredential.
              usingOAuth2(activity, Collections.singleton(DriveScopes.DRIVE_FILE));
          credential.setSelectedAccount(googleAccount.getAccount());
          Drive googleDriveService = new Drive.
              Builder(
              AndroidHttp.newCompatibleTransport(),
              new GsonFactory(),
              credential)
              .setApplicationName("Drive API Migration")
              .build();
          ServiceDriveHelper.getInstance(googleDriveService);
          if (isBackup) {
            startUploadService(googleAccount);

          } else {
            startDownloadService(googleAccount, googleDriveService);

          }

        })


        .addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(@NonNull Exception e) {
            BaseUtilities.getInstance().hideProgressDialog();

          }
        });
  }


  public void startDownloadService(GoogleSignInAccount googleAccount, Drive googleDriveService) {
    // Restore goes ahead only when the FirebaseData callback reports true for the account email in
    // lower case. The progress dialog is hidden first in both outcomes, and false shows the
    // missing-Drive-file error instead.
    FirebaseData.getInstance().getUserByEmail(googleAccount.getEmail().toLowerCase(), new FirebaseCallback() {
      @Override
      public void onCallback(boolean progressBarVisibility) {
        BaseUtilities.getInstance().hideProgressDialog();
        if (progressBarVisibility) {
          ServiceDriveHelper.getInstance(googleDriveService);
          Intent serviceIntent = new Intent(activity, ServiceBackupRestore.class);
          serviceIntent.putExtra("downloadFile", true);
          // From API 26 (O), a service started here must go through startForegroundService, which
          // obliges the service to call startForeground soon afterwards. Older versions use
          // startService.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity.startForegroundService(serviceIntent);
          else activity.startService(serviceIntent);
        } else {
          showErrorDialog(activity.getString(R.string.we_didnt_find_drive_file));

        }
      }
    });

  }


  public void startUploadService(GoogleSignInAccount googleAccount) {
    // The returned instance is not used. The account is handed to CompressManager.getInstance
    // before the upload service starts.
    CompressManager.getInstance(googleAccount);
    Intent serviceIntent = new Intent(activity, ServiceBackupRestore.class);
    // The downloadFile extra is the only difference between the upload intent and the download
    // intent.
    serviceIntent.putExtra("downloadFile", false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity.startForegroundService(serviceIntent);
    else activity.startService(serviceIntent);

  }

  public final void requestSignIn() {
    Log.d(TAG, "Requesting sign-in");
    // Sign-in asks for the email, which the restore lookup uses, plus the DRIVE_FILE and
    // DRIVE_METADATA scopes.
    GoogleSignInOptions signInOptions =
        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
            .requestScopes(new Scope(DriveScopes.DRIVE_METADATA))

            .build();
    GoogleSignInClient client = GoogleSignIn.getClient(activity, signInOptions);

    // ActivityBaseBackup.onActivityResult checks for request code 1 to route this result back to
    // handleSignInResult.
    activity.startActivityForResult(client.getSignInIntent(), 1);
  }

  public void showBacupAlert(String title, String message) {
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
          @SuppressLint("LongLogTag")
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // This spinner is hidden on sign-in failure or cancel, and when the restore lookup
            // answers.
            BaseUtilities.getInstance().showProgressDialog(activity);
            // The mode is chosen by comparing the message text. A message equal to
            // backup_will_be_saved_to_drive means upload, and every other message means download.
            if (message.equals(activity.getString(R.string.backup_will_be_saved_to_drive)))
              connectToDrive(true);
            else connectToDrive(false);
          }
        })
        .show();

  }

  public void showBacupRestoreRootAlert(String title, String message) {
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

            // The backup or restore runs inside the Runnable passed to showInterstitial, not
            // directly on the OK tap.
            AdsManager.getInstance(activity).showInterstitial(new Runnable() {
              @Override
              public void run() {
                try {
                  BaseUtilities.getInstance().showProgressDialog(activity);
                  // Local backup zips through CompressManager.getInstance(null) with false as the
                  // flag. Any exception other than an unzip IOException is only logged.
                  if (message.equals(activity.getString(R.string.backup_will_be_saved)))
                    CompressManager.getInstance(null).zipFolder(false);

                  else {
                    // Restore unpacks ZIP_FILE_PATH into ROOT_FOLDER only if that path exists. A
                    // missing file hides the spinner and shows an error dialog, and so does an
                    // IOException, which shows its own message.
                    if (checkIfRestoreFilesExist()) {
                      try {
                        CompressManager.getInstance(null).unzip(new File(Constants.ZIP_FILE_PATH), new File(Constants.ROOT_FOLDER), false);
                      } catch (IOException e) {
                        BaseUtilities.getInstance().hideProgressDialog();
                        showErrorDialog(e.getMessage());
                        e.printStackTrace();
                      }
                    } else {
                      BaseUtilities.getInstance().hideProgressDialog();
                      showErrorDialog(activity.getString(R.string.we_didnt_find_file));

                    }

                  }
                } catch (Exception e) {
                  Log.d(TAG, e.toString());
                }
              }
            }, "backup_restore_file", "backup_restore_file");


          }
        })
        .show();

  }

  public void showErrorDialog(String errorText) {
    DialogFragment dialogFragment =
        DialogError.newInstance(R.layout.dialog_error, errorText, activity);
    // Because of this cast, the adapter must be built with an ActivityBaseBackup. Any other
    // Activity throws ClassCastException here.
    dialogFragment.show(((ActivityBaseBackup) activity).getSupportFragmentManager(), "dialogWarning");
  }

  public boolean checkIfRestoreFilesExist() {
    // File.exists returns true for a directory at that path as well as for a file.
    boolean isDirExists = new File(Constants.ZIP_FILE_PATH).exists();
    if (isDirExists) return true;
    return false;
  }
}
