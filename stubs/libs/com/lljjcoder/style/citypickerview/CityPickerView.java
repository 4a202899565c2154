// Stand-in for CityPickerView (library not served here): a bottom dialog with province, city and district lists over a small built-in data set.
package com.lljjcoder.style.citypickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    // "province:city=district,district;city=district,..."
    private static final String[] DATA = {
            "北京市:北京市=东城区,西城区,朝阳区,海淀区",
            "上海市:上海市=黄浦区,徐汇区,浦东新区",
            "重庆市:重庆市=渝中区,江北区,南岸区,沙坪坝区",
            "广东省:广州市=天河区,越秀区,海珠区;深圳市=福田区,南山区,宝安区",
            "四川省:成都市=锦江区,青羊区,武侯区;绵阳市=涪城区,游仙区",
    };

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private final List<ProvinceBean> provinces = new ArrayList<>();
    private final int[] selected = new int[3];

    public void init(Context context) {
        this.context = context;
        provinces.clear();
        for (String line : DATA) {
            String[] provinceParts = line.split(":");
            List<CityBean> cities = new ArrayList<>();
            for (String cityLine : provinceParts[1].split(";")) {
                String[] cityParts = cityLine.split("=");
                List<DistrictBean> districts = new ArrayList<>();
                for (String district : cityParts[1].split(",")) {
                    districts.add(new DistrictBean(district));
                }
                cities.add(new CityBean(cityParts[0], districts));
            }
            provinces.add(new ProvinceBean(provinceParts[0], cities));
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds plain side-by-side ListViews in a Dialog, while the library shows scrolling wheels,
     * so the cyclic and shadow options in CityConfig have no effect.
     */
    public void showCityPicker() {
        selectDefaults();
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor(config.titleBackgroundColor));
        TextView cancel = label(config.cancelText, config.cancelTextColor, config.cancelTextSize);
        TextView title = label(config.title, config.titleTextColor, config.titleTextSize);
        title.setGravity(Gravity.CENTER);
        TextView confirm = label(config.confirmText, config.confirmTextColor, config.confirmTextSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor(config.lineColor));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.lineHeight));

        final int columns = config.wheelType.ordinal() + 1;
        final ColumnAdapter[] adapters = new ColumnAdapter[columns];
        LinearLayout lists = new LinearLayout(context);
        int height = config.visibleItemsCount * dp(44);
        for (int i = 0; i < columns; i++) {
            final int column = i;
            adapters[i] = new ColumnAdapter(column);
            ListView list = new ListView(context);
            list.setDivider(new ColorDrawable(Color.parseColor(config.lineColor)));
            list.setDividerHeight(config.lineHeight);
            list.setAdapter(adapters[i]);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selected[column] = position;
                    for (int next = column + 1; next < 3; next++) {
                        selected[next] = 0;
                    }
                    for (ColumnAdapter adapter : adapters) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            lists.addView(list, new LinearLayout.LayoutParams(0, height, 1));
        }
        root.addView(lists);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    ProvinceBean province = provinces.get(selected[0]);
                    CityBean city = columns > 1 ? province.getCityList().get(selected[1]) : null;
                    DistrictBean district = columns > 2 ? city.getDistrictList().get(selected[2]) : null;
                    listener.onSelected(province, city, district);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!config.showBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.show();
    }

    private void selectDefaults() {
        selected[0] = selected[1] = selected[2] = 0;
        for (int p = 0; p < provinces.size(); p++) {
            if (!provinces.get(p).getName().equals(config.province)) {
                continue;
            }
            selected[0] = p;
            List<CityBean> cities = provinces.get(p).getCityList();
            for (int c = 0; c < cities.size(); c++) {
                if (!cities.get(c).getName().equals(config.city)) {
                    continue;
                }
                selected[1] = c;
                List<DistrictBean> districts = cities.get(c).getDistrictList();
                for (int d = 0; d < districts.size(); d++) {
                    if (districts.get(d).getName().equals(config.district)) {
                        selected[2] = d;
                    }
                }
            }
        }
    }

    private List<String> names(int column) {
        List<String> names = new ArrayList<>();
        ProvinceBean province = provinces.get(selected[0]);
        if (column == 0) {
            for (ProvinceBean p : provinces) {
                names.add(p.getName());
            }
        } else if (column == 1) {
            for (CityBean c : province.getCityList()) {
                names.add(c.getName());
            }
        } else {
            for (DistrictBean d : province.getCityList().get(selected[1]).getDistrictList()) {
                names.add(d.getName());
            }
        }
        return names;
    }

    private TextView label(String text, String color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(sizeSp);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        return view;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private class ColumnAdapter extends BaseAdapter {
        private final int column;

        ColumnAdapter(int column) {
            this.column = column;
        }

        @Override
        public int getCount() {
            return names(column).size();
        }

        @Override
        public Object getItem(int position) {
            return names(column).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null && config.customItemLayout != 0) {
                view = LayoutInflater.from(context).inflate(config.customItemLayout, parent, false);
            } else if (view == null) {
                view = label("", "#333333", 15);
                ((TextView) view).setGravity(Gravity.CENTER);
            }
            TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(config.customItemTextViewId);
            text.setText(names(column).get(position));
            view.setBackgroundColor(position == selected[column] ? 0xFFF0F0F0 : Color.TRANSPARENT);
            return view;
        }
    }
}
