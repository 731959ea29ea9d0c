/*
 * Single host activity: activity_main holds the navigation host, which handles every screen change
 * from then on.
 */
package com.misaren.wifi.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.misaren.wifioc.R

/** The app's screen: its navigation host starts at the splash, which goes on to the main tabs. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
