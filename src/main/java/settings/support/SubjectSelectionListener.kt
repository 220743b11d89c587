/*
 * Copies the spinner's chosen entry into the popup's subject by indexing the subject array with
 * the selected position. A cleared selection leaves the last subject unchanged.
 */
package settings.support

import android.view.View
import android.widget.AdapterView

class SubjectSelectionListener @Suppress("MemberVisibilityCanBePrivate") constructor(
    private val popup: SupportPopup,
    private val subjects: Array<String>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        popup.subject = subjects[position]
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
