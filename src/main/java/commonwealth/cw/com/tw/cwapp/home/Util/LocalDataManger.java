/*
 * Wraps one CwPreferences store in a lazily created singleton and exposes the stored settings as
 * typed get/put pairs, each keyed by a CwPreferencesKey constant. Most accessors pass straight
 * through, and a few substitute a fallback ("N", "0" or "v1") when the stored string is empty. The
 * free-read methods combine FIRSTLOGIN, the general free count and the free read count to report
 * and spend a quota. clearAll and clearAudioRecord reset groups of keys to fixed values.
 * getUserDataJson copies a chosen set of keys into a JSONObject named by constant, trimming a long
 * episode list to a window around the current play position.
 */
package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static commonwealth.cw.com.tw.cwapp.home.Util.CwPreferencesKey.*;

/**
 * Every accessor delegates to cwPreferences, so a value read back is whatever the store last
 * received under that key, whoever wrote it. The class adds no caching or validation, and no
 * conversion beyond boxing and a few empty-string fallbacks.
 */
public class LocalDataManger {

   /**
    * Set from the context passed to the getInstance call that finds no instance yet.
    */
   private static Context context;
   /**
    * Created once in the constructor and used by every get and put. Each getter passes the Class
    * it expects for its key, and that Class decides the boxed type handed back.
    */
   private CwPreferences cwPreferences;
   /**
    * The one shared instance, declared volatile so that once one thread writes the field, other
    * threads reading it see the new reference.
    */
   private static volatile LocalDataManger localDataManger;

   /**
    * Private, so instances come only from getInstance. The context is used only to build the
    * preferences wrapper.
    */
   private LocalDataManger(Context context) {
      this.cwPreferences = new CwPreferences(context);
   }

   /**
    * Builds the instance on the first call and returns that same object on every later call. The
    * Context passed to later calls is ignored, so the store is built from the first caller's
    * context.
    */
   public static LocalDataManger getInstance(Context context) {
      if (localDataManger == null) {
         LocalDataManger.context = context;
         localDataManger = new LocalDataManger(context);
      }
      return localDataManger;
   }

   /**
    * Reads FREEARTICLECOUNT as Integer and unboxes it to int. getTotalFreeCount includes this
    * count in both of its branches. consumeFreeCount spends it once FIRSTLOGIN is false or the
    * general count has reached zero.
    */
   public int getFreeReadCount() {
      return cwPreferences.get(FREEARTICLECOUNT, Integer.class);
   }

   /**
    * Stores the value boxed as Long. getUserDataJson reads it back through the getter below into
    * the LAST_GET_FREE_COUNT_DATE entry.
    */
   public void setLastGetFreeCountDate(Long data) {
      cwPreferences.put(LAST_GET_FREE_COUNT_DATE, data);
   }

   /**
    * Returns the boxed Long as stored, with no conversion to a primitive.
    */
   public Long getLastGetFreeCountDate() {
      return cwPreferences.get(LAST_GET_FREE_COUNT_DATE, Long.class);
   }


   /**
    * Overwrites the count outright. consumeFreeCount calls this with the current value minus one.
    */
   public void setFreeReadCount(int Count) {
      cwPreferences.put(FREEARTICLECOUNT, Count);
   }


   /**
    * The four FB user fields (ID, email, name, photo) are plain String pass-throughs. clearAll
    * empties all four, and getUserDataJson copies all four under their key names.
    */
   public String getFBUserID() {
      return cwPreferences.get(CwPreferencesKey.FBUSERID, String.class);
   }


   public void putFBUserID(String str) {
      cwPreferences.put(CwPreferencesKey.FBUSERID, str);
   }

   public String getFBUserEmail() {
      return cwPreferences.get(CwPreferencesKey.FBUSEREMAIL, String.class);
   }


   public void putFBUserEmail(String str) {
      cwPreferences.put(CwPreferencesKey.FBUSEREMAIL, str);
   }


   public String getFBUserName() {
      return cwPreferences.get(CwPreferencesKey.FBUSERNAME, String.class);
   }


   public void putFBUserName(String str) {
      cwPreferences.put(CwPreferencesKey.FBUSERNAME, str);
   }


   public String getFBUserPhtoto() {
      return cwPreferences.get(CwPreferencesKey.FBUSERPHOTO, String.class);
   }


   public void putFBUserPhtoto(String str) {
      cwPreferences.put(CwPreferencesKey.FBUSERPHOTO, str);
   }


   /**
    * CWUID and CWSUBNO are both reset to empty strings by clearAll, and both appear in the
    * user-data snapshot.
    */
   public String getCwId() { return cwPreferences.get(CwPreferencesKey.CWUID, String.class); }


   public void putCwId(String str) { cwPreferences.put(CwPreferencesKey.CWUID, str); }

   public String getCwSubno() { return cwPreferences.get(CwPreferencesKey.CWSUBNO, String.class); }


   public void putCwSubno(String str) { cwPreferences.put(CwPreferencesKey.CWSUBNO, str); }


   /**
    * USER_STATUS is held as an opaque String with no fallback, and clearAll resets it to empty.
    */
   public String getUserStatus() { return cwPreferences.get(CwPreferencesKey.USER_STATUS, String.class); }

   public void putUserStatus(String str) { cwPreferences.put(CwPreferencesKey.USER_STATUS, str); }

   /**
    * The CanRead getters for W, C, D and E have no empty-string fallback, so they return the
    * stored text unchanged. clearAll writes "N" to each of them.
    */
   public String getCanReadW() { return cwPreferences.get(CwPreferencesKey.CANREADW, String.class); }

   public void putCanReadW(String str) { cwPreferences.put(CwPreferencesKey.CANREADW, str); }

   public String getCanReadC() { return cwPreferences.get(CwPreferencesKey.CANREADC, String.class); }

   public void putCanReadC(String str) { cwPreferences.put(CwPreferencesKey.CANREADC, str); }

   public String getCanReadD() { return cwPreferences.get(CwPreferencesKey.CANREADD, String.class); }

   public void putCanReadD(String str) { cwPreferences.put(CwPreferencesKey.CANREADD, str); }

   public String getCanReadE() { return cwPreferences.get(CwPreferencesKey.CANREADE, String.class); }

   public void putCanReadE(String str) { cwPreferences.put(CwPreferencesKey.CANREADE, str); }

   /**
    * The W, E, C and D end dates are stored as Strings exactly as given, with no parsing or format
    * check, and clearAll resets all four to empty.
    */
   public String getWEndDate() { return cwPreferences.get(CwPreferencesKey.WENDDATE, String.class); }

   public void putWEndDate(String str) { cwPreferences.put(CwPreferencesKey.WENDDATE, str); }

   public String getEEndDate() { return cwPreferences.get(CwPreferencesKey.EENDDATE, String.class); }

   public void putEEndDate(String str) { cwPreferences.put(CwPreferencesKey.EENDDATE, str); }

   public String getCEndDate() { return cwPreferences.get(CwPreferencesKey.CENDDATE, String.class); }

   public void putCEndDate(String str) { cwPreferences.put(CwPreferencesKey.CENDDATE, str); }

   public String getDEndDate() { return cwPreferences.get(CwPreferencesKey.DENDDATE, String.class); }

   public void putDEndDate(String str) { cwPreferences.put(CwPreferencesKey.DENDDATE, str); }

   /**
    * NEEDWRITEPURCHASETOSERVER is a String rather than a boolean, and clearAll clears it to empty
    * rather than to "N".
    */
   public String getNeedWritePurchaseToServer() { return cwPreferences.get(CwPreferencesKey.NEEDWRITEPURCHASETOSERVER, String.class); }

   public void putNeedWritePurchaseToServer(String str) { cwPreferences.put(CwPreferencesKey.NEEDWRITEPURCHASETOSERVER, str); }

   /**
    * NOTIFICATIONSWITCH is not among the keys clearAll writes, so its value survives a reset.
    */
   public String getNotificationSwitch() { return cwPreferences.get(CwPreferencesKey.NOTIFICATIONSWITCH, String.class); }

   public void putNotificationSwitch(String str) { cwPreferences.put(CwPreferencesKey.NOTIFICATIONSWITCH, str); }

   /**
    * KEY_EXPIRES_DATE keeps the String exactly as given. clearAll empties it, and the snapshot
    * copies it.
    */
   public void putExpiresDate(String data) { cwPreferences.put(CwPreferencesKey.KEY_EXPIRES_DATE, data); }


   public String getExpiresDate() { return cwPreferences.get(CwPreferencesKey.KEY_EXPIRES_DATE, String.class); }


   /**
    * FIRSTLOGIN gates the general free count. While it is true, getTotalFreeCount adds that count
    * and consumeFreeCount spends it first. clearAll sets it back to false.
    */
   public void putFirstLogin(boolean data) { cwPreferences.put(CwPreferencesKey.FIRSTLOGIN, data); }


   /**
    * Reads with the primitive boolean.class token and returns a primitive boolean.
    */
   public boolean getFirstLogin() { return cwPreferences.get(CwPreferencesKey.FIRSTLOGIN, boolean.class); }


   /**
    * clearAll resets ISMEMBER to "N", unlike the empty string it writes to most other String keys.
    */
   public void putIsmember(String data) { cwPreferences.put(CwPreferencesKey.ISMEMBER, data); }

   public String getIsmember() { return cwPreferences.get(CwPreferencesKey.ISMEMBER, String.class); }

   /**
    * PRODUCTID, PRODUCTOKEN, PACKAGENAME and SKU are independent String keys, and nothing here
    * checks one against another. clearAll empties all four.
    */
   public void putProductID(String data) { cwPreferences.put(CwPreferencesKey.PRODUCTID, data); }

   public String getProductID() { return cwPreferences.get(CwPreferencesKey.PRODUCTID, String.class); }

   public void putProductToken(String data) { cwPreferences.put(CwPreferencesKey.PRODUCTOKEN, data); }

   public String getProductToken() { return cwPreferences.get(CwPreferencesKey.PRODUCTOKEN, String.class); }

   public void putPackageName(String data) { cwPreferences.put(CwPreferencesKey.PACKAGENAME, data); }

   public String getPackageName() { return cwPreferences.get(CwPreferencesKey.PACKAGENAME, String.class); }

