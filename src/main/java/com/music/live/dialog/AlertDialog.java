/*
 * Confirmation dialog whose message, request id, optional payload bundle and no-button flag are
 * carried in its arguments, which the nested Builder fills in. onCreateDialog renders the message
 * as HTML with a yes button and, when flagged, a no button. Only the yes button is wired to
 * onClick, which posts an OnConfirmationEvent with the request id and payload on the default
 * EventBus. Listeners tell answers apart by request id.
 */
package com.music.live.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.live.R;
import com.music.live.model.event.OnConfirmationEvent;

import de.greenrobot.event.EventBus;

public class AlertDialog extends DialogFragment implements MaterialDialog.SingleButtonCallback{

    public static class Builder {

        /**
         * This same Bundle object becomes the dialog's arguments, so one Builder describes one
         * dialog.
         */
        private Bundle mBundle = new Bundle();

        public Builder setMessage(@NonNull String message) {
            mBundle.putString(ARG_MSG, message);
            return this;
        }

        public Builder setRequestId(int requestId) {
            mBundle.putInt(ARG_REQ_ID, requestId);
            return this;
        }

        public Builder setData(@Nullable Bundle data) {
            mBundle.putBundle(ARG_ARGS, data);
            return this;
        }

        /*
         * Should show the text for negative button
         * otherwise will be shown only one button with positive
         * */

        public Builder negative() {
            mBundle.putBoolean(ARG_SHOW_NO, true);
            return this;
        }

        public void showSingle(@NonNull FragmentManager fm) {
            final String tag = AlertDialog.class.getName();

            // When a dialog with this tag already exists the request is dropped, so the dialog on
            // screen keeps its message and request id.
            if (fm.findFragmentByTag(tag) == null) {

                final AlertDialog dialog = new AlertDialog();
                dialog.setArguments(mBundle);
                dialog.show(fm, tag);
            }
        }
    }

    /**
     * This shortcut always adds the no button through negative().
     */
    public static void showSingle(@NonNull FragmentManager fm,
                                  @NonNull String msg,
                                  int reqId,
                                  @Nullable Bundle args) {

        new Builder()
                .setMessage(msg)
                .setRequestId(reqId)
                .setData(args)
                .negative()
                .showSingle(fm);
    }

    private static final String ARG_MSG = "ARG_MSG";
    private static final String ARG_REQ_ID = "ARG_REQ_ID";
    private static final String ARG_SHOW_NO = "ARG_SHOW_NO";
    private static final String ARG_ARGS = "ARG_ARGS";

    //DIALOG DISPLAY

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog;
        // Without arguments there is no message to show, so the platform's default dialog is
        // returned instead.
        if (null == getArguments()) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .content(Html.fromHtml(getArguments().getString(ARG_MSG)))
                    .positiveText(R.string.yes)
                    .onPositive(this);

            // getBoolean yields false when negative() was never called, and in that case only the
            // yes button is shown.
            final boolean showSecondBtn = getArguments().getBoolean(ARG_SHOW_NO);
            if (showSecondBtn) {
                builder.negativeText(R.string.no);
            }

            dialog = builder.build();
        }

        return dialog;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

        // getInt yields 0 and getBundle yields null when setRequestId or setData were never
        // called, so the event then carries those defaults.
        if (null != getArguments()) {
            final EventBus eventBus = EventBus.getDefault();
            eventBus.post(new OnConfirmationEvent(getArguments()
                    .getInt(ARG_REQ_ID), getArguments()
                    .getBundle(ARG_ARGS))
            );
        }
    }

}
