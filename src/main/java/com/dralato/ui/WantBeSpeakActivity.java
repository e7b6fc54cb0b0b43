/*
 * Shows the want-to-speak screen: onCreate sets its layout and title, and initUi binds nothing.
 */
package com.dralato.ui;

import android.os.Bundle;

import com.dralato.R;
import com.dralato.ui.base.BaseActivity;
import com.dralato.ui.base.IBaseView;

public class WantBeSpeakActivity extends BaseActivity implements IBaseView.InitUI {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_want_to_speak,this);
        setTitleText(R.string.want_to_speak);
    }

    @Override
    public void initUi() {
        
    }
    
    
}
