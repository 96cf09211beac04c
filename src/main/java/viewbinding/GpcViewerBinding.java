/*
 * Wraps the gpc_viewer layout in a holder whose final fields point at its required views, so
 * callers reach each one without their own lookups. inflate builds the layout from
 * R.layout.gpc_viewer, may add it to a parent, and hands the root to bind. bind finds every child
 * by id in a fixed order, casts the root to LinearLayout, and passes all references to the private
 * constructor. The fields largely come in pairs such as gpcContainer and backGpcContainer, and
 * each is bound by its own id. If any child is absent, bind throws a NullPointerException naming
 * that view's resource, so a returned binding always has every field set.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;
import com.alvelio.coupon.view.SeekArc;

/**
 * The class is final, its constructor is private and all its fields are final. So inflate and bind
 * are the only ways to get an instance, and its references never change after construction.
 */
public final class GpcViewerBinding {
  /**
   * Holds the root the binding was built from. rootContainer holds the same reference, because
   * bind passes the cast root for both constructor arguments.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * back and front are both required children, and bind fails if either id is absent from the view
   * tree.
   */
  @NonNull
  public final LinearLayout back;

  @NonNull
  public final LinearLayout backGpcAndPasswordContainer;

  @NonNull
  public final FrameLayout backGpcContainer;

  @NonNull
  public final LinearLayout backGpcContainerIndicator;

  @NonNull
  public final LinearLayout backGpcContainerQrcode;

  @NonNull
  public final ImageView backGpcIndicatorImage;

  @NonNull
  public final TextView backGpcQrcodeText1;

  @NonNull
  public final TextView backGpcQrcodeText2;

  @NonNull
  public final TextView backGpcQrcodeText3;

  @NonNull
  public final FrameLayout backNameContainer;

  @NonNull
  public final FrameLayout backPasswordContainer;

  @NonNull
  public final LinearLayout backPasswordContainerIndicator;

  @NonNull
  public final LinearLayout backPasswordContainerQrcode;

  @NonNull
  public final ImageView backPasswordIndicatorImage;

  @NonNull
  public final TextView backPasswordQrcodeText;

  @NonNull
  public final SeekArc backSeekArc;

  @NonNull
  public final FrameLayout backSeekArcContainer;

  @NonNull
  public final Button backSeekArcUpdate;

  @NonNull
  public final TextView backUserNameText;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LinearLayout front;

  @NonNull
  public final FrameLayout gpcContainer;

  @NonNull
  public final LinearLayout gpcContainerIndicator;

  @NonNull
  public final LinearLayout gpcContainerQrcode;

  @NonNull
  public final ImageView gpcIndicatorImage;

  @NonNull
  public final ImageView gpcQrcodeImage;

  @NonNull
  public final FrameLayout nameContainer;

  @NonNull
  public final LinearLayout passwordContainerRefresh;

  @NonNull
  public final Button refresh;

  @NonNull
  public final SeekArc seekArc;

  @NonNull
  public final FrameLayout seekArcContainer;

  @NonNull
  public final Button seekArcUpdate;

