/*
 * Turns an int into display text. As a fun interface it can be given as a lambda.
 */
package picker

fun interface NumberFormatter {
    fun format(value: Int): String
}
