/*
 * Base bottom sheet that wraps each subclass's content in a shared frame with a title and two
 * buttons that close the sheet. onCreateView inflates the frame and fills fl_main, either with the
 * subclass layout or with a tagged RecyclerView. onViewCreated sets the title from arguments and
 * wires the buttons. onStart then stretches the sheet container to full height.
 */
package app.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.misaren.wifioc.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class BaseSheetFragment : BottomSheetDialogFragment() {

    /** The content's layout, or -1 for a plain list (a RecyclerView tagged "def_rv"). */
    abstract fun getContentLayoutRes(): Int

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_base_sheet, container, false)
        val layoutRes = getContentLayoutRes()
        // -1 means no own content layout: host a default RecyclerView instead
        if (layoutRes == -1) {
            val recyclerView = RecyclerView(requireActivity())
            // Subclasses that return -1 find this list by its "def_rv" tag, since it has no id.
            recyclerView.tag = "def_rv"
            view.findViewById<FrameLayout>(R.id.fl_main)
                .addView(recyclerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        } else {
            // attachToRoot true adds the content straight into fl_main, so the returned frame
            // already holds it.
            inflater.inflate(layoutRes, view.findViewById(R.id.fl_main), true)
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The sheet view exists only once the dialog is shown, so the height is set in onStart. If
        // the view is missing, the safe calls skip the resize.
        dialog?.findViewById<View>(com.kwad.sdk.R.id.design_bottom_sheet)?.layoutParams?.height =
            ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The "title" argument sets the header text; with no such key the text becomes empty, and
        // with no arguments the text is left untouched.
        arguments?.apply {
            view.findViewById<TextView>(R.id.title)?.text = getString("title", "")
        }
        view.findViewById<ImageFilterView>(R.id.lBtn)?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.orange))
        view.findViewById<ImageFilterView>(R.id.lBtn)?.setOnClickListener {
            dismiss()
        }
        // Both the left button and the action button only dismiss the sheet.
        view.findViewById<ImageFilterView>(R.id.btn_action)?.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
