/* Stand-in for the vendor IM SDK's conversation list service (JSZT): conversations from the local store, one
   observable per session that is told of every change of it, mute and unread counts. */
package jd.jszt.im;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jd.jszt.businessmodel.database.dao.RecentDaoImpl;
import jd.jszt.im.model.Conversation;
import jd.jszt.im.util.Observer;

public class ConversationListService {
    private final Map<String, ConversationObservable> observables = new HashMap<>();

    public ConversationObservable getObservable(Context context, String sessionId, String appId) {
        ConversationObservable o = observables.get(sessionId);
        if (o == null) {
            o = new ConversationObservable(sessionId);
            observables.put(sessionId, o);
        }
        return o;
    }

    public void mute(Context context, String sessionId, boolean mute) {
        RecentDaoImpl.setMuted(sessionId, mute);
        notifyChanged(sessionId);
    }

    public boolean isSessionMute(String sessionId) {
        return RecentDaoImpl.isMuted(sessionId);
    }

    public int getAllUnreadCount() {
        return RecentDaoImpl.unreadTotal();
    }

    /** Tells the observers of the session its current conversation. */
    public void notifyChanged(String sessionId) {
        ConversationObservable o = observables.get(sessionId);
        if (o != null) {
            o.dispatch();
        }
    }

    public void clear() {
        observables.clear();
    }

    public static class ConversationObservable {
        private final String sessionId;
        private final CopyOnWriteArrayList<Observer<Map<String, Conversation>>> observers = new CopyOnWriteArrayList<>();

        ConversationObservable(String sessionId) {
            this.sessionId = sessionId;
        }

        /** The observer is told the current conversation at once when there is one, then of every change. */
        public void addObserver(Observer<Map<String, Conversation>> observer) {
            observers.addIfAbsent(observer);
            if (RecentDaoImpl.get(sessionId) != null) {
                observer.update(current());
            }
        }

        public void removeObserver(Observer<Map<String, Conversation>> observer) {
            observers.remove(observer);
        }

        private Map<String, Conversation> current() {
            Conversation c = RecentDaoImpl.get(sessionId);
            return c == null ? Collections.<String, Conversation>emptyMap() : Collections.singletonMap(sessionId, c);
        }

        void dispatch() {
            Map<String, Conversation> map = current();
            for (Observer<Map<String, Conversation>> o : observers) {
                o.update(map);
            }
        }
    }
}