   public void putSku(String data) { cwPreferences.put(CwPreferencesKey.SKU, data); }

   public String getSku() { return cwPreferences.get(CwPreferencesKey.SKU, String.class); }

   public void putGoogleBuy(String data) { cwPreferences.put(CwPreferencesKey.GOOGLEBUY, data); }

   /**
    * Returns "N" when the stored String is empty; otherwise it reads the key a second time and
    * returns that value. isEmpty is called directly on the result, so the getter expects the store
    * to return a non-null String. GOOGLEBUY is not reset by clearAll.
    */
   public String getGoogleBuy() {
      return cwPreferences.get(CwPreferencesKey.GOOGLEBUY, String.class).isEmpty() ? "N" : cwPreferences.get(CwPreferencesKey.GOOGLEBUY, String.class);
   }

   public void putPurchaseReturn(String data) { cwPreferences.put(CwPreferencesKey.PURCHASERETURN, data); }

   /**
    * Uses the same empty-to-"N" fallback as getGoogleBuy. clearAll writes "N" here explicitly, so
    * after a reset the stored value and the returned value are both "N".
    */
   public String getPurchaseReturn() {
      return cwPreferences.get(CwPreferencesKey.PURCHASERETURN, String.class).isEmpty() ? "N" : cwPreferences.get(CwPreferencesKey.PURCHASERETURN, String.class);
   }

   /**
    * ACCESSTOKEN and BUSACCESSTOKEN are separate keys. clearAll empties ACCESSTOKEN only, and
    * getUserDataJson copies BUSACCESSTOKEN but not ACCESSTOKEN.
    */
   public void putAccessToken(String data) { cwPreferences.put(CwPreferencesKey.ACCESSTOKEN, data); }

   public String getAccessToken() { return cwPreferences.get(CwPreferencesKey.ACCESSTOKEN, String.class); }

   public void putBusAccessToken(String data) { cwPreferences.put(CwPreferencesKey.BUSACCESSTOKEN, data); }

   public String getBusAccessToken() { return cwPreferences.get(CwPreferencesKey.BUSACCESSTOKEN, String.class); }

   public void putFbId(String data) { cwPreferences.put(CwPreferencesKey.FBID, data); }

   public String getFbId() { return cwPreferences.get(CwPreferencesKey.FBID, String.class); }

   /**
    * clearAll clears LOGINTYPE, LOGINID and LOGINPASSWORD together. The snapshot includes
    * LOGINTYPE and LOGINID but not LOGINPASSWORD.
    */
   public void putLoginType(String data) { cwPreferences.put(CwPreferencesKey.LOGINTYPE, data); }

   public String getLoginType() { return cwPreferences.get(CwPreferencesKey.LOGINTYPE, String.class); }

   public void putLoginId(String data) { cwPreferences.put(CwPreferencesKey.LOGINID, data); }

   public String getLoginId() { return cwPreferences.get(CwPreferencesKey.LOGINID, String.class); }

   public void putLoginPassWord(String data) { cwPreferences.put(CwPreferencesKey.LOGINPASSWORD, data); }

   public String getLoginPassWord() { return cwPreferences.get(CwPreferencesKey.LOGINPASSWORD, String.class); }

   /**
    * Stores the whole String under FREEARTICLE, replacing any previous value; nothing here appends
    * to it.
    */
   public void putFreeCountArticleID(String data) { cwPreferences.put(CwPreferencesKey.FREEARTICLE, data); }

   /**
    * Passes the text of an empty org.json JSONArray, "[]", as the second argument instead of a
    * class token, which selects the other get overload.
    */
   public String getFreeCountArticleID() { return cwPreferences.get(CwPreferencesKey.FREEARTICLE, new JSONArray().toString()); }

   public void putChannelTab(String data) { cwPreferences.put(CwPreferencesKey.CHANNELTAB, data); }

   public String getChannelTab() { return cwPreferences.get(CwPreferencesKey.CHANNELTAB, String.class); }

   /**
    * APPOPENCOUNT, APPREADOPENCOUNT and PUSHDEEPLINKOPENAPP are int counters stored whole. No
    * method here increments them, so each change is a new total written through its setter.
    */
   public void putAppOpen(int data) { cwPreferences.put(CwPreferencesKey.APPOPENCOUNT, data); }

   public int getAppOpen() { return cwPreferences.get(CwPreferencesKey.APPOPENCOUNT, Integer.class); }

   /**
    * REGISTIONAPPOPENCOUNT holds a boolean flag rather than a count and is read back with
    * boolean.class.
    */
   public void putRegistionAppOpen(boolean data) { cwPreferences.put(CwPreferencesKey.REGISTIONAPPOPENCOUNT, data); }

   public boolean getRegistionAppOpen() { return cwPreferences.get(CwPreferencesKey.REGISTIONAPPOPENCOUNT, boolean.class); }

   public void putAppReadOpen(int data) { cwPreferences.put(CwPreferencesKey.APPREADOPENCOUNT, data); }

   public int getAppReadOpen() { return cwPreferences.get(CwPreferencesKey.APPREADOPENCOUNT, Integer.class); }

   public void putPushDeepOpenApp(int data) { cwPreferences.put(CwPreferencesKey.PUSHDEEPLINKOPENAPP, data); }

   public int getPushDeepOpenApp() { return cwPreferences.get(CwPreferencesKey.PUSHDEEPLINKOPENAPP, Integer.class); }

   /**
    * ISFAVORITE and FAVORITEID are separate keys, so setting one leaves the other unchanged.
    */
   public void putIsFavorite(boolean data) { cwPreferences.put(CwPreferencesKey.ISFAVORITE, data); }

   public boolean getIsFavorite() { return cwPreferences.get(CwPreferencesKey.ISFAVORITE, boolean.class); }

   public void putFavoriteId(String data) { cwPreferences.put(CwPreferencesKey.FAVORITEID, data); }

   public String getFavoriteId() { return cwPreferences.get(CwPreferencesKey.FAVORITEID, String.class); }

   /**
    * clearAll resets USERUUID, USERTOKENTYPE, USEREXPIRESIN, USERACCESSTOKEN and USERREFRESHTOKEN,
    * the int expiry to 0 and the rest to empty. The snapshot keeps the UUID, token type and expiry
    * but leaves out both tokens.
    */
   public void putUserUUid(String data) { cwPreferences.put(CwPreferencesKey.USERUUID, data); }

   public String getUserUUid() { return cwPreferences.get(CwPreferencesKey.USERUUID, String.class); }

   public void putTokenType(String data) { cwPreferences.put(CwPreferencesKey.USERTOKENTYPE, data); }

   public String getTokenType() { return cwPreferences.get(CwPreferencesKey.USERTOKENTYPE, String.class); }

   /**
    * The expiry is an int with no unit conversion here, and clearAll writes 0 into it.
    */
   public void putTokenExpires(int data) { cwPreferences.put(CwPreferencesKey.USEREXPIRESIN, data); }

   public int getTokenExpires() { return cwPreferences.get(CwPreferencesKey.USEREXPIRESIN, Integer.class); }

   public void putUserAccessToken(String data) { cwPreferences.put(CwPreferencesKey.USERACCESSTOKEN, data); }

   public String getUserAccessToken() { return cwPreferences.get(CwPreferencesKey.USERACCESSTOKEN, String.class); }

   public void putUserRefreshToken(String data) { cwPreferences.put(CwPreferencesKey.USERREFRESHTOKEN,  data); }

   public String getUserRefreshToken() { return cwPreferences.get(CwPreferencesKey.USERREFRESHTOKEN, String.class); }

   /**
    * PAYWALLISOPEN and PROMOTEISOPEN are read with the Boolean wrapper class and unboxed to a
    * primitive on return. Their end dates are separate String keys, and clearAll resets none of
    * the four.
    */
   public void putPaywallIsOpen(boolean data) { cwPreferences.put(CwPreferencesKey.PAYWALLISOPEN, data); }

   public boolean getPaywallIsOpen() { return cwPreferences.get(CwPreferencesKey.PAYWALLISOPEN, Boolean.class); }

   public void putPromoteIsOpen(boolean data) { cwPreferences.put(CwPreferencesKey.PROMOTEISOPEN, data); }

   public boolean getPromoteIsOpen() { return cwPreferences.get(CwPreferencesKey.PROMOTEISOPEN, Boolean.class); }

   public void putPaywallIsOpenEndDate(String data) { cwPreferences.put(CwPreferencesKey.PAYWALLISOPENENDDATE, data); }

   public String getPaywallIsOpenEndDate() { return cwPreferences.get(CwPreferencesKey.PAYWALLISOPENENDDATE, String.class); }

   public void putPromoteIsOpenEndDate(String data) { cwPreferences.put(CwPreferencesKey.PROMOTEISOPENENDDATE, data); }

   public String getPromoteIsOpenEndDate() { return cwPreferences.get(CwPreferencesKey.PROMOTEISOPENENDDATE, String.class); }

   public void putForFreePopIsShowLogin(String data) { cwPreferences.put(CwPreferencesKey.FORFREEREADPOPLOGIN, data); }

   /**
    * An empty stored value reads back as "N". The snapshot takes FORFREEREADPOPLOGIN through this
    * getter, so it carries "N" rather than an empty string.
    */
   public String getForFreePopIsShowLogin() {
      return cwPreferences.get(CwPreferencesKey.FORFREEREADPOPLOGIN, String.class).isEmpty() ? "N" : cwPreferences.get(CwPreferencesKey.FORFREEREADPOPLOGIN, String.class);
   }

   public void putForFreePopIsShowFocusArticle(String data) { cwPreferences.put(CwPreferencesKey.FORFREEREADPOPFOCUSARTICLE, data); }

   /**
    * Applies the same "N" fallback to FORFREEREADPOPFOCUSARTICLE, a key that getUserDataJson does
    * not copy.
    */
   public String getForFreePopIsShowFocusArticle() {
      return cwPreferences.get(CwPreferencesKey.FORFREEREADPOPFOCUSARTICLE, String.class).isEmpty() ? "N" : cwPreferences.get(CwPreferencesKey.FORFREEREADPOPFOCUSARTICLE, String.class);
   }

   public void putArticleToolbarSubColor(String data) { cwPreferences.put(CwPreferencesKey.ARTICLETOOLBARSUBCOLOR, data); }

