package com.dralato.bean.invite;

import com.dralato.bean.BaseResponse;

import java.io.Serializable;

/**获取邀约处理时间反馈信息
 */
public class RspGetInviteProcessTime extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

}
