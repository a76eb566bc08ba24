/** Stand-in for the Google Mobile Ads SDK (not served here): the SDK's state after initialization. */
package com.google.android.gms.ads.initialization;

/** Carries nothing here: there are no ad adapters. */
public interface InitializationStatus {
}
