/*
 * Shows a preference row with a radio button whose checked state lives in mCheck and is pushed
 * into the row on each bind. A tap only asks the change listener, so the caller must call
 * setChecked to change the state.
 */
package com.almero.app.LEDSettings;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

public class RadioPreference extends Preference {
    private boolean mCheck;

    public RadioPreference(Context context) {
        super(context);
        init();
    }

    public RadioPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Every constructor calls this, so each instance uses the radio-button widget layout.
        setWidgetLayoutResource(R.layout.preference_radiobutton);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        RadioButton radio = (RadioButton) view.findViewById(R.id.radio_button);
        // Rows can be reused, so the stored flag is applied again on every bind.
        radio.setChecked(this.mCheck);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setEllipsize(TextUtils.TruncateAt.END);
        TextView summary = (TextView) view.findViewById(android.R.id.summary);
        summary.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setChecked(boolean check) {
        this.mCheck = check;
        // notifyChanged asks for a rebind, so the radio button shows the new value.
        notifyChanged();
    }

    public boolean isChecked() {
        return this.mCheck;
    }

    @Override
    protected void onClick() {
        // The listener's result is ignored and mCheck stays as it was.
        callChangeListener(true);
    }
}
