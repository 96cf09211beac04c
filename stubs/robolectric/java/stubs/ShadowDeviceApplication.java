// Stand-in for what the platform does before an app's Application.onCreate runs and Robolectric
// does not: install the "AndroidKeyStore" provider (AndroidKeyStoreProvider). Otherwise the
// Application is Robolectric's own shadow. Named in robolectric.properties.
package stubs;

import android.app.Application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

@Implements(Application.class)
public class ShadowDeviceApplication extends ShadowApplication {

    @Implementation
    protected void onCreate() {
        AndroidKeyStoreProvider.install();
    }
}
