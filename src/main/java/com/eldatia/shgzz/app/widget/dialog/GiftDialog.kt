/*
 * Shows a centered gift-pack popup whose title, content and item list come from the supplied
 * GiftDialogBean. In onCreate the dialog builds the inner Adapter, fills it, and installs two
 * callbacks: the adapter's button listener posts a claim request for the tapped item, and the row
 * click runs the item's cmd. Each ViewHolder reports taps on its claim button back to the dialog
 * through OnClickButtonListener with the row's data position. When a claim answers, the item is
 * marked used and the list is redrawn, so setData disables that button. The type field decides
 * whether rows show a claim button at all.
 */
package com.eldatia.shgzz.app.widget.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import cn.net.liantigou.pdu.api.Api
import cn.net.liantigou.pdu.api.ApiCallBack
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.allen.library.SuperButton
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lxj.xpopup.core.CenterPopupView
import com.orhanobut.logger.Logger
import com.eldatia.shgzz.app.R
import com.eldatia.shgzz.app.model.GiftDialogBean
import com.eldatia.shgzz.app.pdu.widget.Alert
import com.eldatia.shgzz.app.utils.DisplayUtil
import com.eldatia.shgzz.app.utils.JsonUtil
import com.eldatia.shgzz.app.utils.TagTextView
import com.eldatia.shgzz.app.utils.theme.Theme

// 礼包
class GiftDialog(
    context: Context,
    var type: String = "new",
    var dialogBean: GiftDialogBean?
):CenterPopupView(context){

    /**
     * Assigned in onCreate; reading it before the popup is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter:Adapter

    override fun getMaxHeight(): Int {
        // Caps the popup at the window height divided by 1.3, e.g. a 2600 px window gives a 2000
        // px limit.
        return (DisplayUtil.getWindowHeight(context)/1.3).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_gift
    }


    override fun onCreate() {
        super.onCreate()
        adapter = Adapter(context)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@GiftDialog.context)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@GiftDialog.adapter
        }
        findViewById<TextView>(R.id.tv_title).text = dialogBean?.title;
        findViewById<TextView>(R.id.tv_content).text = dialogBean?.content;
        // Rows are added only after the adapter is attached, so the list shows the bean's items in
        // their given order.
        adapter.addAll(dialogBean?.list)
        findViewById<ImageView>(R.id.btn_close).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss();
            }
        })
        // Claim flow: sends the tapped item's type and no to "home/add", then updates that same
        // item from the response.
        adapter.listener = object :OnClickButtonListener{
            override fun onClick(postion: Int) {
                Api(context,"home/add",JSONObject().apply {
                    put("type",adapter.getItem(postion).type)
                    put("no",adapter.getItem(postion).no)
                }.toJSONString(),object :ApiCallBack{
                    override fun onResponse(success_result: String, dp_isupdated: Boolean) {
                        // Any message is read from the "rt.d.msg" path of the response and is
                        // shown only when it is non-empty.
                        var msg = JsonUtil.getJsonData(JSON.parseObject(success_result),"rt.d.msg")
                        if(!TextUtils.isEmpty(msg)){
                            Alert.open(msg)
                        }
                        // Every successful response marks the item used, even when no message came
                        // back; notifyDataSetChanged rebinds the rows, so setData turns the button
                        // off.
                        adapter.getItem(postion).used = true;
                        adapter.notifyDataSetChanged()
                    }

                    // On failure the item stays unused, so its button remains enabled and the user
                    // can try again.
                    override fun onError(failed_result: String) {
                        Logger.e(failed_result)
                        Alert.open("领取失败")
                    }
                }).request()
            }
        }

        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Items without a cmd ignore row taps; the others hand the cmd to Pdu.cmd.run with
                // the dialog's context.
                if(adapter.getItem(position).cmd.isNullOrEmpty())
                    return;
                Pdu.cmd.run(context,adapter.getItem(position).cmd)
            }
        })
    }



    inner class Adapter(context: Context) : RecyclerArrayAdapter<GiftDialogBean.Item>(context) {

        /**
         * Stays null until onCreate sets it; taps before that are dropped by the null check in the
         * click handler.
         */
        var listener:OnClickButtonListener? = null;

        override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
            return ViewHolder(parent)
        }

        inner class ViewHolder(parent: ViewGroup): com.jude.easyrecyclerview.adapter.BaseViewHolder<GiftDialogBean.Item>(parent,R.layout.item_gift){

            init {
                // Theme colors do not depend on the item, so they are applied once per holder
                // rather than on every bind.
                itemView.findViewById<TextView>(R.id.tv_desc).setTextColor(Theme.instance().color(R.color.active))
                val btn = itemView.findViewById<SuperButton>(R.id.btn_get)
                btn.setShapeSelectorPressedColor(Theme.instance().color(R.color.active))
                btn.setShapeSelectorNormalColor(Theme.instance().color(R.color.active))
                // The disable color is what a claimed item's button shows once setData sets
                // isEnabled to false.
                btn.setShapeSelectorDisableColor(Theme.instance().color(R.color.disable))
                btn.setUseShape()
            }

            override fun setData(data: GiftDialogBean.Item) {
                super.setData(data)
                var tags = ArrayList<String>().apply {
                    add(data.type_name)
                }
                // The item's type_name is passed as the only tag, and a space is placed before the
                // name.
                itemView.findViewById<TagTextView>(R.id.tv_name).setContentAndTag("gift_dialog"," ${data.name}",tags)
                itemView.findViewById<TextView>(R.id.tv_desc).text = data.value
                itemView.findViewById<SuperButton>(R.id.btn_get).apply {
                    // Bound on every call because holders are recycled; a used item must never
                    // keep an enabled button from an earlier row.
                    isEnabled = !data.used
                }

                // Only the default type "new" offers claiming. Any other type hides the button and
                // hides the description when value is empty, e.g. type "buy" with value "" shows
                // only the tagged name.
                var isBuy = type != "new"
                if(isBuy){
                    itemView.findViewById<TextView>(R.id.tv_desc).visibility = if(data.value.isNullOrEmpty()) View.GONE else View.VISIBLE
                    itemView.findViewById<SuperButton>(R.id.btn_get).visibility = View.GONE
                }else{
                    itemView.findViewById<TextView>(R.id.tv_desc).visibility = View.VISIBLE
                    itemView.findViewById<SuperButton>(R.id.btn_get).visibility = View.VISIBLE
                }


                // Re-set on each bind so the position reported matches the row's current data,
                // which the dialog resolves with adapter.getItem.
                itemView.findViewById<SuperButton>(R.id.btn_get).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        listener?.let {
                            it.onClick(dataPosition)
                        }
                    }
                })
            }
        }
    }

    /**
     * Receives the data position of the row whose claim button was tapped.
     */
    interface OnClickButtonListener {
        fun onClick(position: Int);
    }
}
