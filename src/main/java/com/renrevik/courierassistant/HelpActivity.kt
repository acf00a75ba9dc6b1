/*
 * Shows help pages in a ViewFlipper that the user steps through with previous/next buttons or
 * horizontal swipes. onCreate builds a GestureDetector around MyGestureListener and loads the
 * dialog strings. Every onStart then opens a dialog that either lets the user stay or finishes the
 * activity. Touches on the activity go to the detector, and the listener picks the flip direction
 * and slide animations from the horizontal distance of a fling.
 */
package com.renrevik.courierassistant

import android.content.Context
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.ViewFlipper

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

class HelpActivity : AppCompatActivity() {

    private lateinit var viewflipper: ViewFlipper
    private lateinit var mContext: Context
    private lateinit var mDetector: GestureDetector
    private lateinit var mgListener: MyGestureListener
    private val resId = intArrayOf(
            R.mipmap.maph,
            R.mipmap.scanh,
            R.mipmap.qrcodeh,
            R.mipmap.listh
    )
    /**
     * These strings are loaded in onCreate and first read when onStart shows the dialog. Reading
     * them before they are loaded would throw.
     */
    private lateinit var info: String
    private lateinit var infoOk: String
    private lateinit var infoCancel: String
    private lateinit var infoNo: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_help)
        mContext = this
        mgListener = MyGestureListener()
        mDetector = GestureDetector(mContext, mgListener)
        viewflipper = findViewById<View>(R.id.yourviewflipper) as ViewFlipper
        info =resources.getString(R.string.information)
        infoOk =resources.getString(R.string.infook)
        infoCancel =resources.getString(R.string.infocancel)
        infoNo =resources.getString(R.string.infono)
    }

    /**
     * onStart runs each time the activity becomes visible, so the dialog appears again after
     * returning from the background.
     */
    override fun onStart() {
        super.onStart()
        var msg = resources.getString(R.string.askInfo)
        showinfomessage(msg, true)
    }

    fun closewindow(view: View) {
        finish()
    }

    /**
     * Hands every touch on the activity to the detector and returns whether the detector consumed
     * it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mDetector.onTouchEvent(event)
    }

    fun previouspage(view: View) {
        viewflipper.showPrevious()
    }

    fun nextpage(view: View) {
        viewflipper.showNext()
    }

    private fun getImageView(resId: Int): ImageView {
        val imageView = ImageView(this)
        imageView.setBackgroundResource(resId)
        return imageView
    }

    //control different image through left and right scroll
    private inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Positions are in pixels. For example, a fling from x=500 to x=250 differs by 250,
            // which is over 200, so the next page slides in. A move of 200 or less in either
            // direction flips nothing, but the fling is still reported as handled.
            if (e1.x - e2.x > MIN_MOVE) {
                viewflipper.setInAnimation(mContext, R.anim.rightin)
                viewflipper.setOutAnimation(mContext, R.anim.rightout)
                viewflipper.showNext()
            } else if (e2.x - e1.x > MIN_MOVE) {
                viewflipper.setInAnimation(mContext, R.anim.leftin)
                viewflipper.setOutAnimation(mContext, R.anim.leftout)
                viewflipper.showPrevious()
            }
            return true
        }
    }

    /**
     * Returns true only when the dialog is shown without the negative button. With that button it
     * returns false even after showing, and any exception also gives false.
     */
    private fun showinfomessage(message: String, cancelbutton: Boolean): Boolean {
        var returnvalue = false
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(info)
            builder.setMessage(message)
            builder.setPositiveButton(infoOk) { dialog, whichButton -> dialog.dismiss() }
            if (cancelbutton) {
                // The "no" button closes the dialog and then finishes the whole activity.
                builder.setNegativeButton(infoNo) { dialog, which ->
                    dialog.dismiss()
                    finish()
                }
                builder.create().show()
            } else {
                builder.create().show()
                returnvalue = true
            }
        } catch (ex: Exception) {
            returnvalue = false
        }

        return returnvalue
    }

    companion object {
        /**
         * The minimum horizontal distance, in pixels, between the start and end of a fling for a
         * page flip.
         */
        private const val MIN_MOVE = 200 // minimum sliding
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
