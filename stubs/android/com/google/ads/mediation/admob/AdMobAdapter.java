// Stand-in for the AdMob adapter class, the key of the AdMob network extras in an AdRequest.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class AdMobAdapter implements MediationExtrasReceiver {
}
