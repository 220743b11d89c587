package com.synoza.utils

import y2.a_2

/**
 * Adds no members; all behaviour comes from the superclass.
 */
class Glide: a_2()
