/*
 * Gson target for the video reply. ResultBean's snake_case names must equal the JSON keys because
 * no renaming is set, and VideoFragment copies them into Video rows.
 */
package com.renrevik.courierassistant.model

/**
 * The video list reply.
 */
class VideoResponse {

    var code = 0
    var message: String? = null
    var result: List<ResultBean>? = null

    class ResultBean {
        var title: String? = null
        var author: String? = null
        var item_cover: String? = null
        var hot_words: String? = null
        /**
         * What tapping the item opens.
         */
        var play_url: String? = null
    }
}
