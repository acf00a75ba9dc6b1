package com.renrevik.courierassistant.viewmodels

/**
 * HomeActivity's view model: the drawer header binds it as a HomeViewModelNew.
 */
class HomeViewModel : HomeViewModelNew()
