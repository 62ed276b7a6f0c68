package com.gardario.android.anywhere.twitter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardario.android.anywhere.R;

/**
 * Shows the downloaded image and the message typed in TwitterMainActivity before they are tweeted.
 * The tweet task closes this screen once it is posted.
 */
public class TwitterShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] bytes = getIntent().getByteArrayExtra(TwitterMainActivity.EXTRA_IMAGE);
        final Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        final String message = getIntent().getStringExtra(TwitterMainActivity.EXTRA_MESSAGE);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(image);
        TextView messageView = new TextView(this);
        messageView.setText(message);
        Button postButton = new Button(this);
        postButton.setText(R.string.str_twitter_post);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TwitterMainActivity.PostTweetTask(TwitterShowActivity.this, image).execute(message);
            }
        });
        layout.addView(messageView);
        layout.addView(postButton);
        layout.addView(imageView);
        setContentView(layout);
    }
}
