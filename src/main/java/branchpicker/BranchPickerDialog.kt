/*
 * A two-step dialog that reuses one RecyclerView. First a WordFilterAdapter lists the allowed
 * branches; clicking one swaps in a WordListAdapter of every word in that branch's decks and
 * titles the dialog with the branch name. Picking a word dismisses the dialog, then hands the word
 * to the callback. The binding exists only between onCreateView and onDestroyView.
 */
package branchpicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.wordlist.ui.FilterItem
import app.wordlist.ui.WordFilterAdapter
import app.wordlist.ui.WordListAdapter
import com.studyless.R
import com.synoza.databinding.DialogBranchPickerBinding
import com.synoza.models.wordList.WordListBranch
import com.synoza.models.wordList.WordListWord

/**
 * Lets the user pick one of the branches named by branchIds, then one of that branch's words,
 * which goes to onWordPicked.
 */
class BranchPickerDialog(
    private val branches: List<WordListBranch>,
    private val branchIds: List<Int>,
    private val onWordPicked: (WordListWord) -> Unit
) : DialogFragment() {

    private var binding: DialogBranchPickerBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DialogBranchPickerBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val textSize = resources.getDimension(R.dimen.dictionary_filter_text_size)
        // Keeps the order of branches and ignores ids that match no branch; the id string becomes
        // the item's value so that a click can map back to its branch.
        val items = branches.filter { it.id in branchIds }.map { FilterItem(it.name, "${it.id}", textSize) }
        binding.recyclerView.adapter = WordFilterAdapter { item ->
            val branch = branches.first { "${it.id}" == item.value }
            binding.textTitle.text = branch.name
            binding.recyclerView.adapter = WordListAdapter(branch.decks.flatMap { it.words }) { word ->
                dismiss()
                onWordPicked(word)
            }
        }.also { it.updateItemsDeprecated(items, viewLifecycleOwner.lifecycleScope, null) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the dialog holds no views after they are destroyed; the binding!! above
        // relies on onViewCreated running only while it is set.
        binding = null
    }
}
