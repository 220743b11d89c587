/*
 * Lists subjects in one of two styles and sends a tapped subject to onPick through SubjectActions.
 * SubjectClickListener receives the adapter and the subject for that. submit replaces the whole
 * list and redraws it. The large style shows an illustration, falling back to the logo, and a paid
 * subject not yet purchased carries a locked label.
 */
package com.synoza.ui.select_subject

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.subject.select.SubjectClickListener
import com.studyless.R
import com.synoza.databinding.ItemSubjectBinding
import com.synoza.models.subjects.SubjectTree

/** The list of subjects to choose from; a click reports its subject to onPick. */
class SubjectsAdapter(
    onPick: (SubjectTree) -> Unit,
    private val style: Style,
    private val logoUrl: String?,
) : RecyclerView.Adapter<SubjectsAdapter.SubjectViewHolder>() {

    enum class Style { SMALL, LARGE }

    fun interface SubjectActions {
        fun onSubjectSelected(subject: SubjectTree)
    }

    /**
     * Wraps onPick in the fun interface, so a click listener can reach it through the adapter.
     */
    val subjectActions = SubjectActions(onPick)

    var items: List<SubjectTree> = emptyList()
        private set

    /**
     * No diff is made: every row is rebound.
     */
    fun submit(subjects: List<SubjectTree>) {
        items = subjects
        notifyDataSetChanged()
    }

    fun drawSubjects(subjects: List<SubjectTree>) = submit(subjects)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SubjectViewHolder(ItemSubjectBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
        val subject = items[position]
        with(holder.binding) {
            textName.text = subject.name
            textDescription.text = subject.description
            // The small style is a plain list: no picture.
            imageSubject.visibility = if (style == Style.SMALL) View.GONE else View.VISIBLE
            if (style == Style.LARGE) {
                // Takes the first non-null of the illustration object's url, the
                // illustrationImageUrl field and the logo. With none, no load is started.
                val image = subject.illustrationImage?.url ?: subject.illustrationImageUrl ?: logoUrl
                if (image != null) imageSubject.load(image, null)
            }
            // Locked only when a price is set, the price is above zero and purchased is exactly
            // false. For example, price 4.99 with purchased false locks the subject, while price
            // 0, a null price or a null purchased leave it open.
            val locked = subject.price != null && subject.price > 0f && subject.purchased == false
            textLocked.visibility = if (locked) View.VISIBLE else View.GONE
            textLocked.setText(R.string.select_subject_locked)
            // A new listener is set on every bind, so a recycled row always reports the subject it
            // now shows.
            root.setOnClickListener(SubjectClickListener(this@SubjectsAdapter, subject))
        }
    }

    class SubjectViewHolder(val binding: ItemSubjectBinding) : RecyclerView.ViewHolder(binding.root)
}
