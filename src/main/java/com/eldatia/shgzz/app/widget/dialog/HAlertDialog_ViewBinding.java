/*
 * Binds the title, content, cancel and submit views of an HAlertDialog, looking them up in the
 * dialog window's decor view. Both buttons get debounced click listeners that forward the clicked
 * view to the dialog's onViewClicked. unbind reverses the binding by nulling the dialog's fields
 * and detaching both listeners. It may run only once: a second call throws.
 */
package com.eldatia.shgzz.app.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldatia.shgzz.app.R;

public class HAlertDialog_ViewBinding implements Unbinder {
  private HAlertDialog target;

  /**
   * The cancel and submit views are kept here so that unbind can remove their click listeners
   * after the dialog's fields have been cleared.
   */
  private View btnCancelView;
  private View btnSubmitView;

  public HAlertDialog_ViewBinding(HAlertDialog target) {
    // The dialog's window must already exist, because the views are searched for under its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public HAlertDialog_ViewBinding(final HAlertDialog target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131296554, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, 2131296553, "field 'tvContent'", TextView.class);
    // A single lookup serves both the field cast and the listener, so a missing view fails here
    // and names both the field and the method.
    view = Utils.findRequiredView(source, 2131296550, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, 2131296550, "field 'btnCancel'", TextView.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, 2131296551, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, 2131296551, "field 'btnSubmit'", TextView.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.viewButtonBorder = Utils.findRequiredView(source, R.id.dialog_view_button_border, "field 'viewButtonBorder'");
  }

  @Override
  public void unbind() {
    HAlertDialog target = this.target;
    // A null target means unbind already ran. Throwing stops the listeners from being cleared a
    // second time on views that are now null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvContent = null;
    target.btnCancel = null;
    target.btnSubmit = null;
    target.viewButtonBorder = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
