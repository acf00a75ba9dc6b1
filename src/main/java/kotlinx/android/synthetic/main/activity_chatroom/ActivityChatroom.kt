/*
 * Provides extension properties on any Activity that find the chat room's views. Nothing is
 * cached, so each read searches the view hierarchy again and is only meaningful after
 * setContentView has inflated the chat room layout.
 */
package kotlinx.android.synthetic.main.activity_chatroom

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renrevik.courierassistant.R

/**
 * The views of activity_chatroom that ChatroomActivity reads through this package, looked up by
 * id in the activity's content view.
 */
val Activity.swipeRefresh: SwipeRefreshLayout
    get() = findViewById(R.id.swipeRefresh)

val Activity.messageEditText: EditText
    get() = findViewById(R.id.messageEditText)

val Activity.btnSetting: Button
    get() = findViewById(R.id.btnSetting)

val Activity.btnSubmit: Button
    get() = findViewById(R.id.btnSubmit)

val Activity.chatListView: ListView
    get() = findViewById(R.id.chatListView)
