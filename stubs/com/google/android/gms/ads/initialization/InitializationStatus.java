// Stand-in for AdMob's set-up result (see MobileAds).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
