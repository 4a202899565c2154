/*
 * Shows the teachers of one product in a vertical list. newInstance stores the ProductBean as a
 * Serializable under "product", and initData reads it back and creates the adapter. initView then
 * attaches a linear layout and adds product.teachers, so initData must run before initView because
 * both fields are lateinit.
 */
package com.eldatia.shgzz.app.units.course.page

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.model.ProductBean
import com.eldatia.shgzz.app.units.course.adapter.CourseTeacherAdapter

import kotlinx.android.synthetic.main.fragment_list.*

class TeacherLogFragment : BaseFragment() {
  companion object {
    fun newInstance(product: ProductBean): TeacherLogFragment {
      val bundle = Bundle()
      val fragment = TeacherLogFragment()
      bundle.putSerializable("product", product)
      fragment.arguments = bundle
      return fragment
    }
  }

  private lateinit var product: ProductBean
  private lateinit var adapter: CourseTeacherAdapter

  override fun getLayout(): Int {
    return R.layout.fragment_list
  }

  override fun initData() {
    // Throws if the fragment was not created through newInstance, because both the arguments and
    // the non-null cast are required.
    product = requireArguments().getSerializable("product") as ProductBean

    adapter = CourseTeacherAdapter(activity)
  }

  override fun initView() {
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = adapter

    // The list is filled once here and is never refreshed.
    adapter.addAll(product.teachers)
  }

  override fun initListener() {

  }

}
