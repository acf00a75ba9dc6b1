/*
 * Supplies data-binding adapters that load a url into any ImageView through Glide, with the
 * placeholder drawable shown until the image arrives. localUrl and networkUrl hand the url to
 * Glide unchanged; biyingUrl first puts a host in front of urls that carry no scheme.
 */
package com.renrevik.courierassistant.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.renrevik.courierassistant.R

/**
 * An ImageView whose bound image is loaded with Glide: a local path or uri, a network url or the
 * daily image's url (relative to the image host when it has no scheme).
 */
class CustomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Computed on every access, so a changed network.base.url property takes effect at the
         * next bind, with the default host used when it is unset; trailing slashes are trimmed so
         * a relative url that starts with a slash joins with exactly one.
         */
        private val BIYING_HOST: String
            get() = (System.getProperty("network.base.url") ?: "https://cn.bing.com/").trimEnd('/')

        @JvmStatic
        @BindingAdapter("localUrl")
        fun setLocalUrl(imageView: ImageView, url: String?) {
            Glide.with(imageView.context).load(url).placeholder(R.drawable.image_placeholder).into(imageView)
        }

        @JvmStatic
        @BindingAdapter("networkUrl")
        fun setNetworkUrl(imageView: ImageView, url: String?) {
            Glide.with(imageView.context).load(url).placeholder(R.drawable.image_placeholder).into(imageView)
        }

        @JvmStatic
        @BindingAdapter("biyingUrl")
        fun setBiyingUrl(imageView: ImageView, url: String?) {
            // Null and any url containing "://" pass through unchanged; a relative "/a.jpg"
            // becomes the host followed by "/a.jpg".
            val full = if (url == null || url.contains("://")) url else BIYING_HOST + url
            Glide.with(imageView.context).load(full).placeholder(R.drawable.image_placeholder).into(imageView)
        }
    }
}
