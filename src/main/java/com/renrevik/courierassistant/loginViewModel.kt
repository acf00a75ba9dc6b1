/*
 * Holds the login name and password as LiveData, created on first access so every caller shares
 * one instance for the ViewModel's lifetime, and validates both values.
 */
package com.renrevik.courierassistant

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class loginViewModel:ViewModel() {
        private lateinit var currentName:MutableLiveData<String>
        private lateinit var currentPassword:MutableLiveData<String>
        fun getCurrentName():MutableLiveData<String>{
            if(!::currentName.isInitialized)
                currentName=MutableLiveData()
            return currentName
        }
        fun getCurrentPassword():MutableLiveData<String>{
            if(!::currentPassword.isInitialized)
                currentPassword=MutableLiveData()
            return currentPassword
        }
        private fun isUserNameValid(username:String?):Boolean{
            // The empty let returns Unit for any non-null name, so only null reaches the return of
            // false.
            username?.let {  }?:return false
            return if(username.contains("@"))
                Patterns.EMAIL_ADDRESS.matcher(username).matches()
            else
                username.trim { it <= ' ' }.isNotEmpty()
        }
        private fun isPasswordValid(pass:String?):Boolean{
            return if(pass==null)
                false
            else
                pass.trim { it <= ' ' }.length>5
        }
}
