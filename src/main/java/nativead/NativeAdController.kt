/*
 * Holds an AdEventListener and an AdViewState, both set once at construction.
 */
package nativead

class NativeAdController(val listener: AdEventListener, val state: AdViewState)
