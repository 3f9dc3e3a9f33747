/*
 * Sessions register themselves when built and controllers when built, and the two are paired by
 * the binder inside their tokens. State flows one way: a session's playback state, metadata and
 * queue are written into each paired controller's shadow at once, and the controller callbacks are
 * posted to the main looper, so they run only when a test idles it. Commands flow the other way:
 * transport controls call the session's own dispatch methods by name. All four static collections
 * are guarded by the SessionRoute class lock and emptied by Session.reset between tests.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host glue doing in-process what the system's media-session service does: a framework MediaController's
 * transport controls reach its MediaSession's callback, and the session's state and metadata reach the controllers.
 * Use with @Config(shadows = {SessionRoute.Session.class, SessionRoute.Controller.class, SessionRoute.Controls.class}).
 */
public final class SessionRoute {
    /**
     * Every session built since the last reset and not yet released, in construction order;
     * sessionFor returns the first whose token matches.
     */
    private static final List<MediaSession> SESSIONS = new ArrayList<>();
    /**
     * Every controller built since the last reset; releasing a session does not remove its
     * controllers, so they stay until reset and controllersOf still picks them by token.
     */
    private static final List<MediaController> CONTROLLERS = new ArrayList<>();
    /**
     * Last metadata each session set, kept because a controller built later takes its starting
     * metadata from here; get gives null for a session that set none.
     */
    private static final java.util.Map<MediaSession, MediaMetadata> METADATA = new java.util.HashMap<>();
    /**
     * Last queue each session set; the shadowed getQueue answers from this map, not from the
     * controller.
     */
    private static final java.util.Map<MediaSession, List<MediaSession.QueueItem>> QUEUES = new java.util.HashMap<>();

    private SessionRoute() {
    }

    /**
     * Tokens match when they are the same object or both hold the same binder object, so a
     * controller's token still finds its session; two null tokens match through a == b.
     */
    private static boolean same(MediaSession.Token a, MediaSession.Token b) {
        return a == b || (a != null && b != null && ReflectionHelpers.getField(a, "mBinder") == ReflectionHelpers.getField(b, "mBinder"));
    }

    /**
     * Linear search under the class lock; null when no live session matches, for example after
     * release.
     */
    private static synchronized MediaSession sessionFor(MediaSession.Token token) {
        for (MediaSession s : SESSIONS) {
            if (same(s.getSessionToken(), token)) return s;
        }
        return null;
    }

    /**
     * Builds a new list, so deliver can loop over it and post callbacks without holding the lock.
     */
    private static synchronized List<MediaController> controllersOf(MediaSession session) {
        List<MediaController> found = new ArrayList<>();
        for (MediaController c : CONTROLLERS) {
            if (same(c.getSessionToken(), session.getSessionToken())) found.add(c);
        }
        return found;
    }

    private interface Delivery {
        void to(MediaController.Callback callback);
    }

    /**
     * Two stages: store writes the new value into each matching controller's shadow at once, so a
     * poll of that controller sees it synchronously, while each callback is only posted to the
     * main looper and runs later. The callback list is copied at this point, so the set that gets
     * notified is fixed when the value changes. A session with no controllers makes this a no-op.
     */
    private static void deliver(MediaSession session, java.util.function.Consumer<ShadowMediaController> store, Delivery delivery) {
        Handler main = new Handler(Looper.getMainLooper());
        for (MediaController c : controllersOf(session)) {
            ShadowMediaController shadow = Shadow.extract(c);
            store.accept(shadow);
            for (MediaController.Callback cb : new ArrayList<>(shadow.getCallbacks())) {
                main.post(() -> delivery.to(cb));
            }
        }
    }

    /**
     * Calls MediaSession's own code past these shadow methods, so each override can run the
     * framework behaviour first and then add the routing.
     */
    @ForType(MediaSession.class)
    interface SessionReflector {
        @Direct
        void __constructor__(android.content.Context context, String tag, Bundle sessionInfo);

        @Direct
        void setPlaybackState(PlaybackState state);

        @Direct
        void setMetadata(MediaMetadata metadata);

        @Direct
        void setQueue(List<MediaSession.QueueItem> queue);

        @Direct
        void release();
    }

    @Implements(MediaSession.class)
    public static class Session extends ShadowMediaSession {
        @RealObject
        private MediaSession session;

        @Implementation
        @Override
        protected void __constructor__(android.content.Context context, String tag) {
            // The two-argument constructor keeps ShadowMediaSession's own handling, then records
            // the session so controllers and transport controls can find it.
            super.__constructor__(context, tag);
            synchronized (SessionRoute.class) {
                SESSIONS.add(session);
            }
        }

        @Implementation
        protected void __constructor__(android.content.Context context, String tag, Bundle sessionInfo) {
            // The three-argument constructor is run directly on the real object before the session
            // is recorded.
            reflector(SessionReflector.class, session).__constructor__(context, tag, sessionInfo);
            synchronized (SessionRoute.class) {
                SESSIONS.add(session);
            }
        }

        @Implementation
        protected void setPlaybackState(PlaybackState state) {
            // The real setter runs first so the session's mPlaybackState field holds the state
            // that a later controller's constructor reads.
            reflector(SessionReflector.class, session).setPlaybackState(state);
            deliver(session, c -> c.setPlaybackState(state), cb -> cb.onPlaybackStateChanged(state));
        }

