package kotlinx.android.synthetic.main.fragment_main

import androidx.fragment.app.Fragment
import com.flyco.tablayout.CommonTabLayout
import com.misaren.wifioc.R

// What the Android synthetics plugin generated for layout fragment_main (the views the code uses).

val Fragment.ctl: CommonTabLayout get() = requireView().findViewById(R.id.ctl)
