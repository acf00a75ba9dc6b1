/*
 * Captures one photo with the legacy camera API and returns a cropped copy to the caller. onCreate
 * asks for camera and storage permissions; once all are held, bindViews wires the preview surface,
 * the shutter button and a rectangle overlay. The surface callback opens and starts the camera
 * when the surface is created, and stops and releases it when the surface is destroyed. A button
 * click takes a picture, crops it, encodes it as PNG, writes it through saveFile and puts the file
 * path in the intent extras with result code 291.
 */
package com.renrevik.courierassistant

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class TakePhotoActivity : AppCompatActivity(){
    private var sfv_preview:SurfaceView?=null
    private var btn_take: Button?=null

    private var camera:Camera?=null
    private var myImageView:ImageView?=null
    private var currentImageFile:File?=null
    private var currentImageFile2:File?=null

    companion object{
        private const val REQUEST_CAMERA_PERMISSION=40
        /**
         * PNG is lossless, so the quality argument of 100 has no effect on the output.
         */
        fun bitmapToByte(b:Bitmap):ByteArray{
            val baos = ByteArrayOutputStream()
            b.compress(Bitmap.CompressFormat.PNG, 100, baos)
            return baos.toByteArray()
        }
        /**
         * Null or empty input returns null without calling the decoder; the decoder itself also
         * returns null for bytes it cannot decode.
         */
        fun byteToBitmap(b:ByteArray?):Bitmap?{
            return if(b!=null && b.isNotEmpty())BitmapFactory.decodeByteArray(b,0,b.size)
            else null
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_photo)
        // The request is made when any one of the three permissions is not held; when all are held,
        // views are bound straight away.
        if (ActivityCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )!=PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                arrayOf(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CAMERA_PERMISSION
            )
            // On this path views stay unbound; once all three are granted, the permission result
            // handler below recreates the activity.
            return
        } else
            bindViews()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The results arrive in request order (camera, read, write), so indices 0 to 2 cover all
        // three; if any one is denied, only the toast is shown and the views stay unbound.
        if(requestCode == REQUEST_CAMERA_PERMISSION && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED || grantResults[2] == PackageManager.PERMISSION_DENIED))
            Toast.makeText(this,
                "Sorry!!!, you can't use this app without granting permission",
                Toast.LENGTH_LONG).show()
        else if(requestCode == REQUEST_CAMERA_PERMISSION)
            // All granted: onCreate runs again and binds the views before the preview surface is
            // made, so its callback is not missed.
            recreate()
    }
    private fun bindViews(){
        sfv_preview=findViewById(R.id.mySurfaceView)
        btn_take=findViewById(R.id.cameraButton)
        sfv_preview!!.holder.addCallback(cpHolderCallback)
        myImageView=findViewById(R.id.myImageView)
        btn_take!!.setOnClickListener {
            // Disabled until this picture is handled, as the camera takes no second picture while
            // its preview is stopped.
            btn_take!!.isEnabled = false
            camera!!.takePicture(null, null) { data, _ ->
                try {
                    // The camera hands back compressed picture bytes, and they are decoded into a
                    // full-size bitmap here.
                    val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                    // crop the captured picture to a fixed region around the capture rectangle; a
                    // picture too small for that region is kept whole
                    val bmCrop = if (bitmap!!.width > 3300 && bitmap.height > 1400)
                        // For a 4000x3000 picture, the crop starts at (1000, 800) and is 700 wide
                        // and 1600 tall. It always leaves 2300 pixels to the right and 600 below.
                        Bitmap.createBitmap(bitmap, 1000, 800, bitmap!!.width-3300, bitmap!!.height-1400)
                    else bitmap
                    Log.d("aaa", "onPictureTaken: aaa")
                    Log.d("aaa", "onPictureTaken: bbb")
                    // The crop is encoded as PNG, so the stored size can differ greatly from the
                    // size of the camera data logged alongside it.
                    val secondByteArray= bitmapToByte(bmCrop)
                    Log.d("aaa",
                        "onPictureTaken: data.length = ${data.size}  secondByteArray.length = ${secondByteArray.size} ")
                    // The activity's own launching intent is reused as the result intent. "image1"
                    // is always empty, and "image2" holds whatever saveFile returns, which is an
                    // empty string when writing fails.
                    intent.putExtras(Bundle().apply {
                        putString("image1","")
                        val path2=saveFile(secondByteArray,2)
                        if(path2 !=null){
                            putString("image2",path2)
                        }

                    })
                    // The caller must check for this exact code, 291, to read the extras.
                    setResult(291, intent)
                    this@TakePhotoActivity.finish()
                }catch (e:Exception){
                    Log.d("aaa",
                        "onPictureTaken: error is ${e.localizedMessage}")
                    // The preview stopped for the picture; start it again so the courier can retry.
                    Toast.makeText(this@TakePhotoActivity, "sorry, the photo could not be saved", Toast.LENGTH_SHORT).show()
                    // camera is accessed null-safely here because the surface may have been
                    // destroyed, releasing the camera, while the picture was being handled.
                    camera?.startPreview()
                    btn_take!!.isEnabled = true
                }

            }
        }
        // The overlay is added on top of the inflated layout rather than inside it, so it draws
        // over the preview.
        addContentView(DrawCaptureRect(this,150,300,400,200,R.color.color_red),
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT))

    }
    /**
     * The id picks a fixed name in a "pictures" folder under the external storage root: 1 gives
     * takephoto.png and 2 gives takephoto2.png. Each capture therefore replaces the previous file,
     * and any other id or an IOException returns "".
     */
    private fun saveFile(bytes:ByteArray,id:Int):String{
        try {
            val parent=File(Environment.getExternalStorageDirectory(),"pictures")
            if(!parent.exists())
                parent.mkdirs()
            if(id==1){
               currentImageFile= File(parent,"takephoto.png")
               if(!currentImageFile!!.exists())
                try {
                    currentImageFile!!.createNewFile()
                }catch (e:IOException){
                    e.printStackTrace()
                }
                // Opening the stream truncates an existing file, so old bytes never remain after
                // the new picture.
                val fileOutputStream=FileOutputStream(currentImageFile)
                fileOutputStream.write(bytes)
                fileOutputStream.flush()
                fileOutputStream.close()
                return currentImageFile!!.absolutePath
            }else if(id==2){
                currentImageFile2= File(parent,"takephoto2.png")
                if(!currentImageFile2!!.exists())
                    try {
                        currentImageFile2!!.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                val fileOutputStream = FileOutputStream(currentImageFile2)
                fileOutputStream.write(bytes)
                fileOutputStream.flush()
                fileOutputStream.close()
                return currentImageFile2!!.absolutePath
            }
        }catch (e:IOException){
            Log.d("aaa",
                "saveFile: error is ${e.localizedMessage}")
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The bitmap is rotated about its centre, and createBitmap sizes the output to the rotated
     * bounds, so 90 degrees turns 400x300 into 300x400. Running out of memory gives null instead
     * of throwing.
     */
    fun adjustPhotoRotation(bm: Bitmap, orientationDegree: Int):Bitmap?{
        val matrix=Matrix()
        matrix.setRotate(orientationDegree.toFloat(), bm.width.toFloat() / 2, bm.height.toFloat() / 2)
        val bm1:Bitmap?
        try {
            bm1 = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        }catch (e:OutOfMemoryError){
            Log.d("aaa",
                "adjustPhotoRotation: error is ${e.localizedMessage}")
            return null
        }
        return bm1
    }

    private fun startPreview(){
        // Camera.open() with no argument opens the first back-facing camera and returns null when
        // there is none, which is why each call below is guarded.
        camera=Camera.open()
        try {
            if(camera!=null)
                camera!!.setPreviewDisplay(sfv_preview!!.holder)
            if(camera!=null)
                // This turns only the on-screen preview by 90 degrees; the bytes delivered by
                // takePicture keep the sensor orientation.
                camera!!.setDisplayOrientation(90)
            if(camera!=null)
                camera!!.startPreview()
        }catch (e:IOException){
            e.printStackTrace()
        }
    }

    /**
     * Property initializers run at construction, so this is set before onCreate registers it in
     * bindViews.
     */
    private val cpHolderCallback:SurfaceHolder.Callback=object :SurfaceHolder.Callback{
        override fun surfaceCreated(holder: SurfaceHolder) {
            startPreview()
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            stopPreview()
        }

        // Size changes leave the running preview as it is.
        override fun surfaceChanged(
            holder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {

        }
    }

    /**
     * This expects an open camera, which holds because it runs only from surfaceDestroyed, after
     * surfaceCreated opened one.
     */
    private fun stopPreview(){
        camera!!.stopPreview()
        camera!!.release()
        camera=null
    }
}
