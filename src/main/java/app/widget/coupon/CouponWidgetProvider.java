/*
 * App widget that shows the customer's points and a button that opens the app. An update broadcast
 * stores its Context, then starts a login-status task that reports back to this instance through
 * onServiceResponse. If the customer is logged in, a customer-info task follows, and its response
 * fills in the points text. A network error, a logged-out state or no network shows "----" and
 * points the button at the start-up screen. The stored Context marks an update as in progress:
 * setContext refuses while it is set, and updateWidget clears it at the end.
 */
package app.widget.coupon;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.alvelio.coupon.R;
import com.alvelio.coupon.activity.YdCouponGpcViewerActivity;
import com.alvelio.coupon.activity.YdCouponPassCodeActivity;
import com.alvelio.coupon.activity.YdCouponStartUpActivity;
import com.alvelio.coupon.service.entity.GetCustomerInfoResponse;

import app.coupon.request.CheckLoginStatusTask;
import app.coupon.request.CouponTask;
import app.coupon.request.CustomerInfoTask;
import app.common.AppUtils;
import app.common.Logger;
import app.common.PrefUtils;
import app.customer.CustomerInfoRepository;

public abstract class CouponWidgetProvider extends AppWidgetProvider
        implements CouponTask.TaskCallback {
    protected CheckLoginStatusTask client = null;
    /**
     * Non-null while an update is in progress. It blocks overlapping refreshes and supplies the
     * Context to the task callbacks, which get none of their own.
     */
    private Context context = null;

    /**
     * Chooses the click target. A logged-in customer goes to the viewer, or first to the passcode
     * screen when the passcode preference is true, with the viewer's class name in the bundle as
     * the next screen. Anyone else goes to the start-up screen.
     */
    private synchronized PendingIntent buildPendingIntent(Context context, boolean isLoginStart) {
        Intent intent;
        if (isLoginStart) {
            //パスコード必要があるか判断
            if (PrefUtils.readBoolean(context.getApplicationContext(),
                    AppUtils.buildKey("mypage_gpc_passcode"), false)) {
                intent = new Intent(context.getApplicationContext(), YdCouponPassCodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("passcode_intent_class", YdCouponGpcViewerActivity.class.getName());
                intent.putExtra("activity_bundle_data_key", bundle);
            } else {
                intent = new Intent(
                    context.getApplicationContext(), YdCouponGpcViewerActivity.class);
            }
        } else {
            intent = new Intent(
                context.getApplicationContext(), YdCouponStartUpActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    public abstract int getLayoutId();

    private synchronized Context getContext() {
        Logger.logInfo("Widget getCtx:" + context);
        return context;
    }

    private synchronized void updateWidget(
            Context context, RemoteViews views, String str, boolean isLogin) {
        // Logged in with str null: formats the show-point of the customer cached under
        // CouponTask.getCustomerKey(). Logged in with str: formats str. Not logged in: "----".
        views.setTextViewText(R.id.widget_text,
                    (isLogin) ? ((str == null)
                            ? (AppUtils.formatPoint(CustomerInfoRepository.getCustomerInfo(
                                    CouponTask.getCustomerKey()).getShowPoint()))
                                    : (AppUtils.formatPoint(str)))
                                            : "----");
        views.setOnClickPendingIntent(R.id.widget_button,
                buildPendingIntent(context, isLogin));
        ComponentName thisWidget = new ComponentName(context, getClass());
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(thisWidget, views);
        // Releasing the Context here ends the update, so the next update broadcast can start a new
        // one.
        clearContext();
        Logger.logInfo("Widget updated window");
    }

    private synchronized  void clearContext() {
        Logger.logInfo("Widget removeCtx:" + context);
        context = null;
    }

    /**
     * Returns false and keeps the current Context when one is already stored; only a first caller
     * claims the slot.
     */
    private synchronized boolean setContext(Context cobj) {
        Logger.logInfo("Widget setCtx:" + cobj);
        if (context != null) {
            return false;
        }
        context = cobj;
        return true;
    }

    @Override
    public synchronized void onServiceError(int taskType, int requestID,
            String title, String errMsg) {
        Logger.logInfo("Widget network error");
        // Any task failure ends the update with the logged-out view, which also clears the
        // Context.
        Context context = getContext();
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        updateWidget(context, views, null, false);
    }

    @Override
    public synchronized void onServiceResponse(Object resultObject, int responseID) {
        Logger.logInfo("Widget onSuccess responseID:" + responseID);
        Context context = getContext();
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        switch (responseID) {
            case R.id.service_res_checkloginstatus:
                 // A login level of 0 means not logged in; any other value goes on to fetch
                 // customer info, and the Context stays stored until that response arrives.
                 int mode = CheckLoginStatusTask.parseLoginLevel(resultObject);
                 if(mode != 0){
                     Logger.logInfo("Widget GetCustomerInfo Stert");
                     (new CustomerInfoTask(null, this, false)).execute();
                 }else{
                     Logger.logInfo("Widget not login");
                     updateWidget(context, views, null, false);
                 }
                break;
            case R.id.service_res_getcustomerinfo:
                Logger.logInfo("Widget GetCustomerInfo End");
                GetCustomerInfoResponse response = (GetCustomerInfoResponse) resultObject;
                // Passing a non-null point string makes updateWidget format it directly instead of
                // reading the repository.
                updateWidget(context, views, response.getData().getShowPoint(), true);
                break;
        }
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        Logger.logInfo("Widget onReceive");
        String action = intent.getAction();
        RemoteViews views = null;
        // On enable, only the button is wired, to the start-up screen; no text is set and no task
        // is started.
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action))
        {
            Logger.logInfo("Widget Enabled");
            setContext(null);
            views = new RemoteViews(context.getPackageName(), getLayoutId());
            Intent loginIntent = new Intent(
                context.getApplicationContext(), YdCouponStartUpActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pending = PendingIntent.getActivity(
                context, 0, loginIntent, PendingIntent.FLAG_MUTABLE);
            views.setOnClickPendingIntent(R.id.widget_button, pending);
            ComponentName thisWidget = new ComponentName(context, getClass());
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(thisWidget, views);
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            Logger.logInfo("Widget Update");
            // When another update holds the Context, this broadcast is dropped, and only the log
            // line below records it.
            if (setContext(context))
            {
                views = new RemoteViews(context.getPackageName(), getLayoutId());
                // With no network the widget shows the logged-out view at once, without starting
                // any task.
                if (AppUtils.isNetworkAvailable(context)) {
                    Logger.logInfo("Widget CheckLoginState Stert");
                    // The result comes back through onServiceResponse or onServiceError on this instance.
                    new CheckLoginStatusTask(null, this, false).execute((Object) null);
                } else {
                    Logger.logInfo("Widget not net Work");
                    updateWidget(context, views, null, false);
                }
            } else {
                Logger.logInfo("Widget update now!");
            }
        }
    }
}
