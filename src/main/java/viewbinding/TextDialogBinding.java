/*
 * Inflates the text dialog layout without a parent and resolves its close button by id. getRoot
 * hands the LinearLayout root to whatever hosts the dialog. A missing button makes it throw with
 * the button's resource name.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;

/**
 * Typed references to the views of text_dialog. Only bind creates instances, so every field is
 * non-null.
 */
public final class TextDialogBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeButton;

  private TextDialogBinding(@NonNull LinearLayout rootView,
      @NonNull Button closeButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_ attributes go unused, and the host that receives
    // getRoot supplies the layout params.
    View root = inflater.inflate(R.layout.text_dialog, null, false);
    return bind(root);
  }

  @NonNull
  public static TextDialogBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // A missing close button breaks out of this labeled block to the error path.
    missingId: {
      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new TextDialogBinding((LinearLayout) rootView, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
