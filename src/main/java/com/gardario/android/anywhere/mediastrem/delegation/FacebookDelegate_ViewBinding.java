/*
 * ButterKnife binding for FacebookDelegate: the base binding fills the inherited views, then this
 * one looks up the four Facebook views by id in the inflated layout. unbind clears them again.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class FacebookDelegate_ViewBinding extends BaseAuthFirstDelegate_ViewBinding {
    private FacebookDelegate target;

    @UiThread
    public FacebookDelegate_ViewBinding(FacebookDelegate target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType fails at binding time if an id is missing from the layout or has
        // a different view type. The quoted field name is used in that error message.
        target.mPrivacyTypeGroup = Utils.findRequiredViewAsType(source, R.id.group_privacy_type, "field 'mPrivacyTypeGroup'", RadioGroup.class);
        target.mVideoTitle = Utils.findRequiredViewAsType(source, R.id.edit_video_title, "field 'mVideoTitle'", EditText.class);
        target.mVideoDescription = Utils.findRequiredViewAsType(source, R.id.edit_video_description, "field 'mVideoDescription'", EditText.class);
        target.mTvPostPlace = Utils.findRequiredViewAsType(source, R.id.tv_post_place, "field 'mTvPostPlace'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        FacebookDelegate target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call; the
        // base class is unbound after this class's own fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPrivacyTypeGroup = null;
        target.mVideoTitle = null;
        target.mVideoDescription = null;
        target.mTvPostPlace = null;
        super.unbind();
    }
}
