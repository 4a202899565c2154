/*
 * Lets the user reorder subjects by dragging rows in a one-column list, and saves the new key
 * order on leaving. On unit data, subjects go from EditSubjectViewModel into SubjectEditAdapter.
 * An ItemTouchHelper driven by ItemDragCallback moves the rows, and the adapter calls back into
 * onStartDrag to begin a drag. The close button and the back key both run saveKeys before the
 * screen goes away.
 */
package com.eldatia.shgzz.app.units.home.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.event.SubjectSortEvent
import com.eldatia.shgzz.app.pdu.base.BaseUnit
import com.eldatia.shgzz.app.units.home.Home
import com.eldatia.shgzz.app.units.home.adapter.ItemDragCallback
import com.eldatia.shgzz.app.units.home.adapter.SubjectEditAdapter
import com.eldatia.shgzz.app.units.home.viewmodel.EditSubjectViewModel

import kotlinx.android.synthetic.main.activity_edit_subject.*

import org.greenrobot.eventbus.EventBus

class EditSubjectActivity : BaseActivity(), ItemDragCallback.OnStartDragListener {
  private lateinit var viewModel: EditSubjectViewModel
  lateinit var adapter: SubjectEditAdapter
  lateinit var helper: ItemTouchHelper

  /**
   * The adapter is created here because initView needs it to exist before binding it to the list
   * and the drag helper.
   */
  override fun initData(bundle: Bundle?) {
    viewModel = EditSubjectViewModel()
    adapter = SubjectEditAdapter(this)
  }


  override fun initView(savedInstanceState: Bundle?, view: View?) {
    recyclerView.layoutManager = GridLayoutManager(context, 1)
    recyclerView.adapter = adapter
    recyclerView.itemAnimator = DefaultItemAnimator()
    val callback: ItemTouchHelper.Callback = ItemDragCallback(adapter, context)
    // The helper is kept in a field so that onStartDrag can start a drag for any row the adapter
    // reports.
    helper = ItemTouchHelper(callback)
    helper.attachToRecyclerView(recyclerView)
    adapter.setDragListener(this)
    img_close.setOnClickListener {
      saveKeys()
      finish()
    }
  }

  override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    viewModel.load()
    // The list is cleared before adding, so repeated unit-data calls replace the subjects instead
    // of appending duplicates.
    adapter.clear()
    adapter.addAll(viewModel.subjectList)
  }

  override fun bindLayout(): Int {
    return R.layout.activity_edit_subject
  }

  // Persists the user's subject order and notifies the home page
  fun saveKeys() {
    val datas = adapter.sortDatas
    // With a null or empty order nothing is saved and no event is posted, so the home tabs stay as
    // they were.
    if (datas != null && datas.size > 0) {
      val keys = mutableListOf<String>()
      for (item in datas) {
        keys.add(item.key)
      }
      viewModel.saveSubjectKeys(keys)
      // The event is sticky, so HomeFragment still gets it when it registers again in onResume
      // after this screen closes.
      EventBus.getDefault().postSticky(SubjectSortEvent(true))
    }
  }

  override fun unitInstance(): BaseUnit {
    return Home()
  }

  override fun reload(options: String?) {
  }

  override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
    helper.startDrag(viewHolder)
  }

  override fun onBackPressed() {
    // The order is saved before super, so leaving by the back key keeps the reordering just like
    // the close button does.
    saveKeys()
    super.onBackPressed()
  }
}
