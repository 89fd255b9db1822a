/*
 * Routes many unrelated callbacks through one object, with each callback casting the untyped
 * payload to the type it needs and, where it has several behaviors, picking one by the kind code.
 * An instance only works for the callbacks whose expected payload type matches what it was built
 * with; any other call fails with a ClassCastException. onNativeAdLoaded does most of the work. It
 * checks that the owning wrapper is still active and in the foreground, destroys the ad held
 * before, inflates a layout, binds the ad's text, icon, media and rating assets, and colors the
 * view from optional arguments with per-key fallbacks. It then swaps the view into the container
 * and clears the wrapper's loading flag. The Task continuations in the two then methods either
 * report whether a crash report was enqueued, count down a latch, run a callable or runnable, or
 * pass on another task's result or a fixed value.
 */
package app.ads

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import ads.LargeNativeAdViewWrapper
import ads.NativeAdViewWrapper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.maglickcoretech.maglickstatusaver.R
import com.vungle.ads.internal.i0_2
import com.vungle.ads.k0_2
import com.vungle.ads.t1_2
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONException
import org.json.JSONObject
import y9.f0_2
import y9.g0_2

/**
 * payload and kind must be chosen together for the role the instance plays. For example,
 * onNativeAdLoaded with kind 9 needs a LargeNativeAdViewWrapper, and with any other kind a
 * NativeAdViewWrapper. onImpression with kind 11 needs a k0_2, and with any other kind a t1_2.
 */
