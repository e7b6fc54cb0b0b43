/*
 * Holds the reply of the invite requirement list request: BaseResponse fields plus a result
 * wrapping a list of RequirementsBean entries, with no paging data.
 */
package com.dralato.bean.requirement;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.RequirementsBean;

import java.io.Serializable;
import java.util.List;

/**获取邀约需求列表反馈信息
 */
public class RspGetInviteRequirementList extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private GetInviteRequirementList result;

    public GetInviteRequirementList getResult() {
        return result;
    }

    public void setResult(GetInviteRequirementList result) {
        this.result = result;
    }

    /**
     * Inner class. Its list stays null until setList is called, so a missing list reads as null,
     * not as an empty list.
     */
    public class GetInviteRequirementList implements Serializable {
        
        private static final long serialVersionUID = 1L;
        
        private List<RequirementsBean> list;

        /**
         * @return list
         */
        public List<RequirementsBean> getList() {
            return list;
        }

        /**
         * @param list 要设置的 list
         */
        public void setList(List<RequirementsBean> list) {
            this.list = list;
        }
        
        
    }
}
