/*
 * A profile fragment that shows the user's and their company's details and redraws them in
 * drawData whenever new data is passed in. onViewCreated wires the navigation and toggle clicks
 * and captures the laid-out height of the company name. drawData fills the views, fits the company
 * name into that height, and then applies the collapsed or expanded company card. fitCompanyName
 * records the line counts that applyCompanyInfoState later uses to decide whether to clamp and
 * ellipsize the name. companyInfoExpanded goes into the saved state bundle, so a recreated screen
 * reopens the card in the same state.
 */
package com.synoza.ui.profile

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.ui.base.ApiRequestScope
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.studyless.R
import com.synoza.databinding.ScreenProfileBinding
import delegates.viewBinding
import app.ui.util.measureTextHeight
import app.ui.util.color
import util.getFragmentDrawable
import app.profile.CommunicationLinkClickListener
import app.profile.CompanyLayoutListener
import app.profile.CompanyWebsiteClickListener
import app.profile.PhoneDialClickListener
import app.profile.ProfileCertificatesClickListener
import app.profile.ProfileFileClickListener
import transitions.TextChangeTransition
import utils.dimension
import app.util.dimenPx
import utils.dpToPx

class ProfileScreen : ApiRequestScope<ProfileScreenViewModel.Data>(R.layout.screen_profile) {
    override val screenName = "ProfileScreen"
    val hasTopBar = true
    val hasBottomBar = true
    val viewModel by viewModels<ProfileScreenViewModel>()
    private val binding by viewBinding(ScreenProfileBinding::bind)

    /**
     * Whether the company card is expanded. Only applyCompanyInfoState writes it during use, as
     * its last step, and onCreate restores it from the saved state.
     */
    var companyInfoExpanded = false

    /**
     * Pixel height that layout gives the company name in its collapsed form, which fitCompanyName
     * treats as the limit the text must fit into. It stays 0 until the name view has been laid
     * out.
     */
    private var companyNameHeight = 0

    /**
     * Number of lines the fitted name needs, computed in fitCompanyName as measured text height
     * divided by line height.
     */
    private var totalLineCount = 0

