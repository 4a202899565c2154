/*
 * Downloads a PDF from the URL passed in the "path" extra into the app's cache directory and shows
 * it page by page in a PDFViewPager. initData stores the URL, and initView sets the title from the
 * "name" extra and starts the download with this activity as the DownloadFile listener. The
 * listener callbacks drive the load-state view: progress shows the loading screen, failure shows
 * the timeout screen, and success builds the pager adapter on the saved file. onDestroy closes
 * that adapter if one was set.
 */
package com.eldatia.shgzz.app.units.study.page

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.study.Study
import com.eldatia.shgzz.app.widget.loadsir.LoadingCallback
import com.eldatia.shgzz.app.widget.loadsir.TimeoutCallback

import es.voghdev.pdfviewpager.library.PDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl
import es.voghdev.pdfviewpager.library.util.FileUtil

import java.io.File

class EbookStudyActivity : BaseActivity(), DownloadFile.Listener {

    /**
     * Holds the remote PDF address; it stays empty until initData runs, and both download calls
     * read it.
     */
    var pdfUrl = ""

    var downloadFile: DownloadFile? = null

    override fun reload(options: String?) {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_ebook_study
    }

    override fun initData(bundle: Bundle?) {
        pdfUrl = intent!!.getStringExtra("path")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        val mTitleBar = findViewById<CommonTitleBar>(R.id.titleBar)
        mTitleBar.centerTextView.text = intent!!.getStringExtra("name")
        downloadFile = DownloadFileUrlConnectionImpl(context, Handler(), this)
        // The destination is cacheDir plus the name FileUtil.extractFileNameFromURL gives for the
        // URL, so repeating a download for the same URL writes to the same cache file.
        downloadFile?.download(pdfUrl, File(context.cacheDir, FileUtil.extractFileNameFromURL(pdfUrl)).absolutePath)
    }

    override fun unitInstance(): BaseUnit {
        return Study()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Restarts the same download to the same cache path as initView.
        downloadFile?.download(pdfUrl, File(context.cacheDir, FileUtil.extractFileNameFromURL(pdfUrl)).absolutePath)
    }

    override fun onSuccess(url: String, destinationPath: String) {
        loadService?.showSuccess()
        // The adapter renders from the downloaded file on disk, not from the URL.
        val adapter = PDFPagerAdapter(this, destinationPath)
        findViewById<PDFViewPager>(R.id.pdfViewPager)!!.adapter = adapter
    }

    override fun onFailure(e: Exception?) {
        loadService?.showCallback(TimeoutCallback::class.java)
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
        // Every progress tick shows the loading callback again.
        loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun loadingTarget(): View? {
        return findViewById<View>(R.id.loading_target) as LinearLayout
    }

    override fun onDestroy() {
        // An adapter exists only after onSuccess, so close() runs only for a download that
        // finished.
        if (findViewById<PDFViewPager>(R.id.pdfViewPager)?.adapter != null) {
            (findViewById<PDFViewPager>(R.id.pdfViewPager)?.adapter as PDFPagerAdapter).close()
        }
        super.onDestroy()
    }

}
