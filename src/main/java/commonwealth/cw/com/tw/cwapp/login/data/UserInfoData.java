/*
 * Plain data holder for a user-info response, filled by Gson through the @SerializedName keys. The
 * outer object carries the success flag, code and message, and a list of UserInfoItem records with
 * the per-user fields. There is no logic beyond getters, setters and toString, so any checking of
 * values is left to callers.
 */
package commonwealth.cw.com.tw.cwapp.login.data;

import com.google.gson.annotations.SerializedName;

import commonwealth.cw.com.tw.cwapp.Responses.data.Subscribes;

import java.util.List;

public class UserInfoData {

    /**
     * Primitive boolean, so it stays false when the JSON has no "success" key.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("code")
    private String code;

    @SerializedName("msg")
    private String msg;

    /**
     * Null when the JSON has no "items" key, so callers must check before iterating or reading
     * index 0.
     */
    @SerializedName("items")
    private List<UserInfoItem> items;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<UserInfoItem> getItems() {
        return items;
    }

    public void setItems(List<UserInfoItem> items) {
        this.items = items;
    }

    /**
     * A non-static inner class, so code outside UserInfoData needs an enclosing UserInfoData
     * instance to construct one with new.
     */
    public class UserInfoItem {
        /**
         * The field names mirror the JSON keys, including their mixed casing, which is why the
         * accessors below have forms such as geteEndDate and getFNAME.
         */
        @SerializedName("FNAME")
        private String FNAME;

        @SerializedName("reasonID")
        private String reasonID;

        @SerializedName("describe")
        private String describe;

        /**
         * All date fields are kept as raw strings, and no parsing or format check happens here.
         */
        @SerializedName("eEndDate")
        private String eEndDate;

        @SerializedName("EMAIL")
        private String EMAIL;

        /**
         * Primitive int, so a missing "verification_status" key leaves it at 0 rather than null.
         */
        @SerializedName("verification_status")
        private int verificationStatus;

        @SerializedName("wEndDate")
        private String wEndDate;

        @SerializedName("USERID")
        private String USERID;

        @SerializedName("SUBNO")
        private String SUBNO;

        @SerializedName("dEndDate")
        private String dEndDate;

        @SerializedName("cEndDate")
        private String cEndDate;

        /**
         * Nested object deserialized into the Subscribes type, and null when the key is absent.
         */
        @SerializedName("subscribes")
        private Subscribes subscribes;

        @SerializedName("social_id")
        private String social_id;

        @SerializedName("wValidDate")
        private String wValidDate;

        /**
         * The one field that toString below leaves out.
         */
        @SerializedName("social_binds")
        private SocialBinds social_binds;

        public String getFNAME() {
            return FNAME;
        }

        public void setFNAME(String FNAME) {
            this.FNAME = FNAME;
        }

        public String getReasonID() {
            return reasonID;
        }

        public void setReasonID(String reasonID) {
            this.reasonID = reasonID;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String geteEndDate() {
            return eEndDate;
        }

        public void seteEndDate(String eEndDate) {
            this.eEndDate = eEndDate;
        }

        public String getEMAIL() {
            return EMAIL;
        }

        public void setEMAIL(String EMAIL) {
            this.EMAIL = EMAIL;
        }

        public String getwEndDate() {
            return wEndDate;
        }

        public void setwEndDate(String wEndDate) {
            this.wEndDate = wEndDate;
        }

        public String getUSERID() {
            return USERID;
        }

        public void setUSERID(String USERID) {
            this.USERID = USERID;
        }

        public String getSUBNO() {
            return SUBNO;
        }

        public void setSUBNO(String SUBNO) {
            this.SUBNO = SUBNO;
        }

        public String getdEndDate() {
            return dEndDate;
        }

        public void setdEndDate(String dEndDate) {
            this.dEndDate = dEndDate;
        }

        public String getcEndDate() {
            return cEndDate;
        }

        public void setcEndDate(String cEndDate) {
            this.cEndDate = cEndDate;
        }

        public Subscribes getSubscribes() {
            return subscribes;
        }

        public void setSubscribes(Subscribes subscribes) {
            this.subscribes = subscribes;
        }

        public String getSocial_id() {
            return social_id;
        }

        public void setSocial_id(String social_id) {
            this.social_id = social_id;
        }

        public String getwValidDate() {
            return wValidDate;
        }

        public void setwValidDate(String wValidDate) {
            this.wValidDate = wValidDate;
        }

        public void setVerificationStatus(int verificationStatus) {
            this.verificationStatus = verificationStatus;
        }

        public int getVerificationStatus() {
            return verificationStatus;
        }

        public SocialBinds getSocial_binds() {
            return social_binds;
        }

        public void setSocial_binds(SocialBinds social_binds) {
            this.social_binds = social_binds;
        }

        /**
         * Concatenation writes "null" for unset string fields, and subscribes appears through its
         * own toString.
         */
        @Override
        public String toString() {
            return "UserInfoItem{" +
                    "FNAME='" + FNAME + '\'' +
                    ", reasonID='" + reasonID + '\'' +
                    ", describe='" + describe + '\'' +
                    ", eEndDate='" + eEndDate + '\'' +
                    ", EMAIL='" + EMAIL + '\'' +
                    ", verificationStatus=" + verificationStatus +
                    ", wEndDate='" + wEndDate + '\'' +
                    ", USERID='" + USERID + '\'' +
                    ", SUBNO='" + SUBNO + '\'' +
                    ", dEndDate='" + dEndDate + '\'' +
                    ", cEndDate='" + cEndDate + '\'' +
                    ", subscribes=" + subscribes +
                    ", social_id='" + social_id + '\'' +
                    ", wValidDate='" + wValidDate + '\'' +
                    '}';
        }
    }

    /**
     * The items list is rendered through List.toString, which calls UserInfoItem.toString for each
     * element.
     */
    @Override
    public String toString() {
        return "UserInfoData{" +
                "success=" + success +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", items=" + items +
                '}';
    }

}
