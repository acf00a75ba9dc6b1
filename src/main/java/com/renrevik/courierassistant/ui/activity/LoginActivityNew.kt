/*
 * Runs the login screen. A LoginViewModel is seeded with an empty user and bound to the layout. A
 * tap on the button checks that both fields are filled, then asks the view model to load the
 * stored user. The localUser observer compares that stored user with what was typed. On a match it
 * sets the login flag and opens the main screen; otherwise, and for any failure message, it shows
 * a toast.
 */
package com.renrevik.courierassistant.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.databinding.ActivityLoginnewBinding
import com.renrevik.courierassistant.model.UserResponse
import com.renrevik.courierassistant.utils.MVUtils
import com.renrevik.courierassistant.viewmodels.LoginViewModel

class LoginActivityNew : BaseActivity() {
    private lateinit var dataBinding: ActivityLoginnewBinding
    private lateinit var loginViewModel: LoginViewModel
    private var timeMillis = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_loginnew)
        loginViewModel = LoginViewModel()
        // Empty strings give the click checks a non-null value to measure, so a blank field is
        // reported rather than crashing on the !! reads.
        val user = UserResponse("", "")
        loginViewModel.getMutableUser().setValue(user)
        loginViewModel.user!!.observe(this, {
            dataBinding.viewModel = loginViewModel
        })
        // Registered once, so each checkUser gives one answer.
        loginViewModel.localUser!!.observe(this, {
            // The typed name is compared with the stored account and the typed password with the
            // stored pwd; both must match.
            if (loginViewModel.user!!.value!!.getUserName() == it.getAccount() && loginViewModel.user!!.value!!.getPassword() == it.getPwd()) {
                // The "isLogin" flag is stored through MVUtils before leaving for MainActivity.
                MVUtils.put("isLogin", true)
                showMsg(getString(R.string.loginsuccessfully))
                jumpActivity(MainActivity::class.java)
            } else {
                showMsg(getString(R.string.wrongusernamepassword))
            }
        })
        loginViewModel.failed!!.observe(this, {
            showMsg(it)
        })
        dataBinding.btnLogin.setOnClickListener(View.OnClickListener {
            // An empty name shows its hint and returns, so loadLocalUser is not called; the
            // password is checked only after the name passes.
            if (loginViewModel.user!!.value!!.getUserName().length == 0) {
                Toast.makeText(this, getString(R.string.usernamehint), Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            if (loginViewModel.user!!.value!!.getPassword().length == 0) {
                Toast.makeText(this, getString(R.string.passwordhint), Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            checkUser()
        })
    }

    /**
     * Returns nothing; the loaded user arrives through the localUser observer registered in
     * onCreate.
     */
    private fun checkUser() {
        loginViewModel.loadLocalUser()
    }

    // Back has to be pressed twice within two seconds to exit
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // With presses at 10000 ms and 11500 ms, the second gap is 1500, so the app exits; a
            // second press at 12500 ms gives a gap of 2500, which shows the message again and
            // restarts the window.
            if (System.currentTimeMillis() - timeMillis > 2000) {
                showMsg(getString(R.string.exit))
                timeMillis = System.currentTimeMillis()
            } else {
                exitTheProgram()
            }
            // Back presses never reach super.onKeyDown; only other keys fall through below.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    fun toRegister(view: View?){
        jumpActivity(RegisterActivityNew::class.java)
    }
}
