// Stand-in for AdMob's load failure (see MobileAds).
package com.google.android.gms.ads;

public class LoadAdError {
}
