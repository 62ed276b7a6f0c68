package com.gardario.android.anywhere.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gardario.android.anywhere.R;

/**
 * Edits one metadata name/content pair and reports the result to the host activity. That activity
 * must implement MetadataDialogListener, or onAttach throws.
 */
public class MetadataDialogFragment extends DialogFragment {
    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    public interface MetadataDialogListener {
        /**
         * position and isNewCreate are handed back exactly as given to newInstance, so the host
         * can tell which row was edited and whether it is new.
         */
        void onMetadataConfirmed(DialogFragment dialog, String name, String content, int position, boolean isNewCreate);
        void onMetadataCancelled(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    MetadataDialogListener listener;
    /**
     * Set in onCreateDialog; both button handlers depend on it.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Hides the soft keyboard for the dialog's window; it does nothing if the keyboard is
     * already hidden.
     */
    private void toggleKeyboard() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getDialog().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Values go into the arguments Bundle so they are still there when the system recreates the
     * fragment.
     */
    public static MetadataDialogFragment newInstance(String name, String content, int position, boolean isNewCreate) {
        MetadataDialogFragment fragment = new MetadataDialogFragment();
        Bundle args = new Bundle();
        args.putString("metadata_name", name);
        args.putString("metadata_content", content);
        args.putInt("row_position", position);
        args.putBoolean("new_add", isNewCreate);
        fragment.setArguments(args);
        return fragment;
    }

    // Override the Fragment.onAttach() method to obtain the host's listener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Keep the listener so we can send events to the host
            listener = (MetadataDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Missing arguments fall back to empty text, position -1 and a new entry.
        String nameStr = getArguments().getString("metadata_name", "");
        String contentStr = getArguments().getString("metadata_content", "");
        int position = getArguments().getInt("row_position", -1);
        boolean isNewAdd = getArguments().getBoolean("new_add", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View parent = inflater.inflate(R.layout.metadata_custom_dialog, null);
        final EditText nameEdit = parent.findViewById(R.id.et_item_name);
        final EditText contentEdit = parent.findViewById(R.id.et_item_content);
        nameEdit.setText(nameStr);
        contentEdit.setText(contentStr);
        // Only a new entry may have its name typed. An existing entry keeps its name, and only its
        // content can change.
        if(isNewAdd)
            nameEdit.setEnabled(true);
        else nameEdit.setEnabled(false);
        // Set the inflated layout for the dialog
        builder.setView(parent).setTitle(R.string.metadata_custom_title)
                // Add action buttons
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        toggleKeyboard();
                        String name = String.valueOf(nameEdit.getText());
                        String content = String.valueOf(contentEdit.getText());
                        // position and isNewAdd are the values read from the arguments when the
                        // dialog was created.
                        listener.onMetadataConfirmed(MetadataDialogFragment.this, name, content, position, isNewAdd);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        toggleKeyboard();
                        listener.onMetadataCancelled(MetadataDialogFragment.this);
                        MetadataDialogFragment.this.getDialog().dismiss();
                    }
                });
        return builder.create();
    }
}