   public String getArticleToolbarSubColor() { return cwPreferences.get(CwPreferencesKey.ARTICLETOOLBARSUBCOLOR, String.class); }

   /**
    * SUBSCRIBEGIFTSWITCH and SHAREEVENTSWITCH are String switches with no fallback, so their
    * getters return whatever text the store holds.
    */
   public void putSubscribeGiftSwitch(String data) { cwPreferences.put(CwPreferencesKey.SUBSCRIBEGIFTSWITCH, data); }

   public String getSubscribeGiftSwitch() { return cwPreferences.get(CwPreferencesKey.SUBSCRIBEGIFTSWITCH, String.class); }

   public void putSubscribeSalesWording(String data) { cwPreferences.put(CwPreferencesKey.SUBSCRIBE_SALES_WORDING, data); }

   public String getSubscribeSalesWording() { return cwPreferences.get(CwPreferencesKey.SUBSCRIBE_SALES_WORDING, String.class); }

   public void putShareEventSwitch(String data) { cwPreferences.put(CwPreferencesKey.SHAREEVENTSWITCH, data); }

   public String getShareEventSwitch() { return cwPreferences.get(CwPreferencesKey.SHAREEVENTSWITCH, String.class); }

   /**
    * REMOTESHAREEVENTCOUNT and SHAREEVENTCOUNT are counts kept as Strings, so comparing them or
    * adding to them means parsing them outside this class.
    */
   public void putRemoteShareEventCount(String data) { cwPreferences.put(CwPreferencesKey.REMOTESHAREEVENTCOUNT, data); }

   public String getRemoteShareEventCount() { return cwPreferences.get(CwPreferencesKey.REMOTESHAREEVENTCOUNT, String.class); }

   public void putShareEventCount(String data) { cwPreferences.put(CwPreferencesKey.SHAREEVENTCOUNT, data); }

   public String getShareEventCount() { return cwPreferences.get(CwPreferencesKey.SHAREEVENTCOUNT, String.class); }

   public void putFirstOpenDate(String data) { cwPreferences.put(CwPreferencesKey.FIRSTOPENDATE, data); }

   public String getFirstOpenDate() { return cwPreferences.get(CwPreferencesKey.FIRSTOPENDATE, String.class); }

   /**
    * The registration status and its accomplish and unaccomplished markers are plain Strings. Only
    * REGISTRATIONSTATUS and REGISTRATIONACCOMPLISH go into the snapshot.
    */
   public void putRegistrationStatus(String data) { cwPreferences.put(CwPreferencesKey.REGISTRATIONSTATUS, data); }

   public String getRegistrationStatus() { return cwPreferences.get(CwPreferencesKey.REGISTRATIONSTATUS, String.class); }

   public void putRegistrationAccomplish(String data) { cwPreferences.put(CwPreferencesKey.REGISTRATIONACCOMPLISH, data); }

   public String getRegistrationAccomplish() { return cwPreferences.get(CwPreferencesKey.REGISTRATIONACCOMPLISH, String.class); }

   public void putRegistrationUnaccomplished(String data) { cwPreferences.put(CwPreferencesKey.REGISTRATIONUNACCOMPLISHED, data); }

   public String getRegistrationUnaccomplished() { return cwPreferences.get(CwPreferencesKey.REGISTRATIONUNACCOMPLISHED, String.class); }

   /**
    * REGISTRATIONPOPSHOW is an int, unlike its String siblings, and is read back with
    * Integer.class.
    */
   public void putRegistrationPopShow(int data) {
      cwPreferences.put(CwPreferencesKey.REGISTRATIONPOPSHOW, data);
   }

   public int getRegistrationPopShow() { return cwPreferences.get(CwPreferencesKey.REGISTRATIONPOPSHOW, Integer.class); }

   /**
    * REGISTRATIONUSE is the only registration key clearAll resets, setting it to false. The
    * countdown flag and ISREGISTRATION keep their values.
    */
   public void putRegistrationUse(boolean data) { cwPreferences.put(CwPreferencesKey.REGISTRATIONUSE, data); }

   public boolean getRegistrationUse() { return cwPreferences.get(CwPreferencesKey.REGISTRATIONUSE, boolean.class); }

   public void putRegistrationCountDownShow(boolean data) { cwPreferences.put(CwPreferencesKey.REGISTRATIONCOUNTDOWNSHOW, data); }

   public boolean getRegistrationCountDownShow() { return cwPreferences.get(CwPreferencesKey.REGISTRATIONCOUNTDOWNSHOW, boolean.class); }

   public void putIsRegistration(boolean data) { cwPreferences.put(CwPreferencesKey.ISREGISTRATION, data); }

   public boolean getIsRegistration() { return cwPreferences.get(CwPreferencesKey.ISREGISTRATION, boolean.class); }

   public void putNewUserFocus(boolean data) { cwPreferences.put(CwPreferencesKey.NEWUSERFOCUS, data); }

   public boolean getNewUserFocus() { return cwPreferences.get(CwPreferencesKey.NEWUSERFOCUS, boolean.class); }

   public void putNewUserArticle(boolean data) { cwPreferences.put(CwPreferencesKey.NEWUSERARTICLE, data); }

   public boolean getNewUserArticle() { return cwPreferences.get(CwPreferencesKey.NEWUSERARTICLE, boolean.class); }

   /**
    * clearAll empties DARKMODESTATUS but leaves SYSTEMDARKMODESTATUS as it was.
    */
   public void putDarkModeStatus(String data) { cwPreferences.put(CwPreferencesKey.DARKMODESTATUS, data); }

   public String getDarkModeStatus() { return cwPreferences.get(CwPreferencesKey.DARKMODESTATUS, String.class); }

   public void putSystemDarkModeStatus(String data) { cwPreferences.put(CwPreferencesKey.SYSTEMDARKMODESTATUS, data); }

   public String getSystemDarkModeStatus() { return cwPreferences.get(CwPreferencesKey.SYSTEMDARKMODESTATUS, String.class); }

   public void putArticleFreePop(String data) { cwPreferences.put(CwPreferencesKey.ARTICLEFREEPOP, data); }

   public String getArticleFreePop() { return cwPreferences.get(CwPreferencesKey.ARTICLEFREEPOP, String.class); }

   public void putIsLogOutDarkMode(String data) { cwPreferences.put(CwPreferencesKey.LOGOUTDARKMODE, data); }

   /**
    * Maps an empty stored value to "0" and otherwise returns the stored String. clearAll writes
    * "1", so right after a reset this returns "1". The equals("") test is called on the returned
    * value, so a non-null String is expected.
    */
   public String getIsLogOutDarkMode() {
      if (cwPreferences.get(CwPreferencesKey.LOGOUTDARKMODE, String.class).equals("")) {
         return "0";
      } else {
         return cwPreferences.get(CwPreferencesKey.LOGOUTDARKMODE, String.class);
      }
   }

   public void putTestDark(String data) { cwPreferences.put(CwPreferencesKey.TESTDARK, data); }

   public String getITestDark() { return cwPreferences.get(CwPreferencesKey.TESTDARK, String.class); }

   /**
    * MEDIAPLAYINGID, VIDEOISPLAY and EPISODEPLAYSOURCE are independent keys, and clearAudioRecord
    * resets none of them.
    */
   public void putMediaPlayIngId(String data) { cwPreferences.put(CwPreferencesKey.MEDIAPLAYINGID, data); }

   public String getMediaPlayIngId() { return cwPreferences.get(CwPreferencesKey.MEDIAPLAYINGID, String.class); }

   public void putVideoIsPlay(boolean data) { cwPreferences.put(CwPreferencesKey.VIDEOISPLAY, data); }

   public boolean getVideoIsPlay() { return cwPreferences.get(CwPreferencesKey.VIDEOISPLAY, boolean.class); }

   public void putEpisodePlaySource(String data) { cwPreferences.put(CwPreferencesKey.EPISODEPLAYSOURCE, data); }

   public String getEpisodePlaySource() { return cwPreferences.get(CwPreferencesKey.EPISODEPLAYSOURCE, String.class); }

   public void putCurrentDate(String data) { cwPreferences.put(CwPreferencesKey.CURRENTDATE, data); }

   public String getCurrentDate() { return cwPreferences.get(CwPreferencesKey.CURRENTDATE, String.class); }

   public void putAudioShowNewAlbum(boolean data) { cwPreferences.put(CwPreferencesKey.AUDIOSHOWNEWALBUM, data); }

   public boolean getAudioShowNewAlbum() { return cwPreferences.get(CwPreferencesKey.AUDIOSHOWNEWALBUM, boolean.class); }

   public void putEpisodeEndId(String data) { cwPreferences.put(CwPreferencesKey.EPISODEENDID, data); }

   public String getEpisodeEndId() { return cwPreferences.get(CwPreferencesKey.EPISODEENDID, String.class); }

   /**
    * The large and small auto-open flags each pair with an ID key. clearAll resets both flags to
    * false and both IDs to empty.
    */
   public void putLargeAutoOpen(boolean data) { cwPreferences.put(CwPreferencesKey.LARGEAUTOOPEN, data); }

   public boolean getLargeAutoOpen() { return cwPreferences.get(CwPreferencesKey.LARGEAUTOOPEN, boolean.class); }

   public void putLargeAutoOpenId(String data) { cwPreferences.put(CwPreferencesKey.LARGEAUTOOPENID, data); }

   public String getLargeAutoOpenId() { return cwPreferences.get(CwPreferencesKey.LARGEAUTOOPENID, String.class); }

   public void putSmallAutoOpen(boolean data) { cwPreferences.put(CwPreferencesKey.SMALLAUTOOPEN, data); }

   public boolean getSmallAutoOpen() { return cwPreferences.get(CwPreferencesKey.SMALLAUTOOPEN, boolean.class); }

   public void putSmallAutoOpenId(String data) { cwPreferences.put(CwPreferencesKey.SMALLAUTOOPENID, data); }

   public String getSmallAutoOpenId() { return cwPreferences.get(CwPreferencesKey.SMALLAUTOOPENID, String.class); }

   /**
    * AUDIOSPEED is stored as a String, with no parsing or range check here.
    */
   public void putAudioSpeed(String data) { cwPreferences.put(CwPreferencesKey.AUDIOSPEED, data); }

