/*
 * Inflates or wraps the cancel-membership layout and resolves its confirm button by id. If the
 * button is missing it fails at once with its resource name. inflate creates the tree detached,
 * optionally adds it to the parent, and then reuses bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;

/**
 * Typed references to the views of activity_cancel_membership. Only bind creates instances, so every
 * field is non-null.
 */
public final class ActivityCancelMembershipBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button confirmButton;

  private ActivityCancelMembershipBinding(@NonNull LinearLayout rootView,
      @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
  }

  /**
   * parent must be non-null when attachToParent is true; addView is called on it without a check.
   */
  @NonNull
  public static ActivityCancelMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned root stays the layout and not the parent. The parent is
    // still used for layout params.
    View root = inflater.inflate(R.layout.activity_cancel_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelMembershipBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // A missing button breaks out of this labeled block to the error path below instead of
    // returning.
    missingId: {
      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new ActivityCancelMembershipBinding((LinearLayout) rootView, confirmButton);
    }
    // Reports the failed id by its resource name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
