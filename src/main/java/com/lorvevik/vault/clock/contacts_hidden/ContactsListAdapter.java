/*
 * Binds rows of a contacts Cursor to list or grid row layouts, picked by
 * "constant_contacts_layout" (2 list, 1 grid). Outside edit mode a row tap, the phone icon and the
 * SMS icon post handler messages 2, 1 and 3 to the owning activity. In edit mode, and on a grid
 * long-click, a tap toggles the contact's stored selection flag through SelectionContacts. The
 * adapter owns its cursor and closes the old one in addContacts. It registers on EventBus when it
 * first creates a view holder, and the activity unregisters it through stopEventbusAdapter.
 */
package com.lorvevik.vault.clock.contacts_hidden;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionContacts;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.events.EventBusEvents$NotifyDataChanged;
import com.lorvevik.vault.clock.models.ContactsModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.ViewHolder> {

    public Activity activity;
    public Cursor cursorContacts;
    public Handler handler;
    /**
     * When true, list rows show checkboxes, both layouts hide the call and SMS icons, and taps
     * toggle selection instead of opening the contact.
     */
    public boolean isEditable = false;

    public ContactsListAdapter(Activity activity, Handler handler, Cursor cursorContacts) {
        this.activity = activity;
        this.handler = handler;
        this.cursorContacts = cursorContacts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // The layout preference is read for each new holder, so a layout change needs holders
        // created again, as the activity does by building a new adapter.
        if (SelfSharedPref.getInt("constant_contacts_layout",2)==2){
            view = inflater.inflate(R.layout.row_contact_list, parent, false);
        }else {
            view = inflater.inflate(R.layout.row_contact_grid, parent, false);
        }

        ViewHolder viewHolder = new ViewHolder(view);
        // Registration is guarded because this runs for many holders and EventBus rejects a second
        // registration.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The cursor is shared by all rows and listeners, so it is positioned again before every
        // read.
        cursorContacts.moveToPosition(position);

        ContactsModel contactsModel = new ContactsModel(cursorContacts);

        // The selection flag comes from the stored row. Only the grid shows selected_img and plays
        // scale_down; the checkbox is set in both layouts.
        if (contactsModel.selected == 1) {
            if (SelfSharedPref.getInt("constant_contacts_layout",2)==1){
                holder.selected_img.setVisibility(View.VISIBLE);
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkBox.setChecked(true);
        } else {
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }

        if (isEditable) {
            if (SelfSharedPref.getInt("constant_contacts_layout",2)==2){
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            holder.contact_sms.setVisibility(View.INVISIBLE);
            holder.phone_img.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.contact_sms.setVisibility(View.VISIBLE);
            holder.phone_img.setVisibility(View.VISIBLE);
        }


        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the named
        // column.
        holder.contact_number.setText(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contact_number")));
        holder.contact_title.setText(cursorContacts.getString(cursorContacts.getColumnIndexOrThrow("contact_name")));

        // The position captured at bind time is used when the click fires later.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is read fresh from the database, because rows toggled since binding
                // still carry the old value in the bound model.
                ContactsModel contactsModel = getContactModel(position);
                if (isEditable) {
                    addCheck(holder, v,contactsModel);
                } else {
                    cursorContacts.moveToPosition(position);

                    Message message = new Message();
                    message.what = 2;
                    message.obj = contactsModel;
                    handler.sendMessage(message);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Only the grid, outside edit mode, turns a long-press into a selection. The
                // activity answers the LongClick event by turning edit mode on. Returning true
                // consumes the press, so no click follows.
                if (!isEditable && SelfSharedPref.getInt("constant_contacts_layout",2)==1){
                    ContactsModel contactsModel = getContactModel(position);
                    addCheck(holder, v,contactsModel);
                    EventBus.getDefault().post(new EventBusEvents$LongClick());
                }

                return true;
            }
        });

        holder.phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorContacts.moveToPosition(position);
                ContactsModel contactsModel = new ContactsModel(cursorContacts);

                Message message = new Message();
                message.what = 1;
                // Message 1 carries only the number string, which the activity keeps for the call.
                message.obj = contactsModel.contact_Number;
                handler.sendMessage(message);
            }
        });

        holder.contact_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cursorContacts.moveToPosition(position);
                ContactsModel contactsModel = new ContactsModel(cursorContacts);

                Message message = new Message();
                message.what = 3;
                message.obj = contactsModel.contact_Number;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Takes ownership of the new cursor and closes the previous one unless it is the same object.
     * For example, searching with cursor A and then cursor B closes A. A null cursor shows no
     * rows.
     */
    public void addContacts(Cursor cursorContacts) {
        if (this.cursorContacts != null && this.cursorContacts != cursorContacts)
            this.cursorContacts.close();
        this.cursorContacts = cursorContacts;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null cursor, which addContacts can set, gives an empty list instead of throwing.
        if (cursorContacts == null) {
            return 0;
        }
        return cursorContacts.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for its own position and
        // onCreateViewHolder runs for each row shown.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contact_title, contact_number;
        public CheckBox checkBox;
        public ImageView contact_sms, phone_img, selected_img,contact_img;
        public ConstraintLayout contact_constr;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            contact_title = itemView.findViewById(R.id.contact_title);
            contact_number = itemView.findViewById(R.id.contact_number);
            checkBox = itemView.findViewById(R.id.checkbox);
            phone_img = itemView.findViewById(R.id.contact_phone);
            contact_sms = itemView.findViewById(R.id.contact_sms);
            selected_img = itemView.findViewById(R.id.img_selection);
            contact_img = itemView.findViewById(R.id.img_contact);
            // Only some layouts contain img_contact. When it exists, it and selected_img are
            // tinted with the saved theme color or the default given here.
            if (contact_img !=null){
                contact_img.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")), android.graphics.PorterDuff.Mode.SRC_IN);
                selected_img.setColorFilter(SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7")), android.graphics.PorterDuff.Mode.SRC_IN);
            }
            contact_constr = itemView.findViewById(R.id.contact_constr);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clears any selection scale animation so it does not stay on a view leaving the screen.
        holder.itemView.clearAnimation();
    }

    /**
     * Redraws the rows from the current cursor. The activity handles the same event by swapping in
     * a new cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reloadAdapterEvent(EventBusEvents$NotifyDataChanged message) {
        notifyDataSetChanged();
    }

    public void stopEventbusAdapter(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Toggles selection from the stored flag: 0 becomes 1 and anything else becomes 0. The change
     * is written by contact name, and the grid animates scale_down or scale_up. The owning
     * activity must be ActivytyContacts, or the cast below throws ClassCastException, because it
     * recomputes the select-all state.
     */
    public void addCheck(@NonNull ContactsListAdapter.ViewHolder holder, View v, ContactsModel contactsModel) {
        if (contactsModel.selected == 0) {
            if (SelfSharedPref.getInt("constant_contacts_layout",2)==1){
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.selected_img.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setChecked(true);
            SelectionContacts.getInstance().selectUnselectContact(contactsModel.contact_Name,1);
        } else {
            if (SelfSharedPref.getInt("constant_contacts_layout",2)==1) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
            holder.checkBox.setChecked(false);
            holder.selected_img.setVisibility(View.INVISIBLE);
            SelectionContacts.getInstance().selectUnselectContact(contactsModel.contact_Name,0);
        }

        ((ActivytyContacts)activity).checkIfAllSelectedInCursor(SelectionContacts.getInstance().getAllSelectedContacts(),cursorContacts,false);
    }

    /**
     * Looks the contact up again by its exact name to get its stored selection flag.
     */
    public ContactsModel getContactModel(int position) {
        // The match is limited to the current account through contact_vault_uid.
        cursorContacts.moveToPosition(position);
        ContactsModel contactsModel = new ContactsModel(cursorContacts);
        Cursor cursor = SelectionContacts.getInstance().sqLiteDatabase.rawQuery("SELECT * FROM contacts where contact_vault_uid = ? and contact_name = ?",
                new String[]{String.valueOf(SelfSharedPref.CURRENT_ACCOUNT), contactsModel.contact_Name});
        cursor.moveToFirst();
        ContactsModel storedModel = new ContactsModel(cursor);
        cursor.close();
        return storedModel;
    }

}
