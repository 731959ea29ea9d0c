/*
 * Gives activities property access to the connect screen's views. Each read calls findViewById
 * again, so nothing is cached. A read on an activity whose layout lacks the id fails at the read.
 */
package kotlinx.android.synthetic.main.activity_conn

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.misaren.comm.widget.clickanimview.BamRelativeLayout
import com.misaren.wifioc.R

// What the Android synthetics plugin generated for layout activity_conn (the views the code uses).

val Activity.toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)
val Activity.iv_wifi: ImageView get() = findViewById(R.id.iv_wifi)
val Activity.et_name: EditText get() = findViewById(R.id.et_name)
val Activity.brl_type: BamRelativeLayout get() = findViewById(R.id.brl_type)
val Activity.tv_password_type: TextView get() = findViewById(R.id.tv_password_type)
val Activity.el_password: TextInputLayout get() = findViewById(R.id.el_password)
val Activity.et_password: EditText get() = findViewById(R.id.et_password)
val Activity.mb_action: MaterialButton get() = findViewById(R.id.mb_action)
/**
 * Declared on Activity. The fragment_splash package has a Fragment property of the same name, and
 * the import picks which one applies.
 */
val Activity.fl_ad: FrameLayout get() = findViewById(R.id.fl_ad)
