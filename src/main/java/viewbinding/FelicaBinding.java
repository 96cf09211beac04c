/*
 * Wraps the felica layout's root and resolves no child views. inflate creates the tree detached,
 * optionally adds it to the parent, and passes it to bind.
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
 * Binding for felica, whose buttons are wired by android:onClick and not bound.
 */
public final class FelicaBinding {
  @NonNull
  private final LinearLayout rootView;

  private FelicaBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  /**
   * parent must be non-null when attachToParent is true; addView is called on it without a check.
   */
  @NonNull
  public static FelicaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is this layout and not the parent.
    View root = inflater.inflate(R.layout.felica, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FelicaBinding bind(@NonNull View rootView) {
    // @NonNull isn't checked at run time, and a cast of null succeeds, so this check stops a null
    // root from being stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FelicaBinding((LinearLayout) rootView);
  }
}
