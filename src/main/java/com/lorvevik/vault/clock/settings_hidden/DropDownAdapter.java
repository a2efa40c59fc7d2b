/*
 * A spinner adapter whose items are image resource ids, with getView and getDropDownView both
 * building rows through getCustomView. Each call inflates a new row from one of two layouts,
 * chosen by layout_type, and sets the row's icon from imageArray at that position. When there is
 * no current purchase and the user is not VIP premium, a shadow overlay is shown on items from
 * index 6 on and hidden on the first six.
 */
package com.lorvevik.vault.clock.settings_hidden;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.models.PremiumUser;
import com.lorvevik.vault.clock.premium.CurrPurchase;

public class DropDownAdapter extends ArrayAdapter<Integer> {

    public Context ctx;
    public View row;
    public Integer[] imageArray;
    public int layout_type;

    /**
     * Any layout_type other than R.layout.spinner_value_layout gives rows from
     * spinner_lock_type_layout, while the superclass is always given spinner_value_layout.
     */
    public DropDownAdapter(Context context, Integer[] imageArray, int layout_type) {
        super(context, R.layout.spinner_value_layout, imageArray);
        this.ctx = context;
        this.imageArray = imageArray;
        this.layout_type = layout_type;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call, and row keeps only the last one built.
        if (layout_type == R.layout.spinner_value_layout) {
            row = inflater.inflate(R.layout.spinner_value_layout, parent, false);
        } else {
            row = inflater.inflate(R.layout.spinner_lock_type_layout, parent, false);
        }
        ImageView icon = row.findViewById(R.id.spinnerImages);
        ConstraintLayout shadow = row.findViewById(R.id.shadow);

        icon.setImageResource(imageArray[position]);

        // Items past the first six are shaded for non-premium users
        if (CurrPurchase.current_purchase == null && !PremiumUser.getInstance().getVipPremiumUser()) {
            // Index 5 is the sixth item, so index 6 (the seventh image) is the first one shaded.
            // For premium users this block is skipped and the shadow keeps the visibility the
            // layout gives it.
            if (position > 5){
                shadow.setVisibility(View.VISIBLE);
            } else {
                shadow.setVisibility(View.INVISIBLE);
            }
        }

        return row;
    }
}
