/*
 * Stand-in for the Appnext SDK's error callback (the SDK is not served here).
 */
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
