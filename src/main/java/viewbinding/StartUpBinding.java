/*
 * Wraps the start_up layout's RelativeLayout root without resolving any child views. inflate
 * creates the tree detached, optionally adds it to the parent, and passes it to bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvelio.coupon.R;

/**
 * Binding for start_up, whose views are not bound.
 */
public final class StartUpBinding {
  @NonNull
  private final RelativeLayout rootView;

  private StartUpBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  /**
   * parent must be non-null when attachToParent is true; addView is called on it without a check.
   */
  @NonNull
  public static StartUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is this layout and not the parent.
    View root = inflater.inflate(R.layout.start_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartUpBinding bind(@NonNull View rootView) {
    // @NonNull has no run-time effect, and casting null succeeds, so this is the only guard
    // against storing a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StartUpBinding((RelativeLayout) rootView);
  }
}
