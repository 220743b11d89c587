/*
 * Shows the event under review (name, leader and date) and offers two ways to answer: a mark
 * chosen with a slider or three preset buttons, or an absent report, both with an optional
 * comment. Either send button launches a SendFeedbackCoroutine in the HomeViewModel's scope with
 * an EventReviewRequest. Its onComplete pops this screen's named back-stack entry. The review
 * comes in through the constructor, and its tags are shown as chips under a configurable limit.
 */
package app.events

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.common.VibratorHolder
import app.data2.AppPrefs
import app.ui.base.BaseFragment
import app.ui.util.applyFontResource
import app.ui.util.applyPadding
import app.ui.util.getDrawableCompat
import utils.fontResourceId
import delegates.viewBinding
import com.google.android.flexbox.FlexboxLayout
import com.synoza.api.requests.EventReviewRequest
import com.synoza.databinding.TagItemBinding
import com.synoza.models.ReviewToProvide
import com.synoza.ui.main.tabs.home.HomeViewModel
import com.synoza.ui.main.tabs.home.SendFeedbackCoroutine
import com.studyless.R
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch

class EventReviewScreen(
    private val review: ReviewToProvide
) : BaseFragment(R.layout.screen_event_review) {

    private val binding by viewBinding(BindingFactory)

    /**
     * Resolved from the parent fragment, so this screen shares the parent's HomeViewModel
     * instance. requireParentFragment throws when there is no parent, and lazy delays that lookup
     * until a send button is first clicked.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireParentFragment()).get(HomeViewModel::class.java)
    }

    private var vibratorHolder: VibratorHolder? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vibratorHolder = VibratorHolder(requireContext())

        // review.id is sent as the event id and also names this screen's back-stack entry.
        val eventId = review.id
        val leaderName = review.leader?.name

        with(binding) {
            textFeedback.applyFontResource(AppPrefs.companyFont.fontResourceId(0))

            slider.addOnChangeListener(
                SliderChangeListener(this@EventReviewScreen, binding)
            )

            // Day, month and year, then 24-hour time, formatted with the locale of the app's
            // selected language rather than the device's.
            val dateFormat = SimpleDateFormat(
                "dd.MM.yyyy, HH:mm",
                AppPrefs.language.locale
            )

            val eventDate = requireContext().getText(R.string.event_date)
            val formatted = "$eventDate ${dateFormat.format(review.date)}"

            titleTv.text = review.name
            leadersNameTv.text = leaderName
            dateTv.text = formatted

            // Posted rather than assigned directly, so the slider is set to the lowest mark only
            // after this setup pass has finished.
            slider.post { binding.slider.value = 1f }

            // The preset buttons move the slider to the low, middle and high values 1, 5 and 10.
            markLowIw.setOnClickListener {
                binding.slider.value = 1f
            }

            markMidIw.setOnClickListener {
                binding.slider.value = 5f
            }

            markHighIw.setOnClickListener {
                binding.slider.value = 10f
            }

            sendFeedbackButton.setOnClickListener {
                viewModel.viewModelScope.launch {
                    // Runs in the view model's scope rather than the fragment's. The mark
                    // truncates the slider's float, so 7.9 is sent as 7, and the comment text is
                    // read at click time. On completion, the inclusive flag removes the entry
                    // named EventReview:<id> together with every entry above it.
                    SendFeedbackCoroutine(
                        model = viewModel,
                        onComplete = {
                            parentFragmentManager.popBackStack(
                                /* name = */ "EventReview:$eventId",
                                /* flags = */ FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                        },
                        request = EventReviewRequest(
                            eventId,
                            feedbackText = textFeedback.text.toString(),
                            mark = binding.slider.value.toInt()
                        )
                    )()
                }
            }

            // Reports that the user was absent from the event, so no mark is given.
            buttonSendFeedbackAbsent.setOnClickListener {
                viewModel.viewModelScope.launch {
                    // Same request and completion as the mark button, except that the mark is
                    // always 0.
                    SendFeedbackCoroutine(
                        model = viewModel,
                        onComplete = {
                            parentFragmentManager.popBackStack(
                                /* name = */ "EventReview:$eventId",
                                /* flags = */ FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                        },
                        request = EventReviewRequest(
                            eventId,
                            feedbackText = textFeedback.text.toString(),
                            mark = 0
                        )
                    )()
                }
            }
            // The mark-sending button starts disabled, while the absent button stays enabled.
            sendFeedbackButton.isEnabled = false

            // Falls back to 8 when the fragment has no context.
            val tagLimit = context?.resources?.getInteger(R.integer.event_review_tags_set_limit) ?: 8

            // Adds no chips when tags is null.
            review.tags?.let { tags ->
                tags.forEachIndexed { index, tag ->
                    // Tags beyond the limit are summed up in a single "+N" chip.
                    if (index > tagLimit) return@forEachIndexed
                    val tagBinding = TagItemBinding.inflate(layoutInflater, layoutTags, false)
                    val tagTv = tagBinding.root
                    // Replaces the inflated layout params so each chip wraps its own text inside
                    // the FlexboxLayout.
                    tagTv.layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT)
                    tagTv.applyPadding(7, 7, 7, 7)
                    // Example with 12 tags and a limit of 8: indices 0 to 7 show their names,
                    // index 8 shows "+4" on the neutral background, and indices 9 to 11 are
                    // skipped. At most limit + 1 chips are added.
                    if (index < tagLimit) {
                        tagTv.text = tag.name
                    } else {
                        tagTv.text = buildString {
                            append("+")
                            append(tags.size - index)
                        }
                        tagTv.background = tagTv.context.getDrawableCompat(
                            R.drawable.rounded_word_container_neutral_background
                        )
                    }

                    layoutTags.addView(tagTv)
                }
            }


        }
    }
}