   public String getAudioSpeed() { return cwPreferences.get(CwPreferencesKey.AUDIOSPEED, String.class); }

   public void putPlatForm(String data) { cwPreferences.put(CwPreferencesKey.PLATFORM, data); }

   public String getPlatForm() { return cwPreferences.get(CwPreferencesKey.PLATFORM, String.class); }

   /**
    * The five *_MEMBER keys are Strings. clearAll empties all five, and the snapshot includes
    * every one of them except GROUP_MEMBER.
    */
   public String getWebAccessMember() { return cwPreferences.get(CwPreferencesKey.WEBACCESS_MEMBER, String.class); }

   public void putWebAccessMember(String data) { cwPreferences.put(CwPreferencesKey.WEBACCESS_MEMBER, data); }

   public String getMagazineMember() { return cwPreferences.get(CwPreferencesKey.MAGAZINE_MEMBER, String.class); }

   public void putMagazineMember(String data) { cwPreferences.put(CwPreferencesKey.MAGAZINE_MEMBER, data); }

   public String getDailyAppMember() { return cwPreferences.get(CwPreferencesKey.DAILYAPP_MEMBER, String.class); }

   public void putDailyAppMember(String data) { cwPreferences.put(CwPreferencesKey.DAILYAPP_MEMBER, data); }

   public String getWebAccessMagazineMember() { return cwPreferences.get(CwPreferencesKey.WEBACCESS_MAGAZINE_MEMBER, String.class); }

   public void putWebAccessMagazineMember(String data) { cwPreferences.put(CwPreferencesKey.WEBACCESS_MAGAZINE_MEMBER, data); }

   public String getGroupMember() { return cwPreferences.get(CwPreferencesKey.GROUP_MEMBER, String.class); }

   public void putGroupMember(String data) { cwPreferences.put(CwPreferencesKey.GROUP_MEMBER, data); }

   /**
    * clearAll clears TODAY, TTSLISTREAD and WVALIDDATE to empty strings, and the snapshot copies
    * all three.
    */
   public String getToday() { return cwPreferences.get(CwPreferencesKey.TODAY, String.class); }

   public void putToday(String data) { cwPreferences.put(CwPreferencesKey.TODAY, data); }

   public String getTtsListRead() { return cwPreferences.get(CwPreferencesKey.TTSLISTREAD, String.class); }

   public void putTtsListRead(String data) { cwPreferences.put(CwPreferencesKey.TTSLISTREAD, data); }

   public String getWvalidDate() { return cwPreferences.get(CwPreferencesKey.WVALIDDATE, String.class); }

   public void putWvalidDate(String data) { cwPreferences.put(CwPreferencesKey.WVALIDDATE, data); }

   /**
    * CW_PURCHASE_VALIDATE is neither reset by clearAll nor copied into the snapshot.
    */
   public String getCwPurchaseValidDate() { return cwPreferences.get(CwPreferencesKey.CW_PURCHASE_VALIDATE, String.class); }

   public void putCwPurchaseValidDate(String data) { cwPreferences.put(CwPreferencesKey.CW_PURCHASE_VALIDATE, data); }

   public String getFocusId() { return cwPreferences.get(CwPreferencesKey.FOCUSID, String.class); }

   public void putFocusId(String data) { cwPreferences.put(CwPreferencesKey.FOCUSID, data); }

   /**
    * IS_SUBSCRIBE_FROM_WELCOME is read with Boolean.class and unboxed to a primitive boolean.
    */
   public boolean getIsSubscribeFromWelcome() { return cwPreferences.get(CwPreferencesKey.IS_SUBSCRIBE_FROM_WELCOME, Boolean.class); }

   /**
    * VERIFY_STATUS is an int that clearAll sets to 4, while VERIFY_DATE goes back to 0 in the same
    * reset.
    */
   public void putVerifyStatus(int data) { cwPreferences.put(CwPreferencesKey.VERIFY_STATUS, data); }

   public int getVerifyStatus() { return cwPreferences.get(CwPreferencesKey.VERIFY_STATUS, Integer.class); }

   public void putIsSubscribeFromWelcome(boolean data) { cwPreferences.put(CwPreferencesKey.IS_SUBSCRIBE_FROM_WELCOME, data); }

   /**
    * Takes a primitive long, which is boxed on the way in, while the getter hands back a boxed
    * Long.
    */
   public void putVerifyDate(long data) { cwPreferences.put(CwPreferencesKey.VERIFY_DATE, data); }

   public Long getVerifyDate() { return cwPreferences.get(CwPreferencesKey.VERIFY_DATE, Long.class); }

   public void putArticlePopupWording(String data) { cwPreferences.put(CwPreferencesKey.ARTICLEPOPUPWORDING, data); }

   public String getArticlePopupWording() { return cwPreferences.get(CwPreferencesKey.ARTICLEPOPUPWORDING, String.class); }

   public void putUnKnownFreeCount(String data) { cwPreferences.put(CwPreferencesKey.PAYWALLUNKNOWNFREECOUNT, data); }

   public int getUnKnownFreeCount() { return cwPreferences.get(CwPreferencesKey.PAYWALLUNKNOWNFREECOUNT, Integer.class); }

   /**
    * PAYWALLGENERALFREECOUNT is the count consumeFreeCount spends first while FIRSTLOGIN is true.
    * clearAll does not reset it, but by clearing FIRSTLOGIN it makes getTotalFreeCount leave this
    * count out.
    */
   public void putGeneralFreeCount(int data) { cwPreferences.put(CwPreferencesKey.PAYWALLGENERALFREECOUNT, data); }

   public int getGeneralFreeCount() { return cwPreferences.get(CwPreferencesKey.PAYWALLGENERALFREECOUNT, Integer.class); }

   /**
    * The reset cycle, the reset time and the previous reset time are three separate String keys.
    * Nothing here compares them or resets any free count when they change.
    */
   public void putPaywallResetCycle(String data) { cwPreferences.put(CwPreferencesKey.PAYWALLRESETCYCLE, data); }

   public String getPaywallResetCycle() { return cwPreferences.get(CwPreferencesKey.PAYWALLRESETCYCLE, String.class); }

   public void putPaywallResetTime(String data) { cwPreferences.put(CwPreferencesKey.PAYWALLRESETTIME, data); }

   public String getPaywallResetTime() { return cwPreferences.get(CwPreferencesKey.PAYWALLRESETTIME, String.class); }

   public void putPaywallResetOldTime(String data) { cwPreferences.put(CwPreferencesKey.PAYWALLRESETOLDTIME, data); }

   public String getPaywallResetOldTime() { return cwPreferences.get(CwPreferencesKey.PAYWALLRESETOLDTIME, String.class); }

   /**
    * clearAll writes none of the guide flags from here down to IS_FROM_NEW_USER_GUIDE_TTS, so
    * values set here keep their values across a reset.
    */
   public void putIsShowedGuideArticle(boolean data) { cwPreferences.put(IS_SHOWED_GUIDE_ARTICLE, data); }

   public boolean getIsShowedGuideArticle() { return cwPreferences.get(IS_SHOWED_GUIDE_ARTICLE, boolean.class); }

   public void putIsShowedGuideFocus(boolean data) { cwPreferences.put(IS_SHOWED_GUIDE_FOCUS, data); }

   public boolean getIsShowedGuideFocus() { return cwPreferences.get(IS_SHOWED_GUIDE_FOCUS, boolean.class); }

   public void putIsShowedGuideTts(boolean data) { cwPreferences.put(IS_SHOWED_GUIDE_TTS, data); }

   public boolean getIsShowedGuideTts() { return cwPreferences.get(IS_SHOWED_GUIDE_TTS, boolean.class); }

   public void putIsShowedGuideAudio(boolean data) { cwPreferences.put(IS_SHOWED_GUIDE_AUDIO, data); }

   public boolean getIsShowedGuideAudio() { return cwPreferences.get(IS_SHOWED_GUIDE_AUDIO, boolean.class); }

   public void putIsShowedGuideChannel(boolean data) { cwPreferences.put(IS_SHOWED_GUIDE_CHANNEL, data); }

   public boolean getIsShowedGuideChannel() { return cwPreferences.get(IS_SHOWED_GUIDE_CHANNEL, boolean.class); }

   public void putIsShowedGuideAddFavorite(boolean data) { cwPreferences.put(IS_SHOWED_GUIDE_ADD_FAVORITE, data); }

   public boolean getIsShowedGuideAddFavorite() { return cwPreferences.get(IS_SHOWED_GUIDE_ADD_FAVORITE, boolean.class); }

   public void putIsShowedGuideGiftArticle(boolean data) { cwPreferences.put(IS_SHOWED_GUIDE_GIFT_ARTICLE, data); }

   public boolean getIsShowedGuideGiftArticle() { return cwPreferences.get(IS_SHOWED_GUIDE_GIFT_ARTICLE, boolean.class); }

   public void putIsNeedShowGuideUnlock(boolean data) { cwPreferences.put(IS_NEED_SHOW_GUIDE_UNLOCK, data); }

   public boolean getIsNeedShowGuideUnlock() { return cwPreferences.get(IS_NEED_SHOW_GUIDE_UNLOCK, boolean.class); }

   public void putIsFromUserGuideArticle(boolean data) { cwPreferences.put(IS_FROM_NEW_USER_GUIDE_ARTICLE, data); }

   public boolean getIsFromUserGuideArticle() { return cwPreferences.get(IS_FROM_NEW_USER_GUIDE_ARTICLE, boolean.class); }

   public void putIsHasNewUserGuideFreeArticle(boolean data) { cwPreferences.put(IS_HAS_NEW_USER_GUIDE_FREE_ARTICLE, data); }

   public boolean getIsHasNewUserGuideFreeArticle() { return cwPreferences.get(IS_HAS_NEW_USER_GUIDE_FREE_ARTICLE, boolean.class); }

   public void putIsFromGuideMagazine(boolean data) { cwPreferences.put(IS_FROM_GUIDE_MAGAZINE, data); }

   public boolean getIsFromGuideMagazine() { return cwPreferences.get(IS_FROM_GUIDE_MAGAZINE, boolean.class); }

   public void putIsFromGuideTts(boolean data) { cwPreferences.put(IS_FROM_NEW_USER_GUIDE_TTS, data); }

