/*
 * Holds one Context, fixed at construction, for passing around.
 */
package app.adapter

import android.content.Context

class ContextHolder(val context: Context)
