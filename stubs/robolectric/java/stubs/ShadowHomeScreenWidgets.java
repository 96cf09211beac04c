// Stand-in for the home screen that hosts the app's widgets: Robolectric's AppWidgetManager shadow
// redraws a widget updated by its id, but not one updated through its provider's ComponentName (as
// the point-card widgets do). Here such an update redraws each widget of that provider, as a home
// screen does. Named in robolectric.properties.
package stubs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowHomeScreenWidgets extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
