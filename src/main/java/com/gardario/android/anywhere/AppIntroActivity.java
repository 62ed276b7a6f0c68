package com.gardario.android.anywhere;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.vcamera.internal.Logger4;

/**
 * User guide: one ImageSlideFragment per page. The screen that starts it names itself under
 * "start_activity_name_key"; the external source dialog gets the external device guide. The done
 * button closes the guide.
 */
public class AppIntroActivity extends AppStatusBaseActivity {

    private static final int[] EXT_SOURCE_SLIDES = {
            R.drawable.ext_source_guide_1,
            R.drawable.ext_source_guide_2
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNotReady()) {
            redirectToAppStart();
            return;
        }
        setContentView(R.layout.activity_app_intro);

        String startName = getIntent().getStringExtra(AppStart.START_ACTIVITY_KEY);
        final int[] slides = EXT_SOURCE_SLIDES;
        Logger4.debug("AppIntroActivity", "onCreate: guide for " + startName);

        ViewPager pager = findViewById(R.id.app_intro_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return ImageSlideFragment.newInstance(slides[position]);
            }

            @Override
            public int getCount() {
                return slides.length;
            }
        });

        findViewById(R.id.app_intro_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
