package com.gardario.android.anywhere.imagecrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts CropImageActivity on an input image. The cropped image is written to the output Uri,
 * which comes back in the result under EXTRA_OUTPUT_URI.
 */
public class CropImageIntent {
    public static final String EXTRA_INPUT_URI = "com.gardario.android.anywhere.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.gardario.android.anywhere.OutputUri";

    private final Uri inputUri;
    private final Uri outputUri;

    private CropImageIntent(Uri inputUri, Uri outputUri) {
        this.inputUri = inputUri;
        this.outputUri = outputUri;
    }

    public static CropImageIntent create(Uri inputUri, Uri outputUri) {
        return new CropImageIntent(inputUri, outputUri);
    }

    /**
     * The activity is allowed to read the input Uri, which may come from a FileProvider.
     */
    public Intent toIntent(Context context) {
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, inputUri);
        intent.putExtra(EXTRA_OUTPUT_URI, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
