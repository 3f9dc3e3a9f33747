/*
 * Holds one member's account record as read from a JSON response: Gson fills the private fields by
 * reflection, matching each @SerializedName key, and the public getters are the only way to read
 * the values back. The class declares no setters and no constructor, so its state comes only from
 * deserialization, or from Java serialization through Serializable. Every field except subRceName
 * is a String, so dates, flags, levels and counts all arrive as text that callers must parse or
 * compare themselves. A key missing from the JSON, or sent as JSON null, leaves its field null.
 */
package commonwealth.cw.com.tw.cwapp.Responses.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberInfroData implements Serializable {
    @SerializedName("tkId")
    private String tkId;

    @SerializedName("rcvName")
    private String rcvName;

    @SerializedName("uid")
    private String uid;

    @SerializedName("fName")
    private String fName;

    @SerializedName("email")
    private String email;

    @SerializedName("gender")
    private String gender;

    @SerializedName("rcvMobile")
    private String rcvMobile;

    @SerializedName("rcvEmail")
    private String rcvEmail;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("mLevel")
    private String mLevel;

    /**
     * The single-letter end dates (c, d, e, f, g, h, i, j, k, l, m and w) are kept as raw strings;
     * no format is checked here, so a caller that parses one must handle null and any pattern the
     * server sends.
     */
    @SerializedName("kEndDate")
    private String kEndDate;
    @SerializedName("hasLoginMsgFile")
    private String hasLoginMsgFile;
    @SerializedName("wEndDate")
    private String wEndDate;
    @SerializedName("paEnabledDate")
    private String paEnabledDate;
    @SerializedName("describe")
    private String describe;


    @SerializedName("jEndDate")
    private String jEndDate;


    /**
     * Declared as Object, so Gson's default Object adapter picks the Java type from the JSON
     * value: a JSON object becomes a Map, an array becomes a List, a string stays a String and a
     * number becomes a Double.
     */
    @SerializedName("subRceName")
    private Object subRceName;
    /**
     * The canRead and is* flags are strings, not booleans; if the server sends a JSON true here,
     * Gson's string adapter stores the text "true", so callers compare text rather than test a
     * truth value.
     */
    @SerializedName("canReadK")
    private String canReadK;


    @SerializedName("cEndDate")
    private String cEndDate;
    @SerializedName("mEndDate")
    private String mEndDate;
    @SerializedName("lEndDate")
    private String lEndDate;
    @SerializedName("subno")
    private String subno;
    @SerializedName("eEndDate")
    private String eEndDate;
    @SerializedName("gEndDate")
    private String gEndDate;
    @SerializedName("isOk")
    private String isOk;
    @SerializedName("canReadM")
    private String canReadM;
    @SerializedName("paEnabled")
    private String paEnabled;
    @SerializedName("canReadC")
    private String canReadC;
    @SerializedName("isMemOdr")
    private String isMemOdr;
    @SerializedName("iEndDate")
    private String iEndDate;
    @SerializedName("isRelOdr")
    private String isRelOdr;
    @SerializedName("isMember")
    private String isMember;
    @SerializedName("canReadJ")
    private String canReadJ;
    @SerializedName("canReadI")
    private String canReadI;
    /**
     * If the server sends a JSON number here, Gson stores its literal text, so 120 arrives as
     * "120" and needs Integer.parseInt or similar before any arithmetic.
     */
    @SerializedName("bonus")
    private String bonus;
    @SerializedName("isMagOdr")
    private String isMagOdr;
    @SerializedName("dEndDate")
    private String dEndDate;
    @SerializedName("fEndDate")
    private String fEndDate;
    @SerializedName("canReadW")
    private String canReadW;
    @SerializedName("hEndDate")
    private String hEndDate;
    @SerializedName("canReadH")
    private String canReadH;
    @SerializedName("canReadE")
    private String canReadE;


    @SerializedName("reasonID")
    private String reasonID;
    @SerializedName("canReadG")
    private String canReadG;
    /**
     * This flag is separate from the adr* fields; nothing in this class links them, and Gson fills
     * each address field whenever its own key is present.
     */
    @SerializedName("hasAdr")
    private String hasAdr;
    @SerializedName("canReadD")
    private String canReadD;
    @SerializedName("canReadL")
    private String canReadL;
    @SerializedName("loginType")
    private String loginType;


    @SerializedName("canReadF")
    private String canReadF;


    /**
     * The adr* keys are read from the same JSON level as the other member keys, not from a nested
     * address object, so the response must keep them flat for Gson to map them.
     */
    @SerializedName("adrNum")
    private String adrNum;
    @SerializedName("adrZipCode")
    private String adrZipCode;
    @SerializedName("adrAlley")
    private String adrAlley;
    @SerializedName("adrType")
    private String adrType;
    @SerializedName("adrLane")
    private String adrLane;
    @SerializedName("adrStreet")
    private String adrStreet;
    @SerializedName("adrCity")
    private String adrCity;
    @SerializedName("adrCitySerNo")
    private String adrCitySerNo;
    @SerializedName("adrRoom")
    private String adrRoom;
    @SerializedName("adrPreAddr")
    private String adrPreAddr;
    @SerializedName("adrFl")
    private String adrFl;
    @SerializedName("adrAreaSerNo")
    private String adrAreaSerNo;
    @SerializedName("adrZip")
    private String adrZip;
    @SerializedName("adrSection")
    private String adrSection;
    @SerializedName("adrNation")
    private String adrNation;
    @SerializedName("adrArea")
    private String adrArea;
    @SerializedName("adrNote")
    private String adrNote;

    public String getUid() {
        return uid;
    }

    /**
     * These getter names keep the field's lowercase second letter (getkEndDate, not getKEndDate),
     * so callers must use these exact spellings.
     */
    public String getkEndDate() {
        return kEndDate;
    }

    public String getHasLoginMsgFile() {
        return hasLoginMsgFile;
    }

    public String getjEndDate() {
        return jEndDate;
    }

    public String getmEndDate() {
        return mEndDate;
    }

    public String getCanReadC() {
        return canReadC;
    }

    public String getCanReadD() {
        return canReadD;
    }

    public String getCanReadE() {
        return canReadE;
    }

    public String getDescribe() {
        return describe;
    }

    public String getgEndDate() {
        return gEndDate;
    }

    public String getGender() {
        return gender;
    }

    public String getiEndDate() {
        return iEndDate;
    }

    public String getRcvName() {
        return rcvName;
    }

    public String getIsRelOdr() {
        return isRelOdr;
    }

    public String getmLevel() {
        return mLevel;
    }

    public String getIsOk() {
        return isOk;
    }

    public String getIsMemOdr() {
        return isMemOdr;
    }

    public String getEmail() {
        return email;
    }

    public String getBonus() {
        return bonus;
    }

    public String getIsMember() {
        return isMember;
    }

    public String gethEndDate() {
        return hEndDate;
    }

    public String getPaEnabledDate() {
        return paEnabledDate;
    }

    public String getRcvMobile() {
        return rcvMobile;
    }

    public String getSubno() {
        return subno;
    }

    public String getfEndDate() {
        return fEndDate;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIsMagOdr() {
        return isMagOdr;
    }

    public String getPaEnabled() {
        return paEnabled;
    }

    public String getwEndDate() {
        return wEndDate;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getfName() {
        return fName;
    }

    public String getTkId() {
        return tkId;
    }

    public String getRcvEmail() {
        return rcvEmail;
    }

    public String getcEndDate() {
        return cEndDate;
    }

    public String getReasonID() {
        return reasonID;
    }

    public String getHasAdr() {
        return hasAdr;
    }

    public String getdEndDate() {
        return dEndDate;
    }

    public String geteEndDate() {
        return eEndDate;
    }

    public String getlEndDate() {
        return lEndDate;
    }

    public String getCanReadW() {
        return canReadW;
    }

    /**
     * Returns the raw deserialized value; callers should check its type with instanceof before
     * casting, because the JSON shape decides whether it is a Map, a List, a String or a Double.
     */
    public Object getSubRceName() {
        return subRceName;
    }

    public String getCanReadL() {
        return canReadL;
    }

    public String getCanReadM() {
        return canReadM;
    }

    public String getCanReadJ() {
        return canReadJ;
    }

    public String getCanReadK() {
        return canReadK;
    }

    public String getCanReadH() {
        return canReadH;
    }

    public String getCanReadI() {
        return canReadI;
    }

    public String getCanReadF() {
        return canReadF;
    }

    public String getCanReadG() {
        return canReadG;
    }


    public String getAdrType() {
        return adrType;
    }

    public String getAdrPreAddr() {
        return adrPreAddr;
    }

    public String getAdrCity() {
        return adrCity;
    }

    public String getAdrNote() {
        return adrNote;
    }

    public String getAdrZip() {
        return adrZip;
    }

    public String getAdrLane() {
        return adrLane;
    }

    public String getAdrSection() {
        return adrSection;
    }

    public String getAdrAlley() {
        return adrAlley;
    }

    public String getAdrAreaSerNo() {
        return adrAreaSerNo;
    }

    public String getAdrCitySerNo() {
        return adrCitySerNo;
    }

    public String getAdrNum() {
        return adrNum;
    }

    public String getAdrArea() {
        return adrArea;
    }

    public String getAdrZipCode() {
        return adrZipCode;
    }

    public String getAdrFl() {
        return adrFl;
    }

    public String getAdrStreet() {
        return adrStreet;
    }

    public String getAdrNation() {
        return adrNation;
    }

    public String getAdrRoom() {
        return adrRoom;
    }
}
