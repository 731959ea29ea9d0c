package kotlinx.android.synthetic.main.fragment_wifi

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.misaren.wifioc.R

// What the Android synthetics plugin generated for layout fragment_wifi (the views the code uses).

val Fragment.srl_ref: SwipeRefreshLayout get() = requireView().findViewById(R.id.srl_ref)
