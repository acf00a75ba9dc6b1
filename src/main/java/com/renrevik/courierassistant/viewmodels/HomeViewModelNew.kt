/*
 * Exposes the stored user for display and writes edits back to Room, reporting outcomes through
 * failed. loadUser subscribes once to the DAO's stream and keeps that subscription until the view
 * model is cleared, while updateUser is a one-off write.
 */
package com.renrevik.courierassistant.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renrevik.courierassistant.BaseApplication
import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.db.bean.User
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The local user shown in the drawer header, followed in Room: user emits the stored user each
 * time the table changes (never null); failed gets "200" after a stored update, else the error.
 */
open class HomeViewModelNew : ViewModel() {
    private val _user = MutableLiveData<User>()
    val user: LiveData<User> = _user
    val failed = MutableLiveData<String>()
    /**
     * Read once at construction, so BaseApplication.context must be set before this view model is
     * created.
     */
    val defaultName: String = BaseApplication.context!!.getString(R.string.defaultname)
    val defaultIntroduction: String = BaseApplication.context!!.getString(R.string.defaultintroduction)
    private var disposable: Disposable? = null

    fun loadUser() {
        // A second call keeps the existing subscription instead of stacking another. Values are
        // posted from the io thread, so observers see them later, and an empty table posts
        // nothing, leaving user unset.
        if (disposable != null) return
        disposable = BaseApplication.db!!.userDao().getAll()
            .subscribeOn(Schedulers.io())
            .subscribe({ users ->
                if (users.isNotEmpty()) _user.postValue(users[0])
            }, { failed.postValue(it.message) })
    }

    fun updateUser(user: User?) {
        BaseApplication.db!!.userDao().update(user!!)
            .subscribeOn(Schedulers.io())
            .subscribe({ failed.postValue("200") }, { failed.postValue(it.message) })
    }

    override fun onCleared() {
        disposable?.dispose()
    }
}
