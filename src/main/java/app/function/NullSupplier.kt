/*
 * A singleton NullaryFunction whose invoke always returns null.
 */
package app.function

import functions.NullaryFunction

object NullSupplier : NullaryFunction<Any?> {
    override fun invoke(): Any? = null
}
