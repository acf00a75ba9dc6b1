/*
 * Gives each data binding variable name a fixed int. Bindings identify variables by these ints, as
 * ActivityHomeBindingImpl.setVariable and notifyPropertyChanged do with homeViewModel. By the data
 * binding library's convention, _all (0) means every property changed.
 */
package com.renrevik.courierassistant;

public class BR {
  public static final int _all = 0;

  public static final int account = 1;

  public static final int avatar = 2;

  public static final int confirmPwd = 3;

  public static final int homeViewModel = 4;

  public static final int introduction = 5;

  public static final int nickname = 7;

  public static final int onClick = 8;

  public static final int password = 9;

  public static final int pwd = 10;

  public static final int register = 11;

  public static final int userName = 12;

  public static final int video = 13;

  public static final int viewModel = 14;

  public static final int wallPaper = 15;
}
