/*
 * Adds a tap-to-clear icon to an edit field. A text watcher shows or hides the icon whenever the
 * length changes. The touch handler treats a finger lift over the icon's area as a request to
 * clear the field.
 */
package com.renrevik.courierassistant

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * An EditText that shows a clear icon at its end while it holds text. Touching the icon empties
 * the field.
 */
class EditTextWithDel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val deleteIcon: Drawable? =
        ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                showDeleteIcon(length() > 0)
            }
        })
        // Sets the icon for text that is already present at construction, such as text from the
        // layout. The watcher is added after the superclass constructor has set that text, so it
        // only sees later changes.
        showDeleteIcon(length() > 0)
    }

    private fun showDeleteIcon(show: Boolean) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, if (show) deleteIcon else null, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 is the end drawable. It is null while the field is empty, so taps then pass
        // straight to the normal EditText handling.
        val icon = compoundDrawables[2]
        // The hit zone is one icon width measured in from the right padding edge. Example: width
        // 500, paddingRight 20 and icon width 48 give x >= 432. Only ACTION_UP clears, so the down
        // event still reaches the EditText.
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingRight - icon.intrinsicWidth
        ) {
            // Clearing the text fires afterTextChanged, which hides the icon again.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
