/*
 * Holds the reply that gathers several certificate records at once: BaseResponse fields plus a
 * result with four slots, each typed RealNameAuthentication. Callers reach a record through
 * getResult() and then the matching getter. Any slot not set stays null, so each must be checked
 * separately. The wrapper is an inner class bound to the enclosing response.
 */
package com.dralato.bean.requirement;

import com.dralato.bean.BaseResponse;

import java.io.Serializable;

/**获取证件信息反馈信息
 */
public class RspGetAuthenticationAll extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 1L;
    
    /**
     * Null until setResult runs; getResult returns the same reference without copying.
     */
    private GetAuthenticationAll result;    

    public GetAuthenticationAll getResult() {
        return result;
    }

    public void setResult(GetAuthenticationAll result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so building one needs an existing RspGetAuthenticationAll:
     * outer.new GetAuthenticationAll().
     */
    public class  GetAuthenticationAll implements Serializable {
        
        private static final long serialVersionUID = 1L;
        
        /**
         * All four slots share the RealNameAuthentication type, the same type
         * RspGetRealNameAuthentication returns as its whole result.
         */
        private RealNameAuthentication realNameAuthentication;
        /**
         * The slots differ only by field name. A reader must pick the getter by name, since the
         * type cannot tell the slots apart.
         */
        private RealNameAuthentication realCarAuthentication;
        private RealNameAuthentication realEstateAuthentication;
        private RealNameAuthentication realEducationAuthentication;
        /**
         * @return realNameAuthentication
         */
        public RealNameAuthentication getRealNameAuthentication() {
            return realNameAuthentication;
        }
        /**
         * @param realNameAuthentication 要设置的 realNameAuthentication
         */
        public void setRealNameAuthentication(
                RealNameAuthentication realNameAuthentication) {
            this.realNameAuthentication = realNameAuthentication;
        }
        /**
         * @return realCarAuthentication
         */
        public RealNameAuthentication getRealCarAuthentication() {
            return realCarAuthentication;
        }
        /**
         * @param realCarAuthentication 要设置的 realCarAuthentication
         */
        public void setRealCarAuthentication(
                RealNameAuthentication realCarAuthentication) {
            this.realCarAuthentication = realCarAuthentication;
        }
        /**
         * @return realEstateAuthentication
         */
        public RealNameAuthentication getRealEstateAuthentication() {
            return realEstateAuthentication;
        }
        /**
         * @param realEstateAuthentication 要设置的 realEstateAuthentication
         */
        public void setRealEstateAuthentication(
                RealNameAuthentication realEstateAuthentication) {
            this.realEstateAuthentication = realEstateAuthentication;
        }
        /**
         * @return realEducationAuthentication
         */
        public RealNameAuthentication getRealEducationAuthentication() {
            return realEducationAuthentication;
        }
        /**
         * @param realEducationAuthentication 要设置的 realEducationAuthentication
         */
        public void setRealEducationAuthentication(
                RealNameAuthentication realEducationAuthentication) {
            this.realEducationAuthentication = realEducationAuthentication;
        }
        
        

    }
}
