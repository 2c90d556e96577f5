/*
 * Feeds a ViewPager with one preview fragment per PicBean: a video fragment for video beans and an
 * image fragment otherwise. refreshData replaces the list and bumps a generation counter that
 * getItemId uses, while getItemPosition forces every page to be rebuilt after new data arrives.
 */
package com.jd.dh.picture_viewer.adapter

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.jd.dh.picture_viewer.bean.PicBean
import com.jd.dh.picture_viewer.preview.JDHPicPreViewFragment
import com.jd.dh.picture_viewer.preview.JDHVideoPreViewFragment
import java.io.File

/**
 * Des : 多媒体预览的adapter
 *
 */
class JDHPictureAdapter(
    var context: Activity,
    var data: List<PicBean>?,
    var saveParentPath: String?,
    var originParentPath: String?,
    fm: FragmentManager,
    private val forbidSave: Boolean = false
) : FragmentPagerAdapter(fm) {

    /**
     * Incremented on each refreshData and folded into item ids, so fragments built for earlier
     * data are not matched again.
     */
    private var generation = 0

    override fun getCount(): Int {
        return data?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        // The generation sits in the high 32 bits and the position in the low bits. For example,
        // generation 1 and position 2 give 4294967298.
        return (generation.toLong() shl 32) + position
    }

    override fun getItemPosition(`object`: Any): Int {
        // Always reports items as gone, so notifyDataSetChanged makes the ViewPager destroy and
        // recreate every page.
        return PagerAdapter.POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {
        // A null list or an out-of-range position gives null here, which falls through to the
        // image fragment.
        val picBean = data?.getOrNull(position)
        return if (picBean != null && picBean.isVideo) {
            val videoUrl = getVideoUrl(picBean)
            JDHVideoPreViewFragment.getInstance(
                videoUrl.first,
                videoUrl.second,
                position,
                forbidSave,
                saveParentPath,
                originParentPath
            )
        } else {
            JDHPicPreViewFragment.getInstance(
                picBean,
                position,
                saveParentPath,
                originParentPath,
                forbidSave
            )
        }
    }

    /**
     * 第一步:判断本地视频播放地址
     * 第二步:判断在线视频播放地址
     */
    private fun getVideoUrl(picBean: PicBean): Pair<String, Boolean> {
        //先优先判断本地的视频地址
        if (!TextUtils.isEmpty(picBean.originPath)
            && File(picBean.originPath ?: "").exists()
        ) {
            // Local files win over remote links: an existing origin file comes first, then an
            // existing thumbnail file.
            return Pair<String, Boolean>(picBean.originPath ?: "", false)
        }
        if (!TextUtils.isEmpty(picBean.thumbnailPath)
            && File(picBean.thumbnailPath ?: "").exists()
        ) {
            return Pair<String, Boolean>(picBean.thumbnailPath ?: "", false)
        }
        //内容上的链接
        if (!TextUtils.isEmpty(picBean.originUrl)) {
            return Pair<String, Boolean>(picBean.originUrl ?: "", false)
        }
        if (!TextUtils.isEmpty(picBean.thumbnailUrl)) {
            return Pair<String, Boolean>(picBean.thumbnailUrl ?: "", false)
        }
        if (!TextUtils.isEmpty(picBean.originVideoKey)) {
            // Only the video-key source sets the second value to true. Every other source returns
            // false.
            return Pair<String, Boolean>(picBean.originVideoKey ?: "", true)
        }
        return Pair<String, Boolean>("", false)
    }

    fun refreshData(picList: List<PicBean>?) {
        data = picList
        // Bumped before notifying, so getItemId hands out fresh ids for the rebuilt pages.
        generation++
        notifyDataSetChanged()
    }
}
