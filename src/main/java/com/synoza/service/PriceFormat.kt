package com.synoza.service

/** The number with that many digits after the point. */
fun Float.format(digits: Int): String = "%.${digits}f".format(this)
