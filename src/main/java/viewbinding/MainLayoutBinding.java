/*
 * Resolves the main layout's six containers by id from an inflated or existing tree, checking them
 * in a fixed order. The first one missing aborts with its resource name. inflate always builds the
 * tree without a parent, and getRoot exposes the RelativeLayout root for the caller to place as it
 * chooses.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;

/**
 * Typed references to the views of main_layout, the frame every screen is built in: header,
 * bottom bar, content, survey panel and indicator. Only bind creates instances, so every field is
 * non-null.
 */
public final class MainLayoutBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout bottomBarContainer;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout headerContainer;

  @NonNull
  public final RelativeLayout indicatorYLayout;

  @NonNull
  public final LinearLayout surveyContainer;

  private MainLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout bottomBarContainer,
      @NonNull FrameLayout contentContainer,
      @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout headerContainer,
      @NonNull RelativeLayout indicatorYLayout,
      @NonNull LinearLayout surveyContainer) {
    this.rootView = rootView;
    this.bottomBarContainer = bottomBarContainer;
    this.contentContainer = contentContainer;
    this.contentLayout = contentLayout;
    this.headerContainer = headerContainer;
    this.indicatorYLayout = indicatorYLayout;
    this.surveyContainer = surveyContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the root element have nothing to supply them, so
    // whoever adds getRoot to a container decides its layout params.
    View root = inflater.inflate(R.layout.main_layout, null, false);
    return bind(root);
  }

  @NonNull
  public static MainLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Lookups run in field order, so when several ids are missing the error names the first one,
    // bottom_bar_container before the others.
    missingId: {
      id = R.id.bottom_bar_container;
      FrameLayout bottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.header_container;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.indicator_y_layout;
      RelativeLayout indicatorYLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorYLayout == null) {
        break missingId;
      }

      id = R.id.survey_container;
      LinearLayout surveyContainer = ViewBindings.findChildViewById(rootView, id);
      if (surveyContainer == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or the cast throws ClassCastException.
      return new MainLayoutBinding((RelativeLayout) rootView, bottomBarContainer, contentContainer, contentLayout, headerContainer, indicatorYLayout, surveyContainer);
    }
    // id holds the lookup that failed, and it is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
