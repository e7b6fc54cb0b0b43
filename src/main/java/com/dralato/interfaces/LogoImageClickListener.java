/*
 * Callback that receives the User whose avatar image was clicked.
 */
package com.dralato.interfaces;

import com.dralato.bean.User;

/**
 * 
 * <p>类名：LogoImageClickListener</p>
 * <p>描述：用户的头像被点击的时候会被触发这个事件</p>
 */
public interface LogoImageClickListener {
    public void onLogoImageClickListener(User userBean);
}
