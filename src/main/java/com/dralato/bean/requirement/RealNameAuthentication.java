package com.dralato.bean.requirement;

import java.io.Serializable;
import java.util.List;

/**认证信息（实名、车产、房产、学历共用）
 */
public class RealNameAuthentication implements Serializable {

    private static final long serialVersionUID = 1L;

    private String isAuditing; // 审核状态：pass / notPass / audit
    private String userName; // 姓名
    private String idCard; // 身份证号
    private String sex; // 性别
    private String birthday; // 生日
    private String photoFrontId; // 身份证正面图片ID
    private String photoFront; // 身份证正面图片
    private String photoNegativeId; // 身份证反面图片ID
    private String photoNegative; // 身份证反面图片
    private String holdIdcardId; // 手持身份证图片ID
    private String holdIdcard; // 手持身份证图片
    private String drivingLicense; // 驾驶证号
    private String vehicleLicense; // 行驶证号
    private String drivingImageId; // 驾驶证图片ID
    private String drivingImage; // 驾驶证图片
    private String vehicleImageId; // 行驶证图片ID
    private String vehicleImage; // 行驶证图片
    private String estateId; // 房产证号
    private String highestEducation; // 最高学历
    private String educationNumber; // 学历证书编号
    private List<Images> images; // 证件图片（房产、学历）

    public String isAuditing() {
        return isAuditing;
    }

    public void setAuditing(String isAuditing) {
        this.isAuditing = isAuditing;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhotoFrontId() {
        return photoFrontId;
    }

    public void setPhotoFrontId(String photoFrontId) {
        this.photoFrontId = photoFrontId;
    }

    public String getPhotoFront() {
        return photoFront;
    }

    public void setPhotoFront(String photoFront) {
        this.photoFront = photoFront;
    }

    public String getPhotoNegativeId() {
        return photoNegativeId;
    }

    public void setPhotoNegativeId(String photoNegativeId) {
        this.photoNegativeId = photoNegativeId;
    }

    public String getPhotoNegative() {
        return photoNegative;
    }

    public void setPhotoNegative(String photoNegative) {
        this.photoNegative = photoNegative;
    }

    public String getHoldIdcardId() {
        return holdIdcardId;
    }

    public void setHoldIdcardId(String holdIdcardId) {
        this.holdIdcardId = holdIdcardId;
    }

    public String getHoldIdcard() {
        return holdIdcard;
    }

    public void setHoldIdcard(String holdIdcard) {
        this.holdIdcard = holdIdcard;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    public String getVehicleLicense() {
        return vehicleLicense;
    }

    public void setVehicleLicense(String vehicleLicense) {
        this.vehicleLicense = vehicleLicense;
    }

    public String getDrivingImageId() {
        return drivingImageId;
    }

    public void setDrivingImageId(String drivingImageId) {
        this.drivingImageId = drivingImageId;
    }

    public String getDrivingImage() {
        return drivingImage;
    }

    public void setDrivingImage(String drivingImage) {
        this.drivingImage = drivingImage;
    }

    public String getVehicleImageId() {
        return vehicleImageId;
    }

    public void setVehicleImageId(String vehicleImageId) {
        this.vehicleImageId = vehicleImageId;
    }

    public String getVehicleImage() {
        return vehicleImage;
    }

    public void setVehicleImage(String vehicleImage) {
        this.vehicleImage = vehicleImage;
    }

    public String getEstateId() {
        return estateId;
    }

    public void setEstateId(String estateId) {
        this.estateId = estateId;
    }

    public String getHighestEducation() {
        return highestEducation;
    }

    public void setHighestEducation(String highestEducation) {
        this.highestEducation = highestEducation;
    }

    public String getEducationNumber() {
        return educationNumber;
    }

    public void setEducationNumber(String educationNumber) {
        this.educationNumber = educationNumber;
    }

    public List<Images> getImages() {
        return images;
    }

    public void setImages(List<Images> images) {
        this.images = images;
    }

    /**
     * 证件图片
     */
    public class Images implements Serializable {

        private static final long serialVersionUID = 1L;

        private String imageId; // 图片ID
        private String imageName; // 图片名

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

    }
}
