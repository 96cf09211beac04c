/*
 * Receives calls on the sign-in callbacks binder interface and dispatches each one by transaction
 * code. Each recognised code reads its parcelable arguments from the incoming data and is
 * acknowledged with a no-exception reply. Code 8 also passes the resolved account result to
 * onAccountResolved.
 */
package app.signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import app.account.AccountInfo;
import app.binder.ParcelUtils;
import app.binder.RemoteStub;

public abstract class SignInCallbacksStub extends RemoteStub implements Callback {

  public SignInCallbacksStub() {
    super("com.google.android.gms.signin.internal.ISignInCallbacks");
  }

  @Override
  protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {

    // Codes 3, 4, 6, 7, 8 and 9 are recognised; any other code returns false and writes no reply.
    switch (code) {
      case 3:
        AccountInfo accountInfo =
                ParcelUtils.readParcelable(data, AccountInfo.CREATOR);
        AuthResult resolveAccountResponse =
                ParcelUtils.readParcelable(data, AuthResult.CREATOR);
        break;

      case 4:
        Status status =
                ParcelUtils.readParcelable(data, Status.CREATOR);
        break;

      case 6:
        status =
                ParcelUtils.readParcelable(data, Status.CREATOR);
        break;

      case 7:
        status =
                ParcelUtils.readParcelable(data, Status.CREATOR);
        GoogleSignInAccount signInAccount =
                ParcelUtils.readParcelable(data, GoogleSignInAccount.CREATOR);
        break;

      case 8:
        onAccountResolved(
        (ResolveAccountResult) ParcelUtils.readParcelable(data, ResolveAccountResult.CREATOR));
        break;

      case 9:
        CredentialResult
        credentialResult =
                ParcelUtils.readParcelable(data, CredentialResult.CREATOR);
        break;

      default:
        return false;
    }
    // The acknowledgement is written only for recognised codes, after their arguments have been
    // read.
    reply.writeNoException();

    return true;
  }

}
