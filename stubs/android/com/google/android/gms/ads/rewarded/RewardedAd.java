// Stand-in for the Google Mobile Ads SDK's RewardedAd (only held as a type; none ever loads).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
