/*
 * Saves the registration form's user into Room and reports the outcome through failed.
 */
package com.renrevik.courierassistant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrevik.courierassistant.BaseApplication
import com.renrevik.courierassistant.db.bean.User
import io.reactivex.schedulers.Schedulers

/**
 * The registration form (user, two-way bound); register() stores it in Room and failed gets "200",
 * or the error.
 */
class RegisterViewModel : ViewModel() {
    var mutableUser: MutableLiveData<User>? = MutableLiveData()
    val user: LiveData<User>?
        get() = mutableUser
    val failed: MutableLiveData<String>? = MutableLiveData()

    /**
     * The form must already hold a user, since a null mutableUser or value throws before any
     * write. Any result other than "200" is the error's message, which may itself be null.
     */
    fun register() {
        BaseApplication.db!!.userDao().insert(mutableUser!!.value!!)
            .subscribeOn(Schedulers.io())
            .subscribe({ failed!!.postValue("200") }, { failed!!.postValue(it.message) })
    }
}
