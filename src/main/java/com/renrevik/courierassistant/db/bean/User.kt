/*
 * Room entity for one user row that also works as a data-binding observable, so a bound form and
 * the user table share one object. Room builds rows with the no-argument constructor and reads and
 * writes the private fields through the get/set pairs. Each setter stores the value first and then
 * calls notifyPropertyChanged with that property's generated BR id, so bound views refresh with
 * the new value.
 */
package com.renrevik.courierassistant.db.bean

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.renrevik.courierassistant.BR

@Entity
class User() : BaseObservable() {
    @PrimaryKey
    var uid: Int = 0
    private var account: String? = null
    private var pwd: String? = null
    private var confirmPwd: String? = null
    private var nickname: String? = null
    private var introduction: String? = null
    private var avatar: String? = null

    @Ignore
    constructor(
        uid: Int,
        account: String?,
        pwd: String?,
        confirmPwd: String?,
        nickname: String?,
        introduction: String?
    ) : this() {
        this.uid = uid
        this.account = account
        this.pwd = pwd
        this.confirmPwd = confirmPwd
        this.nickname = nickname
        this.introduction = introduction
    }

    @Bindable
    fun getAccount(): String? {
        return account
    }

    fun setAccount(account: String?) {
        this.account = account
        notifyPropertyChanged(BR.account)
    }

    @Bindable
    fun getPwd(): String? {
        return pwd
    }

    fun setPwd(pwd: String?) {
        this.pwd = pwd
        notifyPropertyChanged(BR.pwd)
    }

    @Bindable
    fun getConfirmPwd(): String? {
        return confirmPwd
    }

    fun setConfirmPwd(confirmPwd: String?) {
        this.confirmPwd = confirmPwd
        notifyPropertyChanged(BR.confirmPwd)
    }

    @Bindable
    fun getNickname(): String? {
        return nickname
    }

    fun setNickname(nickname: String?) {
        this.nickname = nickname
        notifyPropertyChanged(BR.nickname)
    }

    @Bindable
    fun getIntroduction(): String? {
        return introduction
    }

    fun setIntroduction(introduction: String?) {
        this.introduction = introduction
        notifyPropertyChanged(BR.introduction)
    }

    @Bindable
    fun getAvatar(): String? {
        return avatar
    }

    fun setAvatar(avatar: String?) {
        this.avatar = avatar
        notifyPropertyChanged(BR.avatar)
    }

}
