// Stand-in for the native library ndk_yodo behind com.alvelio.ishop.NativeLib (the maker's binary,
// not in the tree): a Robolectric shadow, named in robolectric.properties. No loadLibrary;
// WebServiceInit keeps its arguments; WebServiceInvoke POSTs the request JSON to
// https://coupon.shop.example/cp/api/<action> with the cookies JNIGetDataInfo holds for that URL,
// hands the reply's Set-Cookie lines back to JNIGetDataInfo, and fills the output with the body.
// The other native methods are not shadowed: nothing in the app calls them.
package stubs;

import android.content.Context;

import com.alvelio.ishop.JNIGetDataInfo;
import com.alvelio.ishop.NativeLib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.ifcall.CommonIf;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Replaces NativeLib under Robolectric. The static initializer does nothing, and WebServiceInit
 * keeps its arguments and reports success. WebServiceInvoke POSTs the input to the fixed API URL
 * plus the action name, sending and saving cookies through JNIGetDataInfo. Set-Cookie lines are
 * saved before the status is checked. A non-200 status gives SERVER_ERROR and an IOException gives
 * NETWORK; otherwise the UTF-8 body is appended to the output.
 */
@Implements(NativeLib.class)
public class ShadowNativeLib {

    private static final String API_URL = "https://coupon.shop.example/cp/api/";

    private static String hostUrl;
    private static String apiUrl;
    private static Context context;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int WebServiceInit(String host_url, String api_url, Context context) {
        ShadowNativeLib.hostUrl = host_url;
        ShadowNativeLib.apiUrl = api_url;
        ShadowNativeLib.context = context;
        return CommonIf.ResultCode.SUCCESS.indexOf();
    }

    @Implementation
    protected int WebServiceInvoke(String aActionName, String aXmlInputString, StringBuffer aXmlOutputString) {
        String url = API_URL + aActionName;
        JNIGetDataInfo info = JNIGetDataInfo.getInstance();
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("User-Agent", info.getUserAgentString());
            String cookie = info.getCookieString(url);
            if (cookie != null && !cookie.isEmpty()) {
                connection.setRequestProperty("Cookie", cookie);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(aXmlInputString == null ? new byte[0] : aXmlInputString.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();

            StringBuilder setCookies = new StringBuilder();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String value : header.getValue()) {
                        setCookies.append("Set-Cookie: ").append(value).append("\r\n");
                    }
                }
            }
            info.setCookieString(url, setCookies.toString(), 1);

            if (status != HttpsURLConnection.HTTP_OK) {
                return CommonIf.ResultCode.SERVER_ERROR.indexOf();
            }
            aXmlOutputString.append(read(connection.getInputStream()));
            return CommonIf.ResultCode.SUCCESS.indexOf();
        } catch (IOException e) {
            return CommonIf.ResultCode.NETWORK.indexOf();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
