/*
 * Runs the main screen: a bottom navigation bar swaps the navigation host between the news and
 * video fragments and sets the title, while the drawer header opens a dialog for editing the
 * user's nickname, introduction or avatar. User data flows from HomeViewModel's user LiveData into
 * localUser and both bindings. Edits change localUser in place and go back through updateUser,
 * whose outcome arrives on the failed LiveData. Avatar changes first pass permission checks, then
 * launch a gallery pick or camera capture for a result, and onActivityResult turns the returned
 * image into a string stored as the avatar. The user observer must have delivered localUser before
 * any edit is confirmed, since modifyContent dereferences it with !!.
 */
package com.renrevik.courierassistant.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.renrevik.courierassistant.R
import com.renrevik.courierassistant.databinding.ActivityHomeBinding
import com.renrevik.courierassistant.databinding.DialogEditBinding
import com.renrevik.courierassistant.databinding.DialogModifyUserInfoBinding
import com.renrevik.courierassistant.databinding.NavHeaderBinding
import com.renrevik.courierassistant.db.bean.User
import com.renrevik.courierassistant.utils.CameraUtils
import com.renrevik.courierassistant.utils.EasyDate
import com.renrevik.courierassistant.utils.MVUtils
import com.renrevik.courierassistant.utils.SizeUtils
import com.renrevik.courierassistant.view.dialog.AlertDialog
import com.renrevik.courierassistant.viewmodels.HomeViewModel
import java.io.File
import java.io.IOException

class HomeActivity : BaseActivity() {

    /**
     * Tracks whether the avatar choice row in the modify dialog is expanded. The dismiss listener
     * sets it back to false, so the first tap in a newly built dialog shows the row.
     */
    private var isShow: Boolean = false
    /**
     * These two are set in openCamera before the capture starts and read back in onActivityResult.
     * From Android 10 the URI string becomes the avatar; below it the file path does.
     */
    private var mCameraUri: Uri? = null
    private var mCameraImagePath: String? = null
    private var currentImageFile: File? = null

    companion object {
        private val TAG = HomeActivity::class.java.simpleName
    }

