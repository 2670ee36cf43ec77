/*
 * Builds the keypad in code and turns key presses into an expression string, which exp4j evaluates
 * on "=" and a digit-array factorial handles on "n!". Each press reads and clears the last result,
 * so a result lasts only until the next key, and each successful "=" is put at the front of
 * History under the calculator's name.
 */
package com.norvazo.calcy.ui.caly

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norvazo.calcy.R
import net.objecthunter.exp4j.ExpressionBuilder

/**
 * The simple and the scientific calculator, told apart by the navigation graph's calcName argument.
 */
class CalcyFragment : Fragment() {
    private val calculateFactorial = CalculateFactorial()
    private var expression = ""
    // The last result, which an operator key goes on from and any other key replaces.
    private var result: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_calcy, container, false)
        val calcName = requireArguments().getString("calcName")!!
        // The scientific prefix ends in a space so "n!" and "C" stay apart, giving 28 keys against
        // the simple calculator's 18.
        val keys = (if (calcName == "SCIENTIFIC") "sin cos tan ln log √ ^ ( ) n! " else "") + "C ⌫ ÷ × 7 8 9 − 4 5 6 + 1 2 3 = 0 ."
        val grid = root.findViewById<GridLayout>(R.id.keys)
        for (key in keys.split(" ")) {
            grid.addView(Button(context).apply {
                text = key
                isAllCaps = false
                // Width 0 with column weight 1 makes the columns share the grid's width equally.
                layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply { width = 0 }
                setOnClickListener { press(root, calcName, key) }
            })
        }
        return root
    }

    private fun press(root: View, calcName: String, key: String) {
        val last = result
        result = null
        when (key) {
            "C" -> expression = ""
            "⌫" -> expression = expression.dropLast(1)
            "=" -> result = evaluate()?.also { History.save(requireContext(), calcName, "$expression = $it") }
            "n!" -> result = factorial(last ?: evaluate())
            else -> expression = (if (last == null) expression else if (key in "+−×÷^") last else "") +
                key + if (key.length > 1 || key == "√") "(" else ""
        }
        root.findViewById<TextView>(R.id.tvExpr).text = expression
        root.findViewById<TextView>(R.id.tvResult).text = result ?: if (key == "=" || key == "n!") "Error" else ""
    }

    private fun evaluate() = try {
        // log must become log10 before ln becomes log, or ln would end up base 10. Any exception,
        // such as for "5×" or empty input, gives null.
        val mapped = expression.replace('×', '*').replace('÷', '/').replace('−', '-')
            .replace("√", "sqrt").replace("log", "log10").replace("ln", "log")
        // stripTrailingZeros and toPlainString turn 14.0 into "14" with no exponent.
        ExpressionBuilder(mapped).build().evaluate().toBigDecimal().stripTrailingZeros().toPlainString()
    } catch (e: Exception) {
        null
    }

    // The exact digits of n!, or null when n is not a whole number from 0 or n! has more than MAX digits.
    private fun factorial(number: String?): String? {
        val n = number?.toIntOrNull()?.takeIf { it >= 0 } ?: return null
        return try {
            // Index 0 holds the lowest digit, so 5! is read from index 2 down as "120".
            val digits = calculateFactorial.factorial(n)
            (calculateFactorial.getResSize() - 1 downTo 0).joinToString("") { digits[it].toString() }
        } catch (e: ArrayIndexOutOfBoundsException) {
            null
        }
    }
}
