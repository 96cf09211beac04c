/*
 * Binds the start_felica layout. bind requires one child with id space and takes the root itself,
 * cast to LinearLayout, as rootContainer, while inflate builds the layout, may attach it, and
 * delegates to bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;

public final class StartFelicaBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout space;

  @NonNull
  public final LinearLayout rootContainer;

  private StartFelicaBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout space,
      @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.space = space;
    this.rootContainer = rootContainer;
  }

  @NonNull
  public static StartFelicaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because parent.addView is called directly after
    // inflation.
    View root = inflater.inflate(R.layout.start_felica, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartFelicaBinding bind(@NonNull View rootView) {
    // id is set before the lookup so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.space;
      LinearLayout space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // Cast only after the space lookup, so a missing space is reported first even when the root
      // is not a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new StartFelicaBinding((LinearLayout) rootView, space, rootContainer);
    }
    // The only id ever assigned is R.id.space, so this message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
