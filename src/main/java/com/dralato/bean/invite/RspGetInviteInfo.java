package com.dralato.bean.invite;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.InviteBean;

import java.io.Serializable;

/**获取邀约信息反馈信息
 */
public class RspGetInviteInfo extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Package-private, so other classes in com.dralato.bean.invite can read or replace it without
     * going through the accessors.
     */
    InviteBean result;
    
    public RspGetInviteInfo () {
        
    }

    /**
     * @return result
     */
    public InviteBean getResult() {
        return result;
    }

    /**
     * @param result 要设置的 result
     */
    public void setResult(InviteBean result) {
        this.result = result;
    }
    

}
