/*
 * Binds one row per names array, takes the icon and ad flag from the same position in icons, and
 * forwards taps to the listener.
 */
package com.norvazo.calcy.ui.unitConverter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvazo.calcy.R

class UnitAdapter(
    private val list: List<Array<String>>,
    private val icons: List<UnitModel>,
    private val listener: (Array<String>, Boolean) -> Unit
) : RecyclerView.Adapter<UnitAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.list_item_unit, parent, false)
    )

    override fun getItemCount() = list.size

    /**
     * icons must have at least list.size entries, since both lists are read at the same position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bind(list[position], icons[position], listener)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Array<String>, icon: UnitModel, listener: (Array<String>, Boolean) -> Unit) {
            val tvName = itemView.findViewById<TextView>(R.id.tvUnitName)
            // joinToString uses ", " as the separator, so names [x, y] show as "x, y".
            tvName.text = item.joinToString()
            itemView.findViewById<ImageView>(R.id.ivIcon).setImageResource(icon.image)
            itemView.setOnClickListener {
                // Passes the row's full names array and its icon's ad flag to the caller.
                listener.invoke(item, icon.showAds)
            }
        }
    }
}
