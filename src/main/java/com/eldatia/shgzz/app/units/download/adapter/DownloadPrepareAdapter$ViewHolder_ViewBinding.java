/*
 * Binds the three views of a DownloadPrepareAdapter.ViewHolder from its item view through
 * ButterKnife and clears them again. The constructor fills the holder's fields, and unbind may run
 * at most once afterwards.
 */
package com.eldatia.shgzz.app.units.download.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class DownloadPrepareAdapter$ViewHolder_ViewBinding implements Unbinder {
	private DownloadPrepareAdapter.ViewHolder target;

	public DownloadPrepareAdapter$ViewHolder_ViewBinding(DownloadPrepareAdapter.ViewHolder target, View source) {
		this.target = target;

		// findRequiredViewAsType fails with an exception naming the field when the id is missing
		// from source or the view has another type.
		target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_box, "field 'checkBox'", CheckBox.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
		target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
	}

	@Override
	public void unbind() {
		DownloadPrepareAdapter.ViewHolder target = this.target;
		// A second unbind reaches this throw, because the first one already nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.checkBox = null;
		target.tvName = null;
		target.tvDesc = null;
	}
}
