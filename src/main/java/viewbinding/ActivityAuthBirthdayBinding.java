/*
 * Inflates or wraps the birthday entry layout and resolves its birthday field and send button by
 * id. If either is missing it fails at once with that view's resource name. inflate builds a
 * detached tree and then hands it to bind, so both entry points share the same lookups and checks.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvelio.coupon.R;

/**
 * Typed references to the views of activity_auth_birthday. Only bind creates instances, so every
 * field is non-null.
 */
public final class ActivityAuthBirthdayBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText birthdayEditText;

  @NonNull
  public final Button sendButton;

  private ActivityAuthBirthdayBinding(@NonNull LinearLayout rootView,
      @NonNull EditText birthdayEditText,
      @NonNull Button sendButton) {
    this.rootView = rootView;
    this.birthdayEditText = birthdayEditText;
    this.sendButton = sendButton;
  }

  /**
   * parent must be non-null when attachToParent is true; addView is called on it without a check.
   */
  @NonNull
  public static ActivityAuthBirthdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only supplies layout params. Attaching happens
    // below, which keeps the returned root the layout itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_auth_birthday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthBirthdayBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block to the shared error path. Only a
    // complete set of views reaches the return.
    missingId: {
      id = R.id.birthday_edit_text;
      EditText birthdayEditText = ViewBindings.findChildViewById(rootView, id);
      if (birthdayEditText == null) {
        break missingId;
      }

      id = R.id.send_button;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, and any other root type throws
      // ClassCastException.
      return new ActivityAuthBirthdayBinding((LinearLayout) rootView, birthdayEditText, sendButton);
    }
    // id still holds the lookup that failed, and getResourceName gives its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
