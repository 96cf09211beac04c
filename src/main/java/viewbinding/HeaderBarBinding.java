/*
 * Wraps the header_bar layout in a holder with final fields for its root and for its buttons,
 * image and title view. inflate builds R.layout.header_bar, may add it to a parent, and passes the
 * root to bind. bind casts the root to RelativeLayout, finds each child by id in a fixed order,
 * and constructs the binding only when all are present. The first missing child stops binding with
 * a NullPointerException that names its resource.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;

public final class HeaderBarBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root itself, cast in bind; it is the same object as the private rootView.
   */
  @NonNull
  public final RelativeLayout headerBarRoot;

  /**
   * Bound from the id header_bar_button_container, so the field name and the id differ; search the
   * layout by the id when changing it.
   */
  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final Button headerBarButtonBackButton;

  @NonNull
  public final Button headerBarButtonCancel;

  @NonNull
  public final Button headerBarButtonClose;

  @NonNull
  public final Button headerBarButtonDelete;

  @NonNull
  public final Button headerBarButtonNumAndQrcode;

  @NonNull
  public final ImageView headerBarImageTitle;

  @NonNull
  public final AppCompatTextView headerBarTitle;

  @NonNull
  public final Button reverseViewHeaderBarButton;

  @NonNull
  public final Button slideMenuButton;

  @NonNull
  public final Button topHeaderBarButton;

  /**
   * Private and called only from bind after all lookups succeed. It stores the references without
   * checking them, and rootView and headerBarRoot receive the same object.
   */
  private HeaderBarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerBarRoot, @NonNull RelativeLayout buttonContainer,
      @NonNull Button headerBarButtonBackButton,
      @NonNull Button headerBarButtonCancel, @NonNull Button headerBarButtonClose,
      @NonNull Button headerBarButtonDelete, @NonNull Button headerBarButtonNumAndQrcode,
      @NonNull ImageView headerBarImageTitle, @NonNull AppCompatTextView headerBarTitle,
      @NonNull Button reverseViewHeaderBarButton, @NonNull Button slideMenuButton,
      @NonNull Button topHeaderBarButton) {
    this.rootView = rootView;
    this.headerBarRoot = headerBarRoot;
    this.buttonContainer = buttonContainer;
    this.headerBarButtonBackButton = headerBarButtonBackButton;
    this.headerBarButtonCancel = headerBarButtonCancel;
    this.headerBarButtonClose = headerBarButtonClose;
    this.headerBarButtonDelete = headerBarButtonDelete;
    this.headerBarButtonNumAndQrcode = headerBarButtonNumAndQrcode;
    this.headerBarImageTitle = headerBarImageTitle;
    this.headerBarTitle = headerBarTitle;
    this.reverseViewHeaderBarButton = reverseViewHeaderBarButton;
    this.slideMenuButton = slideMenuButton;
    this.topHeaderBarButton = topHeaderBarButton;
  }

  /**
   * parent may be null only with attachToParent false, because the attach step calls
   * parent.addView. bind runs after attaching, so a failed bind leaves the root already added to
   * the parent.
   */
  @NonNull
  public static HeaderBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBarBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Each break jumps past this block to the error lines, with id holding the id that failed; the
    // return at the end is the only success path.
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException at once, before any missing-view check. id is not yet assigned here,
      // which is allowed because no break can come before its first assignment.
      RelativeLayout headerBarRoot = (RelativeLayout) rootView;

      id = R.id.header_bar_button_container;
      RelativeLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.header_bar_button_back_button;
      Button headerBarButtonBackButton = ViewBindings.findChildViewById(rootView, id);
      if (headerBarButtonBackButton == null) {
        break missingId;
      }

      id = R.id.header_bar_button_cancel;
      Button headerBarButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (headerBarButtonCancel == null) {
        break missingId;
      }

      id = R.id.header_bar_button_close;
      Button headerBarButtonClose = ViewBindings.findChildViewById(rootView, id);
      if (headerBarButtonClose == null) {
        break missingId;
      }

      id = R.id.header_bar_button_delete;
      Button headerBarButtonDelete = ViewBindings.findChildViewById(rootView, id);
      if (headerBarButtonDelete == null) {
        break missingId;
      }

      id = R.id.header_bar_button_num_and_qrcode;
      Button headerBarButtonNumAndQrcode = ViewBindings.findChildViewById(rootView, id);
      if (headerBarButtonNumAndQrcode == null) {
        break missingId;
      }

      id = R.id.header_bar_image_title;
      ImageView headerBarImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerBarImageTitle == null) {
        break missingId;
      }

      id = R.id.header_bar_title;
      // The view under header_bar_title must be an AppCompatTextView or a subclass of it, or this
      // assignment throws ClassCastException.
      AppCompatTextView headerBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerBarTitle == null) {
        break missingId;
      }

      id = R.id.reverse_view_header_bar_button_id;
      Button reverseViewHeaderBarButton = ViewBindings.findChildViewById(rootView, id);
      if (reverseViewHeaderBarButton == null) {
        break missingId;
      }

      id = R.id.slide_menu_button;
      Button slideMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (slideMenuButton == null) {
        break missingId;
      }

      id = R.id.top_header_bar_button_id;
      Button topHeaderBarButton = ViewBindings.findChildViewById(rootView, id);
      if (topHeaderBarButton == null) {
        break missingId;
      }

      return new HeaderBarBinding((RelativeLayout) rootView, headerBarRoot, buttonContainer,
          headerBarButtonBackButton, headerBarButtonCancel, headerBarButtonClose,
          headerBarButtonDelete, headerBarButtonNumAndQrcode, headerBarImageTitle, headerBarTitle,
          reverseViewHeaderBarButton, slideMenuButton, topHeaderBarButton);
    }
    // id is the last value set before the break. getResourceName gives its full name, so the
    // message for a missing slide menu button carries that button's id name rather than its
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
