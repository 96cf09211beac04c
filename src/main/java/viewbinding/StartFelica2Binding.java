/*
 * Binds the start_felica2 layout. inflate builds the layout and may attach it, while bind casts
 * the root to LinearLayout as rootLayout and then requires the titleLabel and titleLabelSpace
 * children. Binding stops with a NullPointerException named after the first child that is missing.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;

public final class StartFelica2Binding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final LinearLayout titleLabelSpace;

  private StartFelica2Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout,
      @NonNull TextView titleLabel, @NonNull LinearLayout titleLabelSpace) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.titleLabel = titleLabel;
    this.titleLabelSpace = titleLabelSpace;
  }

  @NonNull
  public static StartFelica2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. A non-null parent is needed when attachToParent is true, because
    // parent.addView is called directly.
    View root = inflater.inflate(R.layout.start_felica2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartFelica2Binding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // The root cast comes first, so a root of another class throws ClassCastException before any
      // lookup is tried.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.titleLabel;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.titleLabelSpace;
      LinearLayout titleLabelSpace = ViewBindings.findChildViewById(rootView, id);
      if (titleLabelSpace == null) {
        break missingId;
      }

      return new StartFelica2Binding((LinearLayout) rootView, rootLayout, titleLabel,
          titleLabelSpace);
    }
    // id is the id of the failed lookup: titleLabel if that view is absent, and otherwise
    // titleLabelSpace, since titleLabel is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
