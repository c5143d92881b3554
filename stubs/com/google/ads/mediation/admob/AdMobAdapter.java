// Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter: only its class is named, as the key of network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
