/*
 * Mutable nested beans for a wallpaper list reply: a code, a message and a res object whose
 * vertical list carries per-image fields.
 */
package com.renrevik.courierassistant.model

/**
 * 描述：  返回数据
 */
class WallPaperResponse {

    var code = 0
    var msg: String? = null
    var res: ResBean? = null

    /**
     * A null res or a null vertical means no entries; every field starts at 0, 0.0, false or null
     * until assigned.
     */
    class ResBean {
        var vertical: List<VerticalBean>? = null

        class VerticalBean {
            var wp: String? = null
            var ncos = 0
            var atime = 0.0
            var preview: String? = null
            var favs = 0
            var desc: String? = null
            var source_type: String? = null
            var rank = 0
            var img: String? = null
            var id: String? = null
            var views = 0
            var rule: String? = null
            var store: String? = null
            /**
             * Kotlin exposes these as isXr()/setXr() and isCr()/setCr().
             */
            var isXr = false
            var isCr = false
            var cid: List<String>? = null
            var thumb: String? = null
            /**
             * Element types are unknown, so readers must cast each item.
             */
            var tag: List<*>? = null
            var url: List<*>? = null
        }
    }
}