    /**
     * Holds the last user the LiveData emitted. modifyContent edits this object in place and
     * passes it to updateUser.
     */
    private var localUser: User? = null
    private var homeViewModel: HomeViewModel? = null
    private var binding: ActivityHomeBinding? = null
    private var modifyUserInfoDialog: AlertDialog? = null
    private var editDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home)
        // The loading shown here is dismissed by the user observer in initView once the first user
        // arrives.
        showLoading()
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        homeViewModel!!.loadUser()
        initView()
    }

    private fun initView() {
        val navController: NavController =
            Navigation.findNavController(this, R.id.nav_host_fragment)
        // The listener returns true for every item, so the tapped item is shown as selected even
        // if its id has no branch.
        binding!!.bottomNavigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.news_fragment_menu -> {
                    binding!!.tvTitle.text = getString(R.string.latestnews)
                    navController.navigate(R.id.news_fragment)
                }
                R.id.video_fragment_menu -> {
                    binding!!.tvTitle.text = getString(R.string.latestvideo)
                    navController.navigate(R.id.video_fragment)
                }
            }
            true
        }

        binding!!.ivAvatar.setOnClickListener {
            binding!!.drawerLayout.open()
        }
        binding!!.navView.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.item_logout -> {
                    logout()
                }
            }
            true
        }
        // The drawer header has its own layout binding, so it is bound separately below and given
        // the same viewmodel as the activity binding.
        val headerView = binding!!.navView.getHeaderView(0)
        headerView.setOnClickListener {
            showModifyUserInfoDialog()
        }

        val bind: NavHeaderBinding = DataBindingUtil.bind(headerView)!!
        homeViewModel!!.loadUser()
        // Each emitted user replaces localUser and assigns the viewmodel to both bindings again,
        // so both layouts show the new values.
        homeViewModel!!.user.observe(this) {
            localUser = it
            binding!!.homeViewModel = homeViewModel
            // The header layout binds HomeViewModelNew, so the instance from ViewModelProvider
            // must be that subtype.
            bind.homeViewModel = homeViewModel
            dismissLoading()
        }
        // Registered once, so each update gives one answer. Loading is dismissed for every value,
        // but the success message appears only for "200".
        homeViewModel!!.failed.observe(this) {
            dismissLoading()
            if ("200" == it) {
                showMsg(getString(R.string.modifysuccessful))
            }
        }
    }

    private fun showModifyUserInfoDialog() {
        val bind: DialogModifyUserInfoBinding = DataBindingUtil.inflate(
            LayoutInflater.from(this),
            R.layout.dialog_modify_user_info,
            null,
            false
        )
        // Each call builds a new dialog from a freshly inflated layout and replaces the field. The
        // close handler and the later dismiss calls act on this latest instance.
        modifyUserInfoDialog = AlertDialog.Builder(this).addDefaultAnimation()
            .setCancelable(true)
            .setContentView(bind.root)
            .setWidthAndHeight(SizeUtils.dp2px(this, 300F), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setOnClickListener(R.id.tv_modify_avatar) {
                bind.layModifyAvatar.visibility = if (isShow) View.GONE else View.VISIBLE
                isShow = !isShow
            }
            .setOnClickListener(R.id.tv_album_selection) {
                albumSelection()
            }
            .setOnClickListener(R.id.tv_camera_photo) {
                cameraPhoto()
            }
            .setOnClickListener(R.id.tv_modify_nickname) {
                showEditDialog(0)
            }
            .setOnClickListener(R.id.tv_modify_Introduction) {
                showEditDialog(1)
            }
            .setOnClickListener(R.id.tv_close) {
                modifyUserInfoDialog!!.dismiss()
            }
            .setOnDismissListener {
                isShow = false
            }
            .create()
        modifyUserInfoDialog!!.show()
    }

    /**
     * The dialog is dismissed first on every path. Android 11 and up goes through the storage
     * manager request, whose answer comes back in onActivityResult under code 1000. Android 6 to
     * 10 checks read permission at run time, and older versions open the album directly.
     */
    private fun albumSelection() {
        modifyUserInfoDialog!!.dismiss()
        if (isAndroid11()) {
            requestManageExternalStorage()
        } else {
            if (isAndroid6()) {
                if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openAlbum()
                } else {
                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            } else {
                openAlbum()
            }
        }

    }

    private fun openAlbum() {
        // The picker's answer arrives in onActivityResult under getSELECT_PHOTO_CODE.
        startActivityForResult(CameraUtils.getSelectPhotoIntent(), getSELECT_PHOTO_CODE())
    }

    private fun cameraPhoto() {
        modifyUserInfoDialog!!.dismiss()
        if (isAndroid6()) {
            if (hasPermission(Manifest.permission.CAMERA)) {
                openCamera()
            } else {
                requestPermission(Manifest.permission.CAMERA)
            }
        } else {
            openCamera()
        }
    }

    /**
     * Nothing happens if no app can handle the capture intent.
     */
    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            Log.d("aaa", "openCamera: HomeActivity  bbb")
            // From Android 10 the shared storage root is closed to the app, so its own Pictures
            // folder holds the photo there.
            val dir = if (isAndroid10()) getExternalFilesDir(Environment.DIRECTORY_PICTURES)!! else File(Environment.getExternalStorageDirectory(), "pictures")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            Log.d("aaa", "onActivityCreated: ScanFragment bbb")
            // The fixed name means each capture overwrites the previous photo in the same folder.
            val file = File(dir, "me.jpg")

            currentImageFile = file
            if (!currentImageFile!!.exists()) {
                try {
                    currentImageFile!!.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            // Below Android 10 the avatar is this path.
            mCameraImagePath = currentImageFile!!.absolutePath
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws. The URI, together with the write grant, lets the camera app
            // write into this file.
            mCameraUri = FileProvider.getUriForFile(
                this,
                "com.renrevik.courierassistant.fileprovider",
                currentImageFile!!
            )
            mCameraUri?.let {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, it)
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, getTAKE_PHOTO_CODE())
            }
        }
    }

    /**
     * Only a File object is built here, so nothing is written to disk.
     */
    private fun createImageFile(): File? {
        //如果获取的路径下没有Pictures文件夹就进行创建
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        if (!storageDir.exists()) {
            storageDir.mkdir()
        }
        //设置要创建的文件名，以当前毫秒值为单位
        val imageFile = File(storageDir, EasyDate.milliSecond.toString())
        val state = EnvironmentCompat.getStorageState(imageFile)
        //state获取的是文件或者文件夹当前的状态，判断内存卡是不是挂载状态，则返回创建的文件file
        return if (Environment.MEDIA_MOUNTED == state) imageFile else null
    }

    /**
     * Type 0 edits the nickname and type 1 the introduction, and the same value is passed on to
     * modifyContent. A rejected input returns before dismiss, so the dialog stays open.
     */
    private fun showEditDialog(type: Int) {
        modifyUserInfoDialog!!.dismiss()
        val bind: DialogEditBinding = DataBindingUtil.inflate(
            LayoutInflater.from(this),
            R.layout.dialog_edit,
            null,
            false
        )
        editDialog = AlertDialog.Builder(this)
            .addDefaultAnimation()
            .setCancelable(true)
            .setText(
                R.id.tv_title,
                getString(if (type == 0) R.string.modifynickname else R.string.modifyintroduction)
            )
            .setContentView(bind.root)
            .setWidthAndHeight(SizeUtils.dp2px(this, 300F), ViewGroup.LayoutParams.WRAP_CONTENT)
            .setOnClickListener(R.id.tv_cancel) {
                editDialog!!.dismiss()
            }
            .setOnClickListener(R.id.tv_sure) {
                val content = bind.etContent.text.toString().trim()
                if (content.isEmpty()) {
                    showMsg(getString(if (type == 0) R.string.nicknamehint else R.string.introductionhint))
                    return@setOnClickListener
                }
                // The length rule applies only to nicknames. For example, an 11-character nickname
                // is refused, while an introduction of any length is accepted.
                if (type == 0 && content.length > 10) {
                    showMsg(getString(R.string.nicknameerror))
                    return@setOnClickListener
                }
                editDialog!!.dismiss()
                // The failed observer dismisses this loading when the update answers.
                showLoading()
                modifyContent(type, content)
            }
            .create()
        bind.etContent.hint =
            getString(if (type == 0) R.string.nicknamehint else R.string.introductionhint)
        editDialog!!.show()
    }

    private fun modifyContent(type: Int, content: String) {
        // Type 2 comes only from modifyAvatar. Any other value leaves the user unchanged, but it
        // is still sent to updateUser.
        when (type) {
            0 -> localUser!!.setNickname(content)
            1 -> localUser!!.setIntroduction(content)
            2 -> localUser!!.setAvatar(content)
        }
        homeViewModel!!.updateUser(localUser)
    }

    private fun logout() {
        showMsg(getString(R.string.logout))
        // The isLogin flag is cleared before the switch to the login screen.
        MVUtils.put("isLogin", false)
        jumpActivityFinish(LoginActivityNew::class.java)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, including a cancelled picker or camera, shows a message
        // and returns. The code 1000 branch below runs whatever the result: the storage manager
        // settings screen answers cancelled even when access was given.
        if (resultCode != RESULT_OK && requestCode != 1000) {
            showMsg(getString(R.string.unknownreason))
            return
        }
        if (requestCode == 1000) {
            if (isStorageManager()) {
                if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    openAlbum()
                } else {
                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            } else {
                showMsg(getString(R.string.cannotopenalbum))
            }
        } else {
            if (requestCode == getSELECT_PHOTO_CODE()) {
                // The Intent returned by the picker is turned into a file path by CameraUtils.
                val imagePath: String = CameraUtils.getImageOnKitKatPath(data!!, this)!!
                modifyAvatar(imagePath)
            } else if (requestCode == getTAKE_PHOTO_CODE()) {
                // From Android 10 the stored avatar is the FileProvider content URI string; below
                // it, it is the absolute path of me.jpg.
                var imagePath: String? = if (isAndroid10()) {
                    mCameraUri.toString()
                } else {
                    mCameraImagePath
                }
                modifyAvatar(imagePath!!)
            }
        }
    }

    private fun modifyAvatar(imagePath: String) {
        // An empty path shows a failure message and leaves the user unchanged.
        if (!TextUtils.isEmpty(imagePath)) {
            modifyContent(2, imagePath)
            Log.d(TAG, "modifyAvatar: $imagePath")
        } else {
            showMsg(getString(R.string.getavatarfailed))
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A grant under 1001 opens the album and a grant under 1002 opens the camera, so each
        // request resumes the action that asked for it.
        when (requestCode) {
            1001 -> if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showMsg(getString(R.string.nograntpermission))
            } else {
                openAlbum()
            }
            1002 -> if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showMsg(getString(R.string.nograntcamerapermission))
            } else {
                openCamera()
            }
        }
    }
}
