/*
 * Shows a fixed-size dialog with a join-code field and join and cancel buttons, and reports the
 * choice to the hosting context. onAttach captures the context as the listener, onCreateView wires
 * the buttons, and onResume sizes the window and locks it open. Each button dismisses the dialog
 * first and then calls the listener.
 */
package com.android.vcamera.internal;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gardario.android.anywhere.R;

public class JoinPartyDialogFragment extends DialogFragment {
    /**
     * Sizes are in dp; onResume converts them to pixels with DensityUtils on every resume.
     */
    private static final int dialogWidth = 270;
    private static final int dialogHeight = 162;

    private JoinPartyDialogFragment.JoinPartyDialogListener listener;

    public static JoinPartyDialogFragment newInstance() {
        JoinPartyDialogFragment fragment = new JoinPartyDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails unless the host context implements the listener. The rethrown
            // exception names the activity, so the failing host shows up in the crash message.
            listener = (JoinPartyDialogFragment.JoinPartyDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() +
                    " must implement JoinPartyDialogListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.agora_join_party_dialog_layout, container, false);
        EditText et_input = (EditText) view.findViewById(R.id.et_input_join_code);

        view.findViewById(R.id.btn_cancel_join_partyline).setOnClickListener(this::onCancelClicked);
        view.findViewById(R.id.btn_join_partyline).setOnClickListener((v) -> onJoinClicked(et_input, v));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int dialogWidthInPixel = DensityUtils.dp2px(getActivity(), dialogWidth);
        int dialogHeightInPixel = DensityUtils.dp2px(getActivity(), dialogHeight);
        // Back presses and outside taps cannot close the dialog, so only the two buttons end it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setLayout(dialogWidthInPixel, dialogHeightInPixel);
        // Removes the default window background, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface JoinPartyDialogListener {
        /**
         * 加入派对点击回调
         *
         * @param joinCode 加入派对码，如果为空，请自行处理提示
         */
        void onJoinParty(String joinCode);

        /**
         * 取消按钮点击回调
         */
        void onCancel();
    }

    private void onJoinClicked(EditText et_input, View v) {
        dismiss();
        // String.valueOf turns the Editable into plain text; an empty field passes an empty
        // string, which the listener has to handle.
        listener.onJoinParty(String.valueOf(et_input.getText()));
    }

    private void onCancelClicked(View v) {
        dismiss();
        listener.onCancel();
    }

}
