package com.dralato.bean.focus;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.User;

import java.io.Serializable;
import java.util.List;

/**注：查询关注/粉丝列表API接口时的反馈信息
 */
public class RspgetList extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<User> result;

    public List<User> getResult() {
        return result;
    }

    public void setResult(List<User> result) {
        this.result = result;
    }

}