  /**
   * Not found through a child lookup: bind casts the root itself, so this is the same object as
   * rootView and can never be reported missing.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView userNameText;

  private GpcViewerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout back,
      @NonNull LinearLayout backGpcAndPasswordContainer,
      @NonNull FrameLayout backGpcContainer,
      @NonNull LinearLayout backGpcContainerIndicator,
      @NonNull LinearLayout backGpcContainerQrcode, @NonNull ImageView backGpcIndicatorImage,
      @NonNull TextView backGpcQrcodeText1, @NonNull TextView backGpcQrcodeText2,
      @NonNull TextView backGpcQrcodeText3, @NonNull FrameLayout backNameContainer,
      @NonNull FrameLayout backPasswordContainer,
      @NonNull LinearLayout backPasswordContainerIndicator,
      @NonNull LinearLayout backPasswordContainerQrcode,
      @NonNull ImageView backPasswordIndicatorImage, @NonNull TextView backPasswordQrcodeText,
      @NonNull SeekArc backSeekArc, @NonNull FrameLayout backSeekArcContainer,
      @NonNull Button backSeekArcUpdate, @NonNull TextView backUserNameText,
      @NonNull FrameLayout container, @NonNull LinearLayout front,
      @NonNull FrameLayout gpcContainer, @NonNull LinearLayout gpcContainerIndicator,
      @NonNull LinearLayout gpcContainerQrcode, @NonNull ImageView gpcIndicatorImage,
      @NonNull ImageView gpcQrcodeImage, @NonNull FrameLayout nameContainer,
      @NonNull LinearLayout passwordContainerRefresh, @NonNull Button refresh,
      @NonNull SeekArc seekArc, @NonNull FrameLayout seekArcContainer,
      @NonNull Button seekArcUpdate, @NonNull LinearLayout rootContainer,
      @NonNull TextView userNameText) {
    // Assignment order matches the parameter list, which is also the order bind passes its locals
    // in. Adding a view means changing the field, the parameter, the assignment and the call in
    // bind together.
    this.rootView = rootView;
    this.back = back;
    this.backGpcAndPasswordContainer = backGpcAndPasswordContainer;
    this.backGpcContainer = backGpcContainer;
    this.backGpcContainerIndicator = backGpcContainerIndicator;
    this.backGpcContainerQrcode = backGpcContainerQrcode;
    this.backGpcIndicatorImage = backGpcIndicatorImage;
    this.backGpcQrcodeText1 = backGpcQrcodeText1;
    this.backGpcQrcodeText2 = backGpcQrcodeText2;
    this.backGpcQrcodeText3 = backGpcQrcodeText3;
    this.backNameContainer = backNameContainer;
    this.backPasswordContainer = backPasswordContainer;
    this.backPasswordContainerIndicator = backPasswordContainerIndicator;
    this.backPasswordContainerQrcode = backPasswordContainerQrcode;
    this.backPasswordIndicatorImage = backPasswordIndicatorImage;
    this.backPasswordQrcodeText = backPasswordQrcodeText;
    this.backSeekArc = backSeekArc;
    this.backSeekArcContainer = backSeekArcContainer;
    this.backSeekArcUpdate = backSeekArcUpdate;
    this.backUserNameText = backUserNameText;
    this.container = container;
    this.front = front;
    this.gpcContainer = gpcContainer;
    this.gpcContainerIndicator = gpcContainerIndicator;
    this.gpcContainerQrcode = gpcContainerQrcode;
    this.gpcIndicatorImage = gpcIndicatorImage;
    this.gpcQrcodeImage = gpcQrcodeImage;
    this.nameContainer = nameContainer;
    this.passwordContainerRefresh = passwordContainerRefresh;
    this.refresh = refresh;
    this.seekArc = seekArc;
    this.seekArcContainer = seekArcContainer;
    this.seekArcUpdate = seekArcUpdate;
    this.rootContainer = rootContainer;
    this.userNameText = userNameText;
  }

  /**
   * Creates a fresh view tree for this layout on each call and binds it. The parent may be null
   * only when attachToParent is false, since the attach step calls parent.addView directly.
   */
  @NonNull
  public static GpcViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a non-null parent supply layout params without
    // attaching yet; attaching happens on the next lines instead. Because bind runs afterwards, a
    // missing view throws after the root has already been added to the parent.
    View root = inflater.inflate(R.layout.gpc_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root that already holds this layout's views. Lookups run one by one in a fixed
   * order and stop at the first null, so only the first missing view is named. For example, with
   * both back_seekArc and refresh absent, the message names back_seekArc, because it is checked
   * earlier.
   */
  @NonNull
  public static GpcViewerBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // The labeled block serves as a shared failure exit: each break jumps to the lines after the
    // block, where id still holds the id that failed. The only normal way out is the return at its
    // end.
    missingId: {
      id = R.id.back;
      // The result is assigned to a typed local, so a view of another class under this id ends in
      // ClassCastException rather than the missing-view message. The same holds for each lookup
      // below.
      LinearLayout back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.back_gpc_and_password_container;
      LinearLayout backGpcAndPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (backGpcAndPasswordContainer == null) {
        break missingId;
      }

      id = R.id.back_gpc_container;
      FrameLayout backGpcContainer = ViewBindings.findChildViewById(rootView, id);
      if (backGpcContainer == null) {
        break missingId;
      }

      id = R.id.back_gpc_container_indicator;
      LinearLayout backGpcContainerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (backGpcContainerIndicator == null) {
        break missingId;
      }

      id = R.id.back_gpc_container_qrcode;
      LinearLayout backGpcContainerQrcode = ViewBindings.findChildViewById(rootView, id);
      if (backGpcContainerQrcode == null) {
        break missingId;
      }

      id = R.id.back_gpc_indicator_image;
      ImageView backGpcIndicatorImage = ViewBindings.findChildViewById(rootView, id);
      if (backGpcIndicatorImage == null) {
        break missingId;
      }

      id = R.id.back_gpc_qrcode_text1;
      TextView backGpcQrcodeText1 = ViewBindings.findChildViewById(rootView, id);
      if (backGpcQrcodeText1 == null) {
        break missingId;
      }

      id = R.id.back_gpc_qrcode_text2;
      TextView backGpcQrcodeText2 = ViewBindings.findChildViewById(rootView, id);
      if (backGpcQrcodeText2 == null) {
        break missingId;
      }

      id = R.id.back_gpc_qrcode_text3;
      TextView backGpcQrcodeText3 = ViewBindings.findChildViewById(rootView, id);
      if (backGpcQrcodeText3 == null) {
        break missingId;
      }

      id = R.id.back_name_container;
      FrameLayout backNameContainer = ViewBindings.findChildViewById(rootView, id);
      if (backNameContainer == null) {
        break missingId;
      }

      id = R.id.back_password_container;
      FrameLayout backPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (backPasswordContainer == null) {
        break missingId;
      }

      id = R.id.back_password_container_indicator;
      LinearLayout backPasswordContainerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (backPasswordContainerIndicator == null) {
        break missingId;
      }

      id = R.id.back_password_container_qrcode;
      LinearLayout backPasswordContainerQrcode = ViewBindings.findChildViewById(rootView, id);
      if (backPasswordContainerQrcode == null) {
        break missingId;
      }

      id = R.id.back_password_indicator_image;
      ImageView backPasswordIndicatorImage = ViewBindings.findChildViewById(rootView, id);
      if (backPasswordIndicatorImage == null) {
        break missingId;
      }

      id = R.id.back_password_qrcode_text;
      TextView backPasswordQrcodeText = ViewBindings.findChildViewById(rootView, id);
      if (backPasswordQrcodeText == null) {
        break missingId;
      }

      // SeekArc comes from the project's view package, and the local's type requires the view
      // under back_seekArc to be that class or a subclass of it.
      id = R.id.back_seekArc;
      SeekArc backSeekArc = ViewBindings.findChildViewById(rootView, id);
      if (backSeekArc == null) {
        break missingId;
      }

      id = R.id.back_seekArcContainer;
      FrameLayout backSeekArcContainer = ViewBindings.findChildViewById(rootView, id);
      if (backSeekArcContainer == null) {
        break missingId;
      }

      id = R.id.back_seekArcUpdate;
      Button backSeekArcUpdate = ViewBindings.findChildViewById(rootView, id);
      if (backSeekArcUpdate == null) {
        break missingId;
      }

      id = R.id.back_user_name_text;
      TextView backUserNameText = ViewBindings.findChildViewById(rootView, id);
      if (backUserNameText == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.front;
      LinearLayout front = ViewBindings.findChildViewById(rootView, id);
      if (front == null) {
        break missingId;
      }

      id = R.id.gpc_container;
      FrameLayout gpcContainer = ViewBindings.findChildViewById(rootView, id);
      if (gpcContainer == null) {
        break missingId;
      }

      id = R.id.gpc_container_indicator;
      LinearLayout gpcContainerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (gpcContainerIndicator == null) {
        break missingId;
      }

      id = R.id.gpc_container_qrcode;
      LinearLayout gpcContainerQrcode = ViewBindings.findChildViewById(rootView, id);
      if (gpcContainerQrcode == null) {
        break missingId;
      }

      id = R.id.gpc_indicator_image;
      ImageView gpcIndicatorImage = ViewBindings.findChildViewById(rootView, id);
      if (gpcIndicatorImage == null) {
        break missingId;
      }

      id = R.id.gpc_qrcode_image;
      ImageView gpcQrcodeImage = ViewBindings.findChildViewById(rootView, id);
      if (gpcQrcodeImage == null) {
        break missingId;
      }

      id = R.id.name_container;
      FrameLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.password_container_refresh;
      LinearLayout passwordContainerRefresh = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainerRefresh == null) {
        break missingId;
      }

      id = R.id.refresh;
      Button refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.seekArc;
      SeekArc seekArc = ViewBindings.findChildViewById(rootView, id);
      if (seekArc == null) {
        break missingId;
      }

      id = R.id.seekArcContainer;
      FrameLayout seekArcContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekArcContainer == null) {
        break missingId;
      }

      id = R.id.seekArcUpdate;
      Button seekArcUpdate = ViewBindings.findChildViewById(rootView, id);
      if (seekArcUpdate == null) {
        break missingId;
      }

      // The root is taken by cast instead of lookup. A root that is not a LinearLayout throws
      // ClassCastException here, but only once all earlier lookups have passed, and user_name_text
      // is still checked after this step.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.user_name_text;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root is cast a second time for the
      // rootView argument, which yields the same object as rootContainer.
      return new GpcViewerBinding((LinearLayout) rootView, back, backGpcAndPasswordContainer,
          backGpcContainer, backGpcContainerIndicator, backGpcContainerQrcode,
          backGpcIndicatorImage, backGpcQrcodeText1, backGpcQrcodeText2, backGpcQrcodeText3,
          backNameContainer, backPasswordContainer, backPasswordContainerIndicator,
          backPasswordContainerQrcode, backPasswordIndicatorImage, backPasswordQrcodeText,
          backSeekArc, backSeekArcContainer, backSeekArcUpdate, backUserNameText, container, front,
          gpcContainer, gpcContainerIndicator, gpcContainerQrcode, gpcIndicatorImage,
          gpcQrcodeImage, nameContainer, passwordContainerRefresh, refresh, seekArc,
          seekArcContainer, seekArcUpdate, rootContainer, userNameText);
    }
    // id holds the last value set before the break, which is the id that failed. getResourceName
    // turns it into the full package:type/entry name, so a missing refresh button is reported by
    // its id name rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is signalled by this exception and never by a null return, so callers that
    // must tolerate a mismatched layout have to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
