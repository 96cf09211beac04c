/*
 * Declares the native methods implemented in the library loaded by the static initializer, which
 * runs once when the class is first used, before any native call. Several methods write their text
 * result into a StringBuffer argument and return an int. If the library cannot be loaded, the
 * error is logged and the process ends.
 */
package com.alvelio.ishop;

import android.content.Context;

import app.common.Logger;

public class NativeLib {
  
    // ndk_yodoを読み込む
    static {
        try {
            Logger.logDebug("ndk_yodo" + "を読み込みます。Runtime.getRuntime().loadLibrary(" + "ndk_yodo" + ")");
            Runtime.getRuntime().loadLibrary("ndk_yodo");
            Logger.logDebug("ndk_yodo" + "を読み込みました。");
        } catch(UnsatisfiedLinkError e) {
            Logger.logErrorWithCause("ndk_yodo" + "を読み込めませんでした。", e);
            // Ending the process here means no caller goes on to invoke native methods that were
            // never linked.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }  
  
    public native int WebServiceInvoke(String aActionName, String aXmlInputString, StringBuffer aXmlOutputString);
    public native String getInfo(byte[] publicKey, int length);
    public native int GetCipherQRCode(String aSrc, StringBuffer aBuff);
    public native int GetWebpage(String cgi_url, StringBuffer result, String cookies);
    public native int WebServiceInit(String host_url,String api_url,Context context);
    public native int WebServiceFinish();
    public native String EncryptCookie(String aSrc, int key, int value);
}
