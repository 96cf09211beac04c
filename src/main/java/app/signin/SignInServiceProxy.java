/*
 * Acts as the client-side proxy for the sign-in service binder interface. requestSignIn writes the
 * request and the callback into a parcel and sends it as transaction code 12.
 */
package app.signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.binder.ParcelUtils;
import app.binder.RemoteProxy;

public final class SignInServiceProxy extends RemoteProxy implements IInterface {

  SignInServiceProxy(IBinder binder) {
    super(binder, "com.google.android.gms.signin.internal.ISignInService");
  }

  public final void requestSignIn(SignInRequest request, Callback callback)
          throws RemoteException {

    Parcel data = obtainParcel();
    ParcelUtils.writeParcelable(data, request);
    ParcelUtils.writeCallback(data, callback);
    transact(12, data);
  }

}
