/*
 * Shows the stored contacts from SelectionContacts in a RecyclerView, as a list or a grid chosen
 * by the "constant_contacts_layout" preference, and lets the user call, text, open or select and
 * delete them. The adapter reports row taps back through contact_handler as messages: 1 calls, 2
 * opens the contact alert, and 3 composes an SMS. EventBus events from the adapter and elsewhere
 * drive reloads, edit mode and deletion; the activity is registered for them from onStart to
 * onStop. The adapter is first built in onCreateOptionsMenu, after the menu item fields are
 * assigned. phone_number is shared by the handler, the permission callback and callContact.
 */
package com.lorvevik.vault.clock.contacts_hidden;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_listeners.SearchListener;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionContacts;
import com.lorvevik.vault.clock.events.EventBusEvents$DeleteSelectedFiles;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.events.EventBusEvents$ReloadAdapter;
import com.lorvevik.vault.clock.models.ContactsModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivytyContacts extends ActivityBase implements SearchListener {

    /**
     * Set by message 1 or 3, so that callContact can still reach the number after the CALL_PHONE
     * permission result arrives.
     */
    public String phone_number;
    public ContactsListAdapter contacts_list_adapter;
    public RecyclerView recyclerview;
    public Toolbar toolbar;
    public String TAG =ActivytyContacts.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_notes);
        findViews();
        setHeaderInfo(toolbar,null, getString(R.string.contacts),false);

        AdsManager.getInstance(this).tryToLoadAd();
        FirebaseEvents.getInstance().yandexEvent(TAG);
    }

    /**
     * message.obj is a String number for what 1 and 3 and a ContactsModel for what 2. Returning
     * false also lets the Handler's own handleMessage run, and Handler does not override it here.
     */
    public Handler contact_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == 1) {
                phone_number =(String) message.obj;
                // Without CALL_PHONE the number is kept and a request with code 300 is made;
                // onRequestPermissionsResult finishes the call. Below API 23 no request is made
                // and this tap does nothing.
                if (ContextCompat.checkSelfPermission(ActivytyContacts.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 300);
                    }
                } else {
                    // The call starts only in the callback run by showInterstitial, and any
                    // exception from it is logged rather than thrown.
                    AdsManager.getInstance(ActivytyContacts.this).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FirebaseEvents.getInstance().yandexEvent("callContact");
                                callContact();
                            } catch (Exception exx) {
                                Log.d(TAG, exx.toString());
                            }
                        }
                    }, "call_contact", "call_contact");
                }
            } else if(message.what == 2){
                ContactsModel contacts_model = (ContactsModel)message.obj;
                if (contacts_model!=null){
                    FirebaseEvents.getInstance().yandexEvent("showAddContactAlert");
                    showAddContactAlert(contacts_model.contact_Name, contacts_model.contact_Number);
                }
            } else if(message.what == 3){
                phone_number =(String) message.obj;
                AdsManager.getInstance(ActivytyContacts.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FirebaseEvents.getInstance().yandexEvent("composeSmsMessage");
                            composeSmsMessage(phone_number);
                        } catch (Exception exx) {
                            Log.d(TAG, exx.toString());
                        }
                    }
                }, "sms_contact", "sms_contact");
            }
            return false;
        }
    });

    /**
     * fabAdd and searchEditText are not declared in this class, so they are fields of the base
     * class and are filled here from the layout.
     */
    public final void findViews() {

        fabAdd = findViewById(R.id.fab_add);

        recyclerview = findViewById(R.id.recyclerview);
        toolbar = findViewById(R.id.toolbar);
        searchEditText = findViewById(R.id.searchEditText);

        findContactsNotesBrowserViews(getWindow().getDecorView().findViewById(android.R.id.content));

    }


    /**
     * Builds a fresh adapter over contacts sorted by name and hands it the cursor. The adapter
     * then owns the cursor and closes it when a new one is swapped in. An empty cursor is closed
     * and the empty state is shown. The saved layout defaults to 2, which the adapter treats as
     * list, and 1 as grid.
     */
    public final void setAdapter (){

        try {
            Cursor cursor_contacts = SelectionContacts.getInstance().getContactsSortedByName();
            BaseUtilities.getInstance().showProgressDialog(this);
            // A null cursor throws here, and the catch below shows the empty state.
            if (cursor_contacts.getCount() == 0) {
                cursor_contacts.close();
                showNoFiles(recyclerview,this);
            } else {

                checkLayout(SelfSharedPref.getInt("constant_contacts_layout",2),recyclerview,3);
                showMenuItemEdit(true);
                showMenuItemSearch(true);
                showMenuItemSelect(false);

                contacts_list_adapter = new ContactsListAdapter(ActivytyContacts.this, contact_handler, cursor_contacts);
                recyclerview.setAdapter(contacts_list_adapter);
                showRecycleView(recyclerview);
            }
        }catch (Exception ex){
            // Any failure while building the list also ends on the empty state; the exception is
            // only logged.
            showNoFiles(recyclerview,this);
            Log.d(TAG, ex.toString());
        }
    }

    public void callContact() {
        if (phone_number != null) {
            // ACTION_CALL dials at once. The permission is checked again because this can run
            // later, from the ad callback.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_number));
            if (ContextCompat.checkSelfPermission(ActivytyContacts.this,
                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent);
            }
        }
    }

    /**
     * The empty "sms_body" opens the composer with no text. If no app handles smsto,
     * resolveActivity returns null and nothing starts.
     */
    public void composeSmsMessage(String phoneNumber) {
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "");

        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_menu, menu);

        menuItemSelect = menu.findItem(R.id.item_select);
        menuItemEdit = menu.findItem(R.id.item_edit);
        menuItemSearch = menu.findItem(R.id.item_search);
        menuItemGridSort = menu.findItem(R.id.item_grid);
        menuItemListSort = menu.findItem(R.id.item_list);
        menuItemDeleteSearch = menu.findItem(R.id.item_delete_search);

        // setAdapter runs only once the menu item fields above are set.
        setAdapter();

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Choosing list or grid stores 2 or 1 and rebuilds the adapter, since each row reads the
        // preference when its view is created.
        switch (item.getItemId()) {
            case R.id.item_edit:
                editItemInCursor(null);
                if (contacts_list_adapter != null) {
                    contacts_list_adapter.setEditable(true);
                }
                break;
            case R.id.item_list:
                SelfSharedPref.putInt("constant_contacts_layout",2);
                setAdapter();
                break;
            case R.id.item_grid:
                SelfSharedPref.putInt("constant_contacts_layout",1);
                setAdapter();
                break;
            case R.id.item_select:
                selectAllInCursor(this);
                break;
            // Clears the search and puts the full sorted list back into the existing adapter. The
            // new cursor is closed when the adapter does not take it.
            case R.id.item_delete_search:
                clearSearch(getString(R.string.contacts));

                Cursor cursor_contacts = SelectionContacts.getInstance().getContactsSortedByName();
                if (cursor_contacts!=null && cursor_contacts.getCount() > 0 && contacts_list_adapter!=null){
                    checkLayout(SelfSharedPref.getInt("constant_contacts_layout",2),recyclerview,3);
                    contacts_list_adapter.addContacts(cursor_contacts);
                } else if (cursor_contacts != null) {
                    cursor_contacts.close();
                }
                break;

            case R.id.item_search:
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                item.setVisible(false);
                search_listener = this;
                initSearch(searchEditText,false);
                break;
            // Home leaves edit mode if the adapter is editable, and otherwise goes through
            // setBackRecoverData.
            case android.R.id.home:
                if (contacts_list_adapter!=null && contacts_list_adapter.isEditable){
                    refreshAdapter();
                }else {
                    setBackRecoverData(this);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Deletes every contact whose stored selection flag is set, then leaves edit mode and reloads
     * the list.
     */
    public final void deleteSelectedFiles (){
        if (contacts_list_adapter != null) {
            SelectionContacts.getInstance().deleteAllSelectedContact();
            refreshAdapter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView,this);
        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen clears every selection flag. It also unregisters both the activity
        // and the adapter; the adapter registers again in onCreateViewHolder.
        SelectionContacts.getInstance().selectedUnselectAllContact(0);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (contacts_list_adapter!=null){
            contacts_list_adapter.stopEventbusAdapter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$ReloadAdapter message) {

        // Reloading resets every selection and turns off the bottom delete and rename actions.
        // With an empty search field the whole list is rebuilt; otherwise the current search runs
        // again into the existing adapter.
        SelectionContacts.getInstance().selectedUnselectAllContact(0);
        enableBottomDelete(false);
        enableBottomRename(false);
        showMenuItemSelectAll(false);

        if (searchEditText.getText().toString().equals("")) {
            refreshAdapter();
        } else {
            Cursor cursor_contacts = SelectionContacts.getInstance().searchContact(searchEditText.getText().toString());
            if (contacts_list_adapter != null) {
                contacts_list_adapter.addContacts(cursor_contacts);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataChangedEvent(EventBusEvents$NotifyDataChanged message) {

        // The adapter subscribes to the same event and only calls notifyDataSetChanged. This
        // handler swaps in a fresh sorted cursor, and closes it when no adapter exists.
        Cursor cursor_contacts = SelectionContacts.getInstance().getContactsSortedByName();
        if (contacts_list_adapter != null) {
            contacts_list_adapter.addContacts(cursor_contacts);
        } else if (cursor_contacts != null) {
            cursor_contacts.close();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSelectedFilesEvent(EventBusEvents$DeleteSelectedFiles message) {
        deleteSelectedFiles();
    }


    /**
     * Fired from a grid long-click after the adapter has already toggled that row. It enters edit
     * mode, recomputes the select-all state against a fresh cursor, and gives that cursor to the
     * adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void longClickEvent(EventBusEvents$LongClick message) {

        editItemInCursor(null);
        if (contacts_list_adapter != null) {
            Cursor cursor_contacts = SelectionContacts.getInstance().getContactsSortedByName();
            checkIfAllSelectedInCursor(SelectionContacts.getInstance().getAllSelectedContacts(),cursor_contacts,false);
            contacts_list_adapter.setEditable(true);
            contacts_list_adapter.addContacts(cursor_contacts);
        }

    }

    /**
     * Runs on every change of the search text. The matching cursor replaces the adapter's, which
     * closes the previous one.
     */
    public final void search(String text) {

        Cursor cursor_contacts = SelectionContacts.getInstance().searchContact(text);
        if (contacts_list_adapter != null) {
            contacts_list_adapter.addContacts(cursor_contacts);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 300 matches the request made by message 1. Once granted, the call goes through
            // the same interstitial path as a direct tap, with the number kept in phone_number.
            case 300: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AdsManager.getInstance(ActivytyContacts.this).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callContact();
                            } catch (Exception exx) {
                                Log.d(TAG, exx.toString());
                            }
                        }
                    }, "call_contact", "call_contact");
                } else {
                    ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CALL_PHONE);
                }
                return;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // AdsManager's onDestroy runs each time the activity pauses, not only when it is
        // destroyed.
        AdsManager.getInstance(this).onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSearchChanged(CharSequence text) {
        // Appending "" turns the CharSequence into a String; a null becomes the text "null".
        search(text+"");
    }

    /**
     * The runnable given to onBackPressedInCursor leaves edit mode, clears all selection flags and
     * rebuilds the adapter from the database.
     */
    public void refreshAdapter() {
        onBackPressedInCursor(new Runnable() {
            @Override
            public void run() {
                if (contacts_list_adapter!=null){
                    contacts_list_adapter.setEditable(false);
                }
                SelectionContacts.getInstance().selectedUnselectAllContact(0);
                setAdapter();
            }
        },false,7);
    }
}
