/*
 * Vertical tab view with a 24 dp icon over an 11 sp label, styled from a Build holder of resource
 * ids and text. refresh picks the normal or focus values by the check flag. Inside a ControlGroup,
 * checking goes through the group so only one tab stays checked.
 */
package com.eldatia.shgzz.app.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldatia.shgzz.app.utils.DisplayUtil;
import com.eldatia.shgzz.app.utils.theme.Theme;

/**
 * One tab of the bottom bar: an icon over a label, each with a normal and a checked look.
 */
public class ControlTab extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    /**
     * Starts empty, so until build is called refresh changes nothing.
     */
    private Build build = new Build();
    private boolean check;

    public ControlTab(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        int size = DisplayUtil.dip2px(context, 24);
        addView(icon, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ControlTab build(Build build) {
        this.build = build;
        text.setText(build.text);
        refresh();
        return this;
    }

    /** Checks this tab; a tab inside a ControlGroup also unchecks the others and tells the group. */
    public void setCheck(boolean check) {
        if (check && getParent() instanceof ControlGroup) {
            ((ControlGroup) getParent()).select(this);
            return;
        }
        // Outside a ControlGroup, or when unchecking, only this tab's flag changes; the other tabs
        // are left as they are.
        this.check = check;
        refresh();
    }

    /**
     * Sets the state without asking the group, which select uses for every tab to avoid calling
     * itself again.
     */
    void applyCheck(boolean check) {
        this.check = check;
        refresh();
    }

    public boolean isCheck() {
        return check;
    }

    private void refresh() {
        int iconRes = check ? build.focusIcon : build.normalIcon;
        // A resource id of 0 means not set, so the current icon or text colour is kept.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        int colorRes = check ? build.focusColor : build.normalColor;
        if (colorRes != 0) {
            text.setTextColor(Theme.instance().color(colorRes));
        }
    }

    public static class Build {
        /**
         * Resource ids for the icons and for colour resources read through Theme; unset ones stay
         * 0.
         */
        int normalIcon, focusIcon, normalColor, focusColor;
        String text;

        public Build setIcon(int normal, int focus) {
            normalIcon = normal;
            focusIcon = focus;
            return this;
        }

        public Build setTextColor(int normal, int focus) {
            normalColor = normal;
            focusColor = focus;
            return this;
        }

        public Build setText(String text) {
            this.text = text;
            return this;
        }
    }
}
