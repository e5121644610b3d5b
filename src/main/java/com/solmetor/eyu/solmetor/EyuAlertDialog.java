/*
 * A loading dialog in a light loading theme that shows or hides its spinning indicator on request.
 * Call loadingShow and loadingDismiss only after onCreate has run, because mavi is looked up only
 * there.
 */
package com.solmetor.eyu.solmetor;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.solmetor.eyugame.solmetor.R;
import com.wang.avi.AVLoadingIndicatorView;

public class EyuAlertDialog extends AlertDialog {

  private AVLoadingIndicatorView mavi;
  private String mMessage;

  public EyuAlertDialog(Context context, String message, boolean cancelable) {
    super(context, R.style.Theme_Light_LoadingDialog);
    this.mMessage = message;
    // The cancelable flag only controls dismissal by touching outside the dialog.
    setCanceledOnTouchOutside(cancelable);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.eyu_alert);
    mavi = findViewById(R.id.avi);
  }

  public void loadingShow() {
    mavi.show();
  }

  public void loadingDismiss() {
    mavi.hide();
  }

}
