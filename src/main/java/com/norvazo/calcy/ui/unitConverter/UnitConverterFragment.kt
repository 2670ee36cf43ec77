/*
 * Shows the unit categories from UnitCollection in a RecyclerView and starts the Convert activity
 * for the tapped row. Each row's names array comes from UnitCollection, while its icon and ad flag
 * come from the icons list at the same position, so both lists must stay in the same order. The
 * tap callback fills a shared Intent with the first name, the joined title and the ad flag. After
 * the list is set up, a native banner is loaded into the fragment's ad frame.
 */
package com.norvazo.calcy.ui.unitConverter

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.norvazo.calcy.ui.loadNativeBanner

class UnitConverterFragment : Fragment() {
private var allCategoryNames = listOf<String>()
    /**
     * Holds one entry per category row, in the order UnitCollection returns the categories, and
     * the Boolean becomes the doShowAds extra.
     */
    private val icons = arrayListOf(
        UnitModel(com.norvazo.calcy.R.drawable.acceleratino, false),
        UnitModel(com.norvazo.calcy.R.drawable.angle, false),
        UnitModel(com.norvazo.calcy.R.drawable.area, true),
        UnitModel(com.norvazo.calcy.R.drawable.data, false),
        UnitModel(com.norvazo.calcy.R.drawable.density, false),
        UnitModel(com.norvazo.calcy.R.drawable.distance_length, true),
        UnitModel(com.norvazo.calcy.R.drawable.energy, true),
        UnitModel(com.norvazo.calcy.R.drawable.flow, false),
        UnitModel(com.norvazo.calcy.R.drawable.force, true),
        UnitModel(com.norvazo.calcy.R.drawable.light, false),
        UnitModel(com.norvazo.calcy.R.drawable.mass_weight, true),
        UnitModel(com.norvazo.calcy.R.drawable.power, false),
        UnitModel(com.norvazo.calcy.R.drawable.pressure, false),
        UnitModel(com.norvazo.calcy.R.drawable.radiation, false),
        UnitModel(com.norvazo.calcy.R.drawable.radioactivity, false),
        UnitModel(com.norvazo.calcy.R.drawable.si_prefixes, false),
        UnitModel(com.norvazo.calcy.R.drawable.speed, true),
        UnitModel(com.norvazo.calcy.R.drawable.temperature, true),
        UnitModel(com.norvazo.calcy.R.drawable.time, true),
        UnitModel(com.norvazo.calcy.R.drawable.torque, false),
        UnitModel(com.norvazo.calcy.R.drawable.volume, false)
    )
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(com.norvazo.calcy.R.layout.fragment_tools, container, false)
        // Created once per view and reused by every tap, and putExtra replaces the earlier values
        // under the same keys.
        val intent = Intent(activity, Convert::class.java)
        val unitsList = UnitCollection.getInstance(context!!).map { it.names }
        allCategoryNames = UnitCollection.getAllCategoryNames(context!!).toList()
        val rv = root.findViewById<RecyclerView>(com.norvazo.calcy.R.id.rvUnits)
        rv.adapter = UnitAdapter(unitsList, icons) { list, showAds ->
            intent.putExtra("unit", list[0])
            intent.putExtra("title", list.joinToString())
            intent.putExtra("doShowAds", showAds)
            startActivity(intent)
        }
        loadNativeBanner(
            context,
            root.findViewById<FrameLayout>(com.norvazo.calcy.R.id.flAds),
            getString(com.norvazo.calcy.R.string.fb_native_banner_2)
        )
        return root
    }
}
