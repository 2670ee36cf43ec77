/*
 * Converts a typed number between two units of one category. The launch extras pick the category
 * by naming one of its units, and also set the action bar title and whether an ad is shown. Both
 * spinners list that category's units. Typing in etUnit1, or changing either spinner, recomputes
 * etUnit2 through UnitCollection.convert, using categoryIndex and the two selected positions.
 * getValueStr then formats the result. categoryIndex is set in onCreate before the first
 * conversion runs.
 */
package com.norvazo.calcy.ui.unitConverter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import com.norvazo.calcy.R
import com.norvazo.calcy.ui.loadNativeBanner
import java.text.DecimalFormat

class Convert : AppCompatActivity() {
  /**
   * Index of the category in the UnitCollection.getInstance list, resolved from the unit extra in
   * onCreate. Every conversion passes it.
   */
  var categoryIndex: Int = 0

  /**
   * Rewrites etUnit2 after each edit of etUnit1. Text that does not parse as a number, such as an
   * empty field or a lone minus sign, converts as 0.0.
   */
  private val etUnit1TextDetector = object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      this@Convert.findViewById<EditText>(R.id.etUnit2).setText(getResult(this@Convert.findViewById<EditText>(R.id.etUnit1).text?.toString()?.toDoubleOrNull() ?: 0.0))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
  }

  private val etUnit2TextDetector = object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      this@Convert.findViewById<EditText>(R.id.etUnit1).setText(getResult(this@Convert.findViewById<EditText>(R.id.etUnit2).text?.toString()?.toDoubleOrNull()
          ?: 0.0))

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
  }


  override fun onCreate(savedInstanceState: Bundle?) {

    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_convert)


    val unit = intent.getStringExtra("unit")
    val title = intent.getStringExtra("title")
    val doShowAds = intent.getBooleanExtra("doShowAds", false)

    val collections = UnitCollection.getInstance(this)


    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    supportActionBar?.title = title

    // first throws NoSuchElementException when no collection lists the unit extra, so an unknown
    // or missing unit stops the activity from starting.
    val collection = collections.first { it.names.contains(unit) }
    val items = collection.items
    val list = items.map { it.name }

    categoryIndex = UnitCollection.collectionIndexByName(collections, unit)

    val adapter = ArrayAdapter(
      this,
      android.R.layout.simple_spinner_item,
      list
    )
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

    // Both spinners share one adapter, so a given position means the same unit in either list.
    findViewById<Spinner>(R.id.unit1).adapter = adapter
    findViewById<Spinner>(R.id.unit2).adapter = adapter


    // The default pair comes from priorities: 1.0 selects the source and 2.0 the target. If
    // several items share a priority, the last one wins. If none has it, that spinner stays at
    // position 0.
    items.forEachIndexed { i, unitItem ->
      if (unitItem.priority == 1.0)
        findViewById<Spinner>(R.id.unit1).setSelection(i)
      if (unitItem.priority == 2.0)
        findViewById<Spinner>(R.id.unit2).setSelection(i)
    }
    // The watcher is attached before seeding "1", so this setText already fires it and fills
    // etUnit2 with the value of one source unit.
    findViewById<EditText>(R.id.etUnit1).addTextChangedListener(etUnit1TextDetector)
    findViewById<EditText>(R.id.etUnit1).setText("1")


    findViewById<ImageView>(R.id.tvSwap).setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(v: View?) {

          val from = this@Convert.findViewById<EditText>(R.id.etUnit1)
          val to = this@Convert.findViewById<EditText>(R.id.etUnit2)
          // Copying the result into etUnit1 fires its watcher with the old unit pair. After the
          // swap, each spinner whose selection changes fires its listener, which recomputes
          // etUnit2 from the new pair.
          from.text = to.text

          val fromSpinnerIndex = this@Convert.findViewById<Spinner>(R.id.unit1).selectedItemPosition
          this@Convert.findViewById<Spinner>(R.id.unit1).setSelection(this@Convert.findViewById<Spinner>(R.id.unit2).selectedItemPosition)
          this@Convert.findViewById<Spinner>(R.id.unit2).setSelection(fromSpinnerIndex)

        }
      }
    )


    this@Convert.findViewById<Spinner>(R.id.unit2).onItemSelectedListener =
      object : AdapterView.OnItemSelectedListener {

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

        // Uses the callback's position as the newly chosen target and reads the source from unit1,
        // then converts etUnit1's number.
        override fun onItemSelected(
          parent: AdapterView<*>?, view: View?,
          position: Int, id: Long
        ) {
          val to = this@Convert.findViewById<EditText>(R.id.etUnit2)
          to.setText(
            String.format(
              "%1\$s",
              getValueStr(
                UnitCollection.convert(
                  this@Convert, categoryIndex,
                  this@Convert.findViewById<Spinner>(R.id.unit1).selectedItemPosition,
                  position,
                  this@Convert.findViewById<EditText>(R.id.etUnit1).text.toString()
                  .toDoubleOrNull() ?: 0.0
                )
              )
            )
          )
        }
      }

    this@Convert.findViewById<Spinner>(R.id.unit1).onItemSelectedListener =
      object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

        // Mirrors the unit2 listener: here the new position is the source and unit2's current
        // selection is the target.
        override fun onItemSelected(
          parent: AdapterView<*>?, view: View?,
          position: Int, id: Long
        ) {
          val to = this@Convert.findViewById<EditText>(R.id.etUnit2)
          to.setText(
            String.format(
              "%1\$s",
              getValueStr(
                UnitCollection.convert(
                  this@Convert, categoryIndex, position,
                  this@Convert.findViewById<Spinner>(R.id.unit2).selectedItemPosition,
                  this@Convert.findViewById<EditText>(R.id.etUnit1).text.toString()
                  .toDoubleOrNull() ?: 0.0
                )
              )
            )
          )
        }
      }

    if (doShowAds) {
      val flAds = findViewById<FrameLayout>(R.id.flAds)
      // Picks one of the three native banner ids at random each time the activity is created.
      loadNativeBanner(this, flAds, arrayListOf(
        getString(R.string.fb_native_banner_1),
        getString(R.string.fb_native_banner_2),
        getString(R.string.fb_native_banner_3)
      ).random())
    }
  }

  /**
   * Converts value from unit1's selected unit to unit2's. The "%1$s" format passes the formatted
   * string through unchanged.
   */
  fun getResult(value: Double) =
    String.format(
      "%1\$s",
      getValueStr(
        UnitCollection.convert(
          this@Convert, categoryIndex, this@Convert.findViewById<Spinner>(R.id.unit1).selectedItemPosition,
          this@Convert.findViewById<Spinner>(R.id.unit2).selectedItemPosition, value
        )
      )
    )

  /**
   * Both formats keep at most seven fraction digits, so 0.12345678 shows as 0.1234568.
   */
  private val dfExp = DecimalFormat("#.#######E0")
  private val dfNoexp = DecimalFormat("#.#######")

  // Scientific notation for very large or very small non-zero values
  private fun getValueStr(value: Double) =
    if (Math.abs(value) > 1000000 || (Math.abs(value) < 0.000001 && Math.abs(value) > 0)) {
      // For example, 2500000 exceeds 1000000 and takes this form, while exactly 1000000 or 0 use
      // the plain form.
      dfExp.format(value)
    } else {
      dfNoexp.format(value)
    }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {

    return when (item.itemId) {
      android.R.id.home -> {
        // The up arrow in the action bar just closes this activity.
        finish()
        return true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }
}