   public boolean getIsFromGuideTts() { return cwPreferences.get(IS_FROM_NEW_USER_GUIDE_TTS, boolean.class); }

   /**
    * clearAll resets IS_NEED_RETRY_ACKNOWLEDGE to false and, in the same pass, SUBSCRIPTION_TIME
    * to 0.
    */
   public void putIsNeedRetryAcknowledge(boolean data) { cwPreferences.put(IS_NEED_RETRY_ACKNOWLEDGE, data); }

   public boolean getIsNeedRetryAcknowledge() { return cwPreferences.get(IS_NEED_RETRY_ACKNOWLEDGE, boolean.class); }

   /**
    * SUBSCRIPTION_TIME takes a boxed Long, and clearAll passes 0L.
    */
   public void putSubscriptionTime(Long data) { cwPreferences.put(SUBSCRIPTION_TIME, data); }

   public Long getSubscriptionTime() { return cwPreferences.get(SUBSCRIPTION_TIME, Long.class); }

   /**
    * VERSION_DATE and LAST_APP_VERSION are Strings kept across clearAll and copied into the
    * snapshot.
    */
   public String getVersionDate() { return cwPreferences.get(VERSION_DATE, String.class); }

   public void putVersionDate(String data) { cwPreferences.put(VERSION_DATE, data); }

   public void putLastAppVersion(String data) { cwPreferences.put(LAST_APP_VERSION, data); }

   public String getLastAppVersion() { return cwPreferences.get(LAST_APP_VERSION, String.class); }

   /**
    * clearAll empties all five LEADERCAMPUS keys. The snapshot copies the UUID, end date, access
    * flag and account, but not the access token.
    */
   public void putLeaderCampusUserUUid(String data) { cwPreferences.put(CwPreferencesKey.LEADERCAMPUSUSERUUID, data); }

   public String getLeaderCampusUserUUid() { return cwPreferences.get(CwPreferencesKey.LEADERCAMPUSUSERUUID, String.class); }

   public void putLeaderCampusAccessToken(String data) { cwPreferences.put(CwPreferencesKey.LEADERCAMPUSACCESSTOKEN, data); }

   public String getLeaderCampusAccessToken() { return cwPreferences.get(CwPreferencesKey.LEADERCAMPUSACCESSTOKEN, String.class); }

   public void putLeaderCampusEndDate(String data) { cwPreferences.put(CwPreferencesKey.LEADERCAMPUSENDDATE, data); }

   public String getLeaderCampusEndDate() { return cwPreferences.get(CwPreferencesKey.LEADERCAMPUSENDDATE, String.class); }

   public void putLeaderCampusHaveAccess(String data) { cwPreferences.put(CwPreferencesKey.LEADERCAMPUSHAVEACCESS, data); }

   /**
    * An empty value maps to "N", so after clearAll writes "" both this getter and the snapshot
    * report "N".
    */
   public String getLeaderCampusHaveAccess() {
      return cwPreferences.get(CwPreferencesKey.LEADERCAMPUSHAVEACCESS, String.class).isEmpty() ? "N" : cwPreferences.get(CwPreferencesKey.LEADERCAMPUSHAVEACCESS, String.class);
   }

   public void putLeaderCampusAccount(String data) { cwPreferences.put(CwPreferencesKey.LEADERCAMPUSACCOUNT, data); }

   public String getLeaderCampusAccount() { return cwPreferences.get(CwPreferencesKey.LEADERCAMPUSACCOUNT, String.class); }

   public void putTestString(String data) { cwPreferences.put(CwPreferencesKey.TESTSTRING, data); }

   public String getTestString() { return cwPreferences.get(CwPreferencesKey.TESTSTRING, String.class); }

   /**
    * EPISODELISTDATA and TTSLISTDATA hold whole lists as Strings and are kept across clearAll.
    * They are separate from EPISODE_DATA, which both clear methods empty.
    */
   public void putEpisodeListData(String data) { cwPreferences.put(CwPreferencesKey.EPISODELISTDATA, data); }

   public String getEpisodeListData() { return cwPreferences.get(CwPreferencesKey.EPISODELISTDATA, String.class); }

   public void putTTsListData(String data) { cwPreferences.put(CwPreferencesKey.TTSLISTDATA, data); }

   public String getTTsListData() { return cwPreferences.get(CwPreferencesKey.TTSLISTDATA, String.class); }

   /**
    * With FIRSTLOGIN true, a general count of 3 and a free read count of 2, this returns 5. With
    * FIRSTLOGIN false it returns 2, whatever the general count holds.
    */
   public int getTotalFreeCount() {
      if (getFirstLogin()) {
         return getGeneralFreeCount() + getFreeReadCount();
      } else {
         return getFreeReadCount();
      }
   }

   /**
    * Spends at most one credit per call. It takes from the general count while FIRSTLOGIN is true
    * and that count is above zero, and otherwise from the free read count if it is above zero.
    * With both at zero nothing changes, so neither count drops below zero. Example: FIRSTLOGIN
    * true, general 1 and free 2, so general becomes 0; the next call sees general 0 and drops free
    * to 1.
    */
   public void consumeFreeCount() {
      if (getFirstLogin() && (getGeneralFreeCount() > 0)) {
         putGeneralFreeCount(getGeneralFreeCount() -1);
      } else if (getFreeReadCount() > 0) {
         setFreeReadCount(getFreeReadCount() -1);
      }
   }

   /**
    * ARTICLE_ID is copied into the snapshot, but unlike REFERENCE, CHANNEL, TITLE and STATUS it is
    * not reset by clearAll.
    */
   public void putArticleId(String data) { cwPreferences.put(ARTICLE_ID, data); }

   public String getArticleId() { return cwPreferences.get(ARTICLE_ID, String.class); }

   public void putReference(String data) { cwPreferences.put(REFERENCE, data); }

   public String getReference() { return cwPreferences.get(REFERENCE, String.class); }

   public void putChannel(String data) { cwPreferences.put(CHANNEL, data); }

   public String getChannel() { return cwPreferences.get(CHANNEL, String.class); }

   public void putTitle(String data) { cwPreferences.put(TITLE, data); }

   public String getTitle() { return cwPreferences.get(TITLE, String.class); }

   public void putStatus(String data) { cwPreferences.put(STATUS, data); }

   public String getStatus() { return cwPreferences.get(STATUS, String.class); }

   public void putFavoriteToArticleScroll(String data) { cwPreferences.put(FAVORITETOARTICLESCROLL, data); }

   public String getFavoriteToArticleScroll() { return cwPreferences.get(FAVORITETOARTICLESCROLL, String.class); }

   /**
    * getUserDataJson parses a non-empty value here with Gson as a list of EpisodeData, so the
    * stored text is expected to be such a JSON array or empty.
    */
   public void putEpisodeData(String data) { cwPreferences.put(EPISODE_DATA, data); }

   public String getEpisodeData() { return cwPreferences.get(EPISODE_DATA, String.class); }

   public void putAudioType(String data) { cwPreferences.put(AUDIO_TYPE, data); }

   public String getAudioType() { return cwPreferences.get(AUDIO_TYPE, String.class); }

   public void putTtsViewType(String data) { cwPreferences.put(TTS_VIEW_TYPE, data); }

   public String getTtsViewType() { return cwPreferences.get(TTS_VIEW_TYPE, String.class); }

   public void putTtsSource(String data) { cwPreferences.put(TTS_SOURCE, data); }

   public String getTtsSource() { return cwPreferences.get(TTS_SOURCE, String.class); }

   /**
    * Stored as a String, but getUserDataJson reads it with Integer.parseInt when PLAY_MODE is "2".
    * An empty value counts as position 0, and any other text must be a decimal integer or parseInt
    * throws NumberFormatException.
    */
   public void putFocusTtsClickPos(String data) { cwPreferences.put(FOCUS_TTS_CLICK_POS, data); }

   public String getFocusTtsClickPos() { return cwPreferences.get(FOCUS_TTS_CLICK_POS, String.class); }

   /**
    * Named set rather than put. It stores a boxed Long position, which both clear methods reset to
    * 0L.
    */
   public void setAudioCurrentPosition(Long data) { cwPreferences.put(AUDIO_CURRENT_POSITION, data); }

   public Long getAudioCurrentPosition() { return cwPreferences.get(AUDIO_CURRENT_POSITION, Long.class); }

   public void putFocusIdBackUp(String data) { cwPreferences.put(FOCUS_ID_BACKUP, data); }

   public String getFocusIdBackUp() { return cwPreferences.get(FOCUS_ID_BACKUP, String.class); }

   /**
    * TTS_LIST_DATA_BACKUP is reset by both clear methods but is not copied into the snapshot,
    * whereas FOCUS_ID_BACKUP is.
    */
   public void putTtsListDataBackUp(String data) { cwPreferences.put(TTS_LIST_DATA_BACKUP, data); }

   public String getTtsListDataBackUp() { return cwPreferences.get(TTS_LIST_DATA_BACKUP, String.class); }

   public void putAlbumId(String data) { cwPreferences.put(ALBUM_ID, data); }

   public String getAlbumId() { return cwPreferences.get(ALBUM_ID, String.class); }

   public void putBrand(String data) { cwPreferences.put(BRAND, data); }

   public String getBrand() { return cwPreferences.get(BRAND, String.class); }

   public void putEpisodeId(String data) { cwPreferences.put(EPISODE_ID, data); }

   public String getEpisodeId() { return cwPreferences.get(EPISODE_ID, String.class); }

   public void putAlbumTitle(String data) { cwPreferences.put(ALBUM_TITLE, data); }

   public String getAlbumTitle() { return cwPreferences.get(ALBUM_TITLE, String.class); }

   /**
    * AUDIO_PLAY_INDEX is the window centre getUserDataJson uses whenever PLAY_MODE is not "2", and
    * both clear methods reset it to 0.
    */
   public void putAudioPlayIndex(int data) { cwPreferences.put(AUDIO_PLAY_INDEX, data); }

   public int getAudioPlayIndex() { return cwPreferences.get(AUDIO_PLAY_INDEX, Integer.class); }

   /**
    * When PLAY_MODE is "2", the snapshot's episode window centres on the TTS click position. Any
    * other value, including the "1" the clear methods write, centres it on the audio play index.
    */
   public void putPlayMode(String data) { cwPreferences.put(PLAY_MODE, data); }

