/*
 * Holds a mutable name and age pair with data-class equality and copy.
 */
package com.jd.dh.common.utils

data class NN(
    var name: String,
    var age: Int
)
