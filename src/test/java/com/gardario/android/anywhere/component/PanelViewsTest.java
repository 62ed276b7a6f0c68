package com.gardario.android.anywhere.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.gardario.android.anywhere.nativeCapRenderEncMode.view.AutoFitTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu that follows the orientation, and the previews that tell listeners their size. */
@RunWith(RobolectricTestRunner.class)
public class PanelViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** In portrait the portrait layout shows and the landscape dock is hidden, and back again. */
    @Test
    public void menuShowsTheLayoutOfTheOrientation() {
        MenuView menu = new MenuView(context, null, Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.GONE, menu.getChildAt(0).getVisibility());
        menu.showForOrientation(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(View.VISIBLE, menu.getChildAt(0).getVisibility());
        assertEquals(View.GONE, menu.getChildAt(1).getVisibility());
    }

    /** A listener added to the GL preview is told its size when it is laid out. */
    @Test
    public void glPreviewTellsAddedListenerItsSize() {
        int[] size = new int[2];
        TvuGLSurfaceView preview = new TvuGLSurfaceView(context);
        preview.addListener((w, h, x, y) -> { size[0] = w; size[1] = h; });
        preview.layout(0, 0, 640, 360);
        assertArrayEquals(new int[]{640, 360}, size);
    }

    /** A listener added to the camera preview is told its size when it is laid out. */
    @Test
    public void cameraPreviewTellsAddedListenerItsSize() {
        int[] size = new int[2];
        AutoFitTextureView preview = new AutoFitTextureView(context);
        preview.addListener((w, h, x, y) -> { size[0] = w; size[1] = h; });
        preview.layout(0, 0, 640, 360);
        assertArrayEquals(new int[]{640, 360}, size);
    }
}