   public String getPlayMode() { return cwPreferences.get(PLAY_MODE, String.class); }

   /**
    * DEEP_LINK_FREE is read with Boolean.class and unboxed, and clearAll does not reset it.
    */
   public void putDeeplinkFree(boolean data) { cwPreferences.put(DEEP_LINK_FREE, data); }

   public boolean getDeeplinkFree() { return cwPreferences.get(DEEP_LINK_FREE, Boolean.class); }

   /**
    * MAGAZINE_PERIOD and SHOW_NEWMAGAZINE_REDDOT are outside both clear methods and outside the
    * snapshot.
    */
   public void putOldMagazinePeriod(String data) { cwPreferences.put(MAGAZINE_PERIOD, data); }

   public String getOldMagazinePeriod() { return cwPreferences.get(MAGAZINE_PERIOD, String.class); }

   public void putShowNewMagazineRedDot(Boolean data) { cwPreferences.put(SHOW_NEWMAGAZINE_REDDOT, data); }

   /**
    * Returns the Boolean wrapper itself rather than unboxing it, unlike the other flag getters in
    * this class.
    */
   public Boolean getShowNewMagazineRedDot() { return cwPreferences.get(SHOW_NEWMAGAZINE_REDDOT, Boolean.class); }

   public void putHasPlayedOnboarding(boolean data) { cwPreferences.put(CwPreferencesKey.HAS_PLAYED_ONBOARDING, data); }

   public boolean getHasPlayedOnboarding() { return cwPreferences.get(CwPreferencesKey.HAS_PLAYED_ONBOARDING, Boolean.class); }

   public void putOnboardingFlowExperiment(String data) { cwPreferences.put(CwPreferencesKey.ONBOARDING_FLOW_EXPERIMENT, data); }

   /**
    * Treats both null and empty as unset and returns "v1" in either case. It is the one getter
    * here that checks for null before testing emptiness.
    */
   public String getOnboardingFlowExperiment() {
      String experiment = cwPreferences.get(CwPreferencesKey.ONBOARDING_FLOW_EXPERIMENT, String.class);
      return (experiment == null || experiment.isEmpty()) ? "v1" : experiment;
   }

   /**
    * The date of the last new-article share pop and its shown count are separate keys, and nothing
    * here resets the count when the date changes.
    */
   public void putLastNewArticleSharePop(String data) { cwPreferences.put(CwPreferencesKey.LAST_NEW_ARTICLE_SHARE_POP, data); }

   public String getLastNewArticleSharePop() { return cwPreferences.get(CwPreferencesKey.LAST_NEW_ARTICLE_SHARE_POP, String.class); }

   public void putShowNewArticleShareCount(int data) { cwPreferences.put(CwPreferencesKey.SHOW_NEW_ARTICLE_SHARE_COUNT, data); }

   public int getShowNewArticleShareCount() { return cwPreferences.get(CwPreferencesKey.SHOW_NEW_ARTICLE_SHARE_COUNT, Integer.class); }

   public void putLastDefaultShareForNewArticleSharePop(String data) { cwPreferences.put(CwPreferencesKey.DEFAULT_SHARE_FOR_NEW_ARTICLE_SHARE_POP, data); }

   public String getLastDefaultShareForNewArticleSharePop() { return cwPreferences.get(CwPreferencesKey.DEFAULT_SHARE_FOR_NEW_ARTICLE_SHARE_POP, String.class); }

   public void putDefaultShareForNewArticleShareCount(int data) { cwPreferences.put(CwPreferencesKey.DEFAULT_SHARE_FOR_NEW_ARTICLE_SHARE_COUNT, data); }

   public int getDefaultShareForNewArticleShareCount() { return cwPreferences.get(CwPreferencesKey.DEFAULT_SHARE_FOR_NEW_ARTICLE_SHARE_COUNT, Integer.class); }

   public int getShowedChannelListGuideCount() { return cwPreferences.get(CwPreferencesKey.SHOWED_CHANNEL_LIST_GUIDE_COUNT, Integer.class); }

   public void putShowedChannelListGuideCount(int data) { cwPreferences.put(CwPreferencesKey.SHOWED_CHANNEL_LIST_GUIDE_COUNT, data); }

   public void putShowedChannelLigGuideDate(String data) { cwPreferences.put(CwPreferencesKey.LAST_SHOWED_CHANNEL_LIST_GUIDE_DATE, data); }

   public String getShowedChannelLigGuideDate() { return cwPreferences.get(CwPreferencesKey.LAST_SHOWED_CHANNEL_LIST_GUIDE_DATE, String.class); }

   public void putShowedSubscribeAnimDate(String data) { cwPreferences.put(CwPreferencesKey.LAST_SHOWED_SUBSCRIBE_ANIM_DATE, data); }

   public String getShowedSubscribeAnimDate() { return cwPreferences.get(CwPreferencesKey.LAST_SHOWED_SUBSCRIBE_ANIM_DATE, String.class); }

   /**
    * clearAll empties CW_API_ENV, MEMBER_API_ENV and CSS_ENV, so whatever environment value is
    * stored here does not survive a reset.
    */
   public void putCwApiEnv(String data) { cwPreferences.put(CW_API_ENV, data); }

   public String getCwApiEnv() { return cwPreferences.get(CW_API_ENV, String.class); }

   public void putMemberApiEnv(String data) { cwPreferences.put(MEMBER_API_ENV, data); }

   public String getMemberApiEnv() { return cwPreferences.get(MEMBER_API_ENV, String.class); }

   public void putCssEnv(String data) { cwPreferences.put(CSS_ENV, data); }

   public String getCssEnv() { return cwPreferences.get(CSS_ENV, String.class); }

   /**
    * WEB_SUBSCRIBE, DAILY_SUBSCRIBE and PURCHASE_VIEW_WORDING are kept across clearAll.
    * MEMBER_NEWS_LETTERS is the one key in this group that clearAll empties.
    */
   public void putWebSubscribe(String data) { cwPreferences.put(WEB_SUBSCRIBE, data); }

   public String getWebSubscribe() { return cwPreferences.get(WEB_SUBSCRIBE, String.class); }

   public void putDailySubscribe(String data) {cwPreferences.put(DAILY_SUBSCRIBE, data); }

   public String getDailySubscribe() { return cwPreferences.get(DAILY_SUBSCRIBE, String.class); }

   public String getPurchaseViewWording() { return cwPreferences.get(PURCHASE_VIEW_WORDING, String.class); }

   public void putPurchaseViewWording(String data) { cwPreferences.put(PURCHASE_VIEW_WORDING, data); }

   public String getMemberNewsLetters() { return cwPreferences.get(MEMBER_NEWS_LETTERS, String.class); }

   public void putMemberNewsLetters(String data) { cwPreferences.put(MEMBER_NEWS_LETTERS, data); }

   /**
    * Resets the audio and TTS playback keys: Strings to empty, the position to 0L, the index to 0
    * and PLAY_MODE to "1". clearAll does not call this method; it repeats the same calls at its
    * end, so both lists have to change together to keep the two resets matching.
    */
   public void clearAudioRecord() {
      putEpisodeData("");
      putAudioType("");
      putTtsViewType("");
      putTtsSource("");
      putFocusTtsClickPos("");
      setAudioCurrentPosition(0L);
      putFocusIdBackUp("");
      putTtsListDataBackUp("");
      putAlbumId("");
      putBrand("");
      putEpisodeId("");
      putAlbumTitle("");
      putAudioPlayIndex(0);
      // Resets the play mode to "1" rather than to empty, so a later episode window uses the audio
      // play index until PLAY_MODE is set to "2".
      putPlayMode("1");
   }

   /**
    * Writes fixed reset values one key at a time. Most Strings become empty, the CanRead flags,
    * ISMEMBER and PURCHASERETURN become "N", booleans become false and counts and times become 0.
    * Keys it does not name keep their values, such as the free counts, the notification switch,
    * the guide flags and the version keys.
    */
   public void clearAll() {
      putAccessToken("");
      putFBUserEmail("");
      putEEndDate("");
      putWEndDate("");
      putDEndDate("");
      putCEndDate("");
      // The entitlement flags reset to "N", whereas the end dates just above go to empty strings.
      putCanReadE("N");
      putCanReadD("N");
      putCanReadC("N");
      putCanReadW("N");
      // With FIRSTLOGIN false, getTotalFreeCount and consumeFreeCount ignore the general free
      // count, which is itself left unchanged.
      putFirstLogin(false);
      putUserStatus("");
      putCwSubno("");
      putCwId("");
      putDailyAppMember("");
      putExpiresDate("");
      putFBUserID("");
      putFBUserName("");
      putMagazineMember("");
      putNeedWritePurchaseToServer("");
      putWebAccessMagazineMember("");
      putGroupMember("");
      putWebAccessMember("");
      putIsmember("N");
      putProductID("");
      putProductToken("");
      putPackageName("");
      putSku("");
      putPurchaseReturn("N");
      putFBUserPhtoto("");
      putLoginType("");
      putUserUUid("");
      putTokenType("");
      putLoginId("");
      putLoginPassWord("");
      putTokenExpires(0);
      putUserAccessToken("");
      putUserRefreshToken("");
      putRegistrationUse(false);
      putDarkModeStatus("");
      // Writes "1" rather than empty, so getIsLogOutDarkMode returns "1" after a reset instead of
      // its "0" fallback.
      putIsLogOutDarkMode("1");
      putLargeAutoOpen(false);
      putLargeAutoOpenId("");
      putSmallAutoOpen(false);
      putSmallAutoOpenId("");
      putToday("");
      putTtsListRead("");
      putWvalidDate("");
      // putVerifyDate takes a primitive long, so a plain int literal 0 is widened where the Long
      // setters below are given 0L.
      putVerifyStatus(4);
      putVerifyDate(0);
      putIsNeedRetryAcknowledge(false);
      putSubscriptionTime(0L);
      putLeaderCampusUserUUid("");
      putLeaderCampusAccessToken("");
      putLeaderCampusEndDate("");
      // The empty value written here reads back as "N" through getLeaderCampusHaveAccess.
      putLeaderCampusHaveAccess("");
      putLeaderCampusAccount("");
      putReference("");
      putChannel("");
      putTitle("");
      putStatus("");
      putFavoriteToArticleScroll("");
      // From here through the PLAY_MODE reset, the calls match clearAudioRecord one for one.
      putEpisodeData("");
      putAudioType("");
      putTtsViewType("");
      putTtsSource("");
      putFocusTtsClickPos("");
      setAudioCurrentPosition(0L);
      putFocusIdBackUp("");
      putTtsListDataBackUp("");
      putAlbumId("");
      putBrand("");
      putEpisodeId("");
      putAlbumTitle("");
      putAudioPlayIndex(0);
      putPlayMode("1");
      // The API and CSS environment keys and the newsletter key are emptied last.
      putCwApiEnv("");
      putMemberApiEnv("");
      putCssEnv("");
      putMemberNewsLetters("");
   }

