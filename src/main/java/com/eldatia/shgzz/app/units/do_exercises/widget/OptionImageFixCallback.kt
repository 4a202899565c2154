/*
 * Sizes option images for the rich-text library, capping their width at the screen width minus
 * DisplayUtil.dip2px(context, 70f). onImageReady and onSizeReady share one rule. A
 * "(width,height)" hint in the image source takes priority over the reported size. The chosen size
 * is converted with dip2px, and a result wider than the cap is narrowed to the cap with its height
 * scaled in proportion. The holder's width and height are the only output, and the remaining
 * callbacks are empty.
 */
package com.eldatia.shgzz.app.units.do_exercises.widget

import android.content.Context
import android.text.TextUtils
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.ScreenUtils
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.callback.ImageFixCallback

/**
 * Holds no state. Each callback from create keeps the Context used for dip2px.
 */
class OptionImageFixCallback {

    companion object {
        fun create(context: Context): ImageFixCallback {
            return object : ImageFixCallback {
                override fun onInit(holder: ImageHolder?) {

                }

                override fun onLoading(holder: ImageHolder?) {

                }

                override fun onImageReady(holder: ImageHolder, width: Int, height: Int) {
                    // The cap is computed once per call, before either branch, so both branches
                    // compare against the same width.
                    val screenWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 70f)
                    // A null or empty source becomes "", which routes sizing to the reported width
                    // and height.
                    val source: String = if (!TextUtils.isEmpty(holder.source)) holder.source else ""
                    // source carries a size hint written as "(width,height)"
                    if (source.contains("(")) {
                        // The text between the first "(" and the first ")" must hold two
                        // comma-separated integers. Otherwise substring or toInt throws.
                        val start = source.indexOf("(") + 1
                        val end = source.indexOf(")")
                        val imgStr = source.substring(start, end)
                        val newWidth = DisplayUtil.dip2px(context, imgStr.split(",".toRegex(), 0).toTypedArray()[0].toInt())
                        val newHeight = DisplayUtil.dip2px(context, imgStr.split(",".toRegex(), 0).toTypedArray()[1].toInt())
                        // Example: a converted hint of 800x400 against a 1010 cap is kept as is.
                        // At 1200x400 it becomes 1010 wide and 400*1010/1200 = 336 high.
                        if (newWidth > screenWidth) {
                            holder.width = screenWidth
                            holder.height = newHeight * screenWidth / newWidth
                        } else {
                            holder.height = newHeight
                            holder.width = newWidth
                        }
                        // Returning keeps the reported size from replacing the hint.
                        return
                    }

                    val newWidth = DisplayUtil.dip2px(context, width)
                    val newHeight = DisplayUtil.dip2px(context, height)
                    if (newWidth > screenWidth) {
                        holder.width = screenWidth
                        // Only the proportion of the raw width and height enters this formula, so
                        // the converted values are not needed here.
                        holder.height = height * screenWidth / width
                    } else {
                        holder.height = newHeight
                        holder.width = newWidth
                    }
                }


                override fun onSizeReady(holder: ImageHolder, imageWidth: Int, imageHeight: Int, sizeHolder: ImageHolder.SizeHolder) {
                    val screenWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 70f)
                    val source: String = if (!TextUtils.isEmpty(holder.source)) holder.source else ""
                    // Same hint parsing and preconditions as in onImageReady.
                    if (source.contains("(")) {
                        val start = source.indexOf("(") + 1
                        val end = source.indexOf(")")
                        val imgStr = source.substring(start, end)
                        val width = DisplayUtil.dip2px(context, imgStr.split(",".toRegex(), 0).toTypedArray()[0].toInt())
                        val height = DisplayUtil.dip2px(context, imgStr.split(",".toRegex(), 0).toTypedArray()[1].toInt())
                        if (width > screenWidth) {
                            holder.width = screenWidth
                            holder.height = height * screenWidth / width
                        } else {
                            holder.height = height
                            holder.width = width
                        }
                        return
                    }

                    //实时更改图片 宽、高
                    val width = DisplayUtil.dip2px(context, imageWidth)
                    val height = DisplayUtil.dip2px(context, imageHeight)
                    if (width > screenWidth) {
                        holder.width = screenWidth
                        // The height is scaled by the raw reported proportion against the cap.
                        holder.height = imageHeight * screenWidth / imageWidth
                    } else {
                        holder.height = height
                        holder.width = width
                    }
                }

                /**
                 * A failure leaves the holder's size as the earlier callbacks set it.
                 */
                override fun onFailure(holder: ImageHolder?, e: Exception?) {
                }
            }
        }
    }

}
