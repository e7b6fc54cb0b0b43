/*
 * Holds the reply of the evaluation check: BaseResponse fields plus a result of four boolean
 * flags. Primitive booleans default to false, so a flag that was never set reads false rather than
 * null. Callers cannot tell an absent flag from a false one.
 */
package com.dralato.bean.invite;

import com.dralato.bean.BaseResponse;

import java.io.Serializable;

/**判断邀约评价反馈信息
 */
public class RspJudgeIsEvaluate extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 1L;
    
    private JudgeIsEvaluate result;

    public JudgeIsEvaluate getResult() {
        return result;
    }

    public void setResult(JudgeIsEvaluate result) {
        this.result = result;
    }
    
    public class JudgeIsEvaluate implements Serializable {
        
        private static final long serialVersionUID = 1L;
        
        /**
         * The accessors follow JavaBeans boolean naming, so introspection sees the property
         * cryptonym while the field is named isCryptonym. The same split holds for isEvaluateUser
         * and isEvaluateSeller.
         */
        private boolean isCryptonym;
        private boolean isEvaluateUser;
        private boolean isEvaluateSeller;
        /**
         * Unlike the other three flags, this field has no is prefix, so the field and the bean
         * property share the name enabled.
         */
        private boolean enabled;
        /**
         * @return isCryptonym
         */
        public boolean isCryptonym() {
            return isCryptonym;
        }
        /**
         * @param isCryptonym 要设置的 isCryptonym
         */
        public void setCryptonym(boolean isCryptonym) {
            this.isCryptonym = isCryptonym;
        }
        /**
         * @return isEvaluateUser
         */
        public boolean isEvaluateUser() {
            return isEvaluateUser;
        }
        /**
         * @param isEvaluateUser 要设置的 isEvaluateUser
         */
        public void setEvaluateUser(boolean isEvaluateUser) {
            this.isEvaluateUser = isEvaluateUser;
        }
        /**
         * @return isEvaluateSeller
         */
        public boolean isEvaluateSeller() {
            return isEvaluateSeller;
        }
        /**
         * @param isEvaluateSeller 要设置的 isEvaluateSeller
         */
        public void setEvaluateSeller(boolean isEvaluateSeller) {
            this.isEvaluateSeller = isEvaluateSeller;
        }
        /**
         * @return enabled
         */
        public boolean isEnabled() {
            return enabled;
        }
        /**
         * @param enabled 要设置的 enabled
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
        
        
        
        
    }

}
