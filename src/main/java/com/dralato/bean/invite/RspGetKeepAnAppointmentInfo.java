/*
 * Holds the reply for a single keep-appointment record: BaseResponse fields plus one InviteBean
 * result, null until set.
 */
package com.dralato.bean.invite;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.InviteBean;

import java.io.Serializable;

/**获取单条赴约信息反馈信息
 */
public class RspGetKeepAnAppointmentInfo extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Package-private field: classes in com.dralato.bean.invite can read or replace it directly,
     * bypassing the accessors.
     */
    InviteBean result;
    
    public RspGetKeepAnAppointmentInfo () {
        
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
