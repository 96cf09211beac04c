/*
 * Binds the questionnaire_consent_dialog_layout tree into a holder of final fields. inflate builds
 * the layout and may attach it, then bind looks up each required child by id, casts the root to
 * LinearLayout, and calls the private constructor. The fields cover the header area, two message
 * texts, and the consent, non-consent, terms and allow controls. Any missing child stops binding
 * with a NullPointerException that names its resource.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;
import com.alvelio.coupon.view.VerticalScrollImageButton;

public final class QuestionnaireConsentDialogLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed ImageView and bound from allow_button_id, so the view under that id must be an ImageView
   * or a subclass of it.
   */
  @NonNull
  public final ImageView allowButton;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final Button consentButton;

  @NonNull
  public final AppCompatTextView consentButtonText;

  @NonNull
  public final VerticalScrollImageButton headerButton;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView message1Text;

  @NonNull
  public final TextView message2Text;

  @NonNull
  public final Button nonConsentButton;

  /**
   * The cast root rather than a child; bind passes the same object here as for rootView.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final Button termsButton;

  private QuestionnaireConsentDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView allowButton, @NonNull LinearLayout bodyLayout,
      @NonNull Button consentButton, @NonNull AppCompatTextView consentButtonText,
      @NonNull VerticalScrollImageButton headerButton, @NonNull RelativeLayout headerLayout,
      @NonNull TextView headerText, @NonNull TextView message1Text, @NonNull TextView message2Text,
      @NonNull Button nonConsentButton, @NonNull LinearLayout rootContainer,
      @NonNull Button termsButton) {
    this.rootView = rootView;
    this.allowButton = allowButton;
    this.bodyLayout = bodyLayout;
    this.consentButton = consentButton;
    this.consentButtonText = consentButtonText;
    this.headerButton = headerButton;
    this.headerLayout = headerLayout;
    this.headerText = headerText;
    this.message1Text = message1Text;
    this.message2Text = message2Text;
    this.nonConsentButton = nonConsentButton;
    this.rootContainer = rootContainer;
    this.termsButton = termsButton;
  }

  /**
   * attachToParent true needs a non-null parent, as the attach step calls parent.addView. The root
   * is attached before bind runs, so a missing child throws after the root is already in the
   * parent.
   */
  @NonNull
  public static QuestionnaireConsentDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.questionnaire_consent_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionnaireConsentDialogLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Each break jumps to the error lines with id set to the failed lookup. Order matters, since
    // only the first missing id in this sequence is named.
    missingId: {
      id = R.id.allow_button_id;
      ImageView allowButton = ViewBindings.findChildViewById(rootView, id);
      if (allowButton == null) {
        break missingId;
      }

      id = R.id.body_layout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.consent_button_id;
      Button consentButton = ViewBindings.findChildViewById(rootView, id);
      if (consentButton == null) {
        break missingId;
      }

      // The consent button's text has its own id, separate from consent_button_id, and must be an
      // AppCompatTextView or a subclass of it.
      id = R.id.consent_button_text_id;
      AppCompatTextView consentButtonText = ViewBindings.findChildViewById(rootView, id);
      if (consentButtonText == null) {
        break missingId;
      }

      id = R.id.header_button_id;
      VerticalScrollImageButton headerButton = ViewBindings.findChildViewById(rootView, id);
      if (headerButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_text_id;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.message1_id;
      TextView message1Text = ViewBindings.findChildViewById(rootView, id);
      if (message1Text == null) {
        break missingId;
      }

      id = R.id.message2_id;
      TextView message2Text = ViewBindings.findChildViewById(rootView, id);
      if (message2Text == null) {
        break missingId;
      }

      id = R.id.non_consent_button_id;
      Button nonConsentButton = ViewBindings.findChildViewById(rootView, id);
      if (nonConsentButton == null) {
        break missingId;
      }

      // The root is taken by cast between two lookups. A root that is not a LinearLayout throws
      // ClassCastException here only if every earlier lookup passed, and terms_button_id is
      // checked after this step.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.terms_button_id;
      Button termsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsButton == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null. The root is cast again for rootView,
      // which gives the same object as rootContainer.
      return new QuestionnaireConsentDialogLayoutBinding((LinearLayout) rootView, allowButton,
          bodyLayout, consentButton, consentButtonText, headerButton, headerLayout, headerText,
          message1Text, message2Text, nonConsentButton, rootContainer, termsButton);
    }
    // id still holds the id that failed, and getResourceName gives its full name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
