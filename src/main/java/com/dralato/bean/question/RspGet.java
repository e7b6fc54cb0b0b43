/*
 * Holds the reply of a question request: the BaseResponse fields plus one Question as result,
 * which stays null until setResult is called.
 */
package com.dralato.bean.question;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.Question;

import java.io.Serializable;

/**获取问题反馈信息
 */
public class RspGet extends BaseResponse implements Serializable{

    private static final long serialVersionUID = 1L;

    private Question result;
    
    public Question getResult() {
        return result;
    }

    public void setResult(Question result) {
        this.result = result;
    }

}
