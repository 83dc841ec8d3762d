/*
 * Launches FactActivity as soon as it is created, then finishes itself, so pressing back from the
 * fact screen never returns here.
 */
package com.evvelix.dogfacts.application

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.evvelix.dogfacts.randomfact.FactActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, FactActivity::class.java))
        finish()
    }
}
