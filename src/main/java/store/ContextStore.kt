/*
 * Pairs a Context with an int kind and only stores the two.
 */
package store

import android.content.Context

class ContextStore(val context: Context, val kind: Int)
