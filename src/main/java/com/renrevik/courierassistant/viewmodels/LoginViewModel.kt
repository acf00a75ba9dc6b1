/*
 * Holds the login form's state and loads the single locally stored account it is compared with;
 * the result arrives through localUser or failed.
 */
package com.renrevik.courierassistant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrevik.courierassistant.BaseApplication
import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.db.bean.User
import com.renrevik.courierassistant.model.UserResponse
import io.reactivex.schedulers.Schedulers

/**
 * The login form (user, two-way bound) and the locally stored account it is checked against.
 */
class LoginViewModel : ViewModel() {
    private val _user = MutableLiveData<UserResponse>()
    val user: LiveData<UserResponse>? = _user
    val localUser: MutableLiveData<User>? = MutableLiveData()
    val failed: MutableLiveData<String>? = MutableLiveData()

    /**
     * Gives the layout writable access to the same LiveData that user exposes read-only, which
     * two-way binding needs.
     */
    fun getMutableUser(): MutableLiveData<UserResponse> = _user

    /**
     * Reads the stored account from Room into localUser; with none stored, failed gets a message.
     */
    fun loadLocalUser() {
        // firstOrError takes only the table's current contents and then ends, unlike a continuing
        // stream; when several accounts are stored the first row is used.
        BaseApplication.db!!.userDao().getAll().firstOrError()
            .subscribeOn(Schedulers.io())
            .subscribe({ users ->
                if (users.isEmpty()) failed!!.postValue(BaseApplication.context!!.getString(R.string.nolocalaccount))
                else localUser!!.postValue(users[0])
            }, { failed!!.postValue(it.message) })
    }
}
