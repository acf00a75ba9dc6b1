/*
 * Runs the registration form. A RegisterViewModel is bound to the layout and seeded with a blank
 * User. A tap on the button checks, in order, that account, password and confirmation are filled
 * and that the two passwords match. Only then does it call register(). The failed LiveData carries
 * the outcome: "200" shows the success text and closes the screen, and any other value is shown as
 * is.
 */
package com.renrevik.courierassistant.ui.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.databinding.ActivityRegisternewBinding
import com.renrevik.courierassistant.db.bean.User
import com.renrevik.courierassistant.viewmodels.RegisterViewModel

class RegisterActivityNew : BaseActivity() {
    private val TAG = RegisterActivityNew::class.java.simpleName
    private lateinit var binding: ActivityRegisternewBinding
    private lateinit var registerViewModel: RegisterViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_registernew)
        registerViewModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        // The click checks read account, pwd and confirmPwd with !! and take their length, so the
        // form needs a non-null starting value.
        registerViewModel.mutableUser!!.value = User(0, "", "", "", null, null)
        binding.register = registerViewModel
        initView()
    }

    private fun initView() {
        back(binding.toolbar)
        // Registered once, so each attempt gives one answer and no earlier one is replayed.
        // "200" signals a successful registration, anything else is an error message
        registerViewModel.failed!!.observe(this, {
            showMsg(if ("200" == it) {
                getString(R.string.registrationsuccess)
            } else {
                it
            })
            // Only success closes the screen; on an error the filled form stays for correction.
            if ("200"==it){
                finish()
            }
        })
        binding.btnRegister.setOnClickListener {
            // The first failing check shows its hint and stops. For example, an empty account with
            // mismatched passwords reports only the account hint.
            if (registerViewModel.user!!.value!!.getAccount()!!.length == 0) {
                showMsg(getString(R.string.accounthint))
                return@setOnClickListener
            }
            if (registerViewModel.user!!.value!!.getPwd()!!.length == 0) {
                showMsg(getString(R.string.passwordhint))
                return@setOnClickListener
            }
            if (registerViewModel.user!!.value!!.getConfirmPwd()!!.length == 0) {
                showMsg(getString(R.string.confirmpasswordhint))
                return@setOnClickListener
            }
            // Kotlin != compares the strings by content, so "abc" against "abd" is rejected here.
            if (registerViewModel.user!!.value!!.getPwd() != registerViewModel.user!!.value!!.getConfirmPwd()) {
                showMsg(getString(R.string.confirmpasswordiswrong))
                return@setOnClickListener
            }
            // The result is not returned here; it arrives through the failed observer set up
            // above.
            registerViewModel.register()
        }
    }
}
