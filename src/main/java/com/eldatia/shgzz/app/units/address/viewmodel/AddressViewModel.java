/*
 * Loads the address page's top-bar texts and the user's address list from the Pdu data pool in
 * load. The list is parsed from JSON into AddressBean objects. When parsing gives null it is
 * replaced by an empty list, so callers can iterate addressList without a null check.
 */
package com.eldatia.shgzz.app.units.address.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.eldatia.shgzz.app.model.AddressBean;
import com.eldatia.shgzz.app.pdu.base.ApiStructure;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts of the address list and the user's addresses (p.user.address, updated by the server
 * after address/save_add and address/del_address).
 */
public class AddressViewModel extends ApiStructure {
    public String title;
    public String right;
    public List<AddressBean> addressList;

    @Override
    public void load() {
        title = Pdu.dp.get("u.address.topbar.title");
        right = Pdu.dp.get("u.address.topbar.right");
        addressList = JsonUtil.toJSONArray(Pdu.dp.get("p.user.address"), AddressBean.class);
        if (addressList == null) {
            addressList = new ArrayList<>();
        }
    }
}
