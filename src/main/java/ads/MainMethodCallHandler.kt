/*
 * Answers Flutter method calls for MainActivity in one of two modes, picked by type. Type 0
 * handles folder-permission calls for two preference stores, MyPrefs and MyPrefsWb. Type 1, or any
 * other value, handles video duration and video-audio merging. Unknown method names get
 * notImplemented in both modes.
 */
package ads

import calls.MethodCall
import calls.MethodCallListener
import com.maglickcoretech.maglickstatusaver.MainActivity
import kotlinx.coroutines.launch
import results.MethodResult

class MainMethodCallHandler(val activity: MainActivity, val type: Int) : MethodCallListener {

    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        when (type) {
            0 -> {
                // Stored on the activity for every call in this mode before the method name is
                // checked, so even an unknown method replaces the previously held result.
                activity.result = result
                val method: String? = call.method
                when (method) {
                    "getPermissionStatus" -> {
                        activity.migratePersistedPermission(result, "MyPrefs")
                        return
                    }
                    "getPermissionStatusWb" -> {
                        activity.migratePersistedPermission(result, "MyPrefsWb")
                        return
                    }
                    "requestPermission" -> {
                        // The request methods return without answering result here. pendingRequest
                        // records which of the two request methods started the folder access.
                        activity.pendingRequest = "requestPermission"
                        val permissionRequired = call.argument("permissionRequired") as Boolean?
                        activity.requestFolderAccess("MyPrefs")
                        return
                    }
                    "requestPermissionWb" -> {
                        activity.pendingRequest = "requestPermissionWb"
                        val permissionRequired = call.argument("permissionRequired") as Boolean?
                        activity.requestFolderAccess("MyPrefsWb")
                        return
                    }
                    else -> {}
                }
                result.notImplemented()
                return
            }
            else -> {
                val method: String? = call.method
                if (method == "getVideoDuration") {
                    val videoPath = call.argument("videoPath") as String?
                    if (videoPath != null) {
                        // The work runs in a coroutine on the activity's scope, and the task
                        // receives result, so the reply comes from the task rather than from this
                        // method.
                        activity.scope.launch { VideoDurationTask(activity, videoPath, result).execute() }
                    } else {
                        result.error("INVALID_ARGS", "Missing video path", null)
                    }
                } else if (method == "mergeVideoAudio") {
                    val videoPath = call.argument("videoPath") as String?
                    val audioPath = call.argument("audioPath") as String?
                    val outputPath = call.argument("outputPath") as String?
                    if (videoPath != null && audioPath != null && outputPath != null) {
                        activity.scope.launch { MergeTask(result, activity, videoPath, audioPath, outputPath).execute() }
                    } else {
                        result.error("INVALID_ARGS", "Missing video, audio, or output path", null)
                    }
                } else {
                    result.notImplemented()
                }
                return
            }
        }
    }
}
