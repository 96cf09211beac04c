/*
 * Shows an AlertDialog whose title, message and button labels come from the fragment's arguments
 * Bundle. DialogBuilder only fills that Bundle and the cancelable flag, and build attaches them,
 * so build must be the last call. onCreateDialog reads the Bundle back, with a nonzero resource ID
 * taking precedence over the plain string for title and message. Button clicks and cancellation go
 * to the hosting activity, which must implement DialogListener or the cast throws
 * ClassCastException. The fragment tag is handed back so the host can tell its dialogs apart.
 */
package fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * メッセージダイアログ。ボタン押下は DialogListener.onDialogResult、
 * キャンセル（戻るキー等）は DialogListener.onDialogAction でホスト画面に通知する。
 * setNegativeButton の文言のボタンは BUTTON_POSITIVE、setPositiveButton の文言のボタンは
 * BUTTON_NEGATIVE として通知する（各画面はこの値で判定している）。
 */
public class DialogHelper extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String KEY_TITLE = "dialog_title";
    private static final String KEY_TITLE_RES_ID = "dialog_title_res_id";
    private static final String KEY_MESSAGE = "dialog_message";
    private static final String KEY_MESSAGE_RES_ID = "dialog_message_res_id";
    private static final String KEY_POSITIVE_RES_ID = "dialog_positive_res_id";
    private static final String KEY_NEGATIVE_RES_ID = "dialog_negative_res_id";

    public interface DialogListener {
        void onDialogAction(String tag, Bundle bundle);

        /**
         * Here which is the AlertDialog slot that was clicked, bundle is the dialog's own
         * arguments, and flag is always false from this class.
         */
        void onDialogResult(String tag, Bundle bundle, int which, boolean flag);
    }

    /**
     * When both a resource ID and a string are set for title or message, the resource ID wins.
     */
    public static class DialogBuilder {
        private final Bundle args = new Bundle();
        private boolean cancelable = true;

        public void setTitleText(int titleResId) {
            args.putInt(KEY_TITLE_RES_ID, titleResId);
        }

        public void setMessageText(int messageResId) {
            args.putInt(KEY_MESSAGE_RES_ID, messageResId);
        }

        public void setTitle(String title) {
            args.putString(KEY_TITLE, title);
        }

        public void setMessage(String message) {
            args.putString(KEY_MESSAGE, message);
        }

        public void setPositiveButton(int labelResId) {
            args.putInt(KEY_POSITIVE_RES_ID, labelResId);
        }

        public void setNegativeButton(int labelResId) {
            args.putInt(KEY_NEGATIVE_RES_ID, labelResId);
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public DialogHelper build() {
            DialogHelper dialog = new DialogHelper();
            dialog.setArguments(args);
            // With false, the back key does not cancel the dialog, so onCancel and onDialogAction
            // are not reached.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // getInt returns 0 for an absent key, so 0 means fall back to the string, which is null if
        // setTitle was never called.
        if (args.getInt(KEY_TITLE_RES_ID) != 0) {
            builder.setTitle(args.getInt(KEY_TITLE_RES_ID));
        } else {
            builder.setTitle(args.getString(KEY_TITLE));
        }
        if (args.getInt(KEY_MESSAGE_RES_ID) != 0) {
            builder.setMessage(args.getInt(KEY_MESSAGE_RES_ID));
        } else {
            builder.setMessage(args.getString(KEY_MESSAGE));
        }

        // setNegativeButton の文言 -> BUTTON_POSITIVE、setPositiveButton の文言 -> BUTTON_NEGATIVE
        if (args.getInt(KEY_NEGATIVE_RES_ID) != 0) {
            // A label ID of 0, or one never set, leaves that button out entirely.
            builder.setPositiveButton(args.getInt(KEY_NEGATIVE_RES_ID), this);
        }
        if (args.getInt(KEY_POSITIVE_RES_ID) != 0) {
            builder.setNegativeButton(args.getInt(KEY_POSITIVE_RES_ID), this);
        }
        return builder.create();
    }

    /**
     * Passing getArguments back lets the host read the same values the dialog was built from.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((DialogListener) getActivity()).onDialogResult(getTag(), getArguments(), which, false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The superclass runs first, then the host is told.
        super.onCancel(dialog);
        ((DialogListener) getActivity()).onDialogAction(getTag(), getArguments());
    }
}
