// Stand-in for the Consent SDK's ConsentInformation: the user's consent, kept in preferences; no consent server here.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;
    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null)
            instance = new ConsentInformation(context);
        return instance;
    }

    /** No consent server answers here, so the location is never known. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    /** Without a consent server the update fails; the listener hears it on the main looper. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToUpdateConsentInfo("No consent server"));
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString("consent_status", consentStatus.name()).apply();
    }
}
