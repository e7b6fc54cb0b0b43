package com.dralato.bean.invite;

import java.io.Serializable;

/**邀约签到标签
 */
public class InviteSign implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type; // 签到方：SELLER / USER

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
