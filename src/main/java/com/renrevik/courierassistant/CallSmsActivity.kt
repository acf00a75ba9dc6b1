/*
 * Turns the typed number into a tel: or smsto: URI and hands it to whichever installed app handles
 * dialing or messaging.
 */
package com.renrevik.courierassistant

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity

/**
 * Calls or texts the number entered. The dial and message apps are opened with the number filled
 * in; the user places the call or sends the text there.
 */
class CallSmsActivity : AppCompatActivity() {
    private lateinit var phoneEditText: EditText
    private lateinit var callButton: Button
    private lateinit var smsButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_sms)
        phoneEditText = findViewById(R.id.phoneEditText)
        callButton = findViewById(R.id.callButton)
        smsButton = findViewById(R.id.smsButton)

        callButton.setOnClickListener {
            // The field text is appended as typed, with no check. An empty field gives the URI
            // "tel:". ACTION_DIAL needs no call permission, because only the dial screen opens.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneEditText.text.toString())))
        }
        smsButton.setOnClickListener {
            // ACTION_SENDTO with an smsto: URI limits the target to apps that handle that scheme,
            // such as messaging apps.
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneEditText.text.toString())))
        }
    }
}
