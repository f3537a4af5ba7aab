/*
 * Keeps the ads consent status current and shows the consent form when needed, passing each result
 * to Anuncios.setPersonalizedAds. init must run first: it stores the activity that
 * requestConsentForm later uses to read strings and to host the form, and its update callback may
 * lead on to requestConsentForm. getConsentInformation works on its own, reading the stored status
 * through the application context.
 */
package melmelin.mensagens.cristas;

import android.app.Activity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * EU consent for ads: the status is brought up to date at start, the form is shown when a user in
 * the EEA (or of unknown location) has not chosen yet, and Anuncios follows the choice.
 */
public class ConsentHelper {
    /**
     * Set only by init; requestConsentForm dereferences it, so it needs init to have run.
     */
    private static Activity activity;
    /**
     * Kept in a field because the load callback has to reach the built form in order to show it.
     */
    private static ConsentForm form;

    public static class ConsentInfo {
        private final ConsentInformation consentInformation;

        ConsentInfo(ConsentInformation consentInformation) {
            this.consentInformation = consentInformation;
        }

        /**
         * True while the consent rules apply to this user and personalized ads were not granted.
         */
        public boolean applyNonPersonalizedAds() {
            // Both conditions must hold: outside the EEA this is false whatever the status; inside
            // it, any status except PERSONALIZED, UNKNOWN included, gives true.
            return consentInformation.isRequestLocationInEeaOrUnknown() && consentInformation.getConsentStatus() != ConsentStatus.PERSONALIZED;
        }
    }

    public static void init(Activity act) {
        activity = act;

        ConsentInformation.getInstance(act).requestConsentInfoUpdate(new String[]{act.getString(R.string.admob_publisher_id)}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Any status other than PERSONALIZED, UNKNOWN included, turns personalized ads
                // off.
                Anuncios.setPersonalizedAds(consentStatus == ConsentStatus.PERSONALIZED);

                // The form is requested only while no choice is recorded and the rules may apply;
                // a user known to be outside the EEA never sees it.
                if (consentStatus == ConsentStatus.UNKNOWN && ConsentInformation.getInstance(act).isRequestLocationInEeaOrUnknown())
                    requestConsentForm();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
            }
        });
    }

    public static ConsentInfo getConsentInformation() {
        return new ConsentInfo(ConsentInformation.getInstance(Utilidades.getAppContext()));
    }

    public static void requestConsentForm() {
        URL privacyUrl;
        try {
            privacyUrl = new URL(activity.getString(R.string.url_politica_privacidade));
        } catch (MalformedURLException e) {
            // A malformed privacy address is recorded and no form is built, so the status set in
            // init stays in place.
            FirebaseCrashlytics.getInstance().recordException(e);
            return;
        }

        form = new ConsentForm.Builder(activity, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form loads asynchronously; if the activity is finishing by then, the
                        // form is not shown.
                        if (!activity.isFinishing())
                            form.show();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The choice made when the form closes replaces the setting that init
                        // made.
                        Anuncios.setPersonalizedAds(consentStatus == ConsentStatus.PERSONALIZED);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }
}
