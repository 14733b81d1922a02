/*
 * Stand-in for the push SDK core's notification activity (the core is served by no registry): the
 * activity a notify intent opens; it hands the intent's extras on and closes.
 */
package cn.jpush.android.service;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.api.JThirdPlatFormInterface;

public class JNotifyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getAction() != null) {
            JThirdPlatFormInterface.doAction(this, getIntent().getAction(), getIntent().getExtras());
        }
        finish();
    }
}