   /**
    * Builds a fresh JSONObject with one entry per listed key, named by the constant's name() and
    * filled from its getter, so getters with fallbacks contribute the fallback ("N" or "0"). Keys
    * not listed are left out, including ACCESSTOKEN, LOGINPASSWORD and the user access and refresh
    * tokens. A JSONException is rethrown unchecked, so callers get either the whole object or an
    * exception.
    */
   public JSONObject getUserDataJson() {
      JSONObject jsonObject = new JSONObject();
      try {
          // org.json's put removes the mapping when given a null value, so a getter that returns
          // null leaves that field out rather than writing a JSON null.
          jsonObject.put(FREEARTICLECOUNT.name(), getFreeReadCount());
          jsonObject.put(LAST_GET_FREE_COUNT_DATE.name(), getLastGetFreeCountDate());
          jsonObject.put(FBUSERID.name(), getFBUserID());
          jsonObject.put(FBUSEREMAIL.name(), getFBUserEmail());
          jsonObject.put(FBUSERNAME.name(), getFBUserName());
          jsonObject.put(FBUSERPHOTO.name(), getFBUserPhtoto());
          jsonObject.put(CWUID.name(), getCwId());
          jsonObject.put(CWSUBNO.name(), getCwSubno());
          jsonObject.put(USER_STATUS.name(), getUserStatus());
          jsonObject.put(CANREADW.name(), getCanReadW());
          jsonObject.put(CANREADC.name(), getCanReadC());
          jsonObject.put(CANREADD.name(), getCanReadD());
          jsonObject.put(CANREADE.name(), getCanReadE());
          jsonObject.put(WENDDATE.name(), getWEndDate());
          jsonObject.put(EENDDATE.name(), getEEndDate());
          jsonObject.put(CENDDATE.name(), getCEndDate());
          jsonObject.put(DENDDATE.name(), getDEndDate());
          jsonObject.put(NEEDWRITEPURCHASETOSERVER.name(), getNeedWritePurchaseToServer());
          jsonObject.put(NOTIFICATIONSWITCH.name(), getNotificationSwitch());
          jsonObject.put(KEY_EXPIRES_DATE.name(), getExpiresDate());
          jsonObject.put(FIRSTLOGIN.name(), getFirstLogin());
          jsonObject.put(ISMEMBER.name(), getIsmember());
          jsonObject.put(PRODUCTID.name(), getProductID());
          jsonObject.put(PRODUCTOKEN.name(), getProductToken());
          jsonObject.put(PACKAGENAME.name(), getPackageName());
          jsonObject.put(SKU.name(), getSku());
          jsonObject.put(PURCHASERETURN.name(), getPurchaseReturn());
          jsonObject.put(BUSACCESSTOKEN.name(), getBusAccessToken());
          jsonObject.put(FBID.name(), getFbId());
          jsonObject.put(LOGINTYPE.name(), getLoginType());
          jsonObject.put(LOGINID.name(), getLoginId());
          jsonObject.put(FREEARTICLE.name(), getFreeReadCount());
          jsonObject.put(CHANNELTAB.name(), getChannelTab());
          jsonObject.put(APPOPENCOUNT.name(), getAppOpen());
          jsonObject.put(REGISTIONAPPOPENCOUNT.name(), getRegistionAppOpen());
          jsonObject.put(APPREADOPENCOUNT.name(), getAppReadOpen());
          jsonObject.put(PUSHDEEPLINKOPENAPP.name(), getPushDeepOpenApp());
          jsonObject.put(ISFAVORITE.name(), getIsFavorite());
          jsonObject.put(FAVORITEID.name(), getFavoriteId());
          jsonObject.put(USERUUID.name(), getUserUUid());
          jsonObject.put(USERTOKENTYPE.name(), getTokenType());
          jsonObject.put(USEREXPIRESIN.name(), getTokenExpires());
          jsonObject.put(PAYWALLISOPEN.name(), getPaywallIsOpen());
          jsonObject.put(PROMOTEISOPEN.name(), getPromoteIsOpen());
          jsonObject.put(PAYWALLISOPENENDDATE.name(), getPaywallIsOpenEndDate());
          jsonObject.put(PROMOTEISOPENENDDATE.name(), getPromoteIsOpenEndDate());
          jsonObject.put(FORFREEREADPOPLOGIN.name(), getForFreePopIsShowLogin());
          jsonObject.put(SUBSCRIBEGIFTSWITCH.name(), getSubscribeGiftSwitch());
          jsonObject.put(SHAREEVENTSWITCH.name(), getShareEventSwitch());
          jsonObject.put(REMOTESHAREEVENTCOUNT.name(), getRemoteShareEventCount());
          jsonObject.put(SHAREEVENTCOUNT.name(), getShareEventCount());
          jsonObject.put(FIRSTOPENDATE.name(), getFirstOpenDate());
          jsonObject.put(REGISTRATIONSTATUS.name(), getRegistrationStatus());
          jsonObject.put(REGISTRATIONACCOMPLISH.name(), getRegistrationAccomplish());
          jsonObject.put(REGISTRATIONPOPSHOW.name(), getRegistrationPopShow());
          jsonObject.put(REGISTRATIONUSE.name(), getRegistrationUse());
          jsonObject.put(REGISTRATIONCOUNTDOWNSHOW.name(), getRegistrationCountDownShow());
          jsonObject.put(ISREGISTRATION.name(), getIsRegistration());
          jsonObject.put(NEWUSERFOCUS.name(), getNewUserFocus());
          jsonObject.put(NEWUSERARTICLE.name(), getNewUserArticle());
          jsonObject.put(DARKMODESTATUS.name(), getDarkModeStatus());
          jsonObject.put(SYSTEMDARKMODESTATUS.name(), getSystemDarkModeStatus());
          jsonObject.put(ARTICLEFREEPOP.name(), getArticleFreePop());
          // Goes through getIsLogOutDarkMode, so an empty stored value appears here as "0".
          jsonObject.put(LOGOUTDARKMODE.name(), getIsLogOutDarkMode());
          jsonObject.put(MEDIAPLAYINGID.name(), getMediaPlayIngId());
          jsonObject.put(CURRENTDATE.name(), getCurrentDate());
          jsonObject.put(AUDIOSHOWNEWALBUM.name(), getAudioShowNewAlbum());
          jsonObject.put(EPISODEENDID.name(), getEpisodeEndId());
          jsonObject.put(LARGEAUTOOPEN.name(), getLargeAutoOpen());
          jsonObject.put(LARGEAUTOOPENID.name(), getLargeAutoOpenId());
          jsonObject.put(SMALLAUTOOPEN.name(), getSmallAutoOpen());
          jsonObject.put(SMALLAUTOOPENID.name(), getSmallAutoOpenId());
          jsonObject.put(AUDIOSPEED.name(), getAudioSpeed());
          jsonObject.put(PLATFORM.name(), getPlatForm());
          jsonObject.put(WEBACCESS_MEMBER.name(), getWebAccessMember());
          jsonObject.put(MAGAZINE_MEMBER.name(), getMagazineMember());
          jsonObject.put(DAILYAPP_MEMBER.name(), getDailyAppMember());
          jsonObject.put(WEBACCESS_MAGAZINE_MEMBER.name(), getWebAccessMagazineMember());
          jsonObject.put(TODAY.name(), getToday());
          jsonObject.put(TTSLISTREAD.name(), getTtsListRead());
          jsonObject.put(WVALIDDATE.name(), getWvalidDate());
          jsonObject.put(FOCUSID.name(), getFocusId());
          jsonObject.put(IS_SUBSCRIBE_FROM_WELCOME.name(), getIsSubscribeFromWelcome());
          jsonObject.put(VERIFY_STATUS.name(), getVerifyStatus());
          jsonObject.put(VERIFY_DATE.name(), getVerifyDate());
          jsonObject.put(ARTICLEPOPUPWORDING.name(), getArticlePopupWording());
          jsonObject.put(PAYWALLGENERALFREECOUNT.name(), getGeneralFreeCount());
          jsonObject.put(IS_SHOWED_GUIDE_ARTICLE.name(), getIsShowedGuideArticle());
          jsonObject.put(IS_SHOWED_GUIDE_FOCUS.name(), getIsShowedGuideFocus());
          jsonObject.put(IS_SHOWED_GUIDE_TTS.name(), getIsShowedGuideTts());
          jsonObject.put(IS_SHOWED_GUIDE_AUDIO.name(), getIsShowedGuideAudio());
          jsonObject.put(IS_SHOWED_GUIDE_CHANNEL.name(), getIsShowedGuideChannel());
          jsonObject.put(IS_SHOWED_GUIDE_ADD_FAVORITE.name(), getIsShowedGuideAddFavorite());
          jsonObject.put(IS_SHOWED_GUIDE_GIFT_ARTICLE.name(), getIsShowedGuideGiftArticle());
          jsonObject.put(IS_NEED_SHOW_GUIDE_UNLOCK.name(), getIsNeedShowGuideUnlock());
          jsonObject.put(IS_FROM_NEW_USER_GUIDE_ARTICLE.name(), getIsFromUserGuideArticle());
          jsonObject.put(IS_HAS_NEW_USER_GUIDE_FREE_ARTICLE.name(), getIsHasNewUserGuideFreeArticle());
          jsonObject.put(IS_FROM_GUIDE_MAGAZINE.name(), getIsFromGuideMagazine());
          jsonObject.put(IS_FROM_NEW_USER_GUIDE_TTS.name(), getIsFromGuideTts());
          jsonObject.put(IS_NEED_RETRY_ACKNOWLEDGE.name(), getIsNeedRetryAcknowledge());
          jsonObject.put(SUBSCRIPTION_TIME.name(), getSubscriptionTime());
          jsonObject.put(VERSION_DATE.name(), getVersionDate());
          jsonObject.put(LAST_APP_VERSION.name(), getLastAppVersion());
          jsonObject.put(LEADERCAMPUSUSERUUID.name(), getLeaderCampusUserUUid());
          jsonObject.put(LEADERCAMPUSENDDATE.name(), getLeaderCampusEndDate());
          jsonObject.put(LEADERCAMPUSHAVEACCESS.name(), getLeaderCampusHaveAccess());
          jsonObject.put(LEADERCAMPUSACCOUNT.name(), getLeaderCampusAccount());
          jsonObject.put(ARTICLE_ID.name(), getArticleId());
          jsonObject.put(REFERENCE.name(), getReference());
          jsonObject.put(CHANNEL.name(), getChannel());
          jsonObject.put(TITLE.name(), getTitle());
          jsonObject.put(STATUS.name(), getStatus());
          jsonObject.put(FAVORITETOARTICLESCROLL.name(), getFavoriteToArticleScroll());
          jsonObject.put(AUDIO_TYPE.name(), getAudioType());
          jsonObject.put(TTS_VIEW_TYPE.name(), getTtsViewType());
          jsonObject.put(TTS_SOURCE.name(), getTtsSource());
          jsonObject.put(FOCUS_TTS_CLICK_POS.name(), getFocusTtsClickPos());
          jsonObject.put(AUDIO_CURRENT_POSITION.name(), getAudioCurrentPosition());
          jsonObject.put(FOCUS_ID_BACKUP.name(), getFocusIdBackUp());
          jsonObject.put(ALBUM_ID.name(), getAlbumId());
          jsonObject.put(BRAND.name(), getBrand());
          jsonObject.put(EPISODE_ID.name(), getEpisodeId());
          jsonObject.put(ALBUM_TITLE.name(), getAlbumTitle());
          jsonObject.put(AUDIO_PLAY_INDEX.name(), getAudioPlayIndex());
          jsonObject.put(PLAY_MODE.name(), getPlayMode());
          // DEEP_LINK_FREE is the last fixed entry. EPISODE_DATA alone is conditional and may be
          // trimmed.
          jsonObject.put(DEEP_LINK_FREE.name(), getDeeplinkFree());
          // EPISODE_DATA is added only when non-empty; when it is null or empty, the snapshot has
          // no EPISODE_DATA field at all. The getter is called several times below, and each call
          // reads the store again.
          if (getEpisodeData() != null && !getEpisodeData().isEmpty()) {
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic List<EpisodeData> type, which Gson
            // needs in order to build EpisodeData elements rather than untyped maps.
            Type listType = new TypeToken<List<EpisodeData>>() {}.getType();
            // Gson throws an unchecked exception if the stored text does not parse as this shape.
            // That exception is not a JSONException, so it passes straight through the catch
            // below.
            List<EpisodeData> allEp = gson.fromJson(getEpisodeData(), listType);
            // Keep at most the episodes around the current play position
            if (allEp.size() > 10) {
                  // The centre of the kept window is the TTS click position in play mode "2", with
                  // empty counting as 0, and the audio play index otherwise.
                  int index;
                  if ("2".equals(getPlayMode())) {
                     index = getFocusTtsClickPos().isEmpty() ? 0 : Integer.parseInt(getFocusTtsClickPos());
                  } else {
                     index = getAudioPlayIndex();
                  }
                  // The window runs from five before the centre up to, but not including, five
                  // after it, clamped to the list. With 30 episodes, index 12 keeps items 7 to 16
                  // (ten), index 2 keeps 0 to 6 (seven) and index 28 keeps 23 to 29 (seven).
                  int start = Math.max(0, index -  5);
                  int end = Math.min(allEp.size(), index + 5);
                  // subList returns a view of allEp, which Gson serializes at once, so the trimmed
                  // JSON array holds at most ten episodes.
                  List<EpisodeData> cutEp = allEp.subList(start, end);
                  jsonObject.put(EPISODE_DATA.name(), gson.toJson(cutEp));
            } else {
                  // With ten or fewer episodes, the stored text is copied unchanged rather than
                  // re-serialized.
                  jsonObject.put(EPISODE_DATA.name(), getEpisodeData());
            }
          }
      } catch (JSONException e) {
          // Wraps the checked JSONException in an unchecked RuntimeException, so the method
          // declares no checked exception.
          throw new RuntimeException(e);
      }
      return jsonObject;
   }

