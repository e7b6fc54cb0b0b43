/*
 * Holds the reply of the bid price ranking request: BaseResponse fields plus a result that wraps a
 * list of BiddingRanking rows and a PageModelBean for paging. The explicit no-argument constructor
 * leaves result null until setResult is called, so callers must check getResult() before reading
 * the list.
 */
package com.dralato.bean.invite;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.BiddingRanking;
import com.dralato.bean.PageModelBean;

import java.io.Serializable;
import java.util.List;

/**获取竞价价格排行
 */
public class RspGetBidPriceTop extends BaseResponse implements Serializable
{

    private static final long serialVersionUID = 1L;

    private GetBidPriceTop result;
    
    /**
     * Empty no-argument constructor; reflective bean tools can call it to build an instance.
     */
    public RspGetBidPriceTop()
    {
        
    }

    /**
     * @return result
     */
    public GetBidPriceTop getResult()
    {
        return result;
    }

    /**
     * @param result
     *            要设置的 result
     */
    public void setResult(GetBidPriceTop result)
    {
        this.result = result;
    }

    /**
     * Inner class: its instances keep a reference to the enclosing RspGetBidPriceTop.
     */
    public class GetBidPriceTop implements Serializable
    {

        private static final long serialVersionUID = 1992548243974563455L;

        private PageModelBean pageModel;
        
        private List<BiddingRanking> list;

        /**
         * @return pageModel
         */
        public PageModelBean getPageModel()
        {
            return pageModel;
        }

        /**
         * @param pageModel
         *            要设置的 pageModel
         */
        public void setPageModel(PageModelBean pageModel)
        {
            this.pageModel = pageModel;
        }

        /**
         * @return list
         */
        public List<BiddingRanking> getList()
        {
            return list;
        }

        /**
         * @param list
         *            要设置的 list
         */
        public void setList(List<BiddingRanking> list)
        {
            this.list = list;
        }

    }

}
