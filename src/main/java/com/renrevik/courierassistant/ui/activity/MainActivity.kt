/*
 * Runs the main courier screen: a ViewPager of five pages driven by a bottom navigation bar, a
 * side drawer whose header shows the logged-in user, an options menu that opens the other screens,
 * and dialogs for editing the user's nickname, introduction and avatar. onCreate inflates the
 * layout, starts loading the user through HomeViewModelNew, wires the views in bindViews, refills
 * the ScoreViewModel address list from preferences and asks for the runtime permissions. Each
 * onStart reloads the address list from SharedHelper and asks whether to clear it when the day has
 * changed. onSaveInstanceState writes the list back to both stores. Avatar changes go out to the
 * album or the camera, come back through onActivityResult into modifyContent, and modifyContent
 * hands the edited User to the view model.
 */
package com.renrevik.courierassistant.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renrevik.courierassistant.CallSmsActivity
import com.renrevik.courierassistant.ChatroomActivity
import com.renrevik.courierassistant.DeliveryActivity
import com.renrevik.courierassistant.HelpActivity
import com.renrevik.courierassistant.ListDataFragment
import com.renrevik.courierassistant.LoginActivity
import com.renrevik.courierassistant.MapFragment
import com.renrevik.courierassistant.MyFragment
import com.renrevik.courierassistant.MyFragmentPagerAdapter
import com.renrevik.courierassistant.PickupActivity
import com.renrevik.courierassistant.QrcodeFragment
import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.ScanFragment
import com.renrevik.courierassistant.ScoreViewModel
import com.renrevik.courierassistant.SettingsFragmentold
import com.renrevik.courierassistant.SharedHelper
import com.renrevik.courierassistant.databinding.ActivityMainBinding
import com.renrevik.courierassistant.databinding.DialogEditBinding
import com.renrevik.courierassistant.databinding.DialogModifyUserInfoBinding
import com.renrevik.courierassistant.databinding.NavHeaderBinding
import com.renrevik.courierassistant.db.bean.User
import com.renrevik.courierassistant.utils.CameraUtils
import com.renrevik.courierassistant.utils.MVUtils
import com.renrevik.courierassistant.utils.SizeUtils
import com.renrevik.courierassistant.view.dialog.AlertDialog
import com.renrevik.courierassistant.viewmodels.HomeViewModelNew

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : BaseActivity() {

    private var binding: ActivityMainBinding? = null
    /**
     * Page indices 0 to 4 in the pager, one per bottom navigation item in the order map, scan,
     * qrcode, list, setting. The same numbers are stored in lastPosition.
     */
    private var PAGE_ONE = 0
    private val PAGE_TWO = 1
    private val PAGE_THREE = 2
    private val PAGE_FOUR = 3
    private val PAGE_FIVE = 4

    /**
     * These getters give code outside the activity read-only access to the page indices.
     */
    fun getPAGE_ONE(): Int {
        return PAGE_ONE
    }

    fun getPAGE_TWO(): Int {
        return PAGE_TWO
    }

    fun getPAGE_THREE(): Int {
        return PAGE_THREE
    }

    fun getPAGE_FOUR(): Int {
        return PAGE_FOUR
    }

    fun getPAGE_FIVE(): Int {
        return PAGE_FIVE
    }

    /**
     * Request code for the combined camera, storage and fine location request made in onCreate.
     * onRequestPermissionsResult reacts only to this code.
     */
    private val REQUEST_CAMERA_PERMISSION = 40
    private var fg1: MyFragment? = null
    private var fg2: MyFragment? = null
    private var fg3: MyFragment? = null
    private var fg4: MyFragment? = null
    private val mapFragment: Fragment = MapFragment()
    private val scanFragment: Fragment = ScanFragment()
    private val qrcodeFragmentNew: Fragment = QrcodeFragment()
    private val settingFrament: Fragment = SettingsFragmentold()
    private val listDataFragment: Fragment = ListDataFragment()
    private val active: Fragment = mapFragment
    
    private var restart = false
    private var currentFragment: Fragment? = null
    private var ly_content: FrameLayout? = null
    private var txt_topbar: TextView? = null
    private var txt_map: TextView? = null
    private var txt_qrcode: TextView? = null
    private var txt_list: TextView? = null
    private var txt_scan: TextView? = null
    private var myscanfragment: ScanFragment? = null
    private var myqrcodefragment: QrcodeFragment? = null
    private var mymapfragment: MapFragment? = null
    private var mylistdatafragment: ListDataFragment? = null
    private var navView: BottomNavigationView? = null
    private var mAdapter: MyFragmentPagerAdapter? = null
    private var fManager: FragmentManager? = null
    private var vpager: ViewPager? = null
    /**
     * Index of the page last picked from the bottom bar. It is kept across recreation by
     * onSaveInstanceState and onRestoreInstanceState.
     */
    private var lastPosition = 0
    private var mContext: Context? = null
    private var sharedHelper: SharedHelper? = null
    /**
     * Activity-private preferences from getPreferences, holding the address list as a string set
     * under the key "myaddress".
     */
    private lateinit var prefs: SharedPreferences
    /**
     * The Ok and No buttons of the clear-data and message dialogs set this, true for Ok and false
     * for No.
     */
    private var seeinstruction = false
    private var model: ScoreViewModel? = null
    /**
     * Dialog texts read from resources in bindViews. They stay null until then, so the dialogs
     * need bindViews to have run first.
     */
    private var info: String? = null
    private var infoOk: String? = null
    private var infoNo: String? = null
    private var infoCancel: String? = null
    private var wantClearData = false
    private var hideFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



        binding= DataBindingUtil.setContentView(this, R.layout.activity_main)
        // prefs is lateinit and must be set before the address set is read below, or reading it
        // throws.
        prefs = getPreferences(MODE_PRIVATE)
        homeViewModel = ViewModelProvider(this)[HomeViewModelNew::class.java]
        // The user is requested here, and bindViews requests it again just before it starts
        // observing the result.
        homeViewModel!!.loadUser()
        title = "Courier Assistant"
        fManager = supportFragmentManager
        mContext = applicationContext
        // SharedHelper is built on the application context, so it does not keep this activity
        // alive.
        sharedHelper = SharedHelper(mContext!!)




        bindViews()
        Log.d("aaa", "onCreate: aaa")

        Log.d("aaa", "onCreate: aaabbb")
        Log.d("aaa", "onCreate: aaaccc")
        model = ViewModelProvider(this)[ScoreViewModel::class.java]
        // The set saved under "myaddress" by onSaveInstanceState is appended to the model's list.
        // This assumes the list LiveData already holds a non-null value, or the !! throws. onStart
        // later replaces the list with SharedHelper's copy whenever that copy is non-empty.
        val set = prefs.getStringSet("myaddress", null)
        if (set != null) {
            for (item in set) {
                Log.d("aaa", "onCreate: address = $item")
                model!!.getAddressList()!!.value!!.add(item)
            }
        }
        // If even one of the four permissions is missing, all four are asked for again together.
        // The answers arrive in onRequestPermissionsResult under REQUEST_CAMERA_PERMISSION.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ),
                REQUEST_CAMERA_PERMISSION
            )
        }

    }

    private fun bindViews() {
        // The nav listener is registered before vpager is assigned. It only runs on a tap, and by
        // then vpager is set.
        mAdapter = MyFragmentPagerAdapter(supportFragmentManager)
        navView = findViewById(R.id.nav_view)
        // Each bottom item jumps to its page without the scroll animation and records the index in
        // lastPosition. Returning true keeps the tapped item shown as selected.
        navView?.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_map -> {
                    vpager!!.setCurrentItem(PAGE_ONE, false)
                    lastPosition = 0
                }
                R.id.navigation_scan -> {
                    vpager!!.setCurrentItem(PAGE_TWO, false)
                    lastPosition = 1

                }
                R.id.navigation_qrcode -> {
                    vpager!!.setCurrentItem(PAGE_THREE, false)
                    lastPosition = 2

                }
                R.id.navigation_list -> {
                    vpager!!.setCurrentItem(PAGE_FOUR, false)
                    lastPosition = 3

                }
                R.id.navigation_setting -> {
                    vpager!!.setCurrentItem(PAGE_FIVE, false)
                    lastPosition = 4

                }
            }
            true
        }
        vpager = findViewById<View>(R.id.vpager) as ViewPager
        vpager?.setAdapter(mAdapter)
        // The cast requires the adapter's page PAGE_TWO to be a ScanFragment. onKeyDown only
        // checks that this reference is non-null.
        myscanfragment = mAdapter!!.getItem(PAGE_TWO) as ScanFragment
        vpager?.setCurrentItem(0)

        vpager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
            }

            // State 2 is ViewPager.SCROLL_STATE_SETTLING: after a swipe the pager is settling on a
            // page, and the matching bottom item is selected so the bar follows swipes. Setting
            // selectedItemId also runs the item listener above, which selects the same page and
            // updates lastPosition. Example: a swipe from page 0 settles with currentItem 1, so
            // navigation_scan is selected and lastPosition becomes 1.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == 2) {
                    val currentItem = vpager!!.currentItem
                    if (currentItem == PAGE_ONE) {
                        navView!!.selectedItemId = R.id.navigation_map
                    } else if (currentItem == PAGE_TWO) {
                        navView!!.selectedItemId = R.id.navigation_scan
                    } else if (currentItem == PAGE_THREE) {
                        navView!!.selectedItemId = R.id.navigation_qrcode
                    } else if (currentItem == PAGE_FOUR) {
                        navView!!.selectedItemId = R.id.navigation_list

                    } else if (currentItem == PAGE_FIVE) {
                        navView!!.selectedItemId = R.id.navigation_setting
                    }
                }
            }
        })
        // Keeps up to two pages on each side of the current one alive, so moving between
        // neighbouring pages among the five does not rebuild them.
        vpager?.setOffscreenPageLimit(2)


        //init info language
        info = resources.getString(R.string.information)
        infoOk = resources.getString(R.string.infook)
        infoCancel = resources.getString(R.string.infocancel)
        infoNo = resources.getString(R.string.infono)


        binding!!.apply {
            // Of the drawer items, only logout does anything. Every item returns true and so is
            // shown as selected.
            navViewuser.setNavigationItemSelectedListener {
                when (it.itemId) {
                    R.id.item_logout -> logout()
                }
                true
            }
            // Tapping the drawer header opens the profile dialog. The header gets its own
            // NavHeaderBinding so it can show the same view model.
            val headerView = navViewuser.getHeaderView(0).also {
                it.setOnClickListener { showModifyUserInfoDialog() }
            }
            val bind = DataBindingUtil.bind<NavHeaderBinding>(headerView)!!
            this@MainActivity.homeViewModel!!.loadUser()
            // On each user update, the user is kept in localUser for the edit dialogs and both
            // bindings receive the view model. dismissLoading ends the spinner that the edit
            // dialog starts. A null user posted to the LiveData throws at it!!.
            this@MainActivity.homeViewModel!!.user!!.observe(this@MainActivity, { it ->
                localUser = it!!
                binding!!.homeViewModel = this@MainActivity.homeViewModel
                bind.homeViewModel = this@MainActivity.homeViewModel
                dismissLoading()
            })
            // Registered once, so each update gives one answer.
            this@MainActivity.homeViewModel!!.failed!!.observe(this@MainActivity, { s ->
                dismissLoading()
                // Only the value "200" counts as success. Any other value just closes the loading
                // spinner without a message.
                if ("200" == s)
                    showMsg(getString(R.string.modifysuccessful))
            })
        }
    }


    private var localUser: User? = null

    private var homeViewModel: HomeViewModelNew? = null


    /**
     * Clears the login flag stored through MVUtils, then passes LoginActivityNew to
     * jumpActivityFinish.
     */
    private fun logout() {

        //清理登录信息
        showMsg(getString(R.string.logout))
        MVUtils.put("isLogin", false)

        jumpActivityFinish(LoginActivityNew::class.java)
    }

    private var modifyUserInfoDialog: AlertDialog? = null
    private var isShow = false

    /**
     * 显示编辑用户信息 dialog
     */
    private fun showModifyUserInfoDialog() {
        // The layout is inflated anew each time the dialog opens, so the avatar options start at
        // the layout's default visibility. isShow is reset on dismiss to match.
        val modifyDialogBinding = DataBindingUtil.inflate<DialogModifyUserInfoBinding>(
            LayoutInflater.from(this),
            R.layout.dialog_modify_user_info,
            null,
            false
        )
        // The dialog is 300dp wide and its height follows its content.
        modifyUserInfoDialog = AlertDialog.Builder(this)
            .addDefaultAnimation()
            .setCancelable(true)
            .setContentView(modifyDialogBinding.root)
            .setWidthAndHeight(SizeUtils.dp2px(this, 300f), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setOnClickListener(R.id.tv_modify_avatar)
            {
                // Each tap flips the avatar options between hidden and visible, and isShow records
                // whether they are visible now.
                modifyDialogBinding.layModifyAvatar.visibility = if (isShow) View.GONE else View.VISIBLE
                isShow = !isShow
            }
            .setOnClickListener(R.id.tv_album_selection)
            { albumSelection() }
            .setOnClickListener(R.id.tv_camera_photo)
            { cameraPhoto() }
            .setOnClickListener(R.id.tv_modify_nickname)
            { showEditDialog(0) }
            .setOnClickListener(R.id.tv_modify_Introduction)
            { showEditDialog(1) }
            .setOnClickListener(R.id.tv_close)
            { modifyUserInfoDialog!!.dismiss() }
            .setOnDismissListener {
                //还原 R.id.tv_modify_avatar 状态
                isShow = false
            }
            .create()

        modifyUserInfoDialog!!.show()
    }


    private fun albumSelection() {
        // The profile dialog closes first, so the picker or the permission prompt is not left
        // behind it.
        modifyUserInfoDialog!!.dismiss()
        // On Android 11 and later, storage manager access is requested first, and the album opens
        // from onActivityResult under request 1000 once that access is confirmed. Before Android 6
        // there are no runtime permissions, so the album opens at once. Otherwise
        // READ_EXTERNAL_STORAGE must already be granted, and when it has to be requested the album
        // is not opened from here.
        if (isAndroid11()) {//如果是android 11
            requestManageExternalStorage()
        } else {//Android 11 之前的做法
            if (!isAndroid6()) openAlbum()
            else if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            else {
                openAlbum()
            }
        }
    }

    /**
     * 打开系统相册图库
     */
    private fun openAlbum() {
        // The chosen image comes back in onActivityResult under SELECT_PHOTO_CODE.
        startActivityForResult(CameraUtils.getSelectPhotoIntent(), SELECT_PHOTO_CODE)
    }


    /**
     * 拍照
     */
    private fun cameraPhoto() {
        modifyUserInfoDialog!!.dismiss()
        // Same branching as albumSelection: open directly before Android 6, otherwise only once
        // CAMERA is granted.
        if (!isAndroid6()) {
            openCamera()
        } else if (!hasPermission(Manifest.permission.CAMERA))
            requestPermission(Manifest.permission.CAMERA)
        else openCamera()
    }

    /**
     * 开启相机拍照
     */
    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // When no app can take photos, nothing happens and no message is shown.
        if (intent.resolveActivity(packageManager) != null) {
            // Every capture goes to the same "pictures/me.jpg" on external storage, so a new photo
            // overwrites the previous one. From Android 10 the shared storage root is closed to
            // the app, so the app's own Pictures folder holds it there.
            val storageDir = if (isAndroid10()) getExternalFilesDir(Environment.DIRECTORY_PICTURES)!! else File(Environment.getExternalStorageDirectory(), "pictures")
            //创建pictures 文件夹
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            Log.d("aaa", "onActivityCreated: ScanFragment bbb")
            //创建.jpg文件
            currentImageFile = File(storageDir, "me.jpg")
            //如果.jpg没有被创建
            if (!currentImageFile!!.exists()) {
                try {
                    //创建.jpg文件
                    currentImageFile!!.createNewFile()
                } catch (e: IOException) {
                    // A failed create is only printed. The code goes on and passes the file to
                    // FileProvider anyway.
                    e.printStackTrace()
                }
            }
            //保存路径
            mCameraImagePath = currentImageFile!!.absolutePath;
            //保存uri
            mCameraUri = FileProvider.getUriForFile(this,
                "com.renrevik.courierassistant.provider",
                currentImageFile!!)
            if (mCameraUri != null) {
                // With EXTRA_OUTPUT the camera writes the full picture into the file, so the
                // returned intent is not read and onActivityResult uses mCameraUri or
                // mCameraImagePath instead. The write grant lets the camera app write through the
                // content URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, TAKE_PHOTO_CODE)
            }
        }
    }



    /**
     * openCamera sets these and onActivityResult reads them for TAKE_PHOTO_CODE. They are plain
     * fields and are not put into the saved instance state.
     */
    private var currentImageFile: File? = null
    private var mCameraUri: Uri? = null
    private var mCameraImagePath: String? = null


    /**
     * Returns me.jpg in the app's own Pictures folder when external storage reports it as mounted,
     * else null. It does not create the file itself.
     */
    private fun createImageFile(): File? {
        val fileDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        if (!fileDir.exists()) {
            // mkdir creates only the last folder level, not missing parents.
            fileDir.mkdir()
        }
        val image = File(fileDir, "me.jpg")
        return if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(image)) {
            image
        } else null
    }

    private var editDialog: AlertDialog? = null

    /**
     * type 0 edits the nickname and any other value edits the introduction. The same type is
     * passed to modifyContent, where 1 means introduction.
     */
    private fun showEditDialog(type: Int) {
        modifyUserInfoDialog!!.dismiss()
        val editBinding = DataBindingUtil.inflate<DialogEditBinding>(LayoutInflater.from(this), R.layout.dialog_edit, null, false)
        editDialog = AlertDialog.Builder(this)
            .addDefaultAnimation()
            .setCancelable(true)
            .setText(
                R.id.tv_title,
                getString(if (type == 0) R.string.modifynickname else R.string.modifyintroduction)
            )
            .setContentView(editBinding.root)
            .setWidthAndHeight(SizeUtils.dp2px(this, 300f), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setOnClickListener(R.id.tv_cancel)
            { editDialog!!.dismiss() }
            .setOnClickListener(R.id.tv_sure, View.OnClickListener {
                // The input is trimmed before the checks. Empty input shows the hint and the
                // dialog stays open. A nickname over 10 characters is refused: "  Courier Number
                // One " trims to 18 characters, shows nicknameerror and keeps the dialog open. The
                // introduction has no length limit here.
                val content = editBinding.etContent.text.toString().trim()
                if (content.isEmpty()) {
                    showMsg(getString(if (type == 0) R.string.nicknamehint else R.string.introductionhint))
                    return@OnClickListener
                } else if (type == 0 && content.length > 10) {
                    showMsg(getString(R.string.nicknameerror))
                    return@OnClickListener
                }
                // The spinner stays until the user or failed observer in bindViews calls
                // dismissLoading.
                editDialog!!.dismiss()
                showLoading()
                modifyContent(type, content)
            })
            .create()
        editBinding.etContent.setHint(getString(if (type == 0) R.string.nicknamehint else R.string.introductionhint))
        editDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK shows the message and stops, including a cancelled
        // camera or album. Request 1000 goes on whatever its result: the storage manager settings
        // screen answers cancelled even when access was given, so the access itself is checked.
        if (resultCode != RESULT_OK && requestCode != 1000) {
            showMsg(getString(R.string.unknownreason))
            return
        }
        // The album result gives the picked image's path through CameraUtils. The camera result
        // gives the content URI string from Android 10 on, and the file path kept by openCamera
        // before that. In either case, once storage manager access is confirmed, the album still
        // needs READ_EXTERNAL_STORAGE before it opens.
        if (requestCode == 1000) {
            if (!isStorageManager()) {
                showMsg(getString(R.string.cannotopenalbum))
                return
            }
            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            else openAlbum()
        } else if (requestCode == SELECT_PHOTO_CODE)
        //选择照片
            modifyAvatar(CameraUtils.getImageOnKitKatPath(data!!, this)!!)
        else if (requestCode == TAKE_PHOTO_CODE)
        //拍照
            modifyAvatar(if (isAndroid10()) mCameraUri.toString() else mCameraImagePath!!)
    }

    /**
     * 修改当前用户的 值
     */
    private fun modifyContent(type: Int, content: String) {
        // 0 sets the nickname, 1 the introduction and 2 the avatar. Any other value changes
        // nothing but still sends the user. localUser must already have arrived through the user
        // observer, or the !! throws. The same User object is changed in place and passed to
        // updateUser, and the outcome comes back through the user and failed observers.
        when (type) {
            0 -> localUser!!.setNickname(content)
            1 -> localUser!!.setIntroduction(content)
            2 -> localUser!!.setAvatar(content)
        }
        homeViewModel!!.updateUser(localUser)
    }

    /**
     * 修改头像
     */
    private fun modifyAvatar(imagePath: String) {
        // An empty path shows getavatarfailed instead. A null path from the album has already
        // thrown at the !! in onActivityResult before reaching here.
        if (!TextUtils.isEmpty(imagePath)) {
            modifyContent(2, imagePath)
            Log.d(TAG, "modifyAvatar: $imagePath")
        }
        else
            showMsg(getString(R.string.getavatarfailed))

    }


    /**
     * Formats today as yyyy-MM-dd and compares it with model.currentdate. Any mismatch, including
     * a null currentdate, opens the question. Ok clears the address list and stores today, so the
     * same day does not ask again while the model keeps that date. No changes neither, so the
     * question returns at the next onStart. wantClearData is set true on every call.
     */
    fun checkdata() {
        wantClearData = true
        val sdf =
            SimpleDateFormat("yyyy-MM-dd")
        val currentDateTimeString = sdf.format(Date(System.currentTimeMillis()))
        Log.d("aaa", "onStart: aaa")
        if (currentDateTimeString != model!!.currentdate) {
            Log.d("aaa", "onStart: aaabbbccc1")
            val msg1 = resources.getString(R.string.askclear1)
            val msg2 = resources.getString(R.string.askclear2)

            // Any exception while building or showing the dialog is dropped without a message.
            try {
                val showdlg: androidx.appcompat.app.AlertDialog.Builder
                showdlg = androidx.appcompat.app.AlertDialog.Builder(this@MainActivity)
                showdlg.setTitle(info)
                // The message reads askclear1, the stored date, askclear2 and today's date, in
                // that order.
                val msg: String = msg1 + " " + model!!.currentdate + msg2 + " " + currentDateTimeString
                showdlg.setMessage(msg)
                showdlg.setPositiveButton(infoOk) { dialogInterface, i ->
                    seeinstruction = true
                    Log.d("aaa", "onStart: aaabbbccc2")
                    model?.getAddressList()?.value?.clear()
                    model?.currentdate = currentDateTimeString
                    Log.d("aaa", "onStart: aaabbbccc3")
                    dialogInterface.dismiss()
                }
                showdlg.setNegativeButton(
                    infoNo
                ) { dialogInterface, i ->
                    Log.d("aaa", "onStart: aaabbbccc4")
                    seeinstruction = false
                    dialogInterface.dismiss()
                }
                val alert = showdlg.create()
                alert.show()
            } catch (e: Exception) {
            }
            Log.d("aaa", "onStart: aaabbbccc5")
        }
    }

    /**
     * onStart runs on every return to the screen, so the list reload and the day check repeat each
     * time. An empty SharedHelper list leaves the model list as onCreate filled it.
     */
    override fun onStart() {
        super.onStart()
        val data = sharedHelper!!.readAddressList()
        if (data.size > 0) {
            Log.d("aaa", "onStart: data.size = ${data.size}")
            model!!.setAddressList(data)
        } else {
            Log.d("aaa", "onStart: data.size = 0")
        }
        checkdata()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("aaa", "onDestroy: aaa")

    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * Only the combined request from onCreate is handled. If any of the four is denied, a toast is
     * shown and nothing else happens, so the app keeps running.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // an interrupted request delivers empty result arrays
            if (grantResults.size >= 4 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED || grantResults[2] == PackageManager.PERMISSION_DENIED || grantResults[3] == PackageManager.PERMISSION_DENIED)) {
                Toast.makeText(
                    this,
                    "Sorry!!!, you can't use this app without granting permission",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Every key press is passed to ScanFragment.onKeyDown on the class, not on myscanfragment. The
     * reference only decides whether the call is made.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Log.d("onkeydown", "onkeydown")
        //把对应的处理或截取放到fragment中
        if (myscanfragment != null) {
            ScanFragment.onKeyDown(keyCode, event);
        }

        // Checking repeatCount 0 means a held back key opens the exit question only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            show_exit();
        }
        // Super is skipped for back, so only the question's No closes the screen.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * alert.show() returns at once, so the value returned is whatever seeinstruction held before
     * this dialog is answered. It returns false when building the dialog throws.
     */
    private fun showmessage(msg: String): Boolean? {

        try {
            val showdlg: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(this@MainActivity)
            showdlg.setTitle(info)
            showdlg.setMessage(msg)
            showdlg.setPositiveButton(infoOk, { dialogInterface, i ->
                seeinstruction = true
                dialogInterface.dismiss()
                Log.d("aaa", "onClick: aaa4")
            })
            showdlg.setNegativeButton(
                infoNo
            ) { dialogInterface, i ->
                seeinstruction = false
                dialogInterface.dismiss();
            };
            val alert: androidx.appcompat.app.AlertDialog = showdlg.create()
            alert.show()
            return seeinstruction
        } catch (ex: java.lang.Exception) {
            return false;
        }
    }

    /**
     * Same page-to-item mapping as the pager listener in bindViews, offered as a public method.
     */
    fun onPageScrollStateChanged(state: Int) {
        if (state == 2) {
            val currentItem = vpager!!.currentItem
            if (currentItem == PAGE_ONE) {
                navView!!.selectedItemId = R.id.navigation_map
            } else if (currentItem == PAGE_TWO) {
                navView!!.selectedItemId = R.id.navigation_scan
            } else if (currentItem == PAGE_THREE) {
                navView!!.selectedItemId = R.id.navigation_qrcode
            } else if (currentItem == PAGE_FOUR) {
                navView!!.selectedItemId = R.id.navigation_list
            } else if (currentItem == PAGE_FIVE) {
                navView!!.selectedItemId = R.id.navigation_setting
            }
        }
    }

    /**
     * The address list goes to two stores: SharedHelper's list, read in onStart, and the prefs
     * set, read in onCreate. toSet drops duplicates and order, so ["A", "B", "A"] is stored in
     * prefs as {A, B}.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("last_position", lastPosition)
        Log.d("ddd", "onSaveInstanceState: lastPosition = $lastPosition")
        sharedHelper!!.save(model?.getAddressList()?.value)
        val editor = prefs.edit()
        editor.putStringSet(
            "myaddress",
            model!!.getAddressList()!!.value?.toSet()
        )
        editor.apply()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // getInt gives 0 when the key is missing, which is the map page.
        lastPosition = savedInstanceState.getInt("last_position")
        Log.d("ddd", "onRestoreInstanceState: lastPosition = $lastPosition")
    }

    /**
     * Ok only closes the question and the app keeps running. No clears the saved addresses and
     * exits.
     */
    fun show_exit() {
        val showdlg: androidx.appcompat.app.AlertDialog.Builder = androidx.appcompat.app.AlertDialog.Builder(this@MainActivity)
        showdlg.setTitle(info)
        val msg1 = resources.getString(R.string.askexit)
        showdlg.setMessage(msg1)
        showdlg.setPositiveButton(infoOk) { dialogInterface, i ->
            dialogInterface.dismiss()
        }
        showdlg.setNegativeButton(
            infoNo
        ) { dialogInterface, i ->
            //clear temp address list
            dialogInterface.dismiss()
            val editor = prefs.edit()
            editor.remove("myaddress")
            // The list kept through SharedHelper would bring the addresses back at the next start.
            sharedHelper!!.save(ArrayList<String>())
            // commit writes synchronously, so the removal is stored before exitTheProgram runs.
            editor.commit()
            exitTheProgram()
        }
        val alert: androidx.appcompat.app.AlertDialog = showdlg.create()
        alert.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    /**
     * Each item opens its own screen, and the logout item behaves like the drawer's logout.
     * Unknown ids go to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.action_pickup -> {
                Log.d("aaa", "onOptionsItemSelected: your click pickup item")
                startActivity(Intent(this,PickupActivity::class.java));
                true
            }
            R.id.action_delivery -> {
                Log.d("aaa", "onOptionsItemSelected: your click delivery item")
                startActivity(Intent(this,DeliveryActivity::class.java));
                true
            }
            R.id.action_callsms -> {
                Log.d("aaa", "onOptionsItemSelected: your click delivery item")
                startActivity(Intent(this,CallSmsActivity::class.java));
                true
            }
            R.id.action_logout -> {
                Log.d("aaa", "onOptionsItemSelected: your click login item")
                logout()
                true
            }
            R.id.action_chatroom -> {
                Log.d("aaa", "onOptionsItemSelected: your click login item")
                startActivity(Intent(this, ChatroomActivity::class.java))
                true
            }
            R.id.action_help -> {
                Log.d("aaa", "onOptionsItemSelected: your click help item")
                startActivity(Intent(this, HelpActivity::class.java));
                true
            }
            R.id.action_login -> {
                Log.d("aaa", "onOptionsItemSelected: your click courier login item")
                startActivity(Intent(this, LoginActivity::class.java));
                true
            }
            R.id.action_wallpapers -> {
                Log.d("aaa", "onOptionsItemSelected: your click wallpapers item")
                startActivity(Intent(this, MainActivityNew::class.java));
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    fun onClick(v: View?) {}

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    fun onPageSelected(position: Int) {}

    companion object {
        /**
         * The simple class name, used as the log tag in modifyAvatar.
         */
        private val TAG = MainActivity::class.java.simpleName
    }
}
