package com.renrevik.courierassistant

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The map page's progress view field type; nothing beyond the View itself is used.
 */
class circleprogressbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs)
