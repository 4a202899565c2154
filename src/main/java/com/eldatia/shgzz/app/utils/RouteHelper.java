/*
 * Starts pages from a stored Context and closes the current one. Every forward goes through
 * Builder, an inner class that fills one Intent with the target class and extras and uses the
 * outer context to start it. build returns the same Builder, so calls chain as
 * builder().setCls(...).addParams(...).build().forward(). Course products go either to the package
 * page or to a unit command.
 */
package com.eldatia.shgzz.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.eldatia.shgzz.app.model.ProductBean;
import com.eldatia.shgzz.app.pdu.base.BaseUnit;
import com.eldatia.shgzz.app.units.course.page.CoursePackageActivity;

import java.io.Serializable;

import cn.net.liantigou.pdu.Pdu;

/**
 * Moves between pages: forward to a page (with extras), or back from the current one.
 */
public class RouteHelper {
    private final Context context;

    public RouteHelper(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void backward() {
        // Only an Activity can be finished; for any other context the call does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void forward(Class<?> cls) {
        builder().setCls(cls).build().forward();
    }

    public void forward(Class<?> cls, int requestCode) {
        builder().setCls(cls).build().forward(requestCode);
    }

    /**
     * Opens a product's course page: the course unit, or for a course package the package page
     * with the product as JSON.
     */
    public void forwardCourse(ProductBean product) {
        // Only a course package carries the whole product to its page; any other product opens
        // through its no alone.
        if (product.isTypeTrue(ProductBean.COURSE_PACKAGE)) {
            builder().setCls(CoursePackageActivity.class)
                    .addParams("packageJson", JSON.toJSONString(product, SerializerFeature.IgnoreNonFieldGetter))
                    .build().forward();
        } else {
            Pdu.cmd.run(context, "openUnit://course?no=" + product.no);
        }
    }

    public Builder builder() {
        return new Builder();
    }

    public class Builder {
        /**
         * One Intent per Builder that every setter changes in place, so reusing a Builder carries
         * its class and extras into the next start.
         */
        private final Intent intent = new Intent();

        public Builder setCls(Class<?> cls) {
            intent.setClass(context, cls);
            return this;
        }

        public Builder setUnit(BaseUnit unit) {
            intent.putExtra("unit", unit);
            return this;
        }

        /**
         * Puts the value as the extra type it has, so the page reads it back with the matching
         * get...Extra.
         */
        public Builder addParams(String key, Object value) {
            // Each call wraps a single key in its own Bundle and merges it into the Intent, so
            // later keys add to earlier ones and a repeated key is overwritten.
            Bundle b = new Bundle();
            // String, Boolean, Integer and Long are tested before Parcelable and Serializable
            // because they are Serializable too and would otherwise be stored as Serializable
            // extras.
            if (value instanceof String) {
                b.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                b.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                b.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                b.putLong(key, (Long) value);
            } else if (value instanceof Parcelable) {
                b.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                b.putSerializable(key, (Serializable) value);
            } else if (value != null) {
                // Objects that are neither Parcelable nor Serializable go as fastjson text and are
                // read back with getStringExtra; a null value matches no branch, so the key stays
                // unset.
                b.putString(key, JSON.toJSONString(value));
            }
            intent.putExtras(b);
            return this;
        }

        public Builder build() {
            return this;
        }

        public void forward() {
            // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity
            // throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * Needs an Activity context, since results only return to an activity; any other context
         * makes the cast throw ClassCastException.
         */
        public void forward(int requestCode) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
