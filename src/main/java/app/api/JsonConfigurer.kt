package app.api

import androidx.fragment.app.w_2
import mf.d_2
import of.b_2

/**
 * Builder block passed to `Json { ... }`: switches on two options and installs the given module.
 */
internal class JsonConfigurer(
    fm: b_2
) : (d_2) -> Unit {

    private val fm: w_2 = fm

    /**
     * This only assigns three builder fields, so running it twice on one builder gives the same
     * result.
     */
    override fun invoke(jsonBuilder: d_2) = with(jsonBuilder) {
        b = true
        a = true
        l = fm
    }
}
