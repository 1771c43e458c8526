/*
 * Asks for runtime permissions through a headless fragment added to the activity.
 * requestPermission adds a PermissionFragment, stores the code and callback on it, then asks; the
 * fragment runs the callback only on a full grant.
 */
package common.base.helper

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object LayoutHelper2 {

    fun runWithActivity(activity: Activity, block: () -> Unit) {
        if (!activity.isFinishing) block()
    }

    fun getContactPermissions() = arrayOf(Manifest.permission.READ_CONTACTS)

    /** Runs [block] at once when every permission is granted, else asks with [code] and runs it once they are. */
    fun requestPermission(activity: FragmentActivity, permissions: Array<String>, code: Int, block: () -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) return block()
        val fragment = PermissionFragment()
        fragment.code = code
        fragment.block = block
        // commitNow attaches the fragment synchronously, so requestPermissions on the next line
        // runs on an attached fragment.
        activity.supportFragmentManager.beginTransaction().add(fragment, null).commitNow()
        fragment.requestPermissions(permissions, code)
    }
}

/** Holds one request: its answer comes to onRequestPermissionsResult. */
class PermissionFragment : Fragment() {
    var code = 0
    var block: (() -> Unit)? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty grantResults, any denial or a mismatched request code leaves the callback
        // unrun.
        if (requestCode == code && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) block?.invoke()
        // Removal follows every answer, so each fragment serves one request.
        parentFragmentManager.beginTransaction().remove(this).commit()
    }
}
