/*
 * Gson target whose result items are News rows, so NewsFragment inserts them into Room as they
 * are.
 */
package com.renrevik.courierassistant.model

import com.renrevik.courierassistant.db.bean.News

/**
 * The news list reply.
 */
class NewsResponse {

    var code = 0
    var message: String? = null
    var result: List<News>? = null
}
