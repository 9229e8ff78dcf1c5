/*
 * Tests whether a touch's view-local coordinates fall within the view's bounds, edges included.
 */
package com.alrelix.xxwsim.util.android

import android.view.MotionEvent
import android.view.View

object TouchEventUtils {

    @JvmStatic
    fun inScope(event: MotionEvent, view: View): Boolean {
        return event.x in 0f..view.width.toFloat() && event.y in 0f..view.height.toFloat()
    }
}
