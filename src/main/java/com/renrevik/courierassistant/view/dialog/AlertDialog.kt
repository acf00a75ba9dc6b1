/*
 * Builds a dialog around a caller-supplied content view: the Builder collects settings plus texts
 * and click listeners keyed by view id, and create() applies them all to a new dialog. The ids are
 * looked up in the content view only at create time, so that view must already contain every id
 * given. Size and animation go onto the dialog's window after the content has been set.
 */
package com.renrevik.courierassistant.view.dialog

import android.content.Context
import android.content.DialogInterface
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog

/**
 * A dialog around a given content view; texts and click listeners are set on that view's children
 * by id when the dialog is created.
 */
class AlertDialog(context: Context) : AppCompatDialog(context) {

    class Builder(private val context: Context) {
        private var contentView: View? = null
        private var cancelable = true
        /**
         * Pixels or a LayoutParams constant such as WRAP_CONTENT or MATCH_PARENT, applied to the
         * dialog window in create.
         */
        private var width = ViewGroup.LayoutParams.WRAP_CONTENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT
        private var animation = 0
        /**
         * SparseArray.put replaces, so setting the same id twice keeps only the last text;
         * clickListeners below behaves the same way.
         */
        private val texts = SparseArray<CharSequence>()
        private val clickListeners = SparseArray<View.OnClickListener>()
        private var onDismissListener: DialogInterface.OnDismissListener? = null

        fun addDefaultAnimation(): Builder {
            animation = android.R.style.Animation_Dialog
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setContentView(view: View): Builder {
            contentView = view
            return this
        }

        fun setWidthAndHeight(width: Int, height: Int): Builder {
            this.width = width
            this.height = height
            return this
        }

        fun setText(viewId: Int, text: CharSequence): Builder {
            texts.put(viewId, text)
            return this
        }

        fun setOnClickListener(viewId: Int, listener: View.OnClickListener): Builder {
            clickListeners.put(viewId, listener)
            return this
        }

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener): Builder {
            onDismissListener = listener
            return this
        }

        /**
         * setContentView must have been called first, or the !! below throws; each id passed to
         * setText or setOnClickListener must resolve in that view, because the findViewById
         * results are used without null checks.
         */
        fun create(): AlertDialog {
            val dialog = AlertDialog(context)
            val view = contentView!!
            dialog.setContentView(view)
            dialog.setCancelable(cancelable)
            for (i in 0 until texts.size()) {
                view.findViewById<TextView>(texts.keyAt(i)).text = texts.valueAt(i)
            }
            for (i in 0 until clickListeners.size()) {
                view.findViewById<View>(clickListeners.keyAt(i)).setOnClickListener(clickListeners.valueAt(i))
            }
            // Stays null when no listener was given, leaving the dialog without one.
            dialog.setOnDismissListener(onDismissListener)
            dialog.window?.let {
                it.setLayout(width, height)
                // An animation of 0 keeps the window's own default; addDefaultAnimation is the
                // only setter here that makes it non-zero.
                if (animation != 0) it.setWindowAnimations(animation)
            }
            return dialog
        }
    }
}
