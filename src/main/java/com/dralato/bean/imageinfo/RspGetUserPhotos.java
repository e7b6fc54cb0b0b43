/*
 * Carries the reply of a user photo listing: the BaseResponse fields plus a result that pairs a
 * list of PhotoBean entries with its PageModelBean paging data. The getters hand back the stored
 * references as they are, with no copying or null checks.
 */
package com.dralato.bean.imageinfo;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.user.PhotoBean;

import java.io.Serializable;
import java.util.List;

public class RspGetUserPhotos extends BaseResponse implements Serializable{

    /**
     * Fixed stream version. If this value changes, Java serialization rejects objects serialized
     * under the old value.
     */
    private static final long serialVersionUID = -3436077824983170518L;

    private GetUserPhotos result;

    public GetUserPhotos getResult() {
        return result;
    }

    public void setResult(GetUserPhotos result) {
        this.result = result;
    }
    
    /**
     * Inner, not static: each instance is bound to the RspGetUserPhotos that created it.
     */
    public class GetUserPhotos implements Serializable{

        private static final long serialVersionUID = 760430105926466771L;
        
        private List<PhotoBean> list;
        private PageModelBean pageModel;
        /**
         * @return list
         */
        public List<PhotoBean> getList() {
            return list;
        }
        /**
         * @param list 要设置的 list
         */
        public void setList(List<PhotoBean> list) {
            this.list = list;
        }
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
        
    }
}