   // Guide V2 migration flag
   public boolean getGuideV2Migrated() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_MIGRATED, Boolean.class); }
   /**
    * Stored with the Boolean wrapper and unboxed by the getter. No GUIDE_V2 key is reset by
    * clearAll or copied into getUserDataJson.
    */
   public void setGuideV2Migrated(boolean data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_MIGRATED, data); }

   // 全域 session count
   public int getGuideV2SessionCount() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_SESSION_COUNT, Integer.class); }
   /**
    * Neither the session count nor the per-type counts below have an increment helper here, so
    * each change is a full value written through a setter.
    */
   public void setGuideV2SessionCount(int data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_SESSION_COUNT, data); }

   // 分類型累計次數（焦點 tab 進入、文章開啟、文章列表開啟）
   public int getGuideV2FocusEnterCount() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_FOCUS_ENTER_COUNT, Integer.class); }
   public void setGuideV2FocusEnterCount(int data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_FOCUS_ENTER_COUNT, data); }
   public int getGuideV2ArticleOpenCount() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_ARTICLE_OPEN_COUNT, Integer.class); }
   public void setGuideV2ArticleOpenCount(int data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_ARTICLE_OPEN_COUNT, data); }
   public int getGuideV2ArticleListOpenCount() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_ARTICLE_LIST_OPEN_COUNT, Integer.class); }
   public void setGuideV2ArticleListOpenCount(int data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_ARTICLE_LIST_OPEN_COUNT, data); }

   // 焦點情境推撥 round_index + last_push_date
   public int getGuideV2FocusPushRound() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_FOCUS_PUSH_ROUND, Integer.class); }
   /**
    * The round index and the last push date are separate keys written by separate calls, so
    * updating one leaves the other untouched. The date is a String with no format imposed here.
    */
   public void setGuideV2FocusPushRound(int data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_FOCUS_PUSH_ROUND, data); }
   public String getGuideV2FocusPushLastDate() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_FOCUS_PUSH_LAST_DATE, String.class); }
   public void setGuideV2FocusPushLastDate(String data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_FOCUS_PUSH_LAST_DATE, data); }

   // 文章情境推撥 round_index + last_push_date
   public int getGuideV2ArticlePushRound() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_ARTICLE_PUSH_ROUND, Integer.class); }
   /**
    * Article push state uses its own two keys, separate from the focus pair above, so the two
    * contexts advance independently.
    */
   public void setGuideV2ArticlePushRound(int data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_ARTICLE_PUSH_ROUND, data); }
   public String getGuideV2ArticlePushLastDate() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_ARTICLE_PUSH_LAST_DATE, String.class); }
   public void setGuideV2ArticlePushLastDate(String data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_ARTICLE_PUSH_LAST_DATE, data); }

   // pending flag
   public boolean getGuideV2PendingFocusPush() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_PENDING_FOCUS_PUSH, Boolean.class); }
   /**
    * Each pending flag is its own key, so setting one leaves the others as they were.
    */
   public void setGuideV2PendingFocusPush(boolean data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_PENDING_FOCUS_PUSH, data); }
   public boolean getGuideV2PendingArticleTts() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_PENDING_ARTICLE_TTS, Boolean.class); }
   public void setGuideV2PendingArticleTts(boolean data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_PENDING_ARTICLE_TTS, data); }
   public boolean getGuideV2PendingArticlePush() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_PENDING_ARTICLE_PUSH, Boolean.class); }
   public void setGuideV2PendingArticlePush(boolean data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_PENDING_ARTICLE_PUSH, data); }

   // 教學一次性 flag（焦點、文章、分享卡）
   public boolean getGuideV2ShownFocusChannel() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_SHOWN_FOCUS_CHANNEL, Boolean.class); }
   /**
    * Nothing in this class clears these one-time flags; they change only through their setters.
    */
   public void setGuideV2ShownFocusChannel(boolean data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_SHOWN_FOCUS_CHANNEL, data); }
   public boolean getGuideV2ShownFocusTts() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_SHOWN_FOCUS_TTS, Boolean.class); }
   public void setGuideV2ShownFocusTts(boolean data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_SHOWN_FOCUS_TTS, data); }
   public boolean getGuideV2ShownArticleLeftRight() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_SHOWN_ARTICLE_LEFT_RIGHT, Boolean.class); }
   public void setGuideV2ShownArticleLeftRight(boolean data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_SHOWN_ARTICLE_LEFT_RIGHT, data); }
   public boolean getGuideV2ShownArticleTts() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_SHOWN_ARTICLE_TTS, Boolean.class); }
   public void setGuideV2ShownArticleTts(boolean data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_SHOWN_ARTICLE_TTS, data); }
   public boolean getGuideV2ShareScrollShown() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_SHARE_SCROLL_SHOWN, Boolean.class); }
   public void setGuideV2ShareScrollShown(boolean data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_SHARE_SCROLL_SHOWN, data); }

   // 分享卡截圖次數
   public int getGuideV2ShareShotCount() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_SHARE_SHOT_COUNT, Integer.class); }
   /**
    * The share-shot count is an int stored whole, with no upper bound applied here.
    */
   public void setGuideV2ShareShotCount(int data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_SHARE_SHOT_COUNT, data); }

   // 系統通知權限請求 flag
   public boolean getGuideV2PushSysRequested() { return cwPreferences.get(CwPreferencesKey.GUIDE_V2_PUSH_SYS_REQUESTED, Boolean.class); }
   /**
    * Like the other GUIDE_V2 values, this flag is left unchanged by clearAll.
    */
   public void setGuideV2PushSysRequested(boolean data) { cwPreferences.put(CwPreferencesKey.GUIDE_V2_PUSH_SYS_REQUESTED, data); }
}
