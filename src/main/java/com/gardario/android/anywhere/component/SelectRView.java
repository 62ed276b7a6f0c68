/*
 * Shows a vertical list of radio buttons, one per name in the comma-separated list that
 * TVUEngine's native_get_R_list returns. It checks the name stored in RSelectionHelper, and when
 * the user picks a name it saves it and reports it to the listener. refreshRList rebuilds the list
 * from nothing on each call. The panel's scroll view is turned to the angle passed to
 * onStatusChanged. An angle that arrives before the view has a size is only stored, and onLayout
 * applies it once the bounds change.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.engine.TVUEngine;

public class SelectRView extends LinearLayout implements StatusListener {

    private LinearLayout selectView;

    private View rootView;

    /**
     * Last angle in degrees given to onStatusChanged, reapplied by onLayout.
     */
    private int rotation = 0;

    private Context context;

    private ReceiverSelectListener receiverSelectListener;

    public SelectRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.select_r_panel, this, true);
        // Container that refreshRList empties and refills with a new RadioGroup.
        selectView = (LinearLayout) rootView.findViewById(R.id.select_view_id );

    }

    @Override
    public void onStatusChanged(int deg) {
        Logger4.debug("devtag", "rotateViews ");
        rotation = deg;
        final int w = getWidth();
        final int h = getHeight();
        // Before the first layout the size is zero, so only the angle is kept.
        if (w == 0 || h == 0) {
            return;
        }

        final View view = rootView.findViewById(R.id.scroll_select_view);
        final LayoutParams params = (LayoutParams) view.getLayoutParams();

        // Folds the angle to 0 or 90: 0 and 180 give 0, while 90, 270 and -90 give 90.
        final int _deg = (deg + 360) % 180;
        float x = 0;
        if (_deg == 0) {
            params.width = w;
            params.height = h;
            // The pivot is at the centre, so a 0 or 180 turn spins the view in place.
            view.setPivotX(w >> 1);
            view.setPivotY(h >> 1);
        } else {
            // rotated by 90/270: swap the dimensions
            params.width = h;
            params.height = w;
            // With the pivot at (h/2, h/2), a 90 turn makes the box span -(w-h) to h across, so it
            // is shifted right by w-h. For example w=1080 and h=600 give -480..600, which moves by
            // 480 to 0..1080. A 270 turn already lands at 0..w, so x stays 0.
            if (deg == 90) {
                x = w - h;
            }
            // Using h/2 on both axes puts the turned view's top edge at y=0 and makes its height
            // h.
            view.setPivotX(h >> 1);
            view.setPivotY(h >> 1);
        }
        view.setLayoutParams(params);
        view.setTranslationX(x);
        view.setRotation(deg);
    }

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Ids are the button positions set in refreshRList, and findViewById searches this
            // whole panel for that id.
            int choiceIndex = group.getCheckedRadioButtonId();
            RadioButton button = findViewById(choiceIndex);
            String choiceText = (String) button.getText();
            // The name is saved before the listener runs, so a listener that reads
            // RSelectionHelper sees the new choice.
            RSelectionHelper.saveRName(choiceText);
            if(receiverSelectListener != null)
                receiverSelectListener.onReceiverSelected(choiceText);
        }
    };




    public void refreshRList(){
        // The old RadioGroup and its buttons are dropped, and the addView below triggers the
        // layout.
        selectView.removeAllViewsInLayout();
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
        radioGroup.clearCheck();
        // The listener is set before any button is checked, so the checked state restored below
        // also passes through it.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        // The same params are used for the group and for every button.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        selectView.addView(radioGroup, params);
        String rlist = TVUEngine.getInstance().native_get_R_list();
        if (!TextUtils.isEmpty(rlist)) {
            String currentR = RSelectionHelper.getSelectedRName();
            // Empty entries are skipped and idx counts only added buttons, so "A,,B" gives A id 0
            // and B id 1.
            String[] rlistAry = rlist.split(",");
            int idx = 0;
            for (String rName: rlistAry) {
                if (!rName.equals("")) {
                    RadioButton button = new RadioButton(this.context);
                    // The standard radio circle is hidden, and the indicator is drawn on the right
                    // through the compound drawable.
                    button.setButtonDrawable(android.R.color.transparent);
                    button.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.btn_radio_holo_dark),null);
                    button.setId(idx);
                    button.setBackgroundResource(R.drawable.border2);
                    button.setPadding(40, 10, 15, 10);
                    button.setText(rName);
                    button.setTextColor(getResources().getColor(R.color.light_grey_2));
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    radioGroup.addView(button, params);
                    // Checking a button that is already in the group fires checkedChangeListener.
                    // So each refresh saves the stored name again and notifies the listener.
                    if(currentR.length()!= 0 && currentR.equals(rName))
                        button.setChecked(true);
                    idx++;
                }
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reapplies the stored angle whenever the bounds change, including the first layout that
        // gives the view a size.
        if (changed)
            onStatusChanged(rotation);
    }

    public void setOnReceiverSelectListener(ReceiverSelectListener listener) {
        receiverSelectListener = listener;
    }

    /**
     * Receives the text of the button the user checked.
     */
    public interface ReceiverSelectListener {
        void onReceiverSelected(String choiceText);
    }
}
