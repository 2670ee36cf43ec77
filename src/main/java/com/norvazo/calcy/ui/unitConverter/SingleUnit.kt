/*
 * Holds one unit's name, multiplier, offset and priority, and prints as its name.
 */
package com.norvazo.calcy.ui.unitConverter

class SingleUnit(val name: String, val multiplier: Double, val offset: Double, val priority:Double) {
    var isEnabled: Boolean = true

    override fun toString() = name
}
