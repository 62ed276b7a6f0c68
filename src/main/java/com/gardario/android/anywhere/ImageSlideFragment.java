package com.gardario.android.anywhere;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shows one drawable per slide. The drawable id travels in the arguments Bundle, which the
 * framework restores when it recreates the fragment.
 */
public class ImageSlideFragment extends Fragment {

    /**
     * The argument key for the drawable resource this fragment shows.
     */
    private static final String KEY_IMAGE_RES_ID = "imageResId";


    @DrawableRes
    int imageResId;

    /**
     * Factory method for this fragment class. Constructs a new fragment showing the given drawable.
     */
    public static ImageSlideFragment newInstance(@DrawableRes int imageResId) {
        ImageSlideFragment fragment = new ImageSlideFragment();
        // Passed as an argument rather than through a constructor, because recreation calls the
        // no-argument constructor and only the arguments survive.
        Bundle args = new Bundle();
        args.putInt(KEY_IMAGE_RES_ID, imageResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the drawable resource id from the fragment arguments.
        if (getArguments() != null && getArguments().containsKey(KEY_IMAGE_RES_ID)) {
            // Without the argument, imageResId keeps its default of 0.
            imageResId = getArguments().getInt(KEY_IMAGE_RES_ID);
        }
    }

    /**
     * Inflate the slide layout and show the image.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.slide_layout, container, false);
        ImageView imageView = rootView.findViewById(R.id.slide_image_view);
        imageView.setImageResource(imageResId);
        return rootView;
    }
}
