/*
 * Pairs a drawable resource id with the flag sent on as doShowAds.
 */
package com.norvazo.calcy.ui.unitConverter

data class UnitModel(val image: Int, val showAds: Boolean)
