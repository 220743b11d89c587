/*
 * Shows one event's details and its linked deck, drawn from data that EventDetailsScreenViewModel
 * delivers through ApiRequestScope's drawData. The first draw binds everything at once. Later
 * draws start a layout animation and rebind only what changed, comparing against lastData.
 * bindEvent and bindDeck write into the views that ScreenBinder looks up. The collapsible
 * description relies on collapsedHeight and maxLines, which are measured once per view after
 * layout and reset in onViewCreated.
 */
package com.synoza.ui.event_details

import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.transition.Slide
import app.ui.base.ApiRequestScope
import com.google.android.gms.internal.play_billing.DateNumberHelpers.formatRounded
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.synoza.api.ApiException
import androidx.appcompat.app.AlertDialog
import com.synoza.databinding.ScreenEventDetailsBinding
import com.synoza.models.Event
import com.synoza.models.EventDeck
import com.synoza.models.branchesTree.DeckOne
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import app.ui.util.launchWithLifecycle
import events.CalendarCheckedListener
import app.events.ExpandDescriptionClickListener
import app.events.JoinEventClickListener
import app.events.JoinOrCancelClickListener
import app.events.PayEventClickListener
import java.text.SimpleDateFormat
import java.util.Date
import me.tankery.lib.circularseekbar.CircularSeekBar
import app.config.ActionGlobalLearnScreen
import app.data2.AppPrefs
import app.progress.animateProgress
import app.progress.updateProgressViews
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import utils.applyCompanyColor
import utils.constraintParams
import app.ui.util.getColorCompat
import app.ui.util.getFragmentColor
import app.ui.util.measureTextHeight
import video.VideoFragment
import delegates.viewBinding
import app.data.DataViewModel

/**
 * A fragment screen on the screen_event_details layout; its formats and measurements live on the
 * fragment and are rebuilt for each new view.
 */
class EventDetailsScreen : ApiRequestScope<EventDetailsScreenViewModel.Data>(R.layout.screen_event_details) {

    override val screenName: String = "CheckEmailScreen"
    /**
     * The getter is fixed, so this is true on every read.
     */
    val fadeEnabled: Boolean
        get() = true

    /**
     * The same fragment-scoped instance is handed to the base class as dataViewModel below, so the
     * base class draws this view model's data.
     */
    val viewModel by viewModels<EventDetailsScreenViewModel>()
    override val dataViewModel: DataViewModel<EventDetailsScreenViewModel.Data>
        get() = viewModel

    /**
     * Set in onViewCreated with the locale from AppPrefs; bindEvent reads them, and reading a
     * lateinit before it is set throws.
     */
    private lateinit var dayNameFormat: SimpleDateFormat
    private lateinit var dayFormat: SimpleDateFormat
    private lateinit var startFormat: SimpleDateFormat
    /**
     * Laid-out pixel height of the description before it switches to wrap content; 0 means it has
     * not been measured for the current view yet.
     */
    private var collapsedHeight = 0
    /**
     * How many lines fit in collapsedHeight; applied as the description's line limit when the text
     * overflows.
     */
    private var maxLines = 0
    /**
     * The binding is built by ScreenBinder, which fails with the resource name if any required
     * view is missing.
     */
    val binding by viewBinding(ScreenBinder)

    /** The data drawn last; while drawData runs, the one drawn before. */
    val lastData get() = data

