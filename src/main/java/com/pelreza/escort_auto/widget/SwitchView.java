/*
 * A settings row that keeps its on/off state itself and shows it through the icon. The title,
 * description, tips and initial state come from XML attributes. Only a tap on the icon changes the
 * state and calls the listener, which then sees the new value. A listener can undo the change with
 * setChecked, which never calls it back.
 */
package com.pelreza.escort_auto.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelreza.escort_auto.R;

import app.binding.ItemInfoBinding;

/**
 * Settings row with a title, an optional description and tips, and an on/off switch icon. A click on
 * the switch flips it and tells the listener; setChecked only shows the state and tells no one.
 */
public class SwitchView extends FrameLayout {

    public interface OnCheckChangeListener {
        /**
         * checked is the state after the flip.
         */
        void onCheckChanged(View view, boolean checked);
    }

    private final ItemInfoBinding binding;
    private boolean checked;
    private OnCheckChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = ItemInfoBinding.inflate(LayoutInflater.from(context), this, true);
        // attrs may be null when the view is built in code; the title, description and tips then
        // stay empty, and the switch starts off.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        binding.messageText.setText(array.getString(R.styleable.SwitchView_sv_title));
        // The switch icon is labelled by its row's title.
        binding.image.setContentDescription(binding.messageText.getText());
        setText(binding.textOne, array.getString(R.styleable.SwitchView_sv_desc));
        setText(binding.textTwo, array.getString(R.styleable.SwitchView_sv_tips));
        // This runs before any listener can be set, so the initial state notifies no one.
        setChecked(array.getBoolean(R.styleable.SwitchView_sv_checked, false));
        // The TypedArray must be recycled, and only after the last read.
        array.recycle();
        binding.image.setOnClickListener(v -> {
            // The state flips before the listener runs, so isChecked already returns the new value
            // inside the callback.
            setChecked(!checked);
            if (listener != null) {
                listener.onCheckChanged(this, checked);
            }
        });
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // A null or empty text hides its line, so rows without a description or tips take no room.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The icon follows the state, and the listener is not called.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        binding.image.setImageResource(checked ? R.drawable.ic_switch_open : R.drawable.ic_switch_close);
    }
}
