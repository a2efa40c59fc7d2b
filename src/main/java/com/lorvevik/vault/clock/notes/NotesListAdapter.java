/*
 * Shows notes from a cursor as RecyclerView rows and lets the user select them or open them. The
 * stored "constant_notes_layout" preference chooses the row layout: 2 gives a list row with a
 * checkbox, and any other value gives a grid row with a tinted overlay and scale animations.
 * Binding and getNoteModel share one cursor and move its position, so each read starts with
 * moveToPosition. In edit mode a tap goes to addCheck, which writes the flag through
 * SelectionNotes and asks the hosting ActivityBase to recheck whether every note is selected.
 * Outside edit mode a tap opens ActivityAddNote, and a long press in grid layout selects the note
 * and posts a LongClick event.
 */
package com.lorvevik.vault.clock.notes;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.database.SelectionNotes;
import com.lorvevik.vault.clock.events.EventBusEvents$LongClick;
import com.lorvevik.vault.clock.models.NotesModel;

import org.greenrobot.eventbus.EventBus;

public class NotesListAdapter extends RecyclerView.Adapter<NotesListAdapter.ViewHolder> {

    public Activity activity;

    /**
     * The adapter owns this cursor: addNotes closes it when a different one replaces it.
     */
    public Cursor cursorNotes;
    /**
     * Edit mode; change it through setEditable so that every row is rebound.
     */
    public boolean isEditable = false;

    public NotesListAdapter( Activity activity, Cursor notes) {
        this.activity = activity;
        this.cursorNotes = notes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view ;

        // A stored value of 2 gives the list row; the default 1 and any other value give the grid
        // row.
        if(SelfSharedPref.getInt("constant_notes_layout", 1) == 2)
            view = inflater.inflate(R.layout.row_notes_list, parent, false);
        else
            view = inflater.inflate(R.layout.row_notes_grid, parent, false);

        return new ViewHolder(view);
    }

    public void addNotes(Cursor notes) {
        // Only a different cursor closes the old one, so passing the current cursor again just
        // refreshes it. Null is accepted and gives zero rows.
        if (this.cursorNotes != null && this.cursorNotes != notes)
            this.cursorNotes.close();
        this.cursorNotes = notes;
        notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder( final ViewHolder holder, final int position) {
        cursorNotes.moveToPosition(position);
        NotesModel notes_model = new NotesModel(cursorNotes);
        // Selection comes from the cursor's note_Selected flag, 1 meaning selected. Only grid
        // layout shows the overlay and the scale_down animation, but the checkbox is set in both
        // layouts.
        if(notes_model.note_Selected == 1){
            if(SelfSharedPref.getInt("constant_notes_layout", 1) == 1) {
                holder.selected_img.setVisibility(View.VISIBLE);
                holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkBox.setChecked(true);

        }else{
            holder.selected_img.setVisibility(View.INVISIBLE);
            holder.checkBox.setChecked(false);
        }

        // The checkbox is shown only in list layout in edit mode; in grid layout in edit mode its
        // visibility is left as it was.
        if(isEditable){
            if(SelfSharedPref.getInt("constant_notes_layout", 1) == 2)
                holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            holder.checkBox.setVisibility(View.GONE);

        }

        holder.note_title.setText( cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_title")));
        holder.note_content.setText( cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_content")));
        long time = cursorNotes.getLong(cursorNotes.getColumnIndexOrThrow("note_creation_date"));
        holder.note_date.setText(TimeUtils.getFormattedTimestamp(activity, time));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is read again at tap time, so the toggle works from the stored flag and
                // not the one seen at bind time.
                NotesModel notes_model = getNoteModel(position);
                if(isEditable){
                    if(notes_model != null)
                        addCheck(holder, v, notes_model);


                }else {

                    Intent note_intent = new Intent(activity, ActivityAddNote.class);
                    note_intent.putExtra("noteID", cursorNotes.getString(cursorNotes.getColumnIndexOrThrow("note_id")));
                    activity.startActivity(note_intent);
                    BaseUtilities.getInstance().swipeBetweenActivities(activity);
                }

            }

        });

        // Acts only outside edit mode and in grid layout. It returns true even when it does
        // nothing, which consumes the press so no click follows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!isEditable) {
                    if(SelfSharedPref.getInt("constant_notes_layout", 1) == 1) {
                        NotesModel notes_model = getNoteModel(position);
                        if(notes_model != null) {
                            addCheck(holder, v, notes_model);
                            EventBus.getDefault().post(new EventBusEvents$LongClick());
                        }
                    }
                }
                return true;
            }

        });
    }

    @Override
    public int getItemCount() {
        return cursorNotes == null ? 0 : cursorNotes.getCount();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a selection scale animation from carrying over to a row that has left the screen.
        holder.itemView.clearAnimation();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position becomes its own view type, so a ViewHolder is reused only for the same
        // position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView note_title, note_content, note_date;
        public ConstraintLayout note_constr;
        public ImageView selected_img;
        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            note_title = itemView.findViewById(R.id.note_title);
            note_content = itemView.findViewById(R.id.note_content);
            checkBox = itemView.findViewById(R.id.checkbox);
            note_date = itemView.findViewById(R.id.note_date);
            selected_img = itemView.findViewById(R.id.img_selection);
            // The overlay is tinted with the theme color preference, or the default color literal
            // when none is stored.
            selected_img.setColorFilter(SelfSharedPref.getInt("constant_theme_color",Color.parseColor("#3AC7E7")), PorterDuff.Mode.SRC_IN);
            note_constr = itemView.findViewById(R.id.note_constr);
        }
    }

    /**
     * Toggles selection: a flag of 0 stores 1 and plays scale_down in grid layout, and any other
     * flag stores 0 and plays scale_up. The cast below requires the activity to be an
     * ActivityBase, or a ClassCastException is thrown.
     */
    public void addCheck(final ViewHolder holder, View view, NotesModel notes_model){

        if(notes_model.note_Selected == 0){
            if(SelfSharedPref.getInt("constant_notes_layout", 1) == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.selected_img.setVisibility(View.VISIBLE);
            }
            holder.checkBox.setChecked(true);
            SelectionNotes.getInstance().selectUnselectNote(notes_model.note_ID, 1);

        }else{
            if(SelfSharedPref.getInt("constant_notes_layout", 1) == 1)
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            holder.checkBox.setChecked(false);
            holder.selected_img.setVisibility(View.INVISIBLE);
            SelectionNotes.getInstance().selectUnselectNote(notes_model.note_ID, 0);

        }

        ((ActivityBase)activity).checkIfAllSelectedInCursor(SelectionNotes.getInstance().getAllSelectedNotes(), cursorNotes, false);

    }

    /**
     * Reads the selection flag from a fresh read of the note by its id, not from the list cursor,
     * so changes made through SelectionNotes since loading are seen.
     */
    public NotesModel getNoteModel(int position){
        // Only the note id comes from the list cursor; the returned model is built from the lookup
        // by that id.
        cursorNotes.moveToPosition(position);
        NotesModel notesModel = new NotesModel(cursorNotes);
        Cursor cursor =  SelectionNotes.getInstance().selectNoteByID(notesModel.note_ID);
        NotesModel selectedModel = new NotesModel(cursor);
        // The lookup cursor is closed here because the adapter keeps only the model built from it.
        if (cursor != null)
            cursor.close();
        return selectedModel;
    }
}
