/*
 * Overrides the d1.a_2.a_3 factory method, passing options to b_2.a and reading t1.a_2.M before
 * ending with a NullPointerException.
 */
package app.service;

import android.content.Context;
import android.os.Looper;

final class ClientFactory extends d1.a_2.a_3 {
    @Override
    public final d1.a_2.f_2 a(Context context, Looper looper, f1.d_2 clSettings, Object options, d1.e_2.a_2 apiCallBack, d1.e_2.b_2 onFailedCallBack) {
        android.support.v4.media.session.b_2.a(options);
        int i = t1.a_2.M;
        // クライアントは生成せず常に例外を投げる
        throw null;
    }
}
