package com.lorvevik.vault.clock.app_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A ConstraintLayout that acts as a radio group over the RadioButtons inside it (at any depth):
 * checking one unchecks the others, and the listener hears of each change of the checked id.
 */
public class ConstraintRadioGroup extends ConstraintLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ConstraintRadioGroup group, int checkedId);
    }

    public int checkedId = View.NO_ID;
    public OnCheckedChangeListener onCheckedChangeListener;
    public boolean protectFromCheckedChange = false;

    public final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                setCheckedId(buttonView.getId());
            } else if (buttonView.getId() == checkedId) {
                // A checked radio button cannot be unchecked by the user: keep it checked.
                protectFromCheckedChange = true;
                buttonView.setChecked(true);
                protectFromCheckedChange = false;
            }
        }
    };

    public ConstraintRadioGroup(Context context) {
        super(context);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        for (RadioButton button : findRadioButtons(view)) {
            button.setOnCheckedChangeListener(childListener);
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * Checks the button with this id and unchecks the others; NO_ID clears the group.
     */
    public void check(int id) {
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        setCheckedId(id);
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public void setCheckedId(int id) {
        protectFromCheckedChange = true;
        for (RadioButton button : findRadioButtons(this)) {
            button.setChecked(button.getId() == id);
        }
        protectFromCheckedChange = false;
        boolean changed = id != checkedId;
        checkedId = id;
        if (changed && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    public static List<RadioButton> findRadioButtons(View view) {
        List<RadioButton> list = new ArrayList<>();
        if (view instanceof RadioButton) {
            list.add((RadioButton) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                list.addAll(findRadioButtons(group.getChildAt(i)));
            }
        }
        return list;
    }
}
