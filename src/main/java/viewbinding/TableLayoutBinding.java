/*
 * Inflates or wraps table_layout and resolves its text view and BaseTableView by id. A missing
 * view makes it throw with that view's resource name. inflate creates the tree detached,
 * optionally adds it to the parent, and then reuses bind.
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
import com.alvelio.coupon.view.BaseTableView;

/**
 * Typed references to the views of table_layout. Only bind creates instances, so every field is
 * non-null.
 */
public final class TableLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final BaseTableView tableView;

  private TableLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contentView,
      @NonNull BaseTableView tableView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.tableView = tableView;
  }

  /**
   * parent must be non-null when attachToParent is true; addView is called on it without a check.
   */
  @NonNull
  public static TableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned root stays the layout. The parent only lends layout params.
    View root = inflater.inflate(R.layout.table_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TableLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Lookups run in order content_view then table_view, and the first one missing breaks out to
    // the error path.
    missingId: {
      id = R.id.content_view;
      TextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.table_view;
      // The generic lookup casts to BaseTableView on assignment, so a view with this id of another
      // type throws ClassCastException rather than being treated as missing.
      BaseTableView tableView = ViewBindings.findChildViewById(rootView, id);
      if (tableView == null) {
        break missingId;
      }

      return new TableLayoutBinding((LinearLayout) rootView, contentView, tableView);
    }
    // Reports the id that failed by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
