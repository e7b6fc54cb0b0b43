package com.dralato.bean.imageinfo;

import com.dralato.bean.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**获取首页广告图反馈信息
 */
public class RspGetHomePageImage extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<HomeImage> result;

    public List<HomeImage> getResult() {
        return result;
    }

    public void setResult(List<HomeImage> result) {
        this.result = result;
    }

    /**
     * 首页广告图
     */
    public class HomeImage implements Serializable {

        private static final long serialVersionUID = 1L;

        private String image; // 图片

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

    }
}
