/*
 * Observable holder for an account name and a password that a data-binding layout can read and
 * edit, each setter notifying bound views.
 */
package com.renrevik.courierassistant.model

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.renrevik.courierassistant.BR

/**
 * @param  account    账号
 * @param  pwd        密码
 */
class UserResponse(account: String, pwd: String) : BaseObservable() {
    private var username: String = account
    private var password: String = pwd

    /**
     * The getter name produces the binding id BR.userName, which the setter must pass for bound
     * views to refresh.
     */
    @Bindable
    fun getUserName(): String {
        return this.username
    }

    fun setUserName(newUserName: String) {
        this.username = newUserName
        notifyPropertyChanged(BR.userName)
    }

    @Bindable
    fun getPassword(): String {
        return this.password
    }

    fun setPassword(newPassword: String) {
        this.password = newPassword
        notifyPropertyChanged(BR.password)
    }

}
