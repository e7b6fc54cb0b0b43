/*
 * Holds the reply of the my-invites list request: BaseResponse fields plus a result holding a list
 * of InviteBean entries and a PageModelBean for paging. Reading goes through getResult(), then
 * getList() or getPageModel(). Each returns the stored reference unchanged and may be null.
 */
package com.dralato.bean.invite;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.InviteBean;
import com.dralato.bean.PageModelBean;

import java.io.Serializable;
import java.util.List;

/**获取我的邀约列表反馈信息
 */
public class RspGetMyInviteInfoList extends BaseResponse implements Serializable{

    /**
     * Fixed serialization version. A changed value makes earlier serialized replies fail to
     * deserialize.
     */
    private static final long serialVersionUID = 810376444420837108L;

    private GetMyInviteInfoList result;
    
    public GetMyInviteInfoList getResult() {
        return result;
    }

    public void setResult(GetMyInviteInfoList result) {
        this.result = result;
    }

    /**
     * Inner class tied to an enclosing RspGetMyInviteInfoList instance.
     */
    public class GetMyInviteInfoList implements Serializable {
        
        private static final long serialVersionUID = -94531109749007579L;
        
        private PageModelBean pageModel;
        private List<InviteBean> list;
        /**
         * @return pageModel
         */
        public PageModelBean getPageModel() {
            return pageModel;
        }
        /**
         * @param pageModel 要设置的 pageModel
         */
        public void setPageModel(PageModelBean pageModel) {
            this.pageModel = pageModel;
        }
        /**
         * @return list
         */
        public List<InviteBean> getList() {
            return list;
        }
        /**
         * @param list 要设置的 list
         */
        public void setList(List<InviteBean> list) {
            this.list = list;
        }
        
        
    }

}
