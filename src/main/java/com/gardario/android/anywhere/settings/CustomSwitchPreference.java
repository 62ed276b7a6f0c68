/*
 * A SwitchPreference with its own row layout. Its title and switch are drawn at half opacity, and
 * the switch does not take direct clicks. Each check change on the switch goes to the listener, if
 * one is set, and is then copied into the preference's own checked state.
 */
package com.gardario.android.anywhere.settings;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.gardario.android.anywhere.R;

public class CustomSwitchPreference extends SwitchPreference {
    private static final String TAG = CustomSwitchPreference.class.getSimpleName();
    private SwitchToggleListener listener = null;

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.settings_preference_switch);
    }

    /**
     * Depth-first search. It returns v if v is a Switch; otherwise it scans children in order,
     * searching nested groups before testing the child itself. It returns null when no Switch is
     * found.
     */
    private Switch findSwitch(View v) {
        if (v instanceof Switch) {
            return (Switch) v;
        }

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                if (child instanceof ViewGroup) {
                    Switch result = findSwitch(child);
                    if (result != null) {
                        return result;
                    }
                }

                if (child instanceof Switch) {
                    return (Switch) child;
                }
            }
        }

        return null;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Used without a null check, so settings_preference_switch must contain
        // android.R.id.title.
        View titleView = view.findViewById(android.R.id.title);
        titleView.setAlpha(0.5f);

        final Switch toggle = findSwitch(view);
        if (toggle != null) {
            toggle.setAlpha(0.5f);
            // Stops direct taps on the switch widget.
            toggle.setClickable(false);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (listener != null) {
                        listener.onToggle((Switch) compoundButton, b);
                    }
                    // The listener sees the change first. Then both the widget and the preference
                    // are set to the new state, and SwitchPreference.setChecked persists that
                    // state.
                    toggle.setChecked(b);
                    setChecked(b);
                    Log.d(TAG, "onCheckedChanged: " + "click Switch button!");
                }
            });
        }
    }

    public interface SwitchToggleListener {
        void onToggle(Switch toggle, boolean state);
    }
}
