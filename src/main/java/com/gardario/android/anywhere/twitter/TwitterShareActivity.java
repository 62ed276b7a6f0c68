package com.gardario.android.anywhere.twitter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardario.android.anywhere.R;

/**
 * Tweets an image picked from the gallery with the text typed here. The tweet task closes this
 * screen once it is posted.
 */
public class TwitterShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] bytes = getIntent().getByteArrayExtra(TwitterMainActivity.EXTRA_IMAGE);
        final Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText statusInput = new EditText(this);
        Button postButton = new Button(this);
        postButton.setText(R.string.str_twitter_post);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TwitterMainActivity.PostTweetTask(TwitterShareActivity.this, image)
                        .execute(statusInput.getText().toString());
            }
        });
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(image);
        layout.addView(statusInput);
        layout.addView(postButton);
        layout.addView(imageView);
        setContentView(layout);
    }
}
