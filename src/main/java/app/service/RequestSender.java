/*
 * Serializes any request entity to JSON and hands it, with its action name and callback, to one
 * shared native gateway.
 */
package app.service;

import app.common.Logger;
import app.common.PrefUtils;
import app.ifcall.CommonIf;
import app.ifcall.NativeGateway;
import app.json.JsonParser;

/**
 * リクエストをJSONにしてネイティブ通信へ渡す。結果は同期で callback.onFinished に返る。
 */
public class RequestSender {

    private static NativeGateway gateway;

    private static synchronized NativeGateway getGateway() {
        if (gateway == null) {
            // Built once on first use, so the application and the uuid read here stay fixed for
            // all later sends.
            gateway = new NativeGateway(PrefUtils.getApplication(), PrefUtils.getUuid());
        }
        return gateway;
    }

    public void send(Object request, String endpoint, CommonIf.Callback callback) {
        String json = JsonParser.toJson(request);
        Logger.logDebug("送信: " + endpoint + " " + json);
        getGateway().request(json, null, false, endpoint, callback);
    }
}
