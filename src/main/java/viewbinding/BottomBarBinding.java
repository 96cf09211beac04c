/*
 * Wraps the bottom bar layout's root without resolving any child views. inflate creates the tree
 * detached, optionally adds it to the parent, and passes it to bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvelio.coupon.R;

/**
 * Binding for bottom_bar. No view of it is bound; the user info text is looked up by id.
 */
public final class BottomBarBinding {
  @NonNull
  private final LinearLayout rootView;

  private BottomBarBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  /**
   * parent must be non-null when attachToParent is true; addView is called on it without a check.
   */
  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is this layout and not the parent.
    View root = inflater.inflate(R.layout.bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarBinding bind(@NonNull View rootView) {
    // @NonNull isn't enforced at run time, and casting null succeeds, so without this check a null
    // root would be stored silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BottomBarBinding((LinearLayout) rootView);
  }
}
