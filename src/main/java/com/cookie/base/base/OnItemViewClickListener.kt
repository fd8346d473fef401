/*
 * Reports a click on one view inside a list row, with the row's item and position.
 */
package com.cookie.base.base

import android.view.View

interface OnItemViewClickListener {
    fun onItemClick(root: View, view: View, item: Any, position: Int)
}