class CallbackDispatcher(
    val payload: Any?,
    val kind: Int,
) : Continuation<Any?, Any?>,
    z8.a_2,
    SuccessContinuation<Any?, Any?>,
    g6.d_2,
    NativeAd.OnNativeAdLoadedListener,
    i0_2,
    OnSuccessListener<Any?>,
    gc.c_2,
    ed.b_2 {

    // Reads the "handled" flag from a key event reply and forwards it
    override fun a(message: Any?) {
        // The payload is itself a CallbackDispatcher, and the flag goes to that inner dispatcher's
        // payload, so this callback only works when built around a second dispatcher.
        val inner = payload as CallbackDispatcher
        // The flag defaults to false. A null message, or one whose "handled" key is missing or not
        // a boolean, still forwards false instead of failing. A message that is not a JSONObject
        // is not caught and throws ClassCastException.
        var isHandled = false
        if (message != null) {
            try {
                isHandled = (message as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                // The JSON error is only logged, and the forward call below still runs with false.
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        (inner.payload as i1.q_2).f(isHandled)
    }

    // Encodes a session event to bytes for transport
    override fun apply(sessionEvent: Any?): Any? {
        // Input other than f0_2 fails the cast before anything is encoded or logged. The encoded
        // value is returned as the bytes given by toByteArray.
        val encoded = g0_2.b.h(sessionEvent as f0_2)
        // The log runs after encoding, so an exception while encoding logs nothing for this event.
        Log.d("EventGDTLogger", "Session Event Type: ${sessionEvent.a.name}")
        return encoded.toByteArray()
    }

    // Whether the view is an instance of any of the given classes
    override fun b(view: View?): Boolean {
        // The payload must be an array of Class objects. A null entry reached before a match
        // throws NullPointerException at the !! below.
        @Suppress("UNCHECKED_CAST")
        val classes = payload as Array<Class<*>?>
        var result = false
        // The loop stops at the first class the view is an instance of. An empty array, or a null
        // view, returns false. Example: for [TextView, ImageView] and a Button, the first check
        // already matches, because Button extends TextView, so the result is true.
        for (clazz in classes) {
            if (clazz!!.isInstance(view)) {
                result = true
                break
            }
        }
        return result
    }

    // Passes the provided value on and clears the held reference
    @Suppress("UNCHECKED_CAST")
    override fun f(provider: z8.c_2) {
        // Kind 4 expects a CompositeHelper payload and any other kind an i5.l_2. In both cases the
        // held reference is cleared after the provided value is passed on, so the value is handed
        // over once.
        when (kind) {
            4 -> {
                // The second field of the CompositeHelper must hold an AtomicReference. The
                // element type is not checked at run time.
                val reference = (payload as app.shared.CompositeHelper).second as AtomicReference<Any?>
                // get() is called and its value passed to t before the reference is cleared, so if
                // either call throws, the reference keeps its value.
                a4.c_2.t(provider.get())
                reference.set(null)
            }
            else -> {
                val reference = (payload as i5.l_2).b as AtomicReference<Any?>
                a4.c_2.t(provider.get())
                reference.set(null)
            }
        }
    }

    // Forwards a native ad impression to the owning ad
    override fun onImpression(nativeAdView: View) {
        // Only kind 11 goes to k0_2; every other kind goes to t1_2. In each case the view and the
        // cast payload are handed on unchanged.
        when (kind) {
            11 -> k0_2.a(payload as k0_2, nativeAdView)
            else -> t1_2.c(payload as t1_2, nativeAdView)
        }
    }

    // Populates and shows the native ad view once an ad has loaded
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Kind 9 shows the large layout in medium_container_v1. Every other kind shows the small
        // layout in ad_container_6 and also hides a shimmer on both of its return paths.
        when (kind) {
            9 -> {
            val wrapper = payload as LargeNativeAdViewWrapper

            // Check if view is still active before updating UI
            if (!wrapper.isActive || !wrapper.isAppInForeground) {
                Log.w("LargeNativeAdViewWrapper", "Ad loaded but view is inactive or app is in background, destroying ad")
                // An ad that arrives after the view went inactive or to the background is
                // destroyed and not kept. The previous wrapper.nativeAd stays; the load is over,
                // so isLoading is cleared and a later load can run.
                nativeAd.destroy()
                wrapper.isLoading = false
                return
            }

            Log.d("LargeNativeAdViewWrapper", "Ad loaded successfully: ${nativeAd.headline}")

            // Clean up previous ad if exists
            wrapper.nativeAd?.destroy()
            // The previous ad is destroyed before the reference is replaced, so the wrapper keeps
            // at most one live ad. The new ad is destroyed in turn when a later load reaches this
            // step.
            wrapper.nativeAd = nativeAd

            // Show the ad container
            Log.d("LargeNativeAdViewWrapper", "Showing ad container")
            val adContainer = wrapper.adContainer
            val mediumContainer = adContainer.findViewById<FrameLayout?>(R.id.medium_container_v1)
            // The container is made visible and onAdShown is sent before the ad view is inflated
            // and filled, so the channel hears of the ad before its content is in place.
            mediumContainer?.visibility = View.VISIBLE

            // Notify the channel that the ad is shown
            wrapper.methodChannel.invokeMethod("onAdShown", null, null)

            Log.d("LargeNativeAdViewWrapper", "Ad container shown after loading")

            val adLayoutId = R.layout.custom_ad_large_v2
            // The layout is inflated against mediumContainer so it gets layout params, but it is
            // not attached; it is added further down, after the old children are removed.
            val adView = LayoutInflater
                .from(wrapper.context)
                .inflate(adLayoutId, mediumContainer, false) as NativeAdView

            // This layout registers a media view and no star rating view. The small layout below
            // registers a rating bar and no media view.
            adView.headlineView = adView.findViewById(R.id.primary)
            adView.bodyView = adView.findViewById(R.id.secondary)
            adView.callToActionView = adView.findViewById(R.id.cta)
            adView.iconView = adView.findViewById(R.id.icon)
            adView.mediaView = adView.findViewById(R.id.media_view)

            (adView.headlineView as? TextView)?.text = nativeAd.headline
            (adView.bodyView as? TextView)?.text = nativeAd.body ?: ""

            // A missing call-to-action, icon, media or rating hides its view so no
            // empty slot shows.
            nativeAd.callToAction?.let { callToAction ->
                (adView.callToActionView as? Button)?.apply {
                    visibility = View.VISIBLE
                    text = callToAction
                }
            } ?: adView.callToActionView?.setVisibility(View.GONE)

            // let returns the result of apply. So when the ad has an icon but iconView is not an
            // ImageView, the elvis branch runs and hides iconView instead of leaving it empty. The
            // call-to-action and rating blocks behave the same way.
            nativeAd.icon?.let { icon ->
                (adView.iconView as? ImageView)?.apply {
                    visibility = View.VISIBLE
                    setImageDrawable(icon.drawable)
                }
            } ?: adView.iconView?.setVisibility(View.GONE)

            nativeAd.mediaContent?.let { content ->
                adView.mediaView?.apply {
                    setMediaContent(content)
                    visibility = View.VISIBLE
                }
            } ?: adView.mediaView?.setVisibility(View.GONE)

            // starRating is a Double and is narrowed to Float for the RatingBar.
            nativeAd.starRating?.let { starRating ->
                (adView.starRatingView as? RatingBar)?.apply {
                    visibility = View.VISIBLE
                    rating = starRating.toFloat()
                }
            } ?: adView.starRatingView?.setVisibility(View.GONE)

            // A null params map selects the fixed defaults in the else branch. Otherwise each key
            // is read on its own with its own fallback, so a map that sets only some keys mixes
            // given and default colors.
            val args = wrapper.params

            if (args != null) {
            println("Args available, applying gradient colors...")

            // The last argument is the two-color array passed to getIntArray as its default. The
            // container gradient runs top to bottom with a 12-pixel corner radius.
            val containerColors = LargeNativeAdViewWrapper.getIntArray(args, "containerGradientColors", intArrayOf(Color.parseColor("#000000"), Color.parseColor("#000000")))
            println("Setting container gradient colors: ${containerColors.contentToString()}")
            val containerGradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                containerColors
            ).apply {
                cornerRadius = 12f
            }
            adView.background = containerGradient
            println("Container gradient background set")

            val ctaColors = LargeNativeAdViewWrapper.getIntArray(args, "ctaGradientColors", intArrayOf(Color.parseColor("#00D315"), Color.parseColor("#00D315")))
            println("Setting CTA gradient colors: ${ctaColors.contentToString()}")
            // Inside apply, get() resolves on args. The block only reads from args and does not
            // change it.
            args.apply {
                (adView.callToActionView as? Button)?.let { cta ->
                    val ctaGradient = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        ctaColors
                    ).apply {
                        cornerRadius = 90f
                    }
                    cta.background = ctaGradient
                    println("CTA gradient background set")

                    // Apply CTA text color
                    val ctaTextColor = LargeNativeAdViewWrapper.toIntOrDefault(Color.WHITE, get("ctaTextColor"))
                    println("Setting CTA text color to: $ctaTextColor")
                    cta.setTextColor(ctaTextColor)

                    println("CTA text color set")
                }
            }

            // Apply ad label (AD txt view) gradient, border, and text color
            val adLabel = adView.findViewById<TextView?>(R.id.ad_notification_view)
            // The three label colors are read even when the layout has no ad_notification_view; in
            // that case they go unused, because adLabel is null.
            args.apply {
                val gradientColors = LargeNativeAdViewWrapper.getIntArray(this, "adLabelGradientColors", intArrayOf(Color.WHITE, Color.WHITE))
                val borderColor = LargeNativeAdViewWrapper.toIntOrDefault(Color.parseColor("#949494"), get("adLabelBorderColor"))
                val textColor = LargeNativeAdViewWrapper.toIntOrDefault(Color.parseColor("#474747"), get("adLabelTextColor"))

                println("Setting ad label gradient colors: ${gradientColors.contentToString()}")
                println("Setting ad label border color: $borderColor")
                println("Setting ad label text color: $textColor")

                adLabel?.let { label ->
                    val adLabelGradient = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        gradientColors
                    ).apply {
                        // The stroke draws a 3-pixel border in borderColor around the gradient
                        // fill.
                        setStroke(3, borderColor)
                        cornerRadius = 12f
                    }
                    label.background = adLabelGradient
                    label.setTextColor(textColor)
                    println("Ad label gradient background, border, and text color set")
                }
            }

            // Apply text colors
            args.apply {
                // The large layout defaults headline and body to white. The small layout
                // below defaults them to black.
                val headlineColor = LargeNativeAdViewWrapper.toIntOrDefault(Color.WHITE, get("headlineTextColor"))
                println("Setting headline color to: $headlineColor")
                (adView.headlineView as? TextView)?.setTextColor(headlineColor)
                println("Headline color set")

                val bodyColor = LargeNativeAdViewWrapper.toIntOrDefault(Color.WHITE, get("bodyTextColor"))
                println("Setting body color to: $bodyColor")
                (adView.bodyView as? TextView)?.setTextColor(bodyColor)
                println("Body color set")
            }
            } else {
                // With no params, the container gets a plain black gradient without rounded
                // corners. The CTA gets a gradient without a radius, and headline and body are set
                // to white. Neither the ad label nor the CTA text color is styled.
                println("No args available - using default gradient colors")
                // Set default gradients
                val containerGradient = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.BLACK, Color.BLACK)
                )
                adView.background = containerGradient

                val ctaGradient = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor("#00D315"), Color.parseColor("#00D315"))
                )
                (adView.callToActionView as? Button)?.background = ctaGradient

                // Set default text colors
                (adView.headlineView as? TextView)?.setTextColor(Color.WHITE)
                (adView.bodyView as? TextView)?.setTextColor(Color.WHITE)
            }

            println("Gradient color application complete")

            // The ad is attached only after its asset views are registered and filled, so they are
            // the ones tied to this ad.
            adView.setNativeAd(nativeAd)
            Log.d("LargeNativeAdViewWrapper", "Ad view populated: headline=${nativeAd.headline}")

            // The container is looked up again instead of reusing mediumContainer. Removing all
            // children before adding leaves the new ad view as its only child.
            adContainer.findViewById<FrameLayout?>(R.id.medium_container_v1)?.removeAllViews()
            adContainer.findViewById<FrameLayout?>(R.id.medium_container_v1)?.addView(adView)
            // The load is over: isLoading is cleared.
            wrapper.isLoading = false
            Log.d("LargeNativeAdViewWrapper", "Ad view added to container")
            }
            else -> {
            // This branch mirrors the large one but uses the options field, readIntPair, lighter
            // default colors and the small layout.
            val wrapper = payload as NativeAdViewWrapper

            // Check if view is still active before updating UI
            if (!wrapper.isActive || !wrapper.isAppInForeground) {
                Log.w("NativeAdViewWrapper", "Ad loaded but view is inactive or app is in background, destroying ad")
                nativeAd.destroy()
                wrapper.isLoading = false
                // Unlike the large branch, this early exit also calls hideShimmer, as the normal
                // exit below does.
                wrapper.hideShimmer()
                return
            }

            Log.d("NativeAdViewWrapper", "Ad loaded successfully: ${nativeAd.headline}")

            // Clean up previous ad if exists
            wrapper.nativeAd?.destroy()
            wrapper.nativeAd = nativeAd

            // Show the ad container
            val adContainer = wrapper.adContainer
            val mediumContainer = adContainer.findViewById<FrameLayout?>(R.id.ad_container_6)
            mediumContainer?.visibility = View.VISIBLE

            // Notify the channel that the ad is shown
            wrapper.methodChannel.invokeMethod("onAdShown", null, null)

            Log.d("NativeAdViewWrapper", "Ad container shown after loading")

            val adLayoutId = R.layout.sm_native_v7
            val adView = LayoutInflater
                .from(wrapper.context)
                .inflate(adLayoutId, mediumContainer, false) as NativeAdView

            adView.headlineView = adView.findViewById(R.id.primary)
            adView.bodyView = adView.findViewById(R.id.secondary)
            adView.callToActionView = adView.findViewById(R.id.cta)
            adView.iconView = adView.findViewById(R.id.icon)
            // Only the rating bar is registered here, with no media view, so this layout never
            // shows media content.
            adView.starRatingView = adView.findViewById(R.id.rating_bar)

            (adView.headlineView as? TextView)?.text = nativeAd.headline
            (adView.bodyView as? TextView)?.text = nativeAd.body ?: ""

            nativeAd.callToAction?.let { callToAction ->
                (adView.callToActionView as? Button)?.apply {
                    visibility = View.VISIBLE
                    text = callToAction
                }
            } ?: adView.callToActionView?.setVisibility(View.GONE)

            nativeAd.icon?.let { icon ->
                (adView.iconView as? ImageView)?.apply {
                    visibility = View.VISIBLE
                    setImageDrawable(icon.drawable)
                }
            } ?: adView.iconView?.setVisibility(View.GONE)

            nativeAd.starRating?.let { starRating ->
                (adView.starRatingView as? RatingBar)?.apply {
                    visibility = View.VISIBLE
                    rating = starRating.toFloat()
                }
            } ?: adView.starRatingView?.setVisibility(View.GONE)

            // Optional args for color customization
            val args = wrapper.options

            if (args != null) {
                println("Args available, applying gradient colors...")

                // The defaults here differ from the large branch: the container, CTA, headline and
                // body colors all have their own fallbacks. The readIntPair call has the same
                // shape as getIntArray above.
                val containerColors = NativeAdViewWrapper.readIntPair(args, "containerGradientColors", intArrayOf(Color.parseColor("#E9E9E9"), Color.parseColor("#E9E9E9")))
                println("Setting container gradient colors: ${containerColors.contentToString()}")
                val containerGradient = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    containerColors
                ).apply {
                    cornerRadius = 12f
                }
                adView.background = containerGradient
                println("Container gradient background set")

                val ctaColors = NativeAdViewWrapper.readIntPair(args, "ctaGradientColors", intArrayOf(Color.parseColor("#2196F3"), Color.parseColor("#2196F3")))
                println("Setting CTA gradient colors: ${ctaColors.contentToString()}")
                args.apply {
                    (adView.callToActionView as? Button)?.let { cta ->
                        val ctaGradient = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            ctaColors
                        ).apply {
                            cornerRadius = 90f
                        }
                        cta.background = ctaGradient
                        println("CTA gradient background set")

                        // Apply CTA text color
                        val ctaTextColor = NativeAdViewWrapper.toIntOrDefault(Color.WHITE, get("ctaTextColor"))
                        println("Setting CTA text color to: $ctaTextColor")
                        cta.setTextColor(ctaTextColor)

                        println("CTA text color set")
                    }
                }

                // Apply ad label (AD txt view) gradient, border, and text color
                val adLabel = adView.findViewById<TextView?>(R.id.ad_notification_view)
                args.apply {
                    val gradientColors = NativeAdViewWrapper.readIntPair(this, "adLabelGradientColors", intArrayOf(Color.WHITE, Color.WHITE))
                    val borderColor = NativeAdViewWrapper.toIntOrDefault(Color.parseColor("#949494"), get("adLabelBorderColor"))
                    val textColor = NativeAdViewWrapper.toIntOrDefault(Color.parseColor("#474747"), get("adLabelTextColor"))

                    println("Setting ad label gradient colors: ${gradientColors.contentToString()}")
                    println("Setting ad label border color: $borderColor")
                    println("Setting ad label text color: $textColor")

                    adLabel?.let { label ->
                        val adLabelGradient = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            gradientColors
                        ).apply {
                            setStroke(3, borderColor)
                            cornerRadius = 12f
                        }
                        label.background = adLabelGradient
                        label.setTextColor(textColor)
                        println("Ad label gradient background, border, and text color set")
                    }
                }

                // Apply text colors
                args.apply {
                    val headlineColor = NativeAdViewWrapper.toIntOrDefault(Color.BLACK, get("headlineTextColor"))
                    println("Setting headline color to: $headlineColor")
                    (adView.headlineView as? TextView)?.setTextColor(headlineColor)
                    println("Headline color set")

                    val bodyColor = NativeAdViewWrapper.toIntOrDefault(Color.BLACK, get("bodyTextColor"))
                    println("Setting body color to: $bodyColor")
                    (adView.bodyView as? TextView)?.setTextColor(bodyColor)
                    println("Body color set")
                }
            } else {
                // Without options, the small layout uses colors different from the per-key
                // defaults above. For example, the headline becomes Color.BLUE instead of
                // Color.BLACK, and the body becomes Color.MAGENTA.
                println("No args available - using default gradient colors")
                // Set default gradients
                adView.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(Color.RED, Color.BLUE)
                )

                val ctaGradient = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.GREEN, Color.CYAN)
                )
                (adView.callToActionView as? Button)?.background = ctaGradient

                (adView.headlineView as? TextView)?.setTextColor(Color.BLUE)
                (adView.bodyView as? TextView)?.setTextColor(Color.MAGENTA)
            }

            println("Gradient color application complete")

            adView.setNativeAd(nativeAd)
            Log.d("NativeAdViewWrapper", "Ad view populated: headline=${nativeAd.headline}")

            // As in the large branch, old children are removed before the new view is added. Only
            // then are isLoading cleared and the shimmer hidden.
            adContainer.findViewById<FrameLayout?>(R.id.ad_container_6)?.removeAllViews()
            adContainer.findViewById<FrameLayout?>(R.id.ad_container_6)?.addView(adView)
            wrapper.isLoading = false
            wrapper.hideShimmer()
            Log.d("NativeAdViewWrapper", "Ad view added to container")
            }
        }
    }

    // Hands the App Set ID info to the platform
    override fun onSuccess(value: Any?) {
        // value may be null, since the cast is to the nullable type. Both it and the payload,
        // which must be a platform b_2, go to the static b call.
        com.vungle.ads.internal.platform.b_2.b(payload as com.vungle.ads.internal.platform.b_2, value as AppSetIdInfo?)
    }

    // Task continuations, selected by kind
    override fun then(task: Task<Any?>): Any? {
        // Kinds 0 and 1 react to the input task. Kinds 2 and 3 ignore it. Every other kind ignores
        // it too and instead reads the result of the payload task, which throws if that task did
        // not succeed.
        when (kind) {
            0 -> {
                val isEnqueued: Boolean
                // A failed task is logged with its exception and yields false rather than
                // rethrowing, so the continuation's own task succeeds with false.
                if (task.isSuccessful) {
                    val result = task.result as r7.a_2
                    val logger = j9.b_2.m
                    logger.C("Crashlytics report successfully enqueued to DataTransport: ${result.b}")
                    // The report file is deleted only after a successful enqueue. A failed delete
                    // is logged and still counts as enqueued, so true is returned.
                    val reportFile: File = result.c
                    if (reportFile.delete()) {
                        logger.C("Deleted report file: ${reportFile.path}")
                    } else {
                        logger.V("Crashlytics could not delete report file: ${reportFile.path}", null)
                    }
                    isEnqueued = true
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.exception)
                    isEnqueued = false
                }
                return isEnqueued
            }
            1 -> {
                // A continuation also runs when the task fails, so the latch is counted down for a
                // failure too. A thread waiting on it goes on either way, and the result is null.
                val latch = payload as CountDownLatch
                latch.countDown()
                return null
            }
            // The input task is ignored. The callable's return value must be a Task, or the cast
            // fails.
            2 -> return (payload as Callable<*>).call() as Task<*>
            // The runnable runs right away on the continuation's thread, and an already completed
            // task holding null is returned.
            3 -> { (payload as Runnable).run(); return Tasks.forResult(null) }
            else -> return (payload as Task<*>).result as u9.p_2
        }
    }

    // Continues with the held value whatever the input
    override fun then(value: Any?): Task<Any?> {
        // The incoming value is ignored. A completed task holding the payload is returned, and a
        // payload that is not a u9.g_2 fails the cast.
        val held = payload as u9.g_2
        return Tasks.forResult<Any?>(held)
    }
}
