/*
 * Uploads one InputStream as a named file to an FTP server using Apache Commons Net, and reports
 * the outcome as a Boolean instead of throwing. The steps run in order: connect, log in, check the
 * reply code, switch to binary mode, enter or create the target directory, store the file and log
 * out. The finally block disconnects whenever the client is still connected.
 */
package com.renrevik.courierassistant

import java.io.IOException
import java.io.InputStream

import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPReply

object FileTool {
    /**
     * Returns true only when login succeeds, the server stores the file and no IOException is
     * thrown on the way to logout.
     */
    fun uploadFile(url: String?, port: Int, username: String?, password: String?, path: String?, filename: String?, input: InputStream): Boolean {
        var success = false
        val ftp = FTPClient()
        try {
            var reply: Int
            ftp.connect(url, port)// 连接FTP服务器
            // 如果采用默认端口，可以使用ftp.connect(url)的方式直接连接FTP服务器
            ftp.login(username, password)// 登录
            reply = ftp.replyCode
            // A reply that is not a positive completion means login failed, so the method
            // disconnects and returns false.
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect()
                return success
            }
            // Binary mode sends the bytes unchanged instead of converting line endings.
            ftp.setFileType(FTP.BINARY_FILE_TYPE)
            // Tries to create the directory once if it cannot be entered. If creating it fails
            // too, the file is stored in the current directory.
            if (!ftp.changeWorkingDirectory(path)) {
                if (ftp.makeDirectory(path)) {
                    ftp.changeWorkingDirectory(path)
                }
            }
            val stored = ftp.storeFile(filename, input)
            // The stream is closed here only when the upload got this far.
            input.close()
            ftp.logout()
            success = stored
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Errors while disconnecting are swallowed, so they cannot change the returned result.
            if (ftp.isConnected) {
                try {
                    ftp.disconnect()
                } catch (ioe: IOException) {
                }

            }
        }
        return success
    }

}
