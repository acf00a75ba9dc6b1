/*
 * Gson target for the image reply. Only each image's url is kept, and other JSON keys are ignored.
 */
package com.renrevik.courierassistant.model

/**
 * The daily image reply: images holds one entry per day asked for.
 */
class BiYingResponse {

    var images: List<ImagesBean>? = null

    class ImagesBean {
        var url: String? = null
    }
}
