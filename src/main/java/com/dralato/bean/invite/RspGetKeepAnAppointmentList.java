/*
 * Holds the reply of the keep-appointment list request: BaseResponse fields plus a result that
 * pairs a PageModelBean with a list of KeepAnAppointmentList rows. Both the wrapper and the row
 * type are non-static inner classes, so a row can only be built through an existing response
 * instance. Each row keeps its times, identifiers and status as plain strings and links to a
 * SellerBean and a User object.
 */
package com.dralato.bean.invite;

import com.dralato.bean.BaseResponse;
import com.dralato.bean.PageModelBean;
import com.dralato.bean.SellerBean;
import com.dralato.bean.User;

import java.io.Serializable;
import java.util.List;

/**获取赴约列表反馈信息
 */
public class RspGetKeepAnAppointmentList extends BaseResponse{

    /**
     * Fixed stream version used by Java serialization. Changing it makes earlier serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = -2934956276266748250L;

    private GetKeepAnAppointment result;
    
    public RspGetKeepAnAppointmentList () {
        
    }

    /**
     * @return result
     */
    public GetKeepAnAppointment getResult() {
        return result;
    }

    /**
     * @param result 要设置的 result
     */
    public void setResult(GetKeepAnAppointment result) {
        this.result = result;
    }


    /**
     * Page wrapper: pageModel describes the page and list holds its rows. Both stay null until
     * set.
     */
    public class GetKeepAnAppointment implements Serializable{

        private static final long serialVersionUID = -6660578699893802697L;
        
        private PageModelBean pageModel;
        private List<KeepAnAppointmentList> list;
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
        /**
         * @return list
         */
        public List<KeepAnAppointmentList> getList() {
            return list;
        }
        /**
         * @param list 要设置的 list
         */
        public void setList(List<KeepAnAppointmentList> list) {
            this.list = list;
        }
        
    }
    
    /**
     * Holds the fields of one entry, not a collection, despite the List suffix in its name.
     */
    public class KeepAnAppointmentList  implements Serializable{

        private static final long serialVersionUID = 1141200419698416709L;
        
        /**
         * Introspection sees the property behind getKAASite as KAASite, because JavaBeans leaves a
         * name unchanged when its first two letters are capitals.
         */
        private SellerBean KAASite;
        
        /**
         * Times are kept as text exactly as received. Nothing here parses or compares them, so
         * format checks belong to callers.
         */
        private String endTime;
        private String inviteId;
        private String publisher;
        private String applicant;
        private String startTime;
        private String comment;
        /**
         * Status is free text, and no set of allowed values is enforced here.
         */
        private String inviteStatus;
        private String site;
        /**
         * id and inviteId are separate strings, and nothing here ties one to the other.
         */
        private String id;
        
        public SellerBean getKAASite() {
            return KAASite;
        }
        /**
         * The parameter kAASite differs from the field only in case. Java names are
         * case-sensitive, so the parameter does not shadow the field and the unqualified
         * assignment writes the field.
         */
        public void setKAASite(SellerBean kAASite) {
            KAASite = kAASite;
        }
        /**
         * Here enabled is a String, unlike the boolean enabled in RspJudgeIsEvaluate.
         */
        private String enabled;
        /**
         * @return endTime
         */
        public String getEndTime() {
            return endTime;
        }
        /**
         * @param endTime 要设置的 endTime
         */
        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
        /**
         * @return inviteId
         */
        public String getInviteId() {
            return inviteId;
        }
        /**
         * @param inviteId 要设置的 inviteId
         */
        public void setInviteId(String inviteId) {
            this.inviteId = inviteId;
        }
        /**
         * @return publisher
         */
        public String getPublisher() {
            return publisher;
        }
        /**
         * @param publisher 要设置的 publisher
         */
        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }
        /**
         * @return applicant
         */
        public String getApplicant() {
            return applicant;
        }
        /**
         * @param applicant 要设置的 applicant
         */
        public void setApplicant(String applicant) {
            this.applicant = applicant;
        }
        /**
         * @return startTime
         */
        public String getStartTime() {
            return startTime;
        }
        /**
         * @param startTime 要设置的 startTime
         */
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
        /**
         * @return comment
         */
        public String getComment() {
            return comment;
        }
        /**
         * @param comment 要设置的 comment
         */
        public void setComment(String comment) {
            this.comment = comment;
        }
        /**
         * @return inviteStatus
         */
        public String getInviteStatus() {
            return inviteStatus;
        }
        /**
         * @param inviteStatus 要设置的 inviteStatus
         */
        public void setInviteStatus(String inviteStatus) {
            this.inviteStatus = inviteStatus;
        }
        /**
         * @return site
         */
        public String getSite() {
            return site;
        }
        /**
         * @param site 要设置的 site
         */
        public void setSite(String site) {
            this.site = site;
        }
        /**
         * This field is declared among the methods; field position has no effect in Java. The code
         * does not link applicantUser to the string applicant.
         */
        private User applicantUser;
        /**
         * @return applicantUser
         */
        public User getApplicantUser() {
            return applicantUser;
        }
        /**
         * @param applicantUser 要设置的 applicantUser
         */
        public void setApplicantUser(User applicantUser) {
            this.applicantUser = applicantUser;
        }
        /**
         * @return id
         */
        public String getId() {
            return id;
        }
        /**
         * @param id 要设置的 id
         */
        public void setId(String id) {
            this.id = id;
        }
        /**
         * @return enabled
         */
        public String getEnabled() {
            // Returns the raw text; no conversion to a boolean happens here.
            return enabled;
        }
        /**
         * @param enabled 要设置的 enabled
         */
        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

    }

}
