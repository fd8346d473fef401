package wheel

/** Turns a wheel item into its label. */
fun interface ItemFormatter {
    fun formatHour(h: Any?): String
}
