/*
 * Runs web-service calls through the native library. The native library is initialised once, in
 * the constructor, with the uuid and the context. request hands its arguments to dispatch, which
 * gets a fresh WebServiceIf from the registry and loads the parameter and the result into it.
 * dispatch then runs the object either on a new thread or on the caller's thread. On both paths
 * the object leaves the registry only after execute, and so after the callback, has finished.
 */
package app.ifcall;

import android.content.Context;

import com.alvelio.ishop.NativeLib;

import app.common.Logger;

public class NativeGateway {
    private NativeLib nativeLib = new NativeLib();
    private IfRegistry registry = new IfRegistry();
    private int option = 0;

    public NativeGateway(Context context, String uuid) {

        Logger.logDebug("uuid: " + uuid);
        nativeLib.WebServiceInit("", uuid, context);
    }

    /**
     * Async starts a new thread and returns the sequence number at once; the delegate then runs on
     * that thread, which deregisters the object when done. Sync returns the result-code index and
     * deregisters.
     */
    private int dispatch(final Object parameter, final Object result, final String ifId,
            final boolean isAsyn, final CommonIf.Callback delegate) {

        final CommonIf commonIf;
        // 処理が実行できる共通インターフェースオブジェクトを取得する
        commonIf = registry.createIf(option, "IF_JSON", ifId, delegate);

        // 設定
        commonIf.setParameter(parameter);
        commonIf.setResult(result);

        Logger.logDebug("共通インターフェースオブジェクト: " + commonIf);

        if (isAsyn) {

            Logger.logDebug("非同期で処理を行います。");

            // 非同期で処理を行う場合
            Thread task = new Thread(new Runnable() {
                public void run() {
                    // 別スレッドでIFを実行
                    runOn(NativeGateway.this, commonIf);
                }
            });

            task.start();

            // May return before the thread has finished; the same number is on the object the
            // callback receives.
            return commonIf.getSeqNo();
        } else {

            Logger.logDebug("同期で処理を行います。");

            // 同期でIF実行
            int executeResult = commonIf.execute(0);
            // 終わったら、自分を待ち行列から外す
            registry.removeIf(commonIf);

            return executeResult;
        }
    }

    private void executeIf(CommonIf commonIf) {

        commonIf.execute(0);
        // 終わったら、自分を待ち行列から外す
        registry.removeIf(commonIf);
    }

    static void runOn(NativeGateway gateway, CommonIf commonIf) {

        gateway.executeIf(commonIf);
    }

    public int request(final Object parameter, final Object result, final boolean isAsyn,
            final String ifId, final CommonIf.Callback delegate) {

        return dispatch(parameter, result, ifId, isAsyn, delegate);
    }

    public String encryptCookie(String value, int param1, int param2) {
        // Passes straight through to the native library, with no registry object and no thread.
        return nativeLib.EncryptCookie(value, param1, param2);
    }
}
