package com.minevel.aiqua.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebView;

import com.minevel.common.LifecycleMonitor;
import com.minevel.aiqua.sdk.db.logged_event.LoggedEventStore;
import com.minevel.aiqua.sdk.internal.ApiRequest;
import com.minevel.aiqua.sdk.internal.ApiResponse;
import com.minevel.aiqua.sdk.model.EventRecord;
import com.minevel.aiqua.sdk.model.FetchResult;
import com.minevel.aiqua.sdk.notifications.NotificationHelper;
import com.minevel.aiqua.sdk.repo.Repository;
import com.google.firebase.messaging.RemoteMessage;
import com.quantumgraph.sdk.AIQP;
import com.quantumgraph.sdk.AiqInbox;
import com.quantumgraph.sdk.Completion;
import com.quantumgraph.sdk.CompletionHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Coordinator {

  static final String NOTIFICATION_MESSAGE = "message";
  static final String QG_ACTION = "QG";
  static final String QG_MESSAGE = "source";
  static final String QG_INTERNAL_MESSAGE = "QG";
  static final String EVENT_LAUNCHED = "app_launched";
  private static final String EVENT_FIRST_LAUNCHED = "first_app_launched";
  private static final String DEFAULT_SENDER_ID = "YOUR_FCM_SENDER_ID";
  private static final String REMOTE_HOST_TEMPLATE =
      "https://cdn.sdk-vendor.example/config/android/%s.json";
  private static final String RECOMM_BASE_PATH =
      "https://dync.sdk-vendor.example/w/aq_";
  private static final String RECOMM_HOST =
      "https://recommendation.sdk-vendor.example";
  private static final String RECOMM_FETCH_PATH =
      "%s/appid/%s/rec/2/sce/%s";
  static final long ATTRIBUTION_WINDOW_DEFAULT = 3600L; // 60 minutes
  static final long CLICK_ATTRIBUTION_WINDOW_DEFAULT = 86400L; // 1 day
  public static String appId; // Application Indentifier
  static String senderId; // senderId used by fcm to generate registration token
  static boolean enabled = true; // Enables/Disables logging
  static boolean notificationClicked = false;

  // Values read from the remote config
  public static boolean enablePushBooster;
  static long pushBoosterFetchInterval;
  static int pushBoosterMaxCampaigns = 1;

  private interface ConfigListener {
    void onConfigLoaded(Context context);
  }

  private long errorCount = 0;
  // Stores a JSONArray of events to be sent to server.
  private JSONArray pendingEvents;
  // Stores a JSONObject with custom user properties.
  private JSONObject profiles;
  private JSONObject userDetails;

  private final WeakReference<Context> contextRef;
  private final String packageName;
  private static boolean requestInFlight = false;

  private JSONObject dataPoint;

  // This method tries to send the data points in the queue to the server.
  final Runnable flushRunnable = new Runnable() {

    @Override
    public synchronized void run() {
      final Context context = contextRef.get();
      if (context == null) {
        return;
      }
      // The lock is the Runnable itself, so the periodic timer and direct calls from flushEvents
      // or queueEvent never run a flush at the same time. requestInFlight stays true from the
      // moment a request starts until its response callback runs. That keeps a second upload from
      // starting while one is pending.
      if (!enabled || SessionStore.get(context) == null || requestInFlight) {
        Util2.log(LogLevel.DEBUG, "Coordinator",
            "inside the batched data logger : requestInFlight : "+ requestInFlight );
        return;
      }
      // Any events, profiles or user details gathered since the last tick are moved into dataPoint
      // first. A data point kept from a failed send is therefore resent together with the newer
      // data.
      mergeDataPoint();
      if (dataPoint.length() != 0) {
        // AsyncTask.executeOnExecutor calls onPreExecute on the calling thread before returning.
        // So requestInFlight is already true when this call returns, and the next tick sees it.
        sendDataPoint(dataPoint);
      }
    }
  };

  private void clearStoredData(Context context) {
    dataPoint = new JSONObject();
    Util2.putString("profileAsString", "{}", context);
    Util2.putString("eventsAsString", "[]", context);
    Util2.putString("userDetailsAsString", "{}", context);
    Util2.putLong("errors", 0L, context);
    Util2.log(LogLevel.DEBUG,"Coordinator", "dataPoint and shared preferences cleared");
  }

  private void clearCache() {
    pendingEvents = new JSONArray();
    userDetails = new JSONObject();
    profiles = new JSONObject();
    Util2.log(LogLevel.DEBUG,"Coordinator", "cached data cleared");
  }
  private JSONObject buildDataPoint() {
    JSONObject dataPointVar = new JSONObject();

    // If there are no event objects, then do nothing, return.
    if (profiles.length() == 0 && userDetails.length() == 0 && pendingEvents.length() == 0) {
      return dataPointVar;
    }

    try {
      dataPointVar.put("userId", getUserId());
      dataPointVar.put("device", "android");
      dataPointVar.put("profiles", profiles);
      dataPointVar.put("user_details",userDetails);
      dataPointVar.put("events", pendingEvents);
      // The data point holds the current profiles, userDetails and pendingEvents objects.
      // clearCache must assign new objects rather than empty these ones, or the data point would
      // be emptied too. The cache is cleared only when every put succeeded. After a JSONException
      // the data stays cached for the next attempt.
      clearCache();

    } catch (JSONException e) {
      Util2.log(LogLevel.DEBUG,"Coordinator", "JSONException in logging data point");
    }
    Util2.log(LogLevel.DEBUG,"Coordinator", "length of json object : %s", dataPointVar.length());
    return dataPointVar;
  }

  private void mergeDataPoint(){

    JSONObject newDataPoint = new JSONObject();

    // An empty dataPoint means nothing is waiting for a retry, so a fresh one is built from the
    // cache.
    if (dataPoint.length() == 0) {
      // buildDataPoint() method will also clear the cached data.
      dataPoint = buildDataPoint();
      return;
    }
    // If there are no new events occurred while sending the events to the server
    // then don't create the data point
    if (profiles.length() == 0 && userDetails.length() == 0 && pendingEvents.length() == 0) {
      return;
    }
    try {
      // get the pending events, profiles and user details from the existing data point.
      JSONObject existingUserDetails = dataPoint.optJSONObject("user_details");
      JSONArray eventArray = dataPoint.optJSONArray("events");
      JSONObject existingProfiles = dataPoint.optJSONObject("profiles");
      //create new objects for user details,events and profiles.
      if (existingUserDetails == null) existingUserDetails = new JSONObject();
      if (eventArray == null) eventArray = new JSONArray();
      if (existingProfiles == null) existingProfiles = new JSONObject();

      // store the new events to the same object.
      for(int i = 0; i < pendingEvents.length(); i++){
        // New events are appended to the array already inside dataPoint, so an unsent data point
        // only grows. For example, 3 unsent events plus 2 new ones gives 5 in the next request.
        eventArray.put(pendingEvents.opt(i));
      }

      // store the new profile fields to existing profile object.
      Iterator<String> profileKeys = profiles.keys();
      while(profileKeys.hasNext()){
        String key = profileKeys.next();
        // For a key present in both, the newer profile value replaces the older one.
        existingProfiles.put(key, profiles.opt(key));
      }

      // store the new user details to userDetails object.
      Iterator<String> userDetailsKeys = userDetails.keys();
      while (userDetailsKeys.hasNext()){
        String key = userDetailsKeys.next();
        existingUserDetails.put(key,userDetails.opt(key));
      }
      // create new data point.
      newDataPoint.put("userId", getUserId());
      newDataPoint.put("device", "android");
      newDataPoint.put("profiles", existingProfiles);
      newDataPoint.put("user_details", existingUserDetails);
      newDataPoint.put("events", eventArray);

    } catch (JSONException e) {
      Util2.log(LogLevel.DEBUG,"Coordinator", "JSONException in merging data point");
    }
    // check whether the new data point is created or not
    // if data point is created then store it to the data point and clear cached data.
    if(newDataPoint.length() != 0){
      dataPoint = newDataPoint;
      clearCache();
    }
    Util2.log(LogLevel.DEBUG,"Coordinator",
        "length of data point after merging : %s",dataPoint.length());
  }


  private static LoggedEventStore eventStore;
  private static InAppManager activityTracker;
  private static Coordinator sharedInstance = null;

  public Coordinator(Context context) {
    this.contextRef = new WeakReference<>(context);
    packageName = context.getPackageName();
    pendingEvents = new JSONArray();
    profiles = new JSONObject();
    userDetails = new JSONObject();
    // These are static flags, so creating an instance also resets them for the whole process.
    requestInFlight = false;
    dataPoint = new JSONObject();
    enabled = true;

    eventStore = LoggedEventStore.getInstance(context);
    eventStore.open();
    NotificationHelper.initialize(context);
    loadCachedData(context);
    // Schedule the periodic flush: first after 5 seconds, then every 15 seconds.
    if (Util2.scheduledFuture == null) {
      Util2.log(LogLevel.DEBUG, "Coordinator", "Inside QG : scheduledFuture is null");
      Util2.scheduledFuture = Util2.scheduler().scheduleAtFixedRate(flushRunnable,
          5L, 15L, TimeUnit.SECONDS);
    }
  }

  static Coordinator getOrCreateInstance(Context context, boolean retrieve) {
    // The application context is used so the WeakReference held by the instance points at a
    // long-lived context rather than an Activity.
    context = context.getApplicationContext();
    if (sharedInstance == null) {
      sharedInstance = new Coordinator(context);
      // The session is restored only when the instance is first created. Later calls return the
      // existing instance unchanged.
      sharedInstance.restoreSession(retrieve);
    }
    return sharedInstance;
  }

  static private void setupSdk(Context context, String appId, String senderId) {

    Coordinator.appId = appId;
    Coordinator.senderId = senderId;
    Util2.putString("appId",appId,context);
    Util2.putString("senderId",senderId,context);
    Util2.putBoolean("pushNotificationStorageEnabled",false,context);

    String url = String.format(REMOTE_HOST_TEMPLATE, appId);
    // The listener runs after the fetch whether it succeeded or failed. The crash handler, AIQP
    // and the inbox are set up in both cases, only later than the rest of setupSdk.
    new RemoteConfigTask(context, new ConfigListener() {
      @Override
      public void onConfigLoaded(Context context){

        if (context != null) {
          Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context, appId));

          /* for QGraph pushBooster and inbox */
          try {
            AIQP.initialize(context.getApplicationContext());
          } catch (Exception e) {
            Util2.log(LogLevel.DEBUG, "Coordinator",
                "Exception in initializing sdk : %s", e);
          }
          /* INFO: must initialize QGraph first */
          AiqInbox.loadInboxes(context);

        }
      }
    }).execute(url);

    if (sharedInstance == null) {
      Util2.log(LogLevel.DEBUG,"Coordinator",
          "Inside initializeSdk : qg object is null creating new object");
      sharedInstance = new Coordinator(context);
    } else {
      Util2.log(LogLevel.DEBUG,"Coordinator","Inside initializeSdk : qg object is not null");
    }
    eventStore.refresh();
    // -1 means the window was never stored, so defaults are written only once. A value the app set
    // earlier is kept.
    if (Util2.getLong(context, "attributionWindow", -1L) == -1L)
      sharedInstance.setAttributionWindow(ATTRIBUTION_WINDOW_DEFAULT);
    if (Util2.getLong(context, "clickAttributionWindow", -1L) == -1L)
      sharedInstance.setClickAttributionWindow(CLICK_ATTRIBUTION_WINDOW_DEFAULT);
    // Passing false skips the 12-hour throttle in restoreSession, so every setup syncs user
    // details.
    sharedInstance.restoreSession(false);
  }

  static public void onAppForeground(Application application) {
    LifecycleMonitor.setState(application, LifecycleMonitor.State.FOREGROUND);
    if (Coordinator.activityTracker == null) {
      Coordinator.activityTracker = InAppManager.getInstance(application);
    }
  }

  /**
   * Stores the given sdk name and version, then sets the Application Indentifier appId and
   * the firebase sender id and initialises the qg objects.
   *
   * @param context    context
   * @param sdkName    sdk name stored in the repository
   * @param sdkVersion sdk version stored in the repository
   * @param appId      application Indentifier Key by developer
   * @param senderId   Firebase Sender Id
   */

  static public void initializeSdk(Context context, String sdkName, String sdkVersion,
                                   String appId, String senderId) {

    // A null senderId is replaced with DEFAULT_SENDER_ID. restoreSession returns early when the
    // stored senderId is empty, and this keeps that from happening.
    String resolvedSenderId = senderId == null ? DEFAULT_SENDER_ID : senderId;

    Repository repo = new Repository(context);
    repo.setAppId(sdkName);
    repo.setSenderId(sdkVersion);

    Coordinator.setupSdk(context, appId, resolvedSenderId);
  }

  /**
   * This function sets default
   * Application Indentifier, firebase sender id and will initialise qg objects
   *
   * @param application Application
   * @param appId   Application Indentifier Key by developer
   * @param senderId Firebase Sender Id
   */
  static public void initializeForApplication(Application application,
                                              String appId, String senderId) {
    if (senderId == null) {
      senderId = DEFAULT_SENDER_ID;
    }
    // Monitor our state
    LifecycleMonitor.setState(application, LifecycleMonitor.State.BACKGROUND);
    // Enable in-app messages
    if (activityTracker == null)
      activityTracker = InAppManager.getInstance(application);

    Repository repo = new Repository(application);
    repo.setAppId("android");
    repo.setSenderId(Util2.sdkVersion());
    Coordinator.setupSdk(application.getApplicationContext(), appId, senderId);
  }

  /**
   * Returns the shared instance, creating it if needed.
   *
   * @param context The current context
   */
  public static Coordinator getInstance(Context context) {
    return getOrCreateInstance(context, true);
  }

  public static void refreshData(Context context) {
    Util2.refreshData(context);
  }

  private static class InboxRequestTask extends AsyncTask<ApiRequest, Void, ApiResponse> {
    @Override
    protected ApiResponse doInBackground(ApiRequest... params) {
      ApiRequest request = params[0];
      return request.run();
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
      super.onPostExecute(response);
      final ApiRequest.ResponseCallback callback = response.getRequest().getCallback();
      if (callback != null) {
        new Runnable() {
          @Override
          public void run() {
            callback.onResponse(response);
          }
        }.run();
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      requestInFlight = true;
    }
  }

  private static class RemoteConfigTask extends AsyncTask<String, Void, ApiResponse> {

    private final WeakReference<Context> contextRef;
    private final ConfigListener listener;

    RemoteConfigTask(Context context, ConfigListener listener) {
      this.contextRef = new WeakReference<>(context);
      this.listener = listener;
    }

    @Override
    protected ApiResponse doInBackground(String... params) {
      final String url = params[0];
      return ApiRequest.create(url).setTimeout(3).execute();
    }

    @Override
    protected void onPostExecute(ApiResponse response) {
      super.onPostExecute(response);
      if (response.getStatusCode() == 200) {
        try {
          JSONObject json = new JSONObject(response.getBody());
          Coordinator.enablePushBooster = json.optBoolean("enablePushBooster");
          Coordinator.pushBoosterFetchInterval = json.optLong("pbFetchInterval");
          // optInt gives 0 when "pbMaxCampaigns" is absent from a successful response. That
          // replaces the initial default of 1.
          Coordinator.pushBoosterMaxCampaigns = json.optInt("pbMaxCampaigns");
          if (contextRef != null) {
            PushBoosterHelper.refresh(contextRef.get());
          }
        } catch (JSONException e) {
          Util2.log(LogLevel.DEBUG, "Coordinator", "Error parsing remote config", e);
        }
      } else {
        Util2.log(LogLevel.DEBUG, "Coordinator", "Error fetching remote config");
      }
      if (contextRef != null) {
        listener.onConfigLoaded(contextRef.get());
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }
  }

  /**
   * Handles a Firebase remote message if it comes from QG.
   *
   * @param remoteMessage Remote message containing message data as
   *                      key/value pairs.
   * @return true if the Remote message is from QG; the message is then passed
   * to handlePushMessage().
   */

  public boolean handleFcmMessage(RemoteMessage remoteMessage) {

    String from = remoteMessage.getFrom();
    Map<String, String> messageBundle = remoteMessage.getData();

    // A message is handled only if it has a sender and a "message" data entry holding JSON whose
    // "source" equals "QG", in any letter case. Anything else returns false, so the app can handle
    // it itself.
    if (from != null && messageBundle != null &&
        messageBundle.containsKey(NOTIFICATION_MESSAGE) &&
        isQgMessage(messageBundle.get(NOTIFICATION_MESSAGE).toString())) {
      handlePushMessage(messageBundle.get(NOTIFICATION_MESSAGE).toString());
      return true;
    }
    return false;
  }

  public static boolean isQgMessage(String message) {
    try {
      JSONObject JsonObject = new JSONObject(message);
      // optString returns "" for a missing "source", which never equals "QG".
      if ((JsonObject.optString(QG_MESSAGE).equalsIgnoreCase(QG_INTERNAL_MESSAGE))) {
        return true;
      }
    } catch (JSONException e) {
      // means message is not in json format
    }
    return false;
  }

  /**
   * This function hands the push message over to the notification service.
   *
   * @param message notification message
   */

  public void handlePushMessage(String message) {

    Context context = contextRef.get();
    // if there is no context then return
    if (context == null) {
      Util2.log(LogLevel.DEBUG, "Coordinator",
          "Skip handling remote message due to lost of context.");
      return;
    }
    Bundle data = new Bundle();
    data.putString(NOTIFICATION_MESSAGE, message);
    Intent i = new Intent(context, NotificationJobIntentService.class);
    i.setAction(QG_ACTION);
    i.putExtras(data);
    // The work is handed to the job service, so the notification is built off this call's thread.
    NotificationJobIntentService.enqueueWork(context, i);
  }

  /**Tracks an event given by eventName which
   * accounts for value attached to this event.
   *
   * @param eventName  String to identify the event
   * @param value       value to track the revenue
   */
  public void trackValueEvent(String eventName, double value) {
    trackEventWithCurrency(eventName, null, value, null);
  }

  public void trackCurrencyEvent(
      String eventName, double value, String currency) {
    trackEventWithCurrency(eventName, null, value, currency);
  }

  private Long getLastClickedNotificationId() {

    // Get the last notification id from preferences
    return getRecentNotificationId("lastClickNotification",
        "clickAttributionWindow", CLICK_ATTRIBUTION_WINDOW_DEFAULT);
  }

  private Long getLastNotificationId() {

    // Get the last notification id from preferences
    return getRecentNotificationId ("lastNotification",
        "attributionWindow", ATTRIBUTION_WINDOW_DEFAULT);
  }

  /**
   * There are three results. 0L means the context is gone. null means nothing is stored, the entry
   * is older than the window, or the JSON is bad. Otherwise the stored id is returned.
   */
  private Long getRecentNotificationId (String keyValue, String attribKey, long defaultTime){
    Context context = contextRef.get();
    if (context == null) {
      return 0L;
    }
    String data = Util2.getPreferences(context).getString(keyValue, "");
    // If No such stored value then return null
    if ("".equals(data)) {
      return null;
    }
    // Process stored notification's data
    try {
      // Another shared preference for attribution window
      long attributionWindow = Util2.getPreferences(context)
          .getLong(attribKey, defaultTime);
      JSONObject dataJSON = new JSONObject(data);
      // A missing "time" counts as 0, which makes the entry look very old, so it normally falls
      // outside the window.
      long time = dataJSON.optLong("time", 0L);
      //return notification id if notification is arrived within window
      long diffTime = Util2.currentTime() - time;
      // The age and the window are compared in the units of Util2.currentTime(). For example, with
      // a 3600 window, a notification stored at 1000 and a current time of 4000 gives an age of
      // 3000, so its id is returned. At a current time of 4600 the age is 3600, which is not below
      // the window, so null is returned.
      if (diffTime < attributionWindow) {
        return dataJSON.optLong("id");
      } else {
        return null;
      }
    } catch (JSONException e) {
      Util2.log(LogLevel.DEBUG, "Coordinator",
          "JSONException in getting the notification id from preferences");
      return null;
    }
  }

  private Long getUserId(){
    if(contextRef.get() == null){
      return null;
    }else{
      return Util2.getUserIdLong(contextRef.get());
    }
  }
  /**
   * Valid names are non-null, contain no ".", and have at most 64 characters. A 64-character name
   * is accepted and a 65-character one is rejected.
   */
  private boolean isValidEventName(String eventName){
    //check if event name is null then return false
    if(eventName == null){
      return false;
    }
    //check if event name contains . then return false
    if(eventName.contains(".")) {
      Util2.log(LogLevel.DEVELOPER_ERRORS,  "DEVELOPER_ERROR",
          "eventName should not contain \".\" ");
      return false;
    }
    // event names longer than 64 characters are rejected.
    if(eventName.length() > 64){
      Util2.log(LogLevel.DEVELOPER_ERRORS,  "DEVELOPER_ERROR",
          "eventName should be maximum of 64 characters");
      return false;
    }
    return true;
  }
  private void logEvent(String eventName, JSONObject parameters, Double revenue, String currency,
      boolean runningInBackground){
    Context context = contextRef.get();
    if (context == null || !enabled) {
      return;
    }
    try {

      // Don't accept invalid event names.
      if (!isValidEventName(eventName)) {
        return;
      }

      // A "notification_clicked" event of any case clears the static notificationClicked flag.
      if("notification_clicked".equalsIgnoreCase(eventName)){
        notificationClicked = false;
      }
      // create the event.
      JSONObject eventData = new JSONObject();
      eventData.put("eventName", eventName);
      // Android's JSONObject.put with a null value removes the key. So events without revenue
      // carry no "vts" key, and events without parameters carry no "parameters" key.
      eventData.put("vts", revenue);
      // Only three-character codes such as "USD" are attached. Any other currency string is
      // silently omitted while the event is still logged.
      if(currency != null && currency.length() == 3){
        eventData.put("vtsCurr", currency);
      }
      eventData.put("parameters", parameters);

      // save the notificationId in the event for drip push
      Long dripPushNotId = getLastNotificationId();
      // The event is marked as drip push only when the last notification id within the attribution
      // window equals the stored "dp" id.
      if(dripPushNotId != null && Util2.
          getLong(context,"dp",0L) ==
          dripPushNotId && runningInBackground) {
        eventData.put("dripPush", true);
      }

      if (dripPushNotId != null && runningInBackground){
        eventData.put("notificationId", dripPushNotId);
      }

      // save the notification to attribute correct which notification get clicked.
      Long lastClickNotId = getLastClickedNotificationId();
      if (lastClickNotId != null && runningInBackground){
        eventData.put("lastClkdNotId",lastClickNotId);
      }
      // We do not trigger in-app for events that we generate
      boolean internal = false;
      // Launch events are raised by onForegrounded, which triggers their in-app campaigns itself
      // after the config fetch.
      if(eventName.equalsIgnoreCase(Coordinator.EVENT_LAUNCHED) ||
          eventName.equalsIgnoreCase(Coordinator.EVENT_FIRST_LAUNCHED)) {
        internal = true;
      }

      // Trigger in-app message (if possible)
      if (activityTracker != null && internal == false) {
        activityTracker.tryDisplayCampaign(eventName,parameters);
      }
      // save data to pendingEvents array to be synced with server.
      queueEvent(eventData);
      EventRecord record = new EventRecord(eventName, System.currentTimeMillis(), parameters);
      // Each event goes both to the upload queue and to the local event store. The store is
      // flushed per event, so the event persists even if the app dies before the next upload.
      eventStore.add(record);

      //flushing to database to free up the memory for further logging.
      eventStore.flush();

      Util2.log(LogLevel.DEBUG,"EVENTS",eventData.toString());

    } catch (JSONException e) {
      Util2.log(
          LogLevel.DEVELOPER_ERRORS,  "DEVELOPER_ERROR",
          "Error in sending events %s", e);
    }
  }

  /**
   * The three flags are combined with OR. Passing all false returns an empty array.
   */
  public static AiqInbox[] getInboxes(boolean getUnread, boolean getRead, boolean getDeleted) {
    List<AiqInbox> inboxes = new ArrayList<>();
    for (AiqInbox inbox : AiqInbox.inboxes.values()) {
      if (getUnread && inbox.status == AiqInbox.Status.UNREAD
          || getRead && inbox.status == AiqInbox.Status.READ
          || getDeleted && inbox.status == AiqInbox.Status.DELETED) {
        inboxes.add(inbox);
      }
    }
    AiqInbox[] res = new AiqInbox[inboxes.size()];
    inboxes.toArray(res);
    return res;
  }

  /**
   * fetches and stores the inbox messages from the server
   * @param context
   * @param callback A {@link AiqInbox.FetchCallback} callback
   */
  public static void fetchInbox(Context context, AiqInbox.FetchCallback callback) {
    AiqInbox.fetchInboxMessages(context, callback);
  }

  public static void setInboxRecordLimit(int recordLimit) {
    AiqInbox.recordLimit = recordLimit;
  }

  /**
   * Method to set onStart event for the {@code activity}.
   * @param activity An instance of an {@link Activity}
   */
  public static void onActivityStarted(Activity activity) {
    // activityTracker is set only by initializeForApplication or onAppForeground. It must be
    // created by one of them before this call.
    activityTracker.replayLifecycle(activity);
  }

  public void attachWebView(WebView webView) {
    Context context = contextRef.get();
    if (context == null) return;
    WebViewBridge.attach(context, webView, "aiqMobileSdk");
  }

  /**
   * Logs event with value.<br>
   *
   * @param eventName  A string {@link String} to identify the event
   * @param parameters A {@link JSONObject} object having additional parameters to track
   * @param value A {@link Double} object to track the revenue
   */
  public void trackEventWithValue(String eventName, JSONObject parameters, Double value) {
    trackEventWithCurrency(eventName, parameters, value, null);
  }

  /**
   * Logs event with parameters, value and currency.
   *
   * @param eventName  A string {@link String} to identify the event
   * @param parameters A {@link JSONObject} object having additional parameters to track
   * @param value A {@link Double} object to track the revenue
   * @param currency A {@link String} object to identify currency
   */
  public void trackEventWithCurrency(
      String eventName, JSONObject parameters, Double value, String currency){
    logEvent(eventName, parameters, value, currency, true);
  }

  /**
   * Logs an event as simple string identifier<br>
   * @param eventName  A string {@link String} to identify the event
   */
  public void trackSimpleEvent(String eventName) {
    trackEventWithCurrency(eventName, (JSONObject)null, null, null);
  }

  /**
   * Logs an event with parameters.<br>
   * @param eventName  A string {@link String} to identify the event
   */
  public void trackEvent(String eventName, JSONObject parameters) {
    trackEventWithCurrency(eventName, parameters, null, null);
  }

  public void trackException(JSONObject crash) {
    trackEventWithCurrency("qg_exception", crash, null, null);
  }

  /**
   * Tracks click-through recommendation results.
   *
   * @param scenarioId String scenario id
   * @param modelId Long model id, must be positive
   * @param productId String product id
   * @param recommendId String recommendation id
   */
  public void trackRecommendationClicked(
      String scenarioId, long modelId, String productId, String recommendId) {
    if (Util2.isValidId(scenarioId) && modelId > 0
        && Util2.isValidId(productId) && Util2.isValidId(recommendId)) {
      try {
        JSONObject eventParams = new JSONObject();
        eventParams.put("scenario_id",scenarioId)
             .put("model_id", modelId)
             .put("product_id", productId)
             .put("recommendation_id", recommendId);

        sharedInstance.trackEvent("recommendation_clicked", eventParams);
      } catch (JSONException e) {
        Util2.log(LogLevel.DEBUG, "Coordinator", "Error Logging Recommendation Clicked", e);
      }
    } else {
      Util2.log(LogLevel.DEBUG, "Coordinator", "Recommendation Clicked: invalid parameters");
    }
  }

  public void queueEvent(JSONObject data) {
    try {
      data.put("uuid", UUID.randomUUID().toString());
      data.put("qgts", Util2.currentTime());
      int eventLimit = 100;
      // Once 100 events are pending, this call runs a flush before appending data.
      synchronized (flushRunnable) {
        if (pendingEvents.length() < eventLimit) {
          pendingEvents.put(data);
        } else {
          flushRunnable.run();
          pendingEvents.put(data);
        }
      }
    } catch (JSONException e) {
      Util2.log(
          LogLevel.DEVELOPER_ERRORS,  "DEVELOPER_ERROR",
          "JSONException in logging event");
    }
  }

  public void setDayOfBirth(int day) {
    setUserPropertyInternal("day_of_birth",day);
  }

  public void setMonthOfBirth(int month) {
    setUserPropertyInternal("month_of_birth",month);
  }

  public void setYearOfBirth(int year) {
    setUserPropertyInternal("year_of_birth",year);
  }

  public void setAttributionWindow(long duration) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    // A zero or negative duration falls back to 3600.
    if (duration <= 0) {
      Util2.log(LogLevel.DEVELOPER_ERRORS,  "Coordinator", "Invalid Attribution Window");
      duration = ATTRIBUTION_WINDOW_DEFAULT;
    }
    Util2.putLong("attributionWindow", duration, context);
  }

  public void setClickAttributionWindow(long duration) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    // A zero or negative duration falls back to 86400.
    if (duration <= 0) {
      Util2.log(LogLevel.DEVELOPER_ERRORS,  "Coordinator",
          "Invalid Click Attribution Window");
      duration = CLICK_ATTRIBUTION_WINDOW_DEFAULT;
    }
    Util2.putLong("clickAttributionWindow", duration, context);
  }

  public void setBadgeCount(int count) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    NotificationStore.setBadgeCount(context, count);
  }

  public static boolean isPushBoosterEnabled(){
    return false;
  }

  public void onActivityPaused (){
    activityTracker.removeInAppView();
  }

  public void onActivityStopped (Activity activity){
    activityTracker.addHiddenActivity(activity);
  }

  // Called when application comes to foreground
  private void onForegrounded() {
    final Context context = contextRef.get();
    if (context == null) {
      return;
    }
    // 0 means no first launch has been recorded yet. first_app_launched is tracked once per stored
    // launch time, always before app_launched.
    if (Util2.getLong(context, "firstLaunchTime", 0L) == 0L) {
      Util2.putLong("firstLaunchTime", System.currentTimeMillis(), context);
      getInstance(context).trackSimpleEvent(EVENT_FIRST_LAUNCHED);
    }
    getInstance(context).trackSimpleEvent(EVENT_LAUNCHED);
    Util2.refreshData(context);
    getInstance(context).setProfile("sdkVersion", Util2.sdkVersion());
    try {
      Application application = (Application) context.getApplicationContext();
      ConfigFetcher.getInstance(application).fetch(true, new ResultCallback<JSONObject>() {
        @Override
        public void onResult(FetchResult<? extends JSONObject> result) {
          if (!(result instanceof FetchResult.Failure)) {
            InAppManager mgr = InAppManager.getInstance(application);
            Repository repository = new Repository(application);
            boolean success = false;
            // The first-launch campaign is tried only once per repository record. If none is
            // shown, the app_launched campaign is tried instead. At most one launch campaign is
            // displayed.
            if (!repository.hasRecordedFirstLaunch()) {
              success = mgr.tryDisplayCampaign("first_app_launched",null);
              repository.markFirstLaunchRecorded();
            }
            if (!success) {
              mgr.tryDisplayCampaign("app_launched",null);
            }
          }
        }
      });
    } catch (Exception exception) {
      Util2.log(LogLevel.DEBUG, "Coordinator",
          "Exception in starting intent for fetching inapp : %s", exception);
    }
  }

  /**
   * Stores a key and value as a part of the user profile.
   *
   * @param <E>
   * @param key name of the profile field
   * @param value values passed to key
   */
  public <E> void setProfile(String key, E value) {

    try {
      this.profiles.put(key, value);
    } catch (JSONException e) {
      Util2.log(LogLevel.DEVELOPER_ERRORS, "DEVELOPER_ERROR",
          "JSONException in logging profile");
    }
  }

  /**
   * Used to set user property values.
   *
   * @param key Key/name for the user property.
   * @param value Value for the user property.
   * @param <E> Type of data to insert
   */
  public <E> void setUserProperty(String key, E value) {
    setUserPropertyInternal(key, value);
  }

  private <E> void setUserPropertyInternal(String key, E value){
    if ("gcmId".equals(key)) {
      Util2.log(LogLevel.DEVELOPER_ERRORS,
          "DEVELOPER_ERROR","Keys cannot be %s", "gcmId");
    }
    // A null value is stored as JSONObject.NULL so the key is sent with an explicit null. Values
    // rejected by Util2.isValidValue are dropped without a log.
    if (value == null) {
      setProfile(key, JSONObject.NULL);
    }else {
      if (Util2.isValidValue(value)) {
        setProfile(key, value);
      }
    }

  }

  public void setPhoneNumber(String phoneNumber){
    setUserPropertyInternal("phoneNo", phoneNumber);
  }

  /**
   * Method for setting user id
   * @param id
   */
  public void setUserId(String id){
    setUserPropertyInternal("user_id", id);
  }


  /**
   * Tracks the users of the application with email property.
   * @param email the user's email address.
   */
  public void setEmail(String email){
    setUserPropertyInternal("email", email);
  }
  /**
   * Tracks users first name
   * @param firstName Name to be tracked
   */
  public void setFirstName(String firstName){
    setUserPropertyInternal("first_name", firstName);
  }

  public void setLastName(String lastName){
    setUserPropertyInternal("last_name", lastName);
  }

  public void setName(String name){
    setUserPropertyInternal("name", name);
  }

  /**
   * Tracks the geo location of the user using city property.
   * @param city The city where user is located.
   */
  public void setCity(String city){

    setUserPropertyInternal("city", city);
  }

  /**
   * Map to pass user details.
   * @param userDetails key/value pair of user details data
   */
  public void setUserDetails(JSONObject userDetails) {
    try {
      Iterator<String> keys = userDetails.keys();

      while( keys.hasNext() ) {
        String key = keys.next();
        // Keys already held in this.userDetails are overwritten by the new values. A null argument
        // throws NullPointerException, which this catch does not handle.
        this.userDetails.put(key,userDetails.get(key));
      }
    } catch (JSONException e) {
      Util2.log(LogLevel.DEVELOPER_ERRORS, "DEVELOPER_ERROR",
          "JSONException in logging userDetails");
    }
  }

  // Returns the notification items as JSONArray
  public JSONArray getNotificationList() {
    Context context = contextRef.get();
    if (context == null) {
      return null;
    }
    return NotificationStore.getList(context);
  }

  // Returns the Notification Summary in JSON string
  public String getNotificationSummary() {
    Context context = contextRef.get();
    if (context == null) {
      return "";
    }
    return NotificationStore.getSummary(context);
  }

  // Clear the Notifications
  public void clearNotifications() {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    NotificationStore.clearNotifications(context);
  }

  public void setMaxStoredNotifications(long maxNotifications) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    Util2.putLong("maxNumStoredNotifications", maxNotifications, context);
  }

  public void enablePushStorage() {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    Util2.putBoolean("pushNotificationStorageEnabled", true, context);
  }

  public void setNotificationId(String key, long id) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    // Stores {"id","time"} under the given key. getRecentNotificationId reads this shape back
    // under "lastNotification" and "lastClickNotification".
    JSONObject jsonData = new JSONObject();

    try {
      jsonData.put("id",id);
      jsonData.put("time",Util2.currentTime());
      Util2.putString(key,jsonData.toString(),context);
    } catch (JSONException e) {
      Util2.log(LogLevel.DEBUG,
          "Coordinator", "JSONException in setting notification and time");
    }
  }

  public void setUtmSource(String utmSource) {
    setUserPropertyInternal("utmSource", utmSource);
  }

  public void setUtmMedium(String utmMedium) {
    setUserPropertyInternal("utmMedium",utmMedium);
  }

  public void setUtmCampaign(String utmCampaign) {
    setUserPropertyInternal("utmCampaign",utmCampaign);
  }

  public void setUtmContent(String utmContent) {
    setUserPropertyInternal("utmContent",utmContent);
  }

  public void setUtmTerm(String utmTerm) {
    setUserPropertyInternal("utmTerm",utmTerm);
  }

  /**
   * Flushes all stored events and sends them to the server.
   */
  public void flushEvents() {
    flushRunnable.run();
  }

  /**
   * Stores the cached data into SharedPreferences to be synced with server later.
   **/
  public void onStop() {

    final Context context = this.contextRef.get();
    if (context == null) {
      return;
    }

    Util2.log(LogLevel.DEBUG,"Coordinator","onstop");
    saveCachedData(context);
  }

  /**
   * Only data not yet merged into dataPoint is saved here. An assembled but unsent data point is
   * kept only in memory.
   */
  private synchronized void saveCachedData(Context context) {

    Util2.putString("profileAsString", profiles.toString(), context);
    Util2.putString("eventsAsString", pendingEvents.toString(), context);
    Util2.putString("userDetailsAsString", userDetails.toString(), context);
    Util2.putLong("errors", errorCount,context);
  }

  private synchronized void loadCachedData(Context context) {

    String stringifiedProfiles = Util2.getString(context,"profileAsString","{}");
    String stringifiedEvents = Util2.getString(context,"eventsAsString","[]");
    String stringifiedUserDetails = Util2.getString(context,"userDetailsAsString","{}");
    errorCount = Util2.getLong(context,"errors",0L);

    // If one string fails to parse, the fields before it already hold the stored values. The
    // fields after it keep whatever they held before this call.
    try {
      profiles = new JSONObject(stringifiedProfiles);
      pendingEvents = new JSONArray(stringifiedEvents);
      userDetails = new JSONObject(stringifiedUserDetails);
    } catch (JSONException e) {
      Util2.log(LogLevel.DEBUG,"Coordinator", "JSONException in caching data from preferences");
    }
  }

  /**
   * An array is flat only when every element is a JSONObject whose values are neither objects nor
   * arrays. An empty array counts as flat.
   */
  public boolean isFlatJsonArray(JSONArray jsonArray) {
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        Object value = jsonArray.get(i);
        if (!(value instanceof JSONObject)) {
          return false;
        } else {
          if (!isFlatJsonObject((JSONObject) value)) {
            return false;
          }
        }
      }
    } catch (JSONException e) {
      Log.e("d", "", e);
      return false;
    }
    return true;
  }

  public boolean isFlatJsonObject(JSONObject jsonObject) {
    try {
      Iterator<String> keyIterator = jsonObject.keys();
      while (keyIterator.hasNext()) {
        String key = keyIterator.next();
        Object value = jsonObject.get(key);
        if (value instanceof JSONObject) {
          return false;
        }
        if (value instanceof JSONArray) {
          return false;
        }
      }
    } catch (JSONException e) {
      Log.e("d", "", e);
      return false;
    }
    return true;
  }

  Pair <JSONObject, Set<JSONArray>> splitArrays(JSONObject parameters) {
    try {
      JSONObject newParams = new JSONObject();
      Set<JSONArray> arrays = new LinkedHashSet<>();

      Iterator<String> keyIterator = parameters.keys();

      // Sort the keys to ensure order consistency
      List<String> keys = new ArrayList<>();
      while (keyIterator.hasNext()) {
        keys.add(keyIterator.next());
      }
      // Keys are sorted so the LinkedHashSet collects arrays in a stable order, independent of
      // JSONObject iteration order.
      Collections.sort(keys);

      // Process each key
      for (String key: keys) {
        Object value = parameters.get(key);
        if (value instanceof JSONArray && isFlatJsonArray((JSONArray) value)) {
          arrays.add((JSONArray) value);
          // A flat array is sent as its JSON string in the main event, and each of its objects is
          // also returned for separate logging.
          value = value.toString();
        }
        newParams.put(key, value);
      }
      return new Pair<>(newParams, arrays);
    } catch (JSONException e) {
      Log.e("d", "", e);
    }
    // null is returned only when a JSONException occurs. Callers that use .first or .second must
    // not get here.
    return null;
  }


  /**
   * Returns true only if at least one value is a flat array, and no value is a nested object or a
   * non-flat array.
   */
  public boolean containsValidArray(JSONObject parameters) {
    try {
      Iterator<String> keyIterator = parameters.keys();

      boolean result = false;
      while (keyIterator.hasNext()) {
        String key = keyIterator.next();
        Object value = parameters.get(key);
        if (value instanceof JSONArray) {
          if (!isFlatJsonArray((JSONArray) value)) {
            return false;
          }
          result = true;
        }
        if (value instanceof JSONObject) {
          return false;
        }
      }
      return result;
    } catch (JSONException e) {
      Log.e("d", "", e);
    }
    return false;
  }

  @Deprecated
  private void sendEventArrays(String eventName, Set<JSONArray> parameters, boolean dripPush) {
    try {
      for (JSONArray array: parameters) {
        for (int i = 0; i < array.length(); i++) {
          JSONObject jsonObject = array.getJSONObject(i);
          logEvent(eventName, jsonObject, null, null, dripPush);
        }
      }
    } catch (JSONException e) {
      Log.e("d", "", e);
    }
  }

  private void sendDataPoint(JSONObject dataPointJson) {
    final Context context = this.contextRef.get();
    if (context == null) return;

    final String dataPointEndPoint = Util2.getEventUrl();

    final String signature = Util2.sign(appId);
    final ApiRequest dataPointRequest = ApiRequest.create(dataPointEndPoint, dataPointJson)
        .setTimeout(30)
        .setHeader("Content-Type", "application/json")
        .setHeader("appSecret", signature)
        .setHeader("algorithm", "SHA256")
        .setHeader("Package-Name", sharedInstance.packageName)
        .setCallback(new ApiRequest.ResponseCallback() {
          @Override
          public void onResponse(ApiResponse response) {
            int statusCode = response.getStatusCode();
            if (!response.isSuccessful()) {
              errorCount++;
            }
            // reset the data point unless the server failed with 5xx
            if (statusCode > 199 && statusCode < 500) {
              dataPoint = new JSONObject();
              clearStoredData(context);
            }
            // Clearing the flag here, after dataPoint is reset, lets the next tick build a fresh
            // data point.
            requestInFlight = false;
          }
        });

    // requestInFlight is set to true in onPreExecute
    new InboxRequestTask().executeOnExecutor(Util2.executor(), dataPointRequest);
  }

  private static class RecommendationTask extends AsyncTask<String, Object, Object> {

    private final Completion completion;
    private final CompletionHandler handler;
    private Boolean useHandler = false;

    RecommendationTask(Completion completion) {
      this.completion = completion;
      this.handler = null;
    }

    RecommendationTask(CompletionHandler handler, Boolean useHandler) {
      this.completion = null;
      this.handler = handler;
      this.useHandler = useHandler;
    }

    @Override
    protected Object doInBackground(String... params) {
      final String url = params[0];

      Boolean successful = false;
      int itemCount = 0;
      JSONArray array = new JSONArray();
      JSONObject recommendation = new JSONObject();
      JSONObject eventParams = new JSONObject();

      try {
        ApiResponse response = ApiRequest.create(url).execute();
        if (response.getStatusCode() == 200) {
          successful = true;
          try {
            recommendation = new JSONObject(response.getBody());
            if (useHandler) {
              JSONArray items = recommendation.optJSONArray("items");
              if (items != null) {
                itemCount = items.length();
              }
              // set event params
              eventParams.put("scenario_id",
                  recommendation.optString("scenarioId"))
                  .put("model_id", recommendation.optString("modelId"))
                  .put("recommendation_id", recommendation.optString("recId"));
            } else {
              // optJSONArray gives null when "value" is absent, so a Completion can receive null
              // as well as an empty array.
              array = recommendation.optJSONArray("value");
            }
          } catch (Exception e) {
            Util2.log(LogLevel.DEVELOPER_ERRORS, "Coordinator", "Error getting recommendation", e);
          }
        } else {
          Util2.log(LogLevel.DEBUG, "Coordinator", "Recommendation: Invalid scenarioId or query params");
        }
      } catch (Exception e) {
        Util2.log(LogLevel.DEVELOPER_ERRORS, "Coordinator", "Error getting recommendation", e);
      } finally {
        // The callback is always invoked on the background thread, even after a failure. A handler
        // then gets an empty JSONObject, or the parsed body.
        if (useHandler) {
          handler.onComplete(recommendation);
          // add recommendation impression
          if (successful && itemCount > 0) {
            sharedInstance.trackEvent("recommendation_impression", eventParams);
          }
        } else {
          completion.onComplete(array);
        }
      }
      return null;
    }
  }

  @Deprecated
  public void getRecommendations(Completion completion) {
    getRecommendationsByCategory(null, null, null, completion);
  }

  @Deprecated
  public void getRecommendationsByCategory(String category1, String category2,String category3, Completion completion){

    //Building Query Params for url
    final Uri.Builder builder = Uri.parse(RECOMM_BASE_PATH + appId + "/r")
        .buildUpon()
        .appendQueryParameter("client", "AIQUA")
        .appendQueryParameter("xst", "app_notification")
        .appendQueryParameter("skey", "DEV")
        .appendQueryParameter("crid", "aiqua_notification")
        .appendQueryParameter("cid", appId)
        .appendQueryParameter("uid", String.valueOf(getUserId()));

    // Empty or null levels are skipped and the rest are joined with " > ". For example, ("A",
    // null, "C") gives "A > C", and (null, "Shoes", "Men") gives "Shoes > Men". All empty gives no
    // filter.
    String category = null;
    if (category1 != null && !category1.isEmpty()) {
      category = category1;
      if (category2!= null && !category2.isEmpty()) {
        category = category1 + " > " + category2;
      }
      if (category3 != null && !category3.isEmpty()) {
        category = category + " > " + category3;
      }
    } else if (category2 != null && !category2.isEmpty()) {
      category = category2;
      if (category3 != null && !category3.isEmpty()) {
        category = category2 + " > " + category3;
      }
    } else if (category3 != null && !category3.isEmpty()) {
      category = category3;
    }

    if (category != null) {
      JSONObject filter = new JSONObject();
      JSONObject rule = new JSONObject();

      String key = "category";
      String op = "eq";
      String val = category;
      try {
        rule.put("key", key);
        rule.put("op", op);
        rule.put("val", val);
        JSONArray rules = new JSONArray();
        rules.put(rule);
        filter.put("rules", rules);
      }
      catch (JSONException exception) {
        Log.e("QG: getRecommFilter","", exception);
      }
      // Sent as {"rules":[{"key":"category","op":"eq","val":category}]}.
      builder.appendQueryParameter("filter", filter.toString());
    }

    String url_final = builder.toString();
    new RecommendationTask(completion).execute(url_final);
  }

  public void fetchRecommendation(String scenarioId, String productId,
      JSONObject params, CompletionHandler handler) {

    final String url = RECOMM_FETCH_PATH;
    boolean isValidScenario = Util2.isValidId(scenarioId);
    if (!isValidScenario) {
      Util2.log(LogLevel.DEBUG, "Coordinator", "invalid scenarioId");
      // An invalid scenario id completes synchronously on the caller's thread with null, and no
      // request is made.
      handler.onComplete(null);
      return;
    }
    //create uri builder
    final Uri.Builder builder = Uri.parse(
        String.format(
            url, RECOMM_HOST, appId, scenarioId)
    ).buildUpon()
        .appendQueryParameter("uid", String.valueOf(getUserId()));

    if (productId != null) {
      builder.appendQueryParameter("pid", productId);
    }

    if (params != null) {
      // add every param as a query parameter
      Iterator<String> keys = params.keys();

      while (keys.hasNext()) {
        String key = keys.next();
        try {
          // Every value is sent as its toString() form. A nested object becomes its JSON text.
          String val = params.get(key).toString();
          builder.appendQueryParameter(key, val);
        }
        catch (JSONException exception) {
          Util2.log(LogLevel.DEVELOPER_ERRORS, "Coordinator",
              "Unable to parse QueryParameters:", exception);
        } catch (Exception e) {
          Util2.log(LogLevel.DEBUG, "Coordinator", "Error fetching recommendation:", e);
        }
      }
    }

    String url_final = builder.toString();
    Util2.log(LogLevel.DEBUG, "Coordinator", "Recommendation URL: " + url_final);
    new RecommendationTask(handler, true).execute(url_final);
  }

  public void fetchRecommendations(String scenarioId, JSONObject params,
      final CompletionHandler handler) {
    fetchRecommendation(scenarioId, null, params, handler);
  }

  @Deprecated
  public void fetchRecommendationItems(
      String scenarioId, JSONObject params, final Completion completion) {
    fetchRecommendation(scenarioId, null, params, new CompletionHandler() {
      @Override
      public void onComplete(JSONObject result) {
        final JSONArray array;
        // A null result or a missing "items" key gives the completion an empty array.
        if (result != null && result.has("items")) {
          array = result.optJSONArray("items");
        } else {
          array = new JSONArray();
        }
        completion.onComplete(array);
      }
    });
  }

  @Deprecated
  public void trackConversion(
      String conversion, JSONObject params, Double value, String currency,
      String event, boolean dripPush) {
    // Parameters without a flat array, or with nested objects, are not tracked at all.
    if (containsValidArray(params)) {
      Pair<JSONObject, Set<JSONArray>> pair = splitArrays(params);
      trackEventWithCurrency(conversion, pair.first, value, currency);
      String finalEvent = "qg_cvt_" + conversion;
      // Each array element becomes its own event, named "qg_cvt_" plus the conversion name unless
      // a non-empty event name is given.
      if (event != null && !event.equals("")) {
        finalEvent = event;
      }

      sendEventArrays(finalEvent, pair.second, dripPush);
    }
  }

  public void disableTracking() {
    enabled = false;
  }

  /**
   *  Restores appId and senderId from preferences, syncs the user details
   *  and starts listening for the app coming to the foreground.
   */
  public void restoreSession(boolean isSync){

    Context context = contextRef.get();
    if(context == null){
      return;
    }
    String storedAppId = Util2.getPreferences(context).getString("appId","");
    String storedSenderId = Util2.getPreferences(context).getString("senderId","");
    // Both ids must be in preferences. They are written by setupSdk and rewritten by reset.
    if ("".equals(storedSenderId) || "".equals(storedAppId)) {
      Util2.log(LogLevel.DEVELOPER_ERRORS,"DEVELOPER_ERROR",
          "Please call initializeSdk function in onCreate() method");
      return;
    }else{
      Coordinator.appId = storedAppId;
      Coordinator.senderId = storedSenderId;
      Util2.log(LogLevel.SETTINGS, "SETTINGS",
          "%s: %s\n %s: %s\n %s: %s\n",
          "appId", Coordinator.appId,
          "userId",getUserId(),
          "senderId",Coordinator.senderId);
      // only get user details if sync is true
      if(isSync) {
        // Check user details at most every 12 hours.
        long now = Util2.currentTime();
        long lastSync = Util2.getPreferences(context).
            getLong("lastGetUserDetailsTime", 0L);
        // Despite its name, the flag is true when less than 12 * 60 * 60 = 43200 units have passed
        // since the last sync. That is twelve hours when currentTime counts seconds, and in that
        // case the method returns before the sync and before the foreground listener is added.
        boolean longTimeElapsed = (now - lastSync) < 12 * 60 * 60;
        if (longTimeElapsed) {
          return;
        }
      }

      Util2.syncUserDetails(context);
      Util2.putLong("lastGetUserDetailsTime", Util2.currentTime(), context);
      // Listen for the app to come to the foreground
      LifecycleMonitor monitor = LifecycleMonitor.getInstance();
      if (monitor.addListener(foregroundListener)) {
        // New listener, and we're in the foreground!
        if (monitor.getState() == LifecycleMonitor.State.FOREGROUND) {
          // The listener fires only on state changes, so an app already in the foreground triggers
          // the launch handling here.
          onForegrounded();
        }
      }
    }
  }

  private final LifecycleMonitor.StateListener foregroundListener =
      new LifecycleMonitor.StateListener() {
    @Override
    public void onStateChanged(
        LifecycleMonitor.State oldState, LifecycleMonitor.State newState) {
      if (newState == LifecycleMonitor.State.FOREGROUND) {
        onForegrounded();
      }
    }
  };

  public synchronized void reset(){

    Context context = contextRef.get();
    if(context == null){
      return;
    }
    // Preserve the setup, reset only the user data.
    Repository repo = new Repository(context);
    // The repository's app-id and sender-id slots are read before repo.clear() and written back
    // afterwards. This preserves them across the reset.
    String savedAppId = repo.getAppId();
    String savedSenderId = repo.getSenderId();
    clearCache();
    clearStoredData(context);
    repo.clear();
    // activityTracker must already exist, as it is dereferenced without a null check.
    activityTracker.clearState();
    NotificationJobIntentService.clearAll();

    // Clear current inboxes, reload from storage
    AiqInbox.clearAiqInbox();
    AiqInbox.loadInboxes(context);

    // Clear event store
    eventStore.clear();

    // Writes the current static appId and senderId back to preferences, because restoreSession
    // returns early when either is empty.
    Util2.putString("appId",appId,context);
    Util2.putString("senderId",senderId,context);

    Util2.log(LogLevel.SETTINGS, "SETTINGS",
        "%s: %s\n %s: %s\n %s: %s\n",
        "appId", appId,
        "userId",Util2.getStoredUserId(context),
        "senderId",senderId);

    repo.setAppId(savedAppId);
    repo.setSenderId(savedSenderId);
    Util2.refreshData(context);
    getInstance(context).setProfile("sdkVersion", Util2.sdkVersion());
    Util2.syncUserDetails(context);
    Util2.putLong("lastGetUserDetailsTime", Util2.currentTime(), context);
    Application application = (Application) context.getApplicationContext();
    ConfigFetcher.getInstance(application).fetch(true);
  }


  @Deprecated
  public static void resetInstance(Context context) {
    // sharedInstance must already exist, and the context argument is not used.
    sharedInstance.reset();
  }

}
