/*
 * Keeps the in-app campaign list, picks which campaign to show for a tracked event, and attaches
 * its view to the activity in front. updateCampaigns merges a fresh list with the stored history
 * (display timestamps, shown and closed flags), caches images, drops expired entries and persists
 * the result. tryDisplayCampaign runs the match and posts a delayed display on the main thread,
 * which ends in displayCampaign recording the display and saving again. As lifecycle callbacks,
 * the manager tracks each activity's state and the current activity, rebuilds the visible campaign
 * when an activity resumes, and on a stop may enqueue a notification job. The campaign map, the
 * held view and the expanded ids are mutable state shared by all these paths.
 */
package com.minevel.aiqua.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.minevel.aiqua.sdk.inapp.ConditionEvaluator;
import com.minevel.aiqua.sdk.inapp.ConditionModel;
import com.minevel.aiqua.sdk.inapp.precondition.Precondition;
import com.minevel.aiqua.sdk.inapp.precondition.PreconditionEvaluator;
import com.minevel.aiqua.sdk.inapp.precondition.PreconditionSchemaException;
import com.minevel.aiqua.sdk.inapp.ui.BadgeDirection;
import com.minevel.aiqua.sdk.model.EventRecord;
import com.minevel.common.json.JsonUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InAppManager implements Application.ActivityLifecycleCallbacks {
    static boolean initialized = false;

    /**
     * Created on the first getInstance call; later calls return it and ignore their argument.
     */
    private static InAppManager instance;

    /**
     * Stored campaigns keyed by notificationId string, loaded by restoreHistory during an
     * updateCampaigns call and set back to null when that call completes.
     */
    private LinkedHashMap<String, JSONObject> historyCampaigns = null;

    /**
     * Set on every start and resume and read by the delayed display; pause and stop leave it
     * alone, so it can refer to an activity no longer in front until that activity is collected.
     */
    WeakReference<Activity> currentActivity;
    /**
     * Cancelled before each new delayed display is posted.
     */
    CountDownTimer displayTimer;
    /**
     * Held weakly so the singleton does not pin the application context; most callers skip their
     * work when it has been cleared.
     */
    private final WeakReference<Context> contextRef;
    /**
     * The view attached by showInAppView; removeInAppView clears it only when it had a parent.
     */
    private InAppView inAppView;
    /**
     * Simple class name of the activity that last started, resumed or paused; onActivityStopped
     * compares against it.
     */
    private String activityName;
    private final com.minevel.aiqua.sdk.db.logged_event.LoggedEventStore loggedEventStore;

    enum ActivityState {
        NOT_CREATED, CREATED, STARTED, RESUMED
    }

    /**
     * Keyed by the activity itself; each callback overwrites the entry and destroy removes it.
     */
    private HashMap<Context, ActivityState> activityStates = new HashMap<Context, ActivityState>();

    /**
     * Static, so these canonical class names are shared by every instance in the process.
     */
    private static final List<String> hiddenActivities = new ArrayList<String>();

    /**
     * Registering here means callbacks only arrive for activity transitions after the first
     * getInstance call; replayLifecycle feeds in an activity that is already running.
     */
    private InAppManager(Application application, com.minevel.aiqua.sdk.db.logged_event.LoggedEventStore loggedEventStore) {
        application.registerActivityLifecycleCallbacks(this);
        this.contextRef = new WeakReference<>(application.getApplicationContext());
        this.loggedEventStore = loggedEventStore;
    }

    /**
     * Lazily creates the singleton with the logged event store for this application; the argument
     * matters only on the first call.
     */
    public static InAppManager getInstance(Application application) {
        if (InAppManager.instance != null) {
            return InAppManager.instance;
        }
        com.minevel.aiqua.sdk.db.logged_event.LoggedEventStore loggedEventStore =
                com.minevel.aiqua.sdk.db.logged_event.LoggedEventStore.getInstance(application);
        return (InAppManager.instance = new InAppManager(application, loggedEventStore));
    }

    // the in-app campaign will be cached after retrieving the campaigns
    private LinkedHashMap<String, JSONObject> campaigns = null;

    /**
     * Activities with no entry, including destroyed ones, report NOT_CREATED.
     */
    ActivityState getActivityState(Context context) {
        ActivityState state = activityStates.get(context);
        if (state == null) {
            return ActivityState.NOT_CREATED;
        }
        return state;
    }

    /**
     * Drops only in-memory state; the stored history string is untouched, so the next
     * updateCampaigns restores it.
     */
    void clearState() {
        campaigns = null;
        historyCampaigns = null;
        expandedIds.clear();
    }

    /**
     * Hiding works by canonical class name, so every instance of that activity class is affected;
     * a name already present is not added twice.
     */
    void addHiddenActivity(Activity activity) {
        String className = activity.getClass().getCanonicalName();
        Util2.log(LogLevel.DEBUG, "InApp", "hideShowInApp: " + className);
        if (!hiddenActivities.contains(className)) {
            hiddenActivities.add(className);
        }
    }

    /**
     * Replaces the campaign map with newCampaigns in their given order, carrying display state
     * over from the stored history. Each element must wrap its campaign under "inApp" with a
     * numeric notificationId; an exception stops the loop, leaving campaigns with only the entries
     * handled so far and skipping the expiry pass and save.
     */
    public synchronized void updateCampaigns(List<JSONObject> newCampaigns) {
        try {

            Context context = this.contextRef.get();
            // Loads historyCampaigns before the map is rebuilt, so state saved by earlier displays
            // can be merged into the fresh entries.
            restoreHistory();
            campaigns = new LinkedHashMap<String, JSONObject>();
            for (JSONObject campaignData : newCampaigns) {
                campaignData = campaignData.getJSONObject("inApp");
                // A missing or non-numeric id throws and ends the whole update.
                Long notificationId = campaignData.getLong("notificationId");

                // Keys are the decimal id string, the same key recordDisplay and the history
                // loaders use; a repeated id replaces the earlier entry but keeps its first
                // position in the LinkedHashMap.
                String campaignKey = Long.toString(notificationId);
                if (historyCampaigns != null) {
                    JSONObject oldCampaignData = historyCampaigns.get(campaignKey);
                    if (oldCampaignData != null) {
                        campaignData = mergeCampaignState(campaignData, oldCampaignData);
                    }
                    // Null means the stored copy has a larger messageNo or the merge failed, so
                    // the incoming campaign is dropped.
                    if (campaignData == null) {
                        continue;
                    }
                }

                // Only campaigns flagged sendReceipt report receipt, sending just their
                // notificationId and messageNo fields.
                if (campaignData.optBoolean("sendReceipt", false)) {
                    JSONObject data = JsonUtils.pick(campaignData, new String[]{"notificationId", "messageNo"});
                    Coordinator.getInstance(context).trackEvent("qg_inapp_received", data);
                }
                // Images are fetched before the campaign is stored, so a FileNotFoundException
                // here leaves this campaign out.
                cacheResources(campaignData);
                campaigns.put(campaignKey, campaignData);
            }
            // The expiry pass also saves, replacing the stored history with the non-expired
            // campaigns of this list, so ids no longer sent lose their display history.
            removeExpiredCampaigns();
            historyCampaigns = null;
        } catch (JSONException e) {
            Util2.log(LogLevel.DEBUG, "InApp", "json exception: " + e);
        } catch (IOException e) {
            Util2.log(LogLevel.DEBUG, "InApp", "FetchingResourcesException - %s", e);
        }
    }

    /**
     * Returns true once a match is posted for display, not once it is shown; the delay and the
     * hidden-activity check still apply later. Matching runs even before any activity is known,
     * but the result is then discarded.
     */
    boolean tryDisplayCampaign(String eventName, JSONObject params) {
        try {
            JSONObject campaign = getMatchingCampaign(eventName, params);
            Util2.log(LogLevel.DEBUG, "InApp", "campaigns matched: %s", campaign);

            if (currentActivity == null) {
                return false;
            }

            if (campaign != null) {
                // delayTime is in seconds: 3 becomes a 3000 ms delay handed to the task.
                int delayInSeconds = campaign.optInt("delayTime", 0);
                // Cancelling the pending timer lets the newest match replace one still waiting.
                if (this.displayTimer != null) {
                    this.displayTimer.cancel();
                }
                // Posting to the main looper makes the task run on the UI thread whichever thread
                // tracked the event.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new DelayedDisplayTask(this, delayInSeconds * 1000, campaign));
                return true;
            }
        } catch (JSONException e) {
            Util2.log(LogLevel.DEBUG, "InApp", "JSONException in loading campaign - %s", e);
        } catch (Exception e) {
            Util2.logException(e, "InApp", "Match and display inApp exception");
        }
        return false;
    }

    /**
     * Returns the first campaign in map order that passes every gate, in this order: active time
     * window, showOnce, closePermanent, total cap, event condition, minimum gap since the last
     * display, per-cycle frequency and finally preconditions. A campaign failing its preconditions
     * is skipped and the next is tried; null means none qualified.
     */
    private JSONObject getMatchingCampaign(String eventName, JSONObject params) throws JSONException {
        Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign called");

        if (campaigns == null) {
            return null;
        }

        for (Map.Entry<String, JSONObject> campaign : campaigns.entrySet()) {
            JSONObject campaignData = campaign.getValue();
            Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: campaign " + campaignData);
            long startTime = campaignData.getLong("startTime");
            long endTime = campaignData.getLong("endTime");
            // Both ends of the window are inclusive: a campaign whose endTime equals now still
            // matches.
            if (startTime > Util2.now() || endTime < Util2.now()) {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: current time < startTime");
                continue;
            }

            int maxNumTimesToShow;
            int numTimesShown;
            // showOnce defaults to true, so a campaign without the field stops matching after its
            // first recorded display.
            boolean showOnce = campaignData.optBoolean("showOnce", true);
            boolean shown = campaignData.optBoolean("shown", false);
            if (showOnce && shown) {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: showOnce && shown");
                continue;
            }

            if (campaignData.optBoolean("closePermanent")) {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: closePermanent");
                continue;
            }

            // -1, the default, means no total cap; maxNumTimesToShow 3 with three timestamps in
            // displayHistory is skipped.
            maxNumTimesToShow = campaignData.optInt("maxNumTimesToShow", -1);
            JSONArray displayHistory = campaignData.optJSONArray("displayHistory");
            numTimesShown =  displayHistory == null ? 0 : displayHistory.length();

            if (maxNumTimesToShow != -1 && maxNumTimesToShow <= numTimesShown) {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: maxNumTimesToShow != -1 && maxNumTimesToShow <= numTimesShown");
                continue;
            }

            JSONObject conditionData = campaignData.getJSONObject("whenCond");
            boolean match = matchesWhenCondition(eventName, conditionData, params);
            if (!match) {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: condition not matching");
                continue;
            }

            // cycle counts calendar days; msgInterval is in minutes, so 5 becomes 300000 ms.
            int interval = campaignData.optInt("cycle", 0);
            long msgInterval = campaignData.optInt("msgInterval", 0) * 60L * 1000;
            long currTime = System.currentTimeMillis();

            // No history means never displayed, so only the preconditions remain to check.
            if (displayHistory == null) {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: displayHistory == null");
                if(checkPreconditions(campaignData)){
                    return campaignData;
                }
                continue;
            }

            numTimesShown = displayHistory.length();
            if (numTimesShown > 0) {
                // The last element is the most recent display, since recordDisplay appends in time
                // order.
                long lastDisplayTimeStamp = displayHistory.optLong(numTimesShown - 1);
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: currTime == " + currTime);
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: lastDisplayTimeStamp == " + lastDisplayTimeStamp);
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: msgInterval == " + msgInterval);
                // With msgInterval 300000 and a last display at 1000000, any time before 1300000
                // is skipped.
                if (currTime - lastDisplayTimeStamp < msgInterval) {
                    Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: currTime - lastDisplayTimeStamp < msgInterval");
                    continue;
                }
            }

            // frequency 0 means no per-cycle limit, leaving only the total cap and gap already
            // checked.
            int frequency = campaignData.optInt("frequency", 0);
            if (frequency == 0) {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: MATCH (total cap) !!!");
                if(checkPreconditions(campaignData)){
                    return campaignData;
                }
                continue;
            }

            // Fewer displays than frequency means the cycle limit cannot have been reached yet.
            if (numTimesShown < frequency) {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: historyLength < frequency");
                if(checkPreconditions(campaignData)){
                    return campaignData;
                }
                continue;
            }

            // Takes the display frequency places from the end: with frequency 2 and history [t0,
            // t1, t2] that is t1, and a new display is allowed once at least cycle days have
            // passed since the start of t1's day.
            long recordTimeStamp = displayHistory.optLong(numTimesShown - frequency);
            Calendar currDate = Calendar.getInstance();
            currDate.setTimeInMillis(currTime);
            Calendar record = Calendar.getInstance();
            record.setTimeInMillis(recordTimeStamp);

            if (daysBetween(recordTimeStamp, currTime) >= interval) {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: MATCH !!!");
                if(checkPreconditions(campaignData)){
                    return campaignData;
                }
            } else {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: currTime == " + currTime + " recordTimeStamp == " + recordTimeStamp + " cycle == " + interval);
            }

        }
        return null;
    }

    /**
     * Keeps the incoming campaign unless the stored copy has a larger messageNo, in which case
     * null tells the caller to drop it; equal numbers keep it. When kept, the stored and new
     * objects go to JsonUtils.copyFields for shown, displayHistory and closePermanent before the
     * new one is returned.
     */
    private JSONObject mergeCampaignState(JSONObject newCampaign, JSONObject oldCampaign) {
        try {
            long oldSentAt = oldCampaign.getLong("messageNo");
            long newSentAt = newCampaign.getLong("messageNo");
            if (oldSentAt > newSentAt) {
                return null;
            }
            JsonUtils.copyFields(oldCampaign, newCampaign, "shown", "displayHistory", "closePermanent");
            return newCampaign;
        } catch (JSONException e) {
            Util2.log(LogLevel.DEBUG, "InApp", "json exception: " + e);
        }
        return null;
    }

    /**
     * Adds the view as the last child of the activity's android.R.id.content container; a null
     * view is ignored and the field keeps its previous value.
     */
    private void showInAppView(Activity activity, InAppView inAppView) {
        if (inAppView == null) {
            return;
        }

        this.inAppView = inAppView;
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.addView(this.inAppView);
    }

    /**
     * recordDisplayHistory separates a first display, which appends history, saves and sends an
     * event, from a re-show after resume, which does none of these. The id check guards only first
     * displays, so a campaign already in the held view is not recorded twice.
     */
    void displayCampaign(Activity activity, JSONObject campaignData, boolean recordDisplayHistory) {
        try {
            if (this.inAppView != null && this.inAppView.campaignData != null &&
                    recordDisplayHistory && this.inAppView.campaignData.optLong("notificationId") == campaignData.optLong("notificationId")) {
                return;
            }
            InAppView inAppView = new InAppView(activity);
            inAppView.bind(campaignData, this);

            // type picks the path: above 0 attaches a full-screen view; 0 attaches nothing but
            // still records and sends aiq_cg_received; a missing type, read as -1, attaches
            // nothing and sends qg_inapp_displayed.
            int layoutId = campaignData.optInt("type", -1);
            if (layoutId > 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                inAppView.setLayoutParams(layoutParams);

                // Removing first replaces any attached view this manager added earlier.
                removeInAppView();
                showInAppView(activity, inAppView);
            }

            if (recordDisplayHistory) {
                recordDisplay(campaignData);
                if (layoutId == 0) {
                    inAppView.sendEvent("aiq_cg_received");
                } else {
                    inAppView.sendEvent("qg_inapp_displayed");
                }
            }
        } catch (Exception e) {
            Util2.log(LogLevel.DEBUG, "InApp", "Exception in displaying campaign - %s", e);
        }
    }

    /**
     * The field is cleared only when the view had a parent, so a detached view stays referenced.
     */
    void removeInAppView() {
        if (this.inAppView != null && this.inAppView.getParent() != null) {
            ((ViewGroup) this.inAppView.getParent()).removeView(this.inAppView);
            this.inAppView = null;
        }
    }


    /**
     * Feeds an already running activity through the created, started and resumed callbacks in that
     * order, leaving it RESUMED and current, and rebuilding any held view on it.
     */
    void replayLifecycle(Activity activity) {
        onActivityCreated(activity, null);
        onActivityStarted(activity);
        onActivityResumed(activity);
    }

    /**
     * A missing or JSON-null preconditions entry passes. Otherwise the spec is parsed, logged
     * events inside its time window are loaded, and the evaluator decides; a cleared context or a
     * schema error fails the check, so the campaign is not shown.
     */
    boolean checkPreconditions(JSONObject campaignData) {
        if(campaignData.isNull("preconditions")) {
            return true;
        }

        Context context = this.contextRef.get();
        if(context == null){
            return false;
        }

        try {
            Precondition pc = Precondition.parse(
                    campaignData.optJSONObject("preconditions")
            );
            // The window reaches back from now: a 3600000 ms window at time 5000000 loads events
            // since 1400000.
            long epoch = System.currentTimeMillis() - pc.getWindow().getMillis();
            EventRecord[] events = loggedEventStore.getEventsSince(epoch);

            ConditionEvaluator conditionEvaluator = new ConditionEvaluator();
            PreconditionEvaluator pe = new PreconditionEvaluator(pc, conditionEvaluator);
            boolean result = pe.evaluate(events);

            if(result) {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: precondition fulfilled.");
            }
            else {
                Util2.log(LogLevel.DEBUG, "InApp", "getMatchingCampaign: precondition not fulfilled.");
            }

            return result;
        } catch (PreconditionSchemaException e) {
            Util2.logException(e, "InApp", "Precondition schema exception");
        }
        return false;
    }

    /**
     * Writes align into the given badge object itself, creating one when it is absent: topLeft for
     * a LEFT badge direction, topRight for any other. It needs inAppView and its badge to be set,
     * and returns null on a JSON error.
     */
    private JSONObject addBadgeAlignment(JSONObject badge) {
        if (badge == null) {
            badge = new JSONObject();
        }
        BadgeDirection direction = inAppView.badge.getDirection();
        try {
            String align = (direction == BadgeDirection.LEFT) ? "topLeft" : "topRight";
            badge.put("align", align);
        } catch (JSONException e) {
            Util2.logException(e, "InApp", "Set badge alignment failed");
            return null;
        }
        return badge;
    }

    /**
     * Appends the current time to displayHistory, creating the array on the first display, and
     * sets shown; these edits reach campaignData before the context check, so they stay in memory
     * even when nothing is saved.
     */
    private void recordDisplay(JSONObject campaignData) throws JSONException {
        long notificationId = campaignData.getLong("notificationId");
        JSONArray displayHistory = campaignData.optJSONArray("displayHistory");
        if (displayHistory == null) {
            displayHistory = new JSONArray();
            campaignData.put("displayHistory", displayHistory);
        }
        displayHistory.put(System.currentTimeMillis());
        campaignData.put("shown", true);

        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        Coordinator.getInstance(context).setNotificationId("lastNotification", campaignData.getLong("notificationId"));
        // Storing under the id points the map entry at this object before the whole map is
        // persisted.
        campaigns.put(Long.toString(notificationId), campaignData);
        saveCampaigns();
    }

    /**
     * The event name must match exactly. An empty operator or an empty conditions list then
     * matches on the name alone; otherwise params are required, "and" needs every condition to
     * hold and "or" needs one. For example, "or" over results [false, true] returns true at the
     * second, and "and" over [true, false] returns false at the second.
     */
    private boolean matchesWhenCondition(String eventName, JSONObject conditionJSON, JSONObject params) throws JSONException {
        String expectedEventName = conditionJSON.optString("eventName");

        if (!expectedEventName.equals(eventName)) {
            return false;
        }

        String operator = conditionJSON.optString("operator");
        if (operator == null || operator.equals("")) {
            return true;
        }
        // Lowercasing lets "AND" or "Or" count as "and" and "or".
        operator = operator.toLowerCase(Locale.ENGLISH);
        JSONArray conditions = conditionJSON.optJSONArray("conditions");
        if (conditions == null || conditions.length() == 0) {
            return true;
        }

        // Conditions cannot be checked without params, so this is reported as an event and counts
        // as no match.
        if (params == null) {
            Context context = this.contextRef.get();
            if (context == null) {
                return false;
            }
            Coordinator.getInstance(context).trackSimpleEvent("inapp_param_missing");
            return false;
        }

        ConditionEvaluator conditionEvaluator = new ConditionEvaluator();

        for (int i = 0; i < conditions.length(); i++) {
            JSONObject rawCondition = conditions.getJSONObject(i);
            ConditionModel conditionModel = new ConditionModel(rawCondition);
            boolean matched = conditionEvaluator.matches(conditionModel, params);

            if (operator.equals("and")) {
                if (!matched) {
                    return false;
                }
            } else if (operator.equals("or")) {
                if (matched) {
                    return true;
                }
            }
        }
        // Reached when "and" met no failing condition, when "or" met no passing one, or when the
        // operator was neither; only "or" ends false here.
        return !operator.equals("or");
    }

    /**
     * Counts whole days from local midnight of startDate's day to endDate, so calendar boundaries
     * matter more than elapsed time: 23:00 on day one to 01:00 on day three is 49 hours from that
     * midnight and gives 2. An end before the start's day gives a negative count.
     */
    public int daysBetween(long startDate, long endDate) {
        Calendar sDate = Calendar.getInstance();
        sDate.setTimeInMillis(startDate);
        sDate.set(sDate.get(Calendar.YEAR), sDate.get(Calendar.MONTH), sDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return (int) Math.floor((double) (endDate - sDate.getTimeInMillis()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Reads storage shaped as an object keyed by id; a JSON error keeps the entries read so far.
     */
    private void loadHistoryFromObject(JSONObject historyJSON) {
        try {
            historyCampaigns = new LinkedHashMap<>();
            Iterator<String> ids = historyJSON.keys();
            while (ids.hasNext()) {
                String id = ids.next();
                JSONObject entry = historyJSON.getJSONObject(id);
                historyCampaigns.put(id, entry);
            }
        } catch (JSONException e) {
            Util2.logException(e, "InApp", "Load history campaigns from JSONObject failed.");
        }
    }

    /**
     * Reads the array form that saveCampaigns writes, keying each entry by its notificationId; a
     * bad entry stops the loop, keeping the entries read so far.
     */
    private void loadHistoryFromArray(JSONArray historyJSON) {
        try {
            historyCampaigns = new LinkedHashMap<>();
            for (int i = 0; i < historyJSON.length(); i++) {
                JSONObject entry = historyJSON.getJSONObject(i);
                String id = Long.toString(entry.getLong("notificationId"));
                historyCampaigns.put(id, entry);
            }
        } catch (JSONException e) {
            Util2.logException(e, "InApp", "Load history campaigns from JSONArray failed.");
        }
    }

    /**
     * Writes each campaign in map order as one JSON array under campaignIdentifier, which
     * restoreHistory reads back; failures are logged rather than thrown.
     */
    void saveCampaigns() {
        if (campaigns == null) {
            Util2.log(LogLevel.DEBUG, "InApp", "`campaigns` are null");
        }
        try {
            Context context = this.contextRef.get();
            if (context == null) {
                return;
            }
            JSONArray historyJSONArray = new JSONArray();
            for (Map.Entry<String, JSONObject> entry : campaigns.entrySet()) {
                historyJSONArray.put(entry.getValue());
            }

            Util2.storeString("campaignIdentifier", historyJSONArray.toString(), context);
        } catch (Exception e) {
            Util2.log(LogLevel.DEBUG, "InApp", "Exception - %s", e);
        }
    }

    /**
     * Accepts either stored shape; an empty stored value becomes an empty array, and any other
     * top-level value leaves historyCampaigns as it was.
     */
    private void restoreHistory() {
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        String historyJSONString = Util2.getStoredString(context, "campaignIdentifier");
        if ("".equals(historyJSONString)) {
            historyJSONString = "[]";
        }

        try {
            // nextValue only detects the top-level type; the string is then parsed again as that
            // type.
            Object historyJSON = new JSONTokener(historyJSONString).nextValue();
            if (historyJSON instanceof JSONObject) {
                loadHistoryFromObject(new JSONObject(historyJSONString));
            } else if (historyJSON instanceof JSONArray) {
                loadHistoryFromArray(new JSONArray(historyJSONString));
            }
        } catch (JSONException e) {
            Util2.logException(e, "InApp", "Parse JSONString failed.");
        }
    }

    /**
     * Keys are collected first and removed afterwards, because removing during the entry iteration
     * would throw ConcurrentModificationException. Campaigns whose endTime has passed are removed,
     * and the map is saved even when nothing changed.
     */
    private void removeExpiredCampaigns() throws JSONException {
        if (campaigns == null) {
            return;
        }
        List<String> expiredKeys = new ArrayList<>();
        for (Map.Entry<String, JSONObject> campaign : campaigns.entrySet()) {
            String key = campaign.getKey();
            JSONObject campaignData = campaign.getValue();
            if (campaignData.getLong("endTime") < Util2.now()) {
                expiredKeys.add(key);
            }
        }
        for (int i = 0; i < expiredKeys.size(); i++) {
            campaigns.remove(expiredKeys.get(i));
        }
        saveCampaigns();
    }

    /**
     * Consulted by the delayed display and by the re-show on resume, so hiding affects later
     * displays.
     */
    boolean shouldShowInApp(Activity activity) {
        String className = activity.getClass().getCanonicalName();
        Util2.log(LogLevel.DEBUG, "InApp", "hideShowInApp: " + className + " " + !hiddenActivities.contains(className));
        return !hiddenActivities.contains(className);
    }

    /**
     * Type 0 campaigns get no view from displayCampaign, so nothing is cached for them. Otherwise
     * it caches the icon and, under fbCreative.fb_push_card, each hero, body and actions
     * background whose _type is Image in any letter case; a missing level skips only that part,
     * and a FileNotFoundException reaches updateCampaigns.
     */
    private void cacheResources(JSONObject campaignData) throws FileNotFoundException {
        if (campaignData.optInt("type", -1) == 0) {
            return;
        }

        String iconUrl = campaignData.optString("icon");
        Context context = this.contextRef.get();
        if (context == null) {
            return;
        }
        ImageCache.cache(context, iconUrl, "qginapp");

        JSONObject fbCreative = campaignData.optJSONObject("fbCreative");
        if (fbCreative == null) {
            return;
        }

        JSONObject fbPushCard = fbCreative.optJSONObject("fb_push_card");
        if (fbPushCard == null) {
            return;
        }

        String[] layers = {"hero", "body", "actions"};
        for (String layer : layers) {
            JSONObject layerData = fbPushCard.optJSONObject(layer);
            if (layerData == null) {
                continue;
            }

            JSONObject background = layerData.optJSONObject("background");
            if (background == null) {
                continue;
            }

            String layerType = background.optString("_type");
            if (!"Image".equalsIgnoreCase(layerType)) {
                continue;
            }

            String imageURL = background.optString("url");
            ImageCache.cache(context, imageURL, "qginapp");
        }
    }

    /**
     * Each callback overwrites the activity's state, so the map reflects the last callback
     * received.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activityStates.put(activity, ActivityState.CREATED);
        Util2.log(LogLevel.DEBUG, "InApp", "activity created - " + activity.getClass().getSimpleName());
    }

    public void onActivityDestroyed(Activity activity) {
        this.activityStates.remove(activity);
        Util2.log(LogLevel.DEBUG, "InApp", "activity destroyed: " + activity.getClass().getSimpleName());
    }

    /**
     * Pause steps back to STARTED, matching resume; stop steps back to CREATED.
     */
    public void onActivityPaused(Activity activity) {
        this.activityStates.put(activity, ActivityState.STARTED);
        this.activityName = activity.getClass().getSimpleName();
        Util2.log(LogLevel.DEBUG, "InApp", "activity paused: " + activity.getClass().getSimpleName());
    }

    // This will resume the in-app campaign when the activity is resuming
    public void onActivityResumed(final Activity activity) {
        this.activityStates.put(activity, ActivityState.RESUMED);
        this.activityName = activity.getClass().getSimpleName();
        // Start and resume are the only callbacks that change the current activity.
        this.currentActivity = new WeakReference<>(activity);

        // The held view was created with the previous activity, so a new one is built here from a
        // copy of its data.
        if (inAppView != null) {
            if (shouldShowInApp(activity) && inAppView.campaignData != null) {
                try {
                    // The string round trip keeps the edits below out of the view's own data,
                    // except the badge object, which addBadgeAlignment edits in place.
                    final JSONObject campaign = new JSONObject(inAppView.campaignData.toString());
                    // expandedIds makes expansion happen once per id: with id 7 expanded, the
                    // first resume keeps it expanded and records 7, and every later resume shows
                    // it collapsed until clearState.
                    if (this.expandedIds.contains(campaign.optLong("notificationId"))) {
                        campaign.put("expanded", false);
                    }
                    if (campaign.optBoolean("expanded")) {
                        this.expandedIds.add(campaign.optLong("notificationId"));
                    }

                    if (inAppView.badge != null) {
                        Context context = this.contextRef.get();
                        if (context != null) {
                            // The badge's current top margin is converted from dp to px and stored
                            // as margin.
                            int currentTopMargin = Util2.dpToPx(context, inAppView.badge.getTopMargin());
                            campaign.put("margin", currentTopMargin);
                        }
                        JSONObject badge = inAppView.campaignData.optJSONObject("badge");
                        badge = this.addBadgeAlignment(badge);
                        campaign.put("badge", badge);
                    }
                    // recordDisplayHistory false re-shows without appending history, saving or
                    // sending events, and skips the duplicate-id check.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            displayCampaign(activity, campaign, false);
                        }
                    });
                } catch (JSONException e) {
                    Util2.log(LogLevel.DEBUG, "InApp", "JSONException in displaying campaign: %s", e);
                }
            }
        }

        Util2.log(LogLevel.DEBUG, "InApp", "activity resumed: " + activity.getClass().getSimpleName());
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public void onActivityStarted(Activity activity) {
        // Start also sets the current activity, so an activity becomes the display target before
        // it resumes.
        this.activityStates.put(activity, ActivityState.STARTED);
        this.activityName = activity.getClass().getSimpleName();
        this.currentActivity = new WeakReference<>(activity);

        Util2.log(LogLevel.DEBUG, "InApp", "activity started: " + activity.getClass().getSimpleName());
    }

    /**
     * Acts on the stored fal flag once: when the stopping activity is the one last named in
     * activityName, meaning no other activity started, resumed or paused since, and fal is still
     * true, fal is set false and a non-empty stored fep value is enqueued as the message extra of
     * a QG job for NotificationJobIntentService. Exceptions are logged.
     */
    public void onActivityStopped(Activity activity) {
        this.activityStates.put(activity, ActivityState.CREATED);

        try {
            Util2.log(LogLevel.DEBUG, "InApp", "activity stopped: " + activity.getClass().getSimpleName());
            Util2.log(LogLevel.DEBUG, "InApp", "mActivityName: " + this.activityName);
            Util2.log(LogLevel.DEBUG, "InApp", "First app launch: " + Util2.getStoredBoolean(activity, "fal", true));
            if (this.activityName.equals(activity.getClass().getSimpleName())) {
                boolean firstAppLaunch = Util2.getStoredBoolean(activity, "fal", true);
                if (firstAppLaunch) {
                    Util2.storeValue("fal", Boolean.FALSE, activity);
                    String value = Util2.getStoredString(activity, "fep");
                    if (!value.isEmpty()) {
                        Context context = this.contextRef.get();
                        if (context == null) {
                            // fal was already stored as false, so a cleared context here means the
                            // job is not tried again.
                            return;
                        }
                        Intent serviceIntent = new Intent(context, NotificationJobIntentService.class);
                        serviceIntent.setAction("QG");
                        Bundle bundle = new Bundle();
                        Util2.log(LogLevel.DEBUG, "InApp", "message: ", value);
                        bundle.putString("message", value);
                        serviceIntent.putExtras(bundle);
                        NotificationJobIntentService.enqueueWork(context, serviceIntent);
                        Util2.log(LogLevel.DEBUG, "InApp", "enqueued the first exit push");
                    }
                }
            }
        } catch (Exception e) {
            Util2.log(LogLevel.DEBUG, "InApp", "Exception: " + e);
        }
    }

    /**
     * Ids of campaigns already shown expanded on a resume; cleared by clearState.
     */
    final Set<Long> expandedIds = new HashSet<>();
}