    /**
     * Binds the screen from data, redoing only the parts whose inputs differ from lastData, which
     * is the previously drawn data during this call.
     */
    override suspend fun drawData(previousData: EventDetailsScreenViewModel.Data?, data: EventDetailsScreenViewModel.Data) {
        super.drawData(previousData, data)
        // On the first draw everything is bound directly, with no transition.
        if (drawCount == 0) {
            bindEvent(data.event)
            bindDeck(data.deckOne, data.event.deck, data.event)
        } else {
            // The transition is started before any view changes, so the changes made below in this
            // frame are the ones animated.
            animateLayout()
            if (lastData?.event != data.event) {
                bindEvent(data.event)
            }
            // The deck is rebound when either deckOne or event differs, because event decides
            // whether the deck may show. For example, the same deckOne with a newly purchased
            // event still rebinds the deck.
            if (lastData?.deckOne == data.deckOne) {
                if (lastData?.event != data.event) {
                    bindDeck(data.deckOne, data.event.deck, data.event)
                }
            } else {
                bindDeck(data.deckOne, data.event.deck, data.event)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dayNameFormat = SimpleDateFormat("E", AppPrefs.language.locale)
        dayFormat = SimpleDateFormat("dd", AppPrefs.language.locale)
        startFormat = SimpleDateFormat("HH:mm", AppPrefs.language.locale)
        // Resetting these makes updateDescription measure the new view's description again instead
        // of reusing heights from a destroyed view.
        collapsedHeight = 0
        maxLines = 0
        binding.buttonInterested.applyCompanyColor(AppPrefs.companyColor)
        // The flags are combined with or, so the underline is added without dropping the flags
        // already set.
        binding.buttonMore.paintFlags = binding.buttonMore.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.buttonBack.setOnClickListener {
            navigateBack()
        }
        // Called last, so the formats and the back button are ready before any data can be drawn.
        bindViewModel(viewModel)
    }

    /**
     * Fills every event field on screen and wires the buttons. Each button state depends on price,
     * purchase, the interested flag and how soon the event starts.
     */
    fun bindEvent(event: Event) {
        binding.apply {
            // event.date is used as epoch milliseconds, which is what Date takes; the day name,
            // the day and the start time all come from this one value.
            val date = Date(event.date)
            textDayName.text = dayNameFormat.format(date)
            textDay.text = dayFormat.format(date)
            textName.text = event.name
            val video = event.video
            // The video container is shown, and a player fragment is added, only when the event
            // carries a video; a player already there (an earlier bind's, or kept for a new view)
            // plays on.
            if (video != null) {
                val transaction = childFragmentManager.beginTransaction()
                val videoFragment = VideoFragment()
                videoFragment.setVideo(video.thumbUrl, video.id)
                videoContainer.visibility = View.VISIBLE
                if (childFragmentManager.findFragmentById(R.id.videoContainer) == null)
                    transaction.replace(R.id.videoContainer, videoFragment, null)
                transaction.commit()
            }
            imageOnline.setImageResource(if (event.online)
                R.drawable.ic_event_online
            else
                R.drawable.ic_event_offline)
            textOnline.setText(if (event.online) R.string.event_online else R.string.event_offline)
            textStart.text = startFormat.format(date)
            val persons = event.persons
            // Shows the registered count, a slash, then the plural string for persons. For
            // example, 3 registered of 10 gives "3/" followed by the quantity text chosen for 10.
            textGroup.text = "${event.registeredPersons}/${resources.getQuantityString(R.plurals.event_persons_count_format, persons, persons)}"
            val rootView = requireView()
            // updateDescription reads textDescription.height, which is not final before layout. So
            // it waits for one layout pass, and the listener removes itself so that it runs only
            // once.
            if (!rootView.isLaidOut || rootView.isLayoutRequested) {
                rootView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        updateDescription(event.description)
                    }
                })
            } else {
                updateDescription(event.description)
            }
            val interested = event.interested
            val eventTime = event.date
            // The join button appears only for interested users. When the meeting time is already
            // past, the difference is negative, so it also counts as within a day.
            if (interested) {
                buttonJoin.visibility = View.VISIBLE
                // Joining is possible only when a meeting link exists and the event starts within a day
                if (event.meetingUrl.isNotEmpty() && eventTime - System.currentTimeMillis() < 24 * 60 * 60 * 1000L) {
                    buttonJoin.backgroundTintList = ColorStateList.valueOf(getFragmentColor(R.color.events_button_join_active, this@EventDetailsScreen))
                    buttonJoin.setTextColor(getFragmentColor(R.color.md_white_1000, this@EventDetailsScreen))
                    buttonJoin.setOnClickListener(JoinEventClickListener(event, this@EventDetailsScreen))
                } else {
                    buttonJoin.isEnabled = false
                    buttonJoin.backgroundTintList = ColorStateList.valueOf(getFragmentColor(R.color.events_button_join_inactive, this@EventDetailsScreen))
                    buttonJoin.setTextColor(getFragmentColor(R.color.grey3, this@EventDetailsScreen))
                }
                // The calendar check box is placed above the join button whenever that button is
                // shown.
                checkBoxAddToCalendarLayout.constraintParams.bottomToTop = buttonJoin.id
            } else {
                buttonJoin.visibility = View.GONE
            }
            // The branches are checked in order: paid and purchased, then paid but not purchased,
            // then free and interested within a day, then everything else.
            if (event.price > 0.0f && event.purchased) {
                buttonInterested.setOnClickListener(null)
                buttonInterested.isClickable = false
                textImageInterested.visibility = View.VISIBLE
                textInterested.text = getString(R.string.event_purchased)
            } else if (event.price > 0.0f) {
                buttonInterested.setOnClickListener(PayEventClickListener(event, this@EventDetailsScreen))
                textImageInterested.visibility = View.GONE
                // A whole hryvnia price is shown without decimals. For example, 150.0 with "uah"
                // gives "150 UAH"; any other price goes through formatRounded with 2 digits.
                val price = if (event.currency == "uah" && event.price % 1.0f == 0.0f)
                    event.price.toInt().toString()
                else
                    formatRounded(event.price, 2)
                val title = "$price ${event.currency.uppercase()}"
                textInterested.text = getString(R.string.event_buy, title)
                checkBoxAddToCalendarLayout.constraintParams.bottomToBottom = buttonJoin.id
            } else if (interested && eventTime - System.currentTimeMillis() < 24 * 60 * 60 * 1000L) {
                buttonInterested.visibility = View.GONE
                checkBoxAddToCalendarLayout.constraintParams.bottomToBottom = buttonJoin.id
            } else {
                buttonInterested.setOnClickListener(JoinOrCancelClickListener(event, this@EventDetailsScreen))
                textImageInterested.visibility = if (interested) View.VISIBLE else View.GONE
                textInterested.text = getString(R.string.event_register)
            }
            // A free event's colours and label follow the interested flag; a paid one keeps its own.
            if (event.price <= 0.0f) updateInterestButton(interested)
            val leader = event.leader
            // Without a leader the whole narrator block is hidden. With a leader but no photo URL,
            // only the name is set.
            if (leader != null) {
                narratorsNameTextView.text = leader.name
                val photo = leader.photo?.url
                if (photo != null) {
                    Glide.with(this@EventDetailsScreen).load(photo).circleCrop().into(narratorsPhoto)
                }
            } else {
                narratorsItem.visibility = View.GONE
            }
            // A new listener is attached on every bind, so it always carries the latest event.
            checkBoxAddToCalendar.setOnCheckedChangeListener(CalendarCheckedListener(event, this@EventDetailsScreen))
        }
    }

    /**
     * Sets the description text and decides once per view whether it is collapsed with a More
     * button or shown in full.
     */
    private fun updateDescription(description: String?) {
        binding.apply {
            // A hidden More button means no collapse applies, so the text is just replaced.
            if (buttonMore.visibility == View.GONE) {
                textDescription.text = description
            } else {
                // The first call uses the height the layout gave the description through its
                // weight. It then switches the view to wrap content so that later text sizes
                // itself.
                if (collapsedHeight == 0) {
                    collapsedHeight = textDescription.height
                    // Integer division. For example, a 200 px height with a 40 px line height
                    // gives 5 lines, and 210 px gives 5 as well.
                    maxLines = collapsedHeight / textDescription.lineHeight
                    // The cast requires the description's parent to be a LinearLayout; any other
                    // parent throws ClassCastException.
                    val layoutParams = textDescription.layoutParams as LinearLayout.LayoutParams
                    layoutParams.weight = 0.0f
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    textDescription.layoutParams = layoutParams
                }
                // The full text height is measured before any line limit, so it can be compared
                // with the collapsed height.
                val textHeight = textDescription.measureTextHeight(description.orEmpty(), textDescription.textSize)
                textDescription.text = description

                // Text taller than the collapsed area is cut to maxLines with an ellipsis, and
                // More gets the expand listener. Shorter text hides More for good on this view.
                if (textHeight > collapsedHeight) {
                    textDescription.ellipsize = TextUtils.TruncateAt.END
                    textDescription.maxLines = maxLines
                    buttonMore.setOnClickListener(ExpandDescriptionClickListener(this))
                } else {
                    buttonMore.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Animates the next layout changes in layoutContent over 200 ms, combining an automatic bounds
     * and fade transition with a slide from the left.
     */
    private fun animateLayout() {
        val content = binding.layoutContent
        val set = TransitionSet().apply {
            addTransition(AutoTransition())
            val slide = Slide()
            slide.slideEdge = Gravity.LEFT
            addTransition(slide)
            setDuration(200L)
        }
        TransitionManager.beginDelayedTransition(content, set)
    }

    /**
     * Styles the interested button as cancel when interested and as register otherwise; bindEvent
     * calls it only for free events.
     */
    fun updateInterestButton(isInterested: Boolean) {
        val backgroundColor = requireContext().getColorCompat(if (isInterested) R.color.events_button_join_cancel else R.color.colorPrimary)
        val textColor = getFragmentColor(if (isInterested) R.color.grey3 else R.color.md_white_1000, this)
        binding.apply {
            buttonInterested.setBackgroundColor(backgroundColor)
            textInterested.setTextColor(textColor)
            textInterested.text = requireContext().getText(if (isInterested) R.string.event_cancel else R.string.event_register)
        }
    }

    /**
     * Shows the linked deck with its progress only when both deck objects exist and the event is
     * free or already purchased; otherwise the deck title and button are hidden.
     */
    fun bindDeck(deckOne: DeckOne?, deckDetails: EventDeck?, event: Event) {
        binding.apply {
            // deckDetails is used only in this check. A paid event that is not purchased never
            // shows its deck.
            if (deckOne != null && deckDetails != null && !(event.price > 0.0f && !event.purchased)) {
                textDeckTitle.visibility = View.VISIBLE
                buttonDeck.visibility = View.VISIBLE
                // The circle only displays progress; it is disabled here.
                circleDeck.isEnabled = false
                buttonDeck.setOnClickListener {
                    // Conditions are checked in order: an unavailable deck reports that first,
                    // even if it is also closed, and only an available, open deck opens the learn
                    // screen.
                    when {
                        !deckOne.available -> {
                            showMessage(getString(R.string.decks_item_not_available))
                        }
                        !deckOne.open -> {
                            showMessage(getString(R.string.decks_item_not_open))
                        }
                        else -> {
                            getNavController().navigate(
                                ActionGlobalLearnScreen(deckOne.id, null, null)
                            )
                        }
                    }
                }
                textDeckName.text = deckOne.name
                imageDeckCheck.visibility = View.GONE
                imageDeckArrow.visibility = if (deckOne.open) View.VISIBLE else View.GONE
                imageLock.visibility = if (deckOne.open) View.GONE else View.VISIBLE
                val current = deckOne.percent
                // When a deck was drawn before, the progress views start at the old percent and
                // animate to the new one. For example, 40 then 65 animates from 40 to 65.
                // Otherwise the current percent is drawn directly.
                if (lastData?.deckOne != null) {
                    val last = lastData?.deckOne!!.percent
                    updateProgressViews(circleDeck, textDeckPercent, last, deckOne.exam)
                    animateProgress(circleDeck, last, current)
                } else {
                    updateProgressViews(circleDeck, textDeckPercent, current, deckOne.exam)
                }
            } else {
                textDeckTitle.visibility = View.GONE
                buttonDeck.visibility = View.GONE
            }
        }
    }

    /** A message at the bottom of the screen. */
    fun showMessage(message: String, isError: Boolean = true) {
        // When snackbarHelper is null, nothing is shown.
        snackbarHelper?.show(message)
    }

    /** A dialog with the message; okText runs onOkClick, cancelText only closes it. */
    fun showAlertDialog(message: String, cancelText: String? = null, okText: String? = null, onOkClick: (() -> Unit)? = null) {
        // Without okText the positive button uses the platform's OK label. The negative button is
        // added only when cancelText is given.
        AlertDialog.Builder(requireContext()).setMessage(message)
            .setPositiveButton(okText ?: getString(android.R.string.ok)) { _, _ -> onOkClick?.invoke() }
            .apply { if (cancelText != null) setNegativeButton(cancelText, null) }
            .show()
    }

    /** A failed request: the button is usable again and the error offers retry. */
    fun handleError(e: ApiException, retry: () -> Unit) {
        // Without a view the binding cannot be reached, so the error is dropped.
        if (view == null) return
        binding.progressBackground.visibility = View.GONE
        binding.buttonInterested.isEnabled = true
        // The snackbar stays until retry is tapped or it is dismissed; without an exception
        // message it falls back to the generic error string.
        Snackbar.make(requireView(), e.message ?: getString(R.string.error_exception), Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.common_retry) { retry() }
            .show()
    }

    companion object {
        /**
         * Runs the interested click for the event inside the coroutine scope that
         * launchWithLifecycle ties to the fragment.
         */
        fun launchInterested(event: Event, fragment: EventDetailsScreen) {
            fragment.launchWithLifecycle {
                EventInterestedClick(event, fragment).click()
            }
        }
    }

    /**
     * Builds the screen binding from the root view after checking that each required view exists,
     * including some that are only looked up.
     */
    private object ScreenBinder : (View) -> ScreenEventDetailsBinding {
        override fun invoke(view: View): ScreenEventDetailsBinding {
            // Any missing id throws NullPointerException, with the resource name in the message.
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(id)}")
            find<Barrier>(R.id.barrierDeckName)
            val buttonBack: ImageButton = find(R.id.buttonBack)
            val buttonDeck: FrameLayout = find(R.id.buttonDeck)
            val buttonInterested: FrameLayout = find(R.id.buttonInterested)
            val buttonJoin: CompanyColorMaterialButton = find(R.id.buttonJoin)
            val buttonMore: CompanyColorMaterialButton = find(R.id.buttonMore)
            val checkBoxAddToCalendar: CheckBox = find(R.id.checkBoxAddToCalendar)
            val checkBoxAddToCalendarLayout: LinearLayout = find(R.id.checkBoxAddToCalendarLayout)
            val circleDeck: CircularSeekBar = find(R.id.circleDeck)
            val imageDeckArrow: ImageView = find(R.id.imageDeckArrow)
            val imageDeckCheck: ImageView = find(R.id.imageDeckCheck)
            val imageLock: ImageView = find(R.id.imageLock)
            val imageOnline: ImageView = find(R.id.imageOnline)
            find<LinearLayout>(R.id.layoutButtonInterested)
            val layoutContent: ConstraintLayout = find(R.id.layoutContent)
            find<NestedScrollView>(R.id.layoutScroll)
            val layoutScrollContent: LinearLayout = find(R.id.layoutScrollContent)
            find<CompanyFontTextView>(R.id.narratorTextView)
            val narratorsItem: ConstraintLayout = find(R.id.narratorsItem)
            val narratorsNameTextView: CompanyFontTextView = find(R.id.narratorsNameTextView)
            val narratorsPhoto: ImageView = find(R.id.narratorsPhoto)
            val progressBackground: FrameLayout = find(R.id.progressBackground)
            val textDay: CompanyFontTextView = find(R.id.textDay)
            val textDayName: CompanyFontTextView = find(R.id.textDayName)
            val textDeckName: CompanyFontTextView = find(R.id.textDeckName)
            val textDeckPercent: CompanyFontTextView = find(R.id.textDeckPercent)
            val textDeckTitle: CompanyFontTextView = find(R.id.textDeckTitle)
            val textDescription: CompanyFontTextView = find(R.id.textDescription)
            val textGroup: CompanyFontTextView = find(R.id.textGroup)
            find<CompanyFontTextView>(R.id.textGroupTitle)
            val textImageInterested: ImageView = find(R.id.textImageInterested)
            val textInterested: CompanyFontTextView = find(R.id.textInterested)
            val textName: CompanyFontTextView = find(R.id.textName)
            val textOnline: CompanyFontTextView = find(R.id.textOnline)
            val textStart: CompanyFontTextView = find(R.id.textStart)
            find<CompanyFontTextView>(R.id.textStartTitle)
            val videoContainer: FragmentContainerView = find(R.id.videoContainer)
            // The root view must be a FrameLayout; any other type throws ClassCastException.
            return ScreenEventDetailsBinding.bind(view as FrameLayout)
        }
    }
}
