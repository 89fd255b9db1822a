// Stand-in for Firebase Performance's session manager (com.google.firebase.perf), a service of the
// SDK's maker: b records the app context and the app-start session it is given.
package com.google.firebase.perf.session

import android.content.Context
import app.session.SessionData

class SessionManager {
    var appContext: Context? = null
    var appStartSession: SessionData? = null

    companion object {
        @JvmStatic
        fun b(manager: SessionManager?, context: Context?, session: SessionData?) {
            manager!!.appContext = context
            manager.appStartSession = session
        }
    }
}
