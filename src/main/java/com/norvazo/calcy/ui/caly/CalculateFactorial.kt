package com.norvazo.calcy.ui.caly

class CalculateFactorial {
  private val res = IntArray(MAX)
  private var resSize = 1
  fun getResSize() = resSize

  fun factorial(n: Int): IntArray {
    // Digits are stored least significant first, one per slot, and only the first getResSize() slots
    // count. For example, 5! is [0,2,1] with size 3.
    res[0] = 1
    resSize = 1
    for (x in 2..n) resSize = multiply(x, resSize)
    return res
  }

  private fun multiply(x: Int, res_size: Int): Int {
    var res_size = res_size
    var carry = 0 // Initialize carry
    // One by one multiply x with individual
    // digits of res[]
    for (i in 0 until res_size) {
      val prod = res[i] * x + carry
      // Store last digit of 'prod' in res[]
      res[i] = prod % 10
      // Put rest in carry
      carry = prod / 10
    }
    // Put carry in res and increase result size
    while (carry != 0) {
      res[res_size] = carry % 10
      carry /= 10
      res_size++
    }
    return res_size
  }

  companion object {
    const val MAX = 1000
  }
}
