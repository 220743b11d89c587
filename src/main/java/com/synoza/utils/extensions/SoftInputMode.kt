package com.synoza.utils.extensions

import androidx.fragment.app.Fragment

/** The window resizes for the keyboard while the fragment lives. */
fun Fragment.useSoftInputMode() = lifecycle.addObserver(FragmentSoftInputModeObserver(this))
