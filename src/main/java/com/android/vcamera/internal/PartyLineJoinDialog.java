package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.createparty.PartLineJoinFullScreenActivity;
import com.gardario.android.anywhere.agora.history.HistoryEditText;

/**
 * Shows a dialog where the user enters a party line join link and reports the outcome to a
 * JoinListener as submit, empty or cancel. Tapping the read-only text field opens a full-screen
 * input activity through an activity-result launcher, and that activity's result is routed through
 * parseResult to submit, cancel, close or just refill the field. joinContent holds pending text
 * between these steps and is put back into the field by initView and show. The context must be an
 * AppCompatActivity, and a listener must be set before any submit.
 */
public class PartyLineJoinDialog extends BaseDialog implements View.OnClickListener {
   private static final String TAG = "PartyLineJoinBottomDialog";
   private HistoryEditText editJoinUrl;
   private JoinListener listener;
   private final ActivityResultLauncher<Intent> launcher;
   private String joinContent;

   public PartyLineJoinDialog(Context context) {
      super(context, R.style.party_line_bottom_dialog);
      // AndroidX requires this registration before the activity reaches the started state, so the
      // dialog must be constructed early; any context other than an AppCompatActivity fails the
      // cast.
      this.launcher = ((AppCompatActivity)context).registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (result) -> {
         this.handleActivityResult(result);
      });
   }

   @Override
   protected int getContentWidth() {
      return (int)this.getContext().getResources().getDimension(R.dimen.party_line_bottom_dialog_height);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.party_line_bottom_join_dialog_layout;
   }

   @Override
   protected void initView() {
      super.initView();
      this.editJoinUrl = (HistoryEditText)this.findViewById(R.id.edit_join_url);
      this.findViewById(R.id.im_join_close).setOnClickListener(this);
      this.findViewById(R.id.btn_party_line_join).setOnClickListener(this);
      // Text set through setJoinContent before the views existed is applied here.
      if (!TextUtils.isEmpty(this.joinContent)) {
         this.editJoinUrl.setText(this.joinContent);
      }

      // Not focusable, so the text is changed only through the full-screen input that a tap opens.
      this.editJoinUrl.setFocusable(false);
      this.editJoinUrl.setOnClickListener((view) -> {
         this.openFullScreenInput(view);
      });
      // Touching a history entry only notifies cancel; the dialog itself stays open.
      this.editJoinUrl.setOnTouchHistoryListener(() -> {
         this.onTouchHistory();
      });
   }

   private void onTouchHistory() {
      this.notifyCancel();
   }

   private void handleActivityResult(ActivityResult result) {
      this.parseResult(result.getResultCode(), result.getData());
   }

   private void notifyCancel() {
      if (this.listener != null) {
         this.listener.onCancel();
      }

   }

   private void closeDialog() {
      // AppSettings is told about the close only when a context exists, but dismiss runs either
      // way.
      if (this.getContext() != null) {
         AppSettings.onJoinClosed(this.getContext());
      }

      this.dismiss();
   }

   private void submitJoinUrl(String joinUrl) {
      this.joinContent = joinUrl;
      // Empty text calls onEmpty; both this branch and the submit below need a non-null listener.
      if (TextUtils.isEmpty(this.joinContent)) {
         this.listener.onEmpty();
      } else {
         // Text containing either known host marker is normalized through AppSettings.parseJoinUrl
         // and shown; spaces are then stripped, e.g. "ab cd" is submitted as "abcd".
         if (this.joinContent.contains("commentator.example") || this.joinContent.contains("partyline.example")) {
            this.joinContent = AppSettings.parseJoinUrl(this.joinContent);
            this.editJoinUrl.setText(this.joinContent);
         }

         this.listener.onSubmit(this.joinContent.replace(" ", ""));
      }

      // Whichever branch ran, the dialog closes and both the field and joinContent are cleared, so
      // the next opening starts empty.
      this.dismiss();
      this.editJoinUrl.setText("");
      this.joinContent = "";
   }

   /**
    * For RESULT_OK, data must be non-null.
    */
   private void parseResult(int resultCode, Intent data) {
      Logger4.debug(TAG, "parseResult: " + resultCode);
      // Event codes: 0 submits the returned text, 1 cancels, 2 closes, 3 only copies the text back
      // into the field; any other value, including a missing extra read as -1, does nothing.
      if (resultCode == Activity.RESULT_OK) {
         int event = data.getIntExtra("party_line_join_event", -1);
         if (event == 0) {
            this.submitJoinUrl(data.getStringExtra("party_line_join_content"));
         } else if (event == 1) {
            this.notifyCancel();
         } else if (event == 2) {
            this.closeDialog();
         } else if (event == 3) {
            this.joinContent = data.getStringExtra("party_line_join_content");
            this.editJoinUrl.setText(this.joinContent);
         }
      } else if (resultCode == Activity.RESULT_CANCELED) {
         this.closeDialog();
      }

   }

   public void setJoinContent(String joinContent) {
      this.joinContent = joinContent;
   }

   public void setListener(JoinListener listener) {
      this.listener = listener;
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.im_join_close) {
         this.closeDialog();
      } else if (id == R.id.btn_party_line_join) {
         // The button submits the trimmed field text, so whitespace-only input counts as empty.
         this.submitJoinUrl(this.editJoinUrl.getText().toString().trim());
      }

   }

   @Override
   public void onStatusChanged(int orientation) {
      super.onStatusChanged(orientation);
      // editJoinUrl is read too, so initView must have run before orientation changes arrive.
      if (this.rootView != null && this.getContext() != null) {
         Context context = this.getContext();
         ViewGroup.LayoutParams lps = this.editJoinUrl.getLayoutParams();
         // Adding 360 keeps the remainder non-negative; e.g. 0 or 180 gives the 480 dp width,
         // while 90 gives 450 % 180 = 90 and the 200 dp width.
         if ((360 + orientation) % 180 == 0) {
            lps.width = DensityUtils.dpToPx(context, 480.0F);
         } else {
            lps.width = DensityUtils.dpToPx(context, 200.0F);
         }

         this.editJoinUrl.setLayoutParams(lps);
      }

   }

   private void openFullScreenInput(View v) {
      Intent intent = new Intent(this.getContext(), PartLineJoinFullScreenActivity.class);
      intent.putExtra("party_line_join_content", this.joinContent);
      ActivityResultLauncher<Intent> launcher = this.launcher;
      if (launcher != null) {
         launcher.launch(intent);
      }

   }

   @Override
   public void show() {
      // Before initView the field is null, so the text is left for initView to apply.
      if (!TextUtils.isEmpty(this.joinContent) && this.editJoinUrl != null) {
         this.editJoinUrl.setText(this.joinContent);
      }

      super.show();
   }

   public interface JoinListener {
      void onEmpty();

      void onSubmit(String joinUrl);

      void onCancel();
   }
}
