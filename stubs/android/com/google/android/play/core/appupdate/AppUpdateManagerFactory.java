// Stand-in for Play Core's AppUpdateManagerFactory: no store here, so no update is ever available.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager() {
            // No install ever starts, so no state change reaches these.
            private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                // Always no update and unknown status, whereas Play Core asks the store.
                return Tasks.forResult(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN));
            }

            @Override
            public void registerListener(InstallStateUpdatedListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(InstallStateUpdatedListener listener) {
                listeners.remove(listener);
            }

            @Override
            public Task<Void> completeUpdate() {
                return Tasks.forException(new IllegalStateException("No downloaded update to install"));
            }

            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
                // Launches nothing and only returns the allowed check, whereas Play Core starts
                // the store's update screen.
                return appUpdateInfo.isUpdateTypeAllowed(appUpdateType);
            }
        };
    }
}
