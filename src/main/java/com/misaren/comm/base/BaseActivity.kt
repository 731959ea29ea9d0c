/*
 * Base activity for the app's screens. It gives each one a log tag named after its runtime class
 * and a per-instance cache of views found by id. It also offers one call that asks for the
 * manifest's dangerous permissions that are not yet granted.
 */
package com.misaren.comm.base

import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PermissionInfoCompat

open class BaseActivity : AppCompatActivity() {

    @JvmField
    val logTag: String = javaClass.simpleName

    private val viewCache = HashMap<Int, View>()

    /** findViewById that remembers each view it has found, by id. */
    fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    /**
     * Asks at run time for the dangerous permissions the app declares in its manifest and does
     * not hold yet, such as the location that reading and joining Wi-Fi networks needs.
     */
    fun explicitPermissionRequests() {
        // requestedPermissions is null when the manifest declares none, and then nothing is asked.
        val declared = packageManager
            .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions ?: return
        // Normal permissions are granted at install, so only dangerous ones still missing are
        // requested.
        val missing = declared.filter { permission ->
            ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED &&
                isDangerous(permission)
        }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toTypedArray(), PERMISSION_REQUEST_CODE)
        }
    }

    /**
     * A permission the platform does not define throws NameNotFoundException and is skipped as not
     * dangerous.
     */
    private fun isDangerous(permission: String): Boolean = try {
        PermissionInfoCompat.getProtection(packageManager.getPermissionInfo(permission, 0)) ==
            PermissionInfo.PROTECTION_DANGEROUS
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private companion object {
        /**
         * The result callback receives this code with the answer.
         */
        const val PERMISSION_REQUEST_CODE = 0x70
    }
}
