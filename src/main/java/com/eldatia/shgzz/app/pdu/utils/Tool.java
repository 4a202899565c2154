/*
 * Builds the path of areas from the top level down to the user's current area, using the nested
 * area tree stored under "p.area". getCurAreaGroup reads the current key from the profile and
 * starts a depth-first search; setAreaGroup carries the chain of ancestors in grouplists, pushing
 * a node before descending into its children and popping it after. When the key is found, the
 * ancestors and the matched area are appended to the result. AreaGroup is the key/label pair used
 * for both.
 */
package com.eldatia.shgzz.app.pdu.utils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eldatia.shgzz.app.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tool {
    public static class AreaGroup {
        public AreaGroup(String key, String label) {
            this.key = key;
            this.label = label;
        }

        private String key;
        private String label;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * 区域列表
     */
    public static List<AreaGroup> getCurAreaGroup() {
        List<AreaGroup> selectList = new ArrayList<>();
        String curKey = Pdu.dp.get("p.user.profile.area");
        Map allArea = JsonUtil.toJSONObject(Pdu.dp.get("p.area"), Map.class);
        if (allArea == null) {
            return selectList;
        }
        JSONArray aArr = (JSONArray) allArea.get("area");
        // An empty area array, or a key that matches nothing, yields an empty list.
        if (aArr.size() > 0) {
            setAreaGroup(aArr, selectList, curKey, new ArrayList<>(), 0);
        }
        return selectList;
    }

    private static void setAreaGroup(JSONArray jArr, List<AreaGroup> lists, String curKey, List<AreaGroup> grouplists, int index) {
        int len = jArr.size();
        for (int i = 0; i < len; i++) {
            // At the top level each sibling restarts the chain with the root entry keyed "0", so
            // every found path begins with it.
            if (index == 0) {
                grouplists.clear();
                grouplists.add(new AreaGroup("0", "全国"));
            }

            JSONObject jo = jArr.getJSONObject(i);
            String key = jo.getString("key");
            String label = jo.getString("label");
            // Example: current key "b" under top-level "a" adds areas with keys "0", "a", "b" in
            // that order.
            if (curKey.equals(key)) {
                if (grouplists.size() > 0) {
                    //加入选中地区的上级层级
                    for (AreaGroup g : grouplists) {
                        lists.add(g);
                    }
                }
                lists.add(new AreaGroup(key, label));
                // Matching ends the scan of this level.
                break;
            }

            JSONArray child = jo.getJSONArray("child");
            if (child.size() > 0) {
                grouplists.add(new AreaGroup(key, label));
                setAreaGroup(child, lists, curKey, grouplists, index + 1);
                // 退出该分支后移除，避免兄弟节点混入层级
                grouplists.remove(grouplists.size() - 1);
            }
        }
    }

}
