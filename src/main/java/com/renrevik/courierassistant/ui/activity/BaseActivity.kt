/*
 * Each screen registers with BaseApplication's activity manager in onCreate and leaves it in
 * onDestroy, which is what lets exitTheProgram finish them all. The loading dialog is built on the
 * first showLoading and reused after that. onDestroy dismisses it so it is not left showing over a
 * destroyed activity. The permission helpers choose request codes that subclasses must match in
 * their result callbacks.
 */
package com.renrevik.courierassistant.ui.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.renrevik.courierassistant.BaseApplication

/**
 * Shared parts of the screens: messages, a loading dialog, moving between screens, leaving the app
 * (every screen joins BaseApplication's ActivityManager while it exists) and permissions.
 */
open class BaseActivity : AppCompatActivity() {
    // Request codes of the album and the camera; read as fields or through the getters below.
    @JvmField
    protected val SELECT_PHOTO_CODE = 2000

    @JvmField
    protected val TAKE_PHOTO_CODE = 2001

    private var loadingDialog: Dialog? = null

    fun getSELECT_PHOTO_CODE(): Int = SELECT_PHOTO_CODE

    fun getTAKE_PHOTO_CODE(): Int = TAKE_PHOTO_CODE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no manager, this screen is not tracked and exitTheProgram will not finish it.
        BaseApplication.activityManager?.addActivity(this)
    }

    override fun onDestroy() {
        dismissLoading()
        BaseApplication.activityManager?.removeActivity(this)
        super.onDestroy()
    }

    protected fun showMsg(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    protected fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = Dialog(this).apply {
                setContentView(ProgressBar(this@BaseActivity))
                // Not cancellable: back press does not hide it, and only dismissLoading does.
                setCancelable(false)
            }
        }
        // A second call shows the same dialog instance again rather than making another.
        loadingDialog!!.show()
    }

    protected fun dismissLoading() {
        // Does nothing if showLoading was never called.
        loadingDialog?.dismiss()
    }

    protected fun jumpActivity(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

    protected fun jumpActivityFinish(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
        // Finishes after starting the new screen, so this one leaves the back stack.
        finish()
    }

    protected fun back(toolbar: Toolbar) {
        // The toolbar's navigation icon then behaves like the system back action.
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    /**
     * Finishes every open screen.
     */
    protected fun exitTheProgram() {
        BaseApplication.activityManager?.finishAllActivity()
    }

    /**
     * API 23 and up; isAndroid10 is API 29 and isAndroid11 is API 30.
     */
    protected fun isAndroid6(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    protected fun isAndroid10(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    protected fun isAndroid11(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    protected fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * The answer comes to onRequestPermissionsResult with 1002 for the camera, 1001 for storage.
     */
    protected fun requestPermission(permission: String) {
        ActivityCompat.requestPermissions(
            this, arrayOf(permission),
            if (permission == Manifest.permission.CAMERA) 1002 else 1001
        )
    }

    /**
     * Android 11: asks for access to all files; the answer comes to onActivityResult as request 1000.
     */
    protected fun requestManageExternalStorage() {
        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
        // The package: URI opens the all-files settings page for this app only.
        intent.data = Uri.parse("package:$packageName")
        startActivityForResult(intent, 1000)
    }

    /**
     * Below Android 11 this is false, and isExternalStorageManager is never reached there.
     */
    protected fun isStorageManager(): Boolean = isAndroid11() && Environment.isExternalStorageManager()
}
