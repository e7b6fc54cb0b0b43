/*
 * Holds the reply of the hot search words request: the BaseResponse fields plus a result wrapper
 * carrying a list of SearchHotWord entries and a PageModelBean for paging. Callers read
 * getResult(), then getList() and getPageModel(). Any of these may be null when nothing was set.
 */
package com.dralato.bean.focus;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.SearchHotWord;

import java.io.Serializable;
import java.util.List;

/**注：搜索热词API接口时的反馈信息
 */
public class RspGetSearchHotWords extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private GetSearchHotWords result;

    public GetSearchHotWords getResult() {
        return result;
    }

    public void setResult(GetSearchHotWords result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing RspGetSearchHotWords and is
     * created as outer.new GetSearchHotWords().
     */
    public class GetSearchHotWords implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private List<SearchHotWord> list;
        private PageModelBean pageModel;

        public PageModelBean getPageModel() {
            return pageModel;
        }

        public void setPageModel(PageModelBean pageModel) {
            this.pageModel = pageModel;
        }

        public List<SearchHotWord> getList() {
            return list;
        }

        public void setList(List<SearchHotWord> list) {
            this.list = list;
        }
    }

}
