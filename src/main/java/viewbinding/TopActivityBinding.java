/*
 * Resolves the top screen's views by id from an inflated or existing tree. These are two card
 * layouts, the name and point text pairs, a no-card notice and a usage-history point text. The
 * eight lookups run in a fixed order, and the first missing id aborts with its resource name.
 * inflate creates the tree detached, optionally adds it to the parent, and then delegates to bind.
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

/**
 * Typed references to the views of top_activity. Only bind creates instances, so every field is
 * non-null.
 */
public final class TopActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout gpcCardLayout;

  @NonNull
  public final TextView nameTextPrimary;

  @NonNull
  public final TextView nameTextSecondary;

  @NonNull
  public final TextView noCardNotice;

  @NonNull
  public final LinearLayout normalCardLayout;

  @NonNull
  public final TextView pointTextPrimary;

  @NonNull
  public final TextView pointTextSecondary;

  @NonNull
  public final TextView usageHistoryPointText;

  private TopActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout gpcCardLayout,
      @NonNull TextView nameTextPrimary,
      @NonNull TextView nameTextSecondary,
      @NonNull TextView noCardNotice,
      @NonNull LinearLayout normalCardLayout,
      @NonNull TextView pointTextPrimary,
      @NonNull TextView pointTextSecondary,
      @NonNull TextView usageHistoryPointText) {
    this.rootView = rootView;
    this.gpcCardLayout = gpcCardLayout;
    this.nameTextPrimary = nameTextPrimary;
    this.nameTextSecondary = nameTextSecondary;
    this.noCardNotice = noCardNotice;
    this.normalCardLayout = normalCardLayout;
    this.pointTextPrimary = pointTextPrimary;
    this.pointTextSecondary = pointTextSecondary;
    this.usageHistoryPointText = usageHistoryPointText;
  }

  /**
   * parent must be non-null when attachToParent is true; addView is called on it without a check.
   */
  @NonNull
  public static TopActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned root is this layout and not the parent. Adding it to the
    // parent is done explicitly below.
    View root = inflater.inflate(R.layout.top_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopActivityBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Lookups follow field order. If, say, both no_card_notice and point_text_primary are missing,
    // the error names no_card_notice because it is checked first.
    missingId: {
      id = R.id.gpc_card_layout;
      LinearLayout gpcCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (gpcCardLayout == null) {
        break missingId;
      }

      id = R.id.name_text_primary;
      TextView nameTextPrimary = ViewBindings.findChildViewById(rootView, id);
      if (nameTextPrimary == null) {
        break missingId;
      }

      id = R.id.name_text_secondary;
      TextView nameTextSecondary = ViewBindings.findChildViewById(rootView, id);
      if (nameTextSecondary == null) {
        break missingId;
      }

      id = R.id.no_card_notice;
      TextView noCardNotice = ViewBindings.findChildViewById(rootView, id);
      if (noCardNotice == null) {
        break missingId;
      }

      id = R.id.normal_card_layout;
      LinearLayout normalCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (normalCardLayout == null) {
        break missingId;
      }

      id = R.id.point_text_primary;
      TextView pointTextPrimary = ViewBindings.findChildViewById(rootView, id);
      if (pointTextPrimary == null) {
        break missingId;
      }

      id = R.id.point_text_secondary;
      TextView pointTextSecondary = ViewBindings.findChildViewById(rootView, id);
      if (pointTextSecondary == null) {
        break missingId;
      }

      id = R.id.usage_history_point_text;
      TextView usageHistoryPointText = ViewBindings.findChildViewById(rootView, id);
      if (usageHistoryPointText == null) {
        break missingId;
      }

      // Reached only once all eight lookups succeed, so no field is ever null. The root must be a
      // LinearLayout, or the cast throws ClassCastException.
      return new TopActivityBinding((LinearLayout) rootView, gpcCardLayout, nameTextPrimary, nameTextSecondary, noCardNotice, normalCardLayout, pointTextPrimary, pointTextSecondary, usageHistoryPointText);
    }
    // id holds whichever lookup failed last before the break, and it is reported by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
