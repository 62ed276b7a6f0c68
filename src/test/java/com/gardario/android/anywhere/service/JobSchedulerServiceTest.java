package com.gardario.android.anywhere.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.gardario.android.anywhere.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The job that relaunches the app. */
@RunWith(RobolectricTestRunner.class)
public class JobSchedulerServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void jobRelaunchesAppStart() {
        // The system binds a job service and runs the job (no code of the app schedules it).
        JobSchedulerService service = Robolectric.buildService(JobSchedulerService.class).create().get();
        service.onBind(new Intent());
        service.onStartJob(null);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(AppStart.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
