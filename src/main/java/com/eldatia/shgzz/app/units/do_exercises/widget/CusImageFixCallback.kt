/*
 * Sizes images for the rich-text library so they fit the screen width minus two margins, each
 * margin being DisplayUtil.dip2px(context, 16f). onSizeReady and onImageReady apply the same rule.
 * A "(width,height)" hint in the image source takes priority over the reported size. The chosen
 * size is passed through dip2px, and a result wider than the available width is shrunk to that
 * width with its height scaled in proportion. Both methods only write holder.width and
 * holder.height, and the other callbacks do nothing.
 */
package com.eldatia.shgzz.app.units.do_exercises.widget

import android.content.Context
import android.text.TextUtils
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.ScreenUtils
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.callback.ImageFixCallback

/**
 * Holds no state. Each callback from create keeps the given Context for the dip2px conversions.
 */
class CusImageFixCallback {

    companion object {
        fun create(context: Context): ImageFixCallback {
            return object : ImageFixCallback {
                override fun onInit(holder: ImageHolder?) {

                }

                override fun onLoading(holder: ImageHolder?) {
                }

                override fun onSizeReady(holder: ImageHolder, imageWidth: Int, imageHeight: Int, sizeHolder: ImageHolder.SizeHolder?) {
                    // A null or empty source becomes "", so the hint branch is skipped and the
                    // reported size is used.
                    val source: String = if (!TextUtils.isEmpty(holder.source)) holder.source else ""
                    // source carries a size hint written as "(width,height)"
                    if (source.contains("(")) {
                        // The hint runs from the first "(" to the first ")". If ")" is missing or
                        // comes before "(", substring throws. Only the first two comma-separated
                        // parts are read, and each must parse as an Int or toInt throws.
                        val start = source.indexOf("(") + 1
                        val end = source.indexOf(")")
                        val imgStr = source.substring(start, end)
                        val width = DisplayUtil.dip2px(context, imgStr.split(",".toRegex(), 0).toTypedArray()[0].toInt())
                        val height = DisplayUtil.dip2px(context, imgStr.split(",".toRegex(), 0).toTypedArray()[1].toInt())
                        val screenWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 16f) * 2
                        // Example: a converted hint of 1200x600 with 984 available gives width 984
                        // and height 600*984/1200 = 492. Multiplying before dividing leaves the
                        // integer truncation to the last step.
                        if (width > screenWidth) {
                            holder.width = screenWidth
                            holder.height = height * screenWidth / width
                        } else {
                            holder.height = height
                            holder.width = width
                        }
                        // Returning here stops the reported imageWidth and imageHeight from
                        // overriding the hint.
                        return
                    }

                    //实时更改图片 宽、高
                    val width = DisplayUtil.dip2px(context, imageWidth)
                    val height = DisplayUtil.dip2px(context, imageHeight)
                    val screenWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 16f) * 2
                    if (width > screenWidth) {
                        holder.width = screenWidth
                        // Only the width-to-height proportion enters this formula, so the
                        // unconverted reported values give the scaled height.
                        holder.height = imageHeight * screenWidth / imageWidth
                    } else {
                        holder.height = height
                        holder.width = width
                    }
                }

                override fun onImageReady(holder: ImageHolder, width: Int, height: Int) {
                    val source: String = if (!TextUtils.isEmpty(holder.source)) holder.source else ""

                    // Runs the same hint parsing as onSizeReady, so the same malformed hints throw
                    // here.
                    if (source.contains("(")) {
                        val start = source.indexOf("(") + 1
                        val end = source.indexOf(")")
                        val imgStr = source.substring(start, end)
                        val newWidth = DisplayUtil.dip2px(context, imgStr.split(",".toRegex(), 0).toTypedArray()[0].toInt())
                        val newHeight = DisplayUtil.dip2px(context, imgStr.split(",".toRegex(), 0).toTypedArray()[1].toInt())
                        val screenWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 16f) * 2
                        if (newWidth > screenWidth) {
                            holder.width = screenWidth
                            holder.height = newHeight * screenWidth / newWidth
                        } else {
                            holder.height = newHeight
                            holder.width = newWidth
                        }
                        return
                    }

                    val newWidth = DisplayUtil.dip2px(context, width)
                    val newHeight = DisplayUtil.dip2px(context, height)
                    val screenWidth = ScreenUtils.getScreenWidth() - DisplayUtil.dip2px(context, 16f) * 2
                    if (newWidth > screenWidth) {
                        holder.width = screenWidth
                        // The height is scaled by the raw width-to-height proportion, as in
                        // onSizeReady.
                        holder.height = height * screenWidth / width
                    } else {
                        holder.height = newHeight
                        holder.width = newWidth
                    }
                }

                /**
                 * A failed load leaves the holder as the earlier callbacks set it.
                 */
                override fun onFailure(holder: ImageHolder?, e: Exception?) {
                }
            }
        }
    }

}