        @Implementation
        protected void setMetadata(MediaMetadata metadata) {
            // The real setter runs first; the metadata is also kept in METADATA for controllers
            // built afterwards, then pushed to current ones.
            reflector(SessionReflector.class, session).setMetadata(metadata);
            synchronized (SessionRoute.class) {
                METADATA.put(session, metadata);
            }
            deliver(session, c -> c.setMetadata(metadata), cb -> cb.onMetadataChanged(metadata));
        }

        @Implementation
        protected void setQueue(List<MediaSession.QueueItem> queue) {
            reflector(SessionReflector.class, session).setQueue(queue);
            synchronized (SessionRoute.class) {
                QUEUES.put(session, queue);
            }
            // The store step is empty because controllers answer getQueue from QUEUES; only the
            // onQueueChanged callbacks are posted.
            deliver(session, c -> { }, cb -> cb.onQueueChanged(queue));
        }

        /** Each test is a new process: the previous test's sessions and controllers are gone. */
        @Resetter
        public static void reset() {
            // Robolectric's own session state is reset first, then every list and map here is
            // emptied, so nothing from one test is matched in the next.
            ShadowMediaSession.reset();
            synchronized (SessionRoute.class) {
                SESSIONS.clear();
                CONTROLLERS.clear();
                METADATA.clear();
                QUEUES.clear();
            }
        }

        @Implementation
        protected void release() {
            // The session leaves the lists before the real release runs, so later transport
            // controls on its controllers find no session and are dropped.
            synchronized (SessionRoute.class) {
                SESSIONS.remove(session);
                METADATA.remove(session);
                QUEUES.remove(session);
            }
            reflector(SessionReflector.class, session).release();
        }
    }

    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        @Override
        protected void __constructor__(android.content.Context context, MediaSession.Token token) {
            // The controller is registered before its session is looked up; a controller built
            // before its session exists starts with no state and gets only later deliveries.
            super.__constructor__(context, token);
            synchronized (SessionRoute.class) {
                CONTROLLERS.add(controller);
                MediaSession session = sessionFor(token);
                if (session != null) {
                    // A new controller sees the session's current state, as the system's one does.
                    setPlaybackState(ReflectionHelpers.getField(session, "mPlaybackState"));
                    setMetadata(METADATA.get(session));
                }
            }
        }

        @Implementation
        protected List<MediaSession.QueueItem> getQueue() {
            // Null when the session is released or never set a queue.
            synchronized (SessionRoute.class) {
                MediaSession session = sessionFor(controller.getSessionToken());
                return session == null ? null : QUEUES.get(session);
            }
        }
    }

    /** Each transport control is dispatched to the session's callback as the system's session service does. */
    @Implements(MediaController.TransportControls.class)
    public static class Controls {
        @RealObject
        private MediaController.TransportControls controls;

        /**
         * Gets the owning controller through the inner class's outer-instance field, then its live
         * session; with none, the command is dropped. The caller's RemoteUserInfo, built from the
         * controller's package and this process's ids, is put first. For example seekTo(5000)
         * becomes dispatchSeekTo(info, 5000L) on the session.
         */
        private void dispatch(String method, ClassParameter<?>... args) {
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            MediaSession session = sessionFor(controller.getSessionToken());
            if (session == null) return;
            ClassParameter<?>[] all = new ClassParameter<?>[args.length + 1];
            all[0] = ClassParameter.from(RemoteUserInfo.class,
                    new RemoteUserInfo(controller.getPackageName(), Process.myPid(), Process.myUid()));
            System.arraycopy(args, 0, all, 1, args.length);
            ReflectionHelpers.callInstanceMethod(session, method, all);
        }

        @Implementation
        protected void prepare() {
            dispatch("dispatchPrepare");
        }

        @Implementation
        protected void prepareFromMediaId(String mediaId, Bundle extras) {
            dispatch("dispatchPrepareFromMediaId", ClassParameter.from(String.class, mediaId), ClassParameter.from(Bundle.class, extras));
        }

        @Implementation
        protected void play() {
            dispatch("dispatchPlay");
        }

        @Implementation
        protected void playFromMediaId(String mediaId, Bundle extras) {
            dispatch("dispatchPlayFromMediaId", ClassParameter.from(String.class, mediaId), ClassParameter.from(Bundle.class, extras));
        }

        @Implementation
        protected void skipToQueueItem(long id) {
            // The session method used here is dispatchSkipToItem, whose name differs from the
            // control's.
            dispatch("dispatchSkipToItem", ClassParameter.from(long.class, id));
        }

        @Implementation
        protected void pause() {
            dispatch("dispatchPause");
        }

        @Implementation
        protected void stop() {
            dispatch("dispatchStop");
        }

        @Implementation
        protected void seekTo(long pos) {
            // Primitive parameters are given as long.class or float.class so the reflective lookup
            // matches the dispatch method's signature.
            dispatch("dispatchSeekTo", ClassParameter.from(long.class, pos));
        }

        @Implementation
        protected void skipToNext() {
            dispatch("dispatchNext");
        }

        @Implementation
        protected void skipToPrevious() {
            dispatch("dispatchPrevious");
        }

        @Implementation
        protected void setPlaybackSpeed(float speed) {
            dispatch("dispatchSetPlaybackSpeed", ClassParameter.from(float.class, speed));
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            dispatch("dispatchCustomAction", ClassParameter.from(String.class, action), ClassParameter.from(Bundle.class, args));
        }
    }
}
