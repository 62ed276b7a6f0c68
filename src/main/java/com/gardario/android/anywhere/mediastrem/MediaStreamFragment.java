/*
 * Hosts a stack of setting panels inside one FrameLayout and shows only the top one. A panel joins
 * through onAttached, which pushes and shows it. It leaves through onFinished, which removes it
 * and shows the new top, or removes the fragment once the stack is empty. onTagChanged pops back
 * to the nearest panel with a given tag and resets each panel it passes. The main push-stream
 * panel is taken from StreamSettings in onCreate and becomes the bottom of the stack in
 * onViewCreated. onDestroyView resets every remaining panel and drops the layout.
 */
package com.gardario.android.anywhere.mediastrem;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.vcamera.internal.LoadingHelper;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.StreamSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.ppstream.view.MainPushStreamViewHolder;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class MediaStreamFragment extends Fragment implements BaseMediaStreamSettingViewHolder.Listener {

    private static final String TAG = "MediaStreamFragment";
    /**
     * The head of the deque is the visible panel; push, pop and peek all work on the head.
     */
    private Deque<BaseMediaStreamSettingViewHolder> holderStack = new ConcurrentLinkedDeque<>();
    private View holderView;
    private FrameLayout mainLayout;
    private MainPushStreamViewHolder mainViewHolder;
    private int currentOrientation;
    private LoadingHelper loadingHelper;

    @Override
    public void onAttached(BaseMediaStreamSettingViewHolder holder) {
        if (holder == null) {
            return;
        }
        // The panel reports back through this fragment, for example onFinished and onTagChanged.
        holder.setListener(this);
        holderStack.push(holder);
        showHolder(holder);
    }

    /**
     * Keeps exactly one panel view in mainLayout by removing the previous one first. Index 0 puts
     * the panel beneath any other children of the FrameLayout. onHidden then runs on the newly
     * shown panel; AdvancedSetting uses it to move its spinners to the stored values.
     */
    public void showHolder(@NonNull BaseMediaStreamSettingViewHolder holder) {
        if (holderView != null) {
            mainLayout.removeView(holderView);
        }
        holderView = holder.getView();
        mainLayout.addView(holderView, 0);
        holder.onHidden();
    }

    @Override
    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
    }

    @Override
    public void showLoading(String title) {
        if (loadingHelper != null) {
            loadingHelper.show(title);
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onTagChanged(BaseMediaStreamSettingViewHolder.HolderTAG tag) {
        // First checks whether any panel in the stack has the tag; when none does, the stack is
        // left untouched.
        boolean contains = false;
        for (BaseMediaStreamSettingViewHolder holder : holderStack) {
            contains = holder.getTag() == tag ? true : false;
            if (contains) {
                break;
            }
        }
        if (contains) {
            // Example: with the stack C, B, A from top to bottom and A's tag, C and B are popped
            // and reset, then A is popped, pushed back and shown. The earlier check ensures a
            // match exists, so pop never reaches an empty deque here.
            BaseMediaStreamSettingViewHolder holder = holderStack.pop();
            while (holder != null && holder.getTag() != tag) {
                holder.onReset();
                holder = holderStack.pop();
            }
            if (holder != null) {
                holderStack.push(holder);
                showHolder(holder);
            }
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an orientation change is handled, and only the top panel is told, through onShown.
        if (currentOrientation != newConfig.orientation) {
            currentOrientation = newConfig.orientation;
            Logger4.debug(TAG, "onConfigurationChanged: ");
            BaseMediaStreamSettingViewHolder currentHolder = holderStack.peek();
            if (currentHolder != null) {
                currentHolder.onShown();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainViewHolder = StreamSettings.getInstance().getPushStreamViewHolder();
        // The push-stream panel is shared through StreamSettings, so its view may still sit in an
        // earlier parent. A view can have only one parent, and addView would throw if it were not
        // detached first.
        if (this.mainViewHolder != null && this.mainViewHolder.getView() != null && this.mainViewHolder.getView().getParent() != null) {
            ViewGroup parent = (ViewGroup) this.mainViewHolder.getView().getParent();
            parent.removeView(this.mainViewHolder.getView());
        }
        if (getActivity() != null) {
            this.currentOrientation = getActivity().getResources().getConfiguration().orientation;
            // Free rotation is allowed while the fragment lives; onDestroy sets user landscape
            // again.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            loadingHelper = new LoadingHelper(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.media_stream_activity_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This assumes StreamSettings returned a non-null holder in onCreate; onViewCreated makes
        // the same assumption.
        mainViewHolder.setHostActivity(null);
        BaseMediaStreamSettingViewHolder holder;
        // Popping and resetting every panel lets panels built on
        // AbstractMediaStreamSettingViewHolder dispose their pending requests.
        while (!holderStack.isEmpty()) {
            holder = holderStack.pop();
            holder.onReset();
        }
        mainLayout.removeAllViewsInLayout();
        mainLayout = null;
        loadingHelper = null;
        mainViewHolder = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainLayout = view.findViewById(R.id.layout_main);
        // The push-stream panel is always the first one pushed, so it stays at the bottom of the
        // stack.
        onAttached(mainViewHolder);
        mainViewHolder.setHostActivity(getActivity());
    }

    @Override
    public void onFinished(BaseMediaStreamSettingViewHolder holder) {
        holder.setListener(null);
        // Removes the panel wherever it sits in the stack, not only at the top.
        holderStack.remove(holder);
        holder = holderStack.peek();
        // With nothing left to show, the fragment removes itself through the activity's support
        // fragment manager.
        if (holder == null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            showHolder(holder);
        }
    }
}
