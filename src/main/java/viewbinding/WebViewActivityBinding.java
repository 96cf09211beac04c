/*
 * Inflates or wraps web_view_activity and resolves its YdWebView by id, failing with the view's
 * resource name if it is missing. inflate creates the tree detached, optionally adds it to the
 * parent, and then reuses bind.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;
import com.alvelio.coupon.view.YdWebView;

/**
 * Typed references to the views of web_view_activity. Only bind creates instances, so every field
 * is non-null.
 */
public final class WebViewActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final YdWebView webView;

  private WebViewActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull YdWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  /**
   * parent must be non-null when attachToParent is true; addView is called on it without a check.
   */
  @NonNull
  public static WebViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned root stays the layout. The parent only lends layout params.
    View root = inflater.inflate(R.layout.web_view_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewActivityBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // A missing web view breaks out of this labeled block to the error path below.
    missingId: {
      id = R.id.web_view;
      // The assignment casts to YdWebView, so another view type under this id throws
      // ClassCastException rather than being reported as missing.
      YdWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new WebViewActivityBinding((RelativeLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
