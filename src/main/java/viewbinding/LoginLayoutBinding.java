/*
 * Binds the login_layout view tree. inflate builds R.layout.login_layout and may attach it, and
 * bind looks up two edit texts, two text views and one LinearLayout by id before building the
 * holder. A missing child ends binding with a NullPointerException naming its resource.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;

public final class LoginLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText accountIdEditText;

  @NonNull
  public final EditText accountPasswordEditText;

  @NonNull
  public final TextView forgetPasswordTextView1;

  @NonNull
  public final TextView forgetPasswordTextView2;

  @NonNull
  public final LinearLayout loginFelicaText;

  private LoginLayoutBinding(@NonNull LinearLayout rootView, @NonNull EditText accountIdEditText,
      @NonNull EditText accountPasswordEditText, @NonNull TextView forgetPasswordTextView1,
      @NonNull TextView forgetPasswordTextView2, @NonNull LinearLayout loginFelicaText) {
    this.rootView = rootView;
    this.accountIdEditText = accountIdEditText;
    this.accountPasswordEditText = accountPasswordEditText;
    this.forgetPasswordTextView1 = forgetPasswordTextView1;
    this.forgetPasswordTextView2 = forgetPasswordTextView2;
    this.loginFelicaText = loginFelicaText;
  }

  /**
   * Pass a non-null parent when attachToParent is true, since the attach step calls
   * parent.addView. bind runs after attaching, so a failed bind leaves the root in the parent.
   */
  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLayoutBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Lookups stop at the first null. For example, with account_id_edit_text_id and
    // login_felica_text_id both missing, only account_id_edit_text_id is named, because it is
    // checked first.
    missingId: {
      id = R.id.account_id_edit_text_id;
      EditText accountIdEditText = ViewBindings.findChildViewById(rootView, id);
      if (accountIdEditText == null) {
        break missingId;
      }

      id = R.id.account_password_edit_text_id;
      EditText accountPasswordEditText = ViewBindings.findChildViewById(rootView, id);
      if (accountPasswordEditText == null) {
        break missingId;
      }

      id = R.id.forget_password_text_view_1_id;
      TextView forgetPasswordTextView1 = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordTextView1 == null) {
        break missingId;
      }

      id = R.id.forget_password_text_view_2_id;
      TextView forgetPasswordTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (forgetPasswordTextView2 == null) {
        break missingId;
      }

      id = R.id.login_felica_text_id;
      LinearLayout loginFelicaText = ViewBindings.findChildViewById(rootView, id);
      if (loginFelicaText == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. So a root that is not a LinearLayout but
      // holds every child throws ClassCastException rather than the missing-view message.
      return new LoginLayoutBinding((LinearLayout) rootView, accountIdEditText,
          accountPasswordEditText, forgetPasswordTextView1, forgetPasswordTextView2,
          loginFelicaText);
    }
    // id still holds the id that failed, and getResourceName turns it into the full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
