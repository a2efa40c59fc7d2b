package com.lorvevik.vault.clock.contacts_hidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionContacts;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.models.ContactsModel;
import com.lorvevik.vault.clock.models.NotesModel;
import com.lorvevik.vault.clock.notes.NotesListActivyty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void fresh() {
        VaultTestSupport.freshVault();
        // Environment.isExternalStorageManager() reads the first external volume.
        ShadowEnvironment.addExternalDir("volume");
    }

    static <T extends Activity> T drawer(ActivityHome home, int row, Class<T> type) {
        RecyclerView menu = home.findViewById(R.id.recyclerview);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 3000);
        menu.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layoutItem).performClick();
        return VaultTestSupport.next(home, type);
    }

    static void settle() {
        for (int i = 0; i < 5; i++) VaultTestSupport.frame();
    }

    static RecyclerView.ViewHolder row(Activity a, int position) {
        settle();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /** Fills the add/edit dialog and presses its button. */
    static void submit(String name, String number) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_title)).setText(name);
        ((EditText) d.findViewById(R.id.et_content)).setText(number);
        d.findViewById(R.id.btn_submit).performClick();
        settle();
    }

    static String names() {
        Cursor c = SelectionContacts.getInstance().getContactsSortedByName();
        StringBuilder s = new StringBuilder();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            s.append(c.getString(c.getColumnIndexOrThrow("contact_name"))).append('=')
                    .append(c.getString(c.getColumnIndexOrThrow("contact_number"))).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void addEditRefuseADuplicateNameAndDelete() throws Exception {
        ActivytyContacts contacts = drawer(VaultTestSupport.openVault(ActivityHome.class), 0, ActivytyContacts.class);
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        submit("Anna", "111");
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        submit("Ann", "222");
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        submit("Ann", "333");
        assertEquals("Ann=222 Anna=111", names());

        // a tap opens the contact; only its number changes
        row(contacts, 0).itemView.performClick();
        VaultTestSupport.frame();
        submit("Ann", "444");
        assertEquals("Ann=444 Anna=111", names());

        // select "Ann" only, then delete it
        contacts.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.item_edit));
        row(contacts, 0).itemView.performClick();
        contacts.findViewById(R.id.delete).performClick();

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.frame();
        assertEquals("Anna=111", names());
        assertEquals("Anna", ((TextView) row(contacts, 0).itemView.findViewById(R.id.contact_title)).getText().toString());
    }

    @Test
    public void callAsksForThePermissionThenCallsTextOpensTheMessagesAndSortTurnsTheOrder() throws Exception {
        DatabaseHelper.getInstance().AddContact(new ContactsModel("Bob", "555"), RuntimeEnvironment.getApplication(), null);
        DatabaseHelper.getInstance().AddContact(new ContactsModel("Zoe", "777"), RuntimeEnvironment.getApplication(), null);
        ActivytyContacts contacts = drawer(VaultTestSupport.openVault(ActivityHome.class), 0, ActivytyContacts.class);

        row(contacts, 0).itemView.findViewById(R.id.contact_phone).performClick();
        VaultTestSupport.frame();
        assertEquals(300, shadowOf(contacts).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(contacts).getNextStartedActivity().getAction());
        shadowOf(contacts).grantPermissions(Manifest.permission.CALL_PHONE);
        contacts.onRequestPermissionsResult(300, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        VaultTestSupport.frame();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555", call.getDataString());

        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "messages";
        sms.activityInfo.name = "messages.Compose";
        sms.activityInfo.applicationInfo = new ApplicationInfo();
        sms.activityInfo.applicationInfo.packageName = "messages";
        shadowOf(contacts.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:777")), sms);
        row(contacts, 1).itemView.findViewById(R.id.contact_sms).performClick();
        VaultTestSupport.frame();
        Intent text = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals("smsto:777", text.getDataString());

        contacts.findViewById(R.id.sortBy).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        assertEquals("Zoe", ((TextView) row(contacts, 0).itemView.findViewById(R.id.contact_title)).getText().toString());
    }

    @Test
    public void theFakeVaultSeesNeitherTheMainVaultsContactsNorItsNotes() throws Exception {
        DatabaseHelper.getInstance().AddContact(new ContactsModel("Ann", "111"), RuntimeEnvironment.getApplication(), null);
        DatabaseHelper.getInstance().addNote(new NotesModel("n1", "Secret", "text", 1L, 1L, 0));
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        SelfSharedPref.putInt("constant_second_account", 1);
        SelfSharedPref.putString("constant_second_passw", "0245");
        SelectionPasswords.getInstance().AddPrefs("constant_second_passw", "0245");
        Activity clock = VaultTestSupport.launch();
        VaultTestSupport.enterTime(clock, "0245");
        ActivityHome fake = VaultTestSupport.next(clock, ActivityHome.class);

        ActivytyContacts contacts = drawer(fake, 0, ActivytyContacts.class);
        assertNull(row(contacts, 0));
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        submit("Bob", "222");
        // a name that the main vault holds is free here, and its edit stays here
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        submit("Ann", "333");
        row(contacts, 0).itemView.performClick();
        VaultTestSupport.frame();
        submit("Ann", "444");
        assertEquals("Ann=444 Bob=222", names());
        assertNull(row(drawer(fake, 2, NotesListActivyty.class), 0));

        SelfSharedPref.CURRENT_ACCOUNT = 0;
        assertEquals("Ann=111", names());
    }
}
