// Stand-in for an outside library's kind-switched Runnable, under the name a build tool gave it.
// Kind 12, posted by SwitchTask's engine init, has the engine prefetch its default font manager.
package com.unity3d.services.ads

import async.SwitchTask
import loader.EngineLoader

class b_2(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 12) ((target as SwitchTask).payload as EngineLoader).nativeBridge.prefetchDefaultFontManager()
    }
}
