/*
 * Holds the reply of the invite tag request: BaseResponse fields plus a result wrapping a list of
 * InviteSign entries. It carries no PageModelBean, unlike the paged list replies in this package.
 */
package com.dralato.bean.invite;

import com.dralato.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**获取邀约标签反馈信息
 */
public class RspGetInviteSign extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private GetInviteSign result;

    public GetInviteSign getResult() {
        return result;
    }

    public void setResult(GetInviteSign result) {
        this.result = result;
    }

    public class GetInviteSign implements Serializable {
        
        private static final long serialVersionUID = 1L;
        
        /**
         * InviteSign is not imported, so the compiler resolves it within com.dralato.bean.invite.
         */
        private List<InviteSign> list;

        /**
         * @return list
         */
        public List<InviteSign> getList() {
            return list;
        }

        /**
         * @param list 要设置的 list
         */
        public void setList(List<InviteSign> list) {
            this.list = list;
        }
        
    }
}
