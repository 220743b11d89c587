/*
 * Bottom sheet offering camera, gallery and, when a file callback is passed, a file option. The
 * layout is inflated in onCreateView and wired through the binding in onViewCreated. Each option
 * runs its callback and then removes the sheet; the close icon only removes it.
 */
package app.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.studyless.R
import delegates.viewBinding
import com.synoza.databinding.FragmentBottomSheetBinding

/** A sheet the system recreates (after rotation) has lost its actions: its options then only close it. */
class ChooseOptionsSheet(
    private val onCameraClick: () -> Unit = {},
    private val onGalleryClick: () -> Unit = {},
    private val onFileClick: (() -> Unit)? = null
) : BottomSheetDialogFragment() {

    // Resolved from the fragment's view, so it is used only from onViewCreated on.
    private val binding: FragmentBottomSheetBinding by viewBinding(FragmentBottomSheetBinding::bind)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.run {
            cameraOption.setOnClickListener {
                onCameraClick.invoke()
                dismissSelf()
            }

            galleryOption.setOnClickListener {
                onGalleryClick.invoke()
                dismissSelf()
            }

            // Without a callback the file option keeps the visibility the layout gives it and gets
            // no listener.
            if (onFileClick != null) {
                fileOption.run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        onFileClick.invoke()
                        dismissSelf()
                    }
                }
            }

            closeFragmentIv.setOnClickListener {
                dismissSelf()
            }
        }
    }

    // Removes the sheet through a transaction on parentFragmentManager; commit() schedules the
    // removal, so it runs after the click handler returns.
    private fun dismissSelf() {
        parentFragmentManager.beginTransaction().apply {
            remove(this@ChooseOptionsSheet)
            commit()
        }
    }
}
