/*
 * Shows a group chat room whose messages are sent and received through the TIMHelper singleton.
 * newInstance stores a serialized ChatRoom.Data in the arguments, and initData reads it back and
 * passes it to TIMHelper.init, which must happen before the getInstance() calls in initView and
 * initListener. initListener registers the send and incoming-message listeners, which append to
 * the adapter and scroll to the newest item. It also keeps the input bar above the keyboard and
 * wires text sending, sharing and image picking. onDestroy calls editGroupRoom before the fragment
 * is torn down.
 */
package com.eldatia.shgzz.app.units.study.page

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.wildma.pictureselector.PictureBean
import com.wildma.pictureselector.PictureSelector
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.base.BaseActivity
import com.eldatia.shgzz.app.base.BaseFragment
import com.eldatia.shgzz.app.units.study.adapter.ChatRoomAdapter
import com.eldatia.shgzz.app.units.study.helper.TIMHelper
import com.eldatia.shgzz.app.units.study.model.StudyBaseBean
import com.eldatia.shgzz.app.utils.HUtil
import com.eldatia.shgzz.app.utils.HeightProvider
import com.eldatia.shgzz.app.utils.KeyboardUtil
import com.eldatia.shgzz.app.widget.dialog.ShareDialog

class LiveChatRoomFragment : BaseFragment(){

    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var adapter: ChatRoomAdapter
    lateinit var chatRoom: StudyBaseBean.ChatRoom.Data

    companion object {
        fun newInstance(chatRoom: StudyBaseBean.ChatRoom.Data): LiveChatRoomFragment {
            val bundle = Bundle()
            val fragment = LiveChatRoomFragment()
            bundle.putSerializable("chatRoom", chatRoom)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {
        adapter = ChatRoomAdapter(context)
        // The key must match the one newInstance wrote; a missing or different argument makes this
        // cast throw.
        chatRoom = requireArguments().getSerializable("chatRoom") as StudyBaseBean.ChatRoom.Data
        TIMHelper.init(context, chatRoom)
    }

    override fun initView() {
        linearLayoutManager = LinearLayoutManager(context)
        // Stacking from the end keeps short conversations anchored to the bottom, next to the
        // input bar.
        linearLayoutManager.stackFromEnd = true
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        TIMHelper.getInstance().login2groupRoom()
    }

    override fun initListener() {
        HeightProvider(activity).init().setHeightListener { height ->
            requireView().findViewById<LinearLayout>(R.id.linear_input).translationY = -height.toFloat()
        }

        // Runs after our own message is sent: the input is cleared and the keyboard closed only
        // here, so a failed send leaves the typed text in place.
        TIMHelper.getInstance().setMessageSendListener { bean ->
            adapter.add(bean)
            adapter.notifyDataSetChanged()
            KeyboardUtil.closeKeyboard(activity)
            requireView().findViewById<EditText>(R.id.edit_message).setText("")
            // Targets the last index; with 10 messages this scrolls to position 9.
            linearLayoutManager.scrollToPositionWithOffset(adapter.count-1, Integer.MIN_VALUE)
        }

        TIMHelper.getInstance().setNewMessageListener { list ->
            adapter.addAll(list)
            linearLayoutManager.scrollToPositionWithOffset(adapter.count-1, Integer.MIN_VALUE)
        }

        requireView().findViewById<ImageView>(R.id.btn_chat_share).setOnClickListener {
            XPopup.Builder(context).asCustom(ShareDialog(activity as BaseActivity)).show()
        }

        requireView().findViewById<EditText>(R.id.edit_message).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Blank input is not sent.
                if (!HUtil.ValueOf(requireView().findViewById<EditText>(R.id.edit_message)).isNullOrEmpty()) {
                    TIMHelper.getInstance().sendTextMessage(HUtil.ValueOf(requireView().findViewById<EditText>(R.id.edit_message)))
                }
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            return@setOnEditorActionListener false
        }

        requireView().findViewById<ImageView>(R.id.btn_chat_image).setOnClickListener {
            PictureSelector //打开选择,回调处理结果
                .create(this, 21)
                .selectPicture(true, -1, -1, -1, -1)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with a different request code or no data intent are ignored.
        if (requestCode == 21 && data != null) {
            val pictureBean = data.getParcelableExtra<PictureBean>(PictureSelector.PICTURE_RESULT)
            TIMHelper.getInstance().sendImageMessage(pictureBean.path)
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_chat_room
    }

    override fun onDestroy() {
        // Leaves the group room through TIMHelper before the fragment's own teardown.
        TIMHelper.getInstance().editGroupRoom()
        super.onDestroy()
    }

}
