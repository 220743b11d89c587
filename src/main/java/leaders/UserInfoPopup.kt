/*
 * Shows a leader's public profile in a popup: name, circular photo, and only the contact rows that
 * the leader marked public and that are non-empty. The leader travels as JSON in the fragment
 * arguments. The secondary constructor encodes it, and the lazy property decodes it on first
 * access, so a popup recreated through the no-arg constructor still finds it. Tapping a phone,
 * email or link row copies its text and shows a toast.
 */
package leaders

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import app.popups.base.PopupFragment
import delegates.viewBinding
import app.ui.clicks.onClick
import com.synoza.databinding.PopupUserInfoBinding
import com.bumptech.glide.Glide
import com.synoza.App
import com.synoza.models.Leader
import com.studyless.R

/**
 * Receives the leader through the constructor, which keeps it in the arguments (so the system can
 * recreate the popup), and shows its public profile with tap-to-copy contact rows.
 */
class UserInfoPopup(): PopupFragment<Leader>(R.layout.popup_user_info, true, true) {

    constructor(leaderInfo: Leader) : this() {
        arguments = bundleOf("ARG_LEADER" to App.ServiceLocator.json().encodeToString(Leader.serializer(), leaderInfo))
    }

    /**
     * Decoding throws if there are no arguments or the key is missing. Only instances built
     * through the secondary constructor, or recreated from their saved arguments, have it.
     */
    val leader: Leader by lazy {
        App.ServiceLocator.json().decodeFromString(Leader.serializer(), requireArguments().getString("ARG_LEADER")!!)
    }

    private val binding: PopupUserInfoBinding by viewBinding(PopupUserInfoBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.userName.text = leader.name
        leader.photo?.let {
            Glide.with(this)
                .load(it.url)
                .circleCrop()
                .into(binding.userPhoto)
        }

        // A null fieldsToBePublic hides every optional row, because `null == true` is false.
        val fields = leader.fieldsToBePublic
        // A row is shown only if its flag is true and its value is non-null and non-empty. In any
        // other case its visibility is left as the layout set it.
        if (fields?.phone == true) leader.phone?.let {
            if (it.isNotEmpty()) {
                binding.imagePhone.visibility = View.VISIBLE
                binding.userPhone.visibility = View.VISIBLE
                binding.userPhone.text = it

                // Copies the text currently shown in the view, which is the value set just above.
                binding.userPhone.onClick {
                    copyToClipboard(binding.userPhone.text.toString())
                }
            }
        }
        if (fields?.email == true) leader.email?.let {
            if (it.isNotEmpty()) {
                binding.imageMail.visibility = View.VISIBLE
                binding.userEmail.visibility = View.VISIBLE
                binding.userEmail.text = it

                binding.userEmail.onClick {
                    copyToClipboard(binding.userEmail.text.toString())
                }
            }
        }
        if (fields?.personalLink == true) leader.personalLink?.let {
            if (it.isNotEmpty()) {
                binding.imageSocial.visibility = View.VISIBLE
                binding.userSocial.visibility = View.VISIBLE
                binding.userSocial.text = it

                binding.userSocial.onClick {
                    copyToClipboard(binding.userSocial.text.toString())
                }
            }
        }
        // The about section is shown like the others but gets no copy-on-tap handler.
        if (fields?.aboutMe == true) leader.aboutMe?.let {
            if (it.isNotEmpty()) {
                binding.textDescription.visibility = View.VISIBLE
                binding.userAbout.visibility = View.VISIBLE
                binding.userAbout.text = it
            }
        }

        binding.buttonClose.setOnClickListener {
            close(null)
        }
    }

    private fun copyToClipboard(text: String) {
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is the class's fully qualified name. The user sees only the common_copied
        // toast.
        clipboard.setPrimaryClip(ClipData.newPlainText(UserInfoPopup::class.java.name, text))
        Toast.makeText(context, R.string.common_copied, Toast.LENGTH_LONG).show()
    }
}
