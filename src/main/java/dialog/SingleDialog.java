/*
 * Dialog fragment that shows one drawable and closes itself when the image is tapped.
 */
package dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * 画像1枚だけを表示するダイアログ（タップで閉じる）
 */
public class SingleDialog extends DialogFragment {

    /**
     * The resource id goes into the argument bundle, which the fragment manager restores when it
     * recreates the dialog. Creating the fragment without this factory leaves no arguments, and
     * requireArguments then throws.
     */
    public static SingleDialog newInstance(int imageResId) {
        SingleDialog dialog = new SingleDialog();
        Bundle args = new Bundle();
        args.putInt("image", imageResId);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        ImageView imageView = new ImageView(requireActivity());
        imageView.setImageResource(requireArguments().getInt("image"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(imageView);
        return dialog;
    }
}
