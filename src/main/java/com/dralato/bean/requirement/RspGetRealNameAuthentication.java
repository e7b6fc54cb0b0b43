/*
 * Holds the reply of the real-name certificate request: BaseResponse fields plus one
 * RealNameAuthentication as result, the same type held in each slot of RspGetAuthenticationAll.
 */
package com.dralato.bean.requirement;

import com.dralato.bean.BaseResponse;

import java.io.Serializable;

/**实名认证信息反馈信息
 */
public class RspGetRealNameAuthentication extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private RealNameAuthentication result;

    public RealNameAuthentication getResult() {
        return result;
    }

    public void setResult(RealNameAuthentication result) {
        this.result = result;
    }

}
