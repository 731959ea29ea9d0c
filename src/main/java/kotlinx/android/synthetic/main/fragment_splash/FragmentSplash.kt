/*
 * Views are looked up on every read through requireView, so a read before the view exists or after
 * it is destroyed throws.
 */
package kotlinx.android.synthetic.main.fragment_splash

import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.misaren.wifioc.R

// What the Android synthetics plugin generated for layout fragment_splash (the views the code uses).

val Fragment.skip_view: TextView get() = requireView().findViewById(R.id.skip_view)
val Fragment.fl_ad: FrameLayout get() = requireView().findViewById(R.id.fl_ad)
