package ui.missions.tree

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import app.common.DiffRecyclerAdapter
import app.common.DiffViewHolder
import app.common.ValueWithFields
import app.config.ActionGlobalLearnScreen
import app.navigation.mainscreen.ActionMainScreenToHomeworkScreen
import app.navigation.mainscreen.ActionMainScreenToHomeworkTodoScreen
import com.synoza.databinding.ItemMissionBinding
import com.synoza.databinding.ItemMissionTaskBinding
import app.ui.util.getColorCompat
import com.synoza.models.learn.homeworks.HomeworkList
import com.synoza.models.missionsTree.Mission
import com.synoza.models.missionsTree.MissionTask
import com.synoza.models.missionsTree.MissionTask11Data
import com.synoza.models.missionsTree.MissionTask12Data
import com.synoza.ui.branches.BranchesTreeViewModel
import com.studyless.R

/**
 * Адаптер, который преобразовывает список миссий в список элементов.
 * По нажатию можно раскрыть список ответвлений (миссии) или (задания)
 */
class MissionTreeAdapter(
    private val navController: NavController
) : DiffRecyclerAdapter<Any>(ArrayList()) {

    /**
     * The binding is public so MissionExpandClickListener can rotate imageArrow.
     */
    class MissionViewHolder(val binding: ItemMissionBinding) :
        DiffViewHolder<Any>(binding.root) {
        override fun bind(item: Any, valueWithFields: ValueWithFields<Any>?) {
            // getItemViewType maps only Mission items to this holder's layout.
            item as Mission
            binding.run {
                textName.text = item.name
                textDescription.text = item.description

                // Both branches set the image, so a recycled view never keeps the previous
                // mission's icon.
                val learned = item.isLearned
                textLearned.visibility = if (learned) View.VISIBLE else View.GONE
                // Обновляем картинку при обновлении элемента
                if (learned) {
                    imageMission.setImageResource(R.drawable.ic_mission_arrow)
                } else {
                    imageMission.setImageResource(R.drawable.ic_mission)
                }
            }
        }
    }

    /**
     * Inner, so the listeners it creates can be handed this@MissionTreeAdapter and reach
     * navController.
     */
    private inner class MissionTaskViewHolder(
        val binding: ItemMissionTaskBinding,
        private val branchesData: BranchesTreeViewModel.Data?,
        private val homeworks: List<HomeworkList<HomeworkList.HomeworkData>>?
    ) : DiffViewHolder<Any>(binding.root) {

        /**
         * Colors are resolved once per holder instead of on every bind.
         */
        private val whiteColor = binding.root.context.getColorCompat(R.color.md_white_1000)
        private val primaryColor = binding.root.context.getColorCompat(R.color.colorPrimaryLight)

        override fun bind(item: Any, valueWithFields: ValueWithFields<Any>?) {
            item as MissionTask

            val template = item.data
            // Holds the deck id first and the exercise id second.
            var targetExercise: Pair<Int, Int>? = null
            binding.run {
                // Находим сразу упражнение, которое открывается по нажатию на задание
                when (template) {
                    is MissionTask11Data -> {
                        // Preferred ids are searched first, and exerciseIds only if none matched:
                        // preferred [5] absent from open decks, exerciseIds [7, 8] with 8 in open
                        // deck 2, gives (2, 8).
                        targetExercise =
                            if (template.preferredExerciseIds.isNotEmpty()) findExerciseForTask(template.preferredExerciseIds)
                            else null
                        if (targetExercise == null && template.exerciseIds.isNotEmpty()) {
                            targetExercise = findExerciseForTask(template.exerciseIds)
                        }
                        // If no exercise is found, no listener is assigned here.
                        if (targetExercise != null) {
                            // Присваиваем только, когда есть упражнение
                            root.setOnClickListener(ExerciseClickListener(
                                this@MissionTreeAdapter,
                                targetExercise!!))
                        }
                    }
                    is MissionTask12Data -> {
                        // Only the first id is used, and the preferred list wins whenever it is
                        // non-empty.
                        val homeworkTodoId =
                            if (template.preferredHomeworkTodoIds.isNotEmpty()) template.preferredHomeworkTodoIds[0]
                            else template.homeworkTodoIds[0]
                        // This is null only when homeworks is null; otherwise it is a target with
                        // found set true or false.
                        val homework = homeworks?.let {
                            val homework = it.firstOrNull { homework ->
                                val data = homework.data
                                // Only entries whose data is HomeworkTodoData with the same id
                                // match.
                                data is HomeworkList.HomeworkTodoData && data.id == homeworkTodoId
                            }
                            if (homework != null) {
                                HomeworkTarget(true, homework)
                            } else {
                                HomeworkTarget(false, null)
                            }
                        }
                        // Without loaded homeworks, no listener is assigned here.
                        if (homework != null) {
                            root.setOnClickListener(HomeworkClickListener(
                                homework,
                                this@MissionTreeAdapter,
                                homeworkTodoId))
                        }
                    }
                }

                textName.text = item.name
                // В зависимости от результата, показываем нужный значок.
                val badge = when (item.result) {
                    1 -> R.drawable.ic_badge_gold
                    2 -> R.drawable.ic_badge_silver
                    else -> R.drawable.ic_badge_bronze
                }
                imageBadge.setImageResource(badge)
                // Значок прозачный, если задание не пройдено.
                if (item.isCompleted) {
                    // The background may be absent, hence the safe call; completed tasks get the
                    // primary tint and a fully opaque badge.
                    itemCl.background?.setTintList(ColorStateList.valueOf(primaryColor))
                    imageBadge.alpha = 1f
                } else {
                    itemCl.background?.setTintList(ColorStateList.valueOf(whiteColor))
                    imageBadge.alpha = 0.2f
                }

                textInfo.text = template.infoText()

            }
        }

        /**
         * Ищет в открытых колодах открытых ответвлений упражнение из списка.
         * В каждом ответвлении берётся первое совпадение, следующие ответвления его перезаписывают.
         */
        private fun findExerciseForTask(exerciseIds: List<Int>): Pair<Int, Int>? {
            var deckId: Int? = null
            var exerciseId: Int? = null
            branchesData?.branches?.let { branches ->
                for (branch in branches) {
                    if (branch.open) {
                        // The labeled break leaves only this branch's deck loop, so later open
                        // branches keep searching. With ids [7, 8], deck 3 in branch A holding 7
                        // and deck 9 in branch B holding 8, the result is (9, 8).
                        decks@ for (deckList in branch.decks) {
                            if (deckList.open) {
                                // Decks without an id set are skipped.
                                val cardSet = deckList.exercises.ids
                                if (cardSet != null) {
                                    for (i in cardSet) {
                                        // Deck order decides the match, not the order of
                                        // exerciseIds: ids [8, 7] against a deck holding [7, 8]
                                        // picks 7.
                                        if (exerciseIds.contains(i)) {
                                            deckId = deckList.id
                                            exerciseId = i
                                            break@decks
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Both are assigned together, so they are either both null or both set.
            return if (deckId != null && exerciseId != null) {
                Pair(deckId!!, exerciseId!!)
            } else {
                null
            }
        }

        inner class HomeworkTarget(val found: Boolean, val homework: HomeworkList<*>?)

        inner class HomeworkClickListener(
            private val target: HomeworkTarget,
            private val adapter: MissionTreeAdapter,
            private val homeworkTodoId: Int
        ) : View.OnClickListener {

            override fun onClick(v: View?) {
                // A target is only built with found set to true together with a non-null homework,
                // so the assertion holds.
                if (target.found) {
                    adapter.navController.navigate(
                        ActionMainScreenToHomeworkScreen(target.homework!!.id))
                } else {
                    adapter.navController.navigate(
                        ActionMainScreenToHomeworkTodoScreen(homeworkTodoId))
                }
            }
        }

        inner class ExerciseClickListener(
            private val adapter: MissionTreeAdapter,
            private val pair: Pair<Int, Int>
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                val deckId = pair.first
                // The exercise to start is passed in the argument bundle, and the deck id goes to
                // the action directly.
                val args = bundleOf("ARG_START_EXERCISE_ID" to pair.second)
                adapter.navController.navigate(
                    ActionGlobalLearnScreen(deckId,
                        args,
                        "EXERCISES"))
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Kept for MissionExpandClickListener, which scrolls and looks up holders through it.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemViewType(position: Int): Int {
        // Using the layout id as the view type lets onCreateViewHolder switch on it; any other
        // item type throws.
        return when (val item = items2[position]) {
            is Mission -> R.layout.item_mission
            is MissionTask -> R.layout.item_mission_task
            else -> throw IllegalArgumentException("Invalid type of item: " + item.javaClass.simpleName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffViewHolder<Any> {
        return when (viewType) {
            R.layout.item_mission -> {
                val binding = ItemMissionBinding.inflate(LayoutInflater.from(
                    parent.context), parent, false)
                // The listener receives the holder so it can read the holder's position when
                // clicked.
                MissionViewHolder(binding).also { holder ->
                    binding.root.setOnClickListener(MissionExpandClickListener(this, holder))
                }
            }
            R.layout.item_mission_task -> {
                val binding =
                    ItemMissionTaskBinding.inflate(LayoutInflater.from(parent.context),
                        parent,
                        false)
                // Passes the values current at creation; the holder does not see later changes to
                // them.
                MissionTaskViewHolder(binding,
                    branchesData,
                    homeworks)
            }
            else -> throw IllegalArgumentException("Invalid viewType: $viewType")
        }
    }

    internal var recyclerView: RecyclerView? = null
    /**
     * The constructor passes an ArrayList to the base adapter, which this cast relies on; changes
     * through it need manual notify calls.
     */
    internal val items2 get() = items as ArrayList<Any>
    var missions: List<Mission> = emptyList()

    /**
     * Используется для поиска домашних заданий по нажатию на задание.
     */
    var homeworks: List<HomeworkList<HomeworkList.HomeworkData>>? = null

    /**
     * Нужны для поиск упражнений внутри ответвлений
     */
    var branchesData: BranchesTreeViewModel.Data? = null

    /**
     * Нужно для сравнения миссий.
     */
    override fun areItemsTheSame(old: Any, new: Any): Boolean {
        // Missions count as the same item when name, description and isLearned match.
        return if (old is Mission && new is Mission) {
            old.name == new.name && old.description == new.description && old.isLearned == new.isLearned && old.name == new.name
        } else if (old is MissionTask && new is MissionTask) {
            // Tasks, and any other pair, fall back to equals.
            old == new
        } else {
            old == new
        }
    }

    override fun areContentsTheSame(old: Any, new: Any): Boolean {
        return if (old is Mission && new is Mission) {
            // Contents are compared by id only, for missions and for tasks alike.
            old.id == new.id
        } else if (old is MissionTask && new is MissionTask) {
            old.id == new.id
        } else {
            old == new
        }
    }
}