    /**
     * Number of lines that fit into companyNameHeight. It starts at Int.MAX_VALUE, so
     * totalLineCount > maxLineCount is false until fitCompanyName runs, and no clamping happens
     * before then.
     */
    private var maxLineCount = Int.MAX_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is restored before the view exists, so the first applyCompanyInfoState call in
        // drawData uses it.
        savedInstanceState?.let {
            companyInfoExpanded = savedInstanceState.getBoolean(COMPANY_INFO_EXPANDED)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The load starts each time the view is created, including when the fragment returns from
        // the back stack. It runs before the base class inflates the layout.
        viewModel.load()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        with(outState) {
            putBoolean(COMPANY_INFO_EXPANDED, companyInfoExpanded)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            buttonBack.setOnClickListener { navigateBack() }
            buttonSettings.setOnClickListener {
                getNavController().navigate(R.id.action_profileScreen_to_settingsScreen, null)
            }
            buttonUserEdit.setOnClickListener {
                getNavController().navigate(R.id.action_profileScreen_to_editProfileScreen, null)
            }
            buttonChangeSubject.setOnClickListener {
                getNavController().navigate(R.id.action_profileScreen_to_selectSubjectScreen, null)
            }
            countPoints.setOnClickListener {
                // Tapping the points counter shows a version string built from a fixed literal.
                val text = getString(R.string.common_app_version, "1.21.3")
                // requireView() throws when the fragment has no view. Any exception here is
                // dropped, so the tap then does nothing.
                try {
                    Snackbar.make(requireView(), text, Snackbar.LENGTH_SHORT).show()
                } catch (e: Exception) {
                }
            }
            textShowInfo.setOnClickListener {
                // Flips the current state. applyCompanyInfoState stores the new value in
                // companyInfoExpanded itself.
                applyCompanyInfoState(this@ProfileScreen, !companyInfoExpanded)
            }
            // Add underline
            textWebsite.paintFlags = textWebsite.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            textShowInfo.paintFlags = textWebsite.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            // fitCompanyName needs the collapsed name height. If the view already has a valid
            // layout, the height is read now. Otherwise a one-shot listener reads it after the
            // next layout and removes itself, so later relayouts (such as expanding to
            // WRAP_CONTENT) do not overwrite it.
            if (textCompanyName.isLaidOut && !textCompanyName.isLayoutRequested) {
                companyNameHeight = textCompanyName.height
            } else {
                textCompanyName.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        companyNameHeight = view.height
                    }
                })
            }

            bindViewModel(viewModel)

            if (!root.isLaidOut || root.isLayoutRequested) {
                root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                    }
                })
            }
        }
    }

    override suspend fun drawData(
        oldData: ProfileScreenViewModel.Data?,
        data: ProfileScreenViewModel.Data
    ) {
        super.drawData(oldData, data)

        // The result of this comparison is not used.
        data.userInfo.isActive() == true

        // The company and user objects are read once and used for every view below.
        val company = data.companyResponse.company
        val userInfo = data.userInfo
        with(binding) {
            imageCompanyLogo.load(
                getFragmentDrawable(R.drawable.ic_common_placeholder_company_logo, this@ProfileScreen),
                null
            )
            textCompanyDescription.text = company.description

            // Old phone views are removed first, so a redraw does not append duplicate numbers.
            layoutCompanyPhones.removeAllViews()
            // Phones are stored as one comma-separated string
            val phones = company.phone.split(",").map { it.trim() }.filter { it.isNotBlank() }
            phones.forEach { phone ->
                val phoneText = AppCompatTextView(requireContext(), null).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    setTextColor(color(R.color.colorAccent))
                    // Add underline
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    text = phone

                    // Each number view gets its own listener that carries that number.
                    setOnClickListener(PhoneDialClickListener(this@ProfileScreen, phone))
                }
                layoutCompanyPhones.addView(phoneText)
                // The margin is set after addView because a view created in code has no layout
                // params until its parent assigns defaults. The cast to MarginLayoutParams depends
                // on the params that layoutCompanyPhones supplies.
                phoneText.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    topMargin = dpToPx(4, this@ProfileScreen)
                }
            }

            // An empty email leaves the view's current text unchanged. applyCompanyInfoState hides
            // textEmail whenever its text is empty.
            if (company.email.isNotEmpty()) textEmail.text = company.email
            if (company.website.isNotEmpty()) {
                // Host part of the website address
                Regex("^(?:https?://)?(?:[^@/\\n]+@)?(?:www\\.)?([^:/?\\n]+)")
                    .find(company.website)?.groupValues?.getOrNull(1)?.let { text ->
                        textWebsite.text = text
                        textWebsite.setOnClickListener(
                            CompanyWebsiteClickListener(this@ProfileScreen, company)
                        )
                    }
            }


            // The name can be fitted only once its height is known. If it is already laid out, it
            // is fitted now, and the collapse state is applied afterwards so the line counts it
            // checks are current. Otherwise CompanyLayoutListener is attached to the name view
            // together with the company.
            if (textCompanyName.isLaidOut && !textCompanyName.isLayoutRequested) {
                fitCompanyName(company.name)
                applyCompanyInfoState(this@ProfileScreen, companyInfoExpanded)
            } else {
                textCompanyName.addOnLayoutChangeListener(CompanyLayoutListener(
                    screen = this@ProfileScreen,
                    company = company
                ))
            }

            // The delayed transition records the current view state before the text and visibility
            // changes below. Those changes inside layoutProfileContent then animate over 200 ms.
            if (isAnimationEnabled()) {
                root.apply {
                    TransitionManager.beginDelayedTransition(
                        this,
                        TransitionSet()
                            .addTransition(AutoTransition())
                            .addTransition(TextChangeTransition().apply {
                                mode = 3
                            })
                            .setDuration(200)
                            .addTarget(layoutProfileContent)
                    )
                }
            }

            textUserName.text = userInfo.name
            textUserUrl.text = userInfo.url
            textUserTemplate.text = userInfo.template
            countPoints.setCount(data.counts.points.toString())

            // The certificate row is shown only when avatar is non-null. The count and its click
            // listener are added only when certificates is also non-null.
            userInfo.avatar?.let {
                layoutCertificate.visibility = View.VISIBLE
                imageEye.setOnClickListener(ProfileFileClickListener(this@ProfileScreen, it))
                userInfo.certificates?.let { certificates ->
                    textCertificatesCount.visibility = View.VISIBLE
                    textCertificatesCount.text = certificates.size.toString()
                    layoutCertificate.setOnClickListener(
                        ProfileCertificatesClickListener(
                            this@ProfileScreen,
                            certificates
                        )
                    )
                }
            }
            // Without a photo, the default user picture resource is shown instead of a Glide load.
            userInfo.photo?.let { photo ->
                Glide.with(this@ProfileScreen).load(photo.url).circleCrop().into(imageUserPic)
            } ?: run {
                imageUserPic.setImageResource(R.drawable.ic_prof_user_pic)
            }

            layoutAboutCourse.visibility = View.VISIBLE
            textSubjectName.text = userInfo.subject.name
            // The description comes from the subject whose name matches the user's. It is null
            // when no subject matches, and the TextView then shows nothing.
            textSubjectDescription.text =
                data.companyResponse.subjects.find { it.name == userInfo.subject.name }?.description

            // The chat button is made visible only for a non-null, non-empty link.
            if (!company.communicationLink.isNullOrEmpty()) {
                fabChat.visibility = View.VISIBLE
                fabChat.setOnClickListener(
                    CommunicationLinkClickListener(
                        this@ProfileScreen,
                        company.communicationLink
                    )
                )
            }
        }

        if (drawCount == 0) showContent()

        with(data) {
            with(companyResponse) {
                // The change-subject button is adjusted only when exactly one subject exists. It
                // is hidden when that subject has no offers and shown otherwise. With more
                // subjects, its visibility is left as it is.
                if (subjects.size == 1) {
                    with(binding.buttonChangeSubject) {
                        visibility =
                            if (subjects[0].offers.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                }
            }
        }
    }

    /** Animations run unless the system has them turned off. */
    fun isAnimationEnabled() = android.animation.ValueAnimator.areAnimatorsEnabled()

    // Picks the largest text size at which the name fits into the available height
    fun fitCompanyName(name: String) {
        // scaledDensity is pixels per sp, so each loop step shrinks the text by 1 sp. For example,
        // with max 24 px, min 16 px and 2 px per sp, the loop measures 24, 22, 20 and 18, then
        // stops when the size reaches 16. If nothing fits, fittedTextSize stays at the minimum,
        // which is never measured itself, and totalHeight keeps the height measured at 18.
        val sp = resources.displayMetrics.scaledDensity
        val maxTextSize = dimension(R.dimen.profile_company_name_max_text_size, this)
        val minTextSize = dimension(R.dimen.profile_company_name_min_text_size, this)
        var textSize = maxTextSize
        var fittedTextSize = minTextSize
        var totalHeight: Int
        do {
            totalHeight = binding.textCompanyName.measureTextHeight(name, textSize)
            if (totalHeight <= companyNameHeight) {
                fittedTextSize = textSize
                break
            }
            textSize -= sp
        } while (textSize > minTextSize)
        binding.textCompanyName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize)
        binding.textCompanyName.text = name
        val lineHeight = binding.textCompanyName.lineHeight
        // Both counts use integer division. For example, totalHeight 130, companyNameHeight 90 and
        // lineHeight 40 give totalLineCount 3 and maxLineCount 2, so applyCompanyInfoState clamps
        // the collapsed name to 2 lines.
        totalLineCount = totalHeight / lineHeight
        maxLineCount = companyNameHeight / lineHeight
    }

    companion object {
        /**
         * Takes the screen explicitly and works inside with(screen), so it can reach its private
         * binding and line counts. The transition starts first so that the layout changes after it
         * animate together over 200 ms. Expanded, the card and name wrap their content and each
         * detail view shows only if it has text. Collapsed, the card gets a fixed height and the
         * name gets height 0 constrained to textShowInfo's top, which makes it fill the space
         * above.
         */
        fun applyCompanyInfoState(screen: ProfileScreen, show: Boolean) = with(screen) {
            with(binding) {
                if (isAnimationEnabled()) {
                    root.apply {
                        TransitionManager.beginDelayedTransition(
                            this,
                            AutoTransition()
                                .setOrdering(TransitionSet.ORDERING_TOGETHER)
                                .setDuration(200)
                                .addTarget(layoutCompanyCard)
                                .addTarget(textCompanyName)
                                .addTarget(textCompanyDescription)
                                .addTarget(layoutCompanyPhones)
                                .addTarget(textWebsite)
                                .addTarget(textEmail)
                                .addTarget(textShowInfo)
                        )
                    }
                }

                if (show) {
                    layoutCompanyCard.updateLayoutParams {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    textCompanyName.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    }
                    // Only a name that overflows the collapsed space has its line limit changed.
                    // Shorter names keep their current settings in both states.
                    if (totalLineCount > maxLineCount) {
                        textCompanyName.apply {
                            maxLines = Int.MAX_VALUE
                            ellipsize = null
                        }
                    }
                    layoutCompanyInfoExpanded.isVisible = true
                    textCompanyDescription.isGone = textCompanyDescription.text.isEmpty()
                    layoutCompanyPhones.isVisible = true
                    textWebsite.isGone = textWebsite.text.isEmpty()
                    textEmail.isGone = textEmail.text.isEmpty()
                    textShowInfo.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = dimenPx(R.dimen.profile_text_show_info_top_margin, screen)
                    }
                    textShowInfo.setText(R.string.profile_company_hide_info)
                } else {
                    layoutCompanyCard.updateLayoutParams {
                        height = dimenPx(R.dimen.profile_card_height, screen)
                    }
                    textCompanyName.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        height = 0
                        bottomToTop = R.id.textShowInfo
                    }
                    if (totalLineCount > maxLineCount) {
                        textCompanyName.apply {
                            // maxLineCount comes from the fitted size, so the ellipsis falls on
                            // the last line that fits in the collapsed height.
                            maxLines = screen.maxLineCount
                            ellipsize = TextUtils.TruncateAt.END
                        }
                    }
                    layoutCompanyInfoExpanded.isVisible = false
                    textCompanyDescription.isVisible = false
                    layoutCompanyPhones.isVisible = false
                    textWebsite.isVisible = false
                    textEmail.isVisible = false
                    textShowInfo.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        topMargin = 0
                    }
                    textShowInfo.setText(R.string.profile_company_show_info)
                }

                // The flag is written last, so it always matches the state just applied and the
                // state saved to the bundle.
                companyInfoExpanded = show
            }
        }

        /**
         * Bundle key shared by onSaveInstanceState and onCreate.
         */
        private const val COMPANY_INFO_EXPANDED = "companyInfoExpanded"
    }
}
