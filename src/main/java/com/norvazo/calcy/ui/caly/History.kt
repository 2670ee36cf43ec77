/*
 * Keeps each calculator's history as one newline-joined string in private preferences, keyed by
 * calculator name, and shows it as a plain list.
 */
package com.norvazo.calcy.ui.caly

import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

/**
 * Lists the calculations kept for the calculator named by the calcName extra, newest first.
 */
class History : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val entries = prefs(this).getString(intent.getStringExtra("calcName"), "")!!.lines().filter { it.isNotEmpty() }
        setContentView(ListView(this).apply { adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, entries) })
    }

    companion object {
        private fun prefs(context: Context) = context.getSharedPreferences("history", Context.MODE_PRIVATE)

        /**
         * Each entry goes in front: after "1+1 = 2" and then "2×3 = 6" the string is "2×3 = 6\n1+1
         * = 2\n", and onCreate drops the trailing empty line.
         */
        fun save(context: Context, calcName: String, entry: String) =
            prefs(context).edit().putString(calcName, entry + "\n" + prefs(context).getString(calcName, "")).apply()
    }
}
