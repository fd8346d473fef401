package com.qmuiteam.qmui.widget.dialog

import okhttp3.Protocol

/** A parsed HTTP status line, e.g. "HTTP/1.1 200 OK". */
data class u_2(val protocol: Protocol, val code: Int, val message: String)
