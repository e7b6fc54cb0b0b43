package com.dralato.bean.invite;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.User;

import java.io.Serializable;
import java.util.List;

/**获取点评列表反馈信息
 */
public class RspGetComment extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private GetComment result;

    public GetComment getResult() {
        return result;
    }

    public void setResult(GetComment result) {
        this.result = result;
    }

    /**
     * 分页的点评列表
     */
    public class GetComment implements Serializable {

        private static final long serialVersionUID = 1L;

        private PageModelBean pageModel;
        private List<Comment> list;

        public PageModelBean getPageModel() {
            return pageModel;
        }

        public void setPageModel(PageModelBean pageModel) {
            this.pageModel = pageModel;
        }

        public List<Comment> getList() {
            return list;
        }

        public void setList(List<Comment> list) {
            this.list = list;
        }

    }

    /**
     * 一条点评（或回复）；分数满分 100
     */
    public class Comment implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String type; // 点评类型
        private User fromUser; // 点评人
        private User toUser; // 被回复人
        private String content;
        private String time;
        private int count; // 回复数
        private double score; // 总分
        private double attitudeScore; // 态度
        private double punctualScore; // 守时
        private double contentScore; // 内容
        private double serviceScore; // 服务
        private double environmentScore; // 环境
        private double trafficScore; // 交通

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public User getFromUser() {
            return fromUser;
        }

        public void setFromUser(User fromUser) {
            this.fromUser = fromUser;
        }

        public User getToUser() {
            return toUser;
        }

        public void setToUser(User toUser) {
            this.toUser = toUser;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public double getAttitudeScore() {
            return attitudeScore;
        }

        public void setAttitudeScore(double attitudeScore) {
            this.attitudeScore = attitudeScore;
        }

        public double getPunctualScore() {
            return punctualScore;
        }

        public void setPunctualScore(double punctualScore) {
            this.punctualScore = punctualScore;
        }

        public double getContentScore() {
            return contentScore;
        }

        public void setContentScore(double contentScore) {
            this.contentScore = contentScore;
        }

        public double getServiceScore() {
            return serviceScore;
        }

        public void setServiceScore(double serviceScore) {
            this.serviceScore = serviceScore;
        }

        public double getEnvironmentScore() {
            return environmentScore;
        }

        public void setEnvironmentScore(double environmentScore) {
            this.environmentScore = environmentScore;
        }

        public double getTrafficScore() {
            return trafficScore;
        }

        public void setTrafficScore(double trafficScore) {
            this.trafficScore = trafficScore;
        }

    }
}
