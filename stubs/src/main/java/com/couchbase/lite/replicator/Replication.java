// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication talks plain CouchDB HTTP.
package com.couchbase.lite.replicator;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.DocumentChange;
import com.couchbase.lite.auth.Authenticator;
import com.couchbase.lite.auth.AuthenticatorFactory;
import com.couchbase.lite.support.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replication with a CouchDB server at its URL, over CouchDB's plain HTTP API, on a thread of its
 * own. A push sends the local documents changed since its last pass (POST URL/_bulk_docs); a pull
 * asks for the server's changes since its last sequence (GET URL/_changes?include_docs=true&since=)
 * and saves them under the server's revisions. One pass runs on start; a continuous replication
 * runs again on each local change (push) or every second (pull), until stop(). The first pass
 * moves the state out of INITIAL (IDLE, STOPPED when not continuous, OFFLINE when the server can't
 * be reached); a later pass reports to the listeners only when it moved documents or the state.
 */
public class Replication {

    public enum Direction { PULL, PUSH }

    public enum ReplicationStatus {
        REPLICATION_STOPPED, REPLICATION_OFFLINE, REPLICATION_IDLE, REPLICATION_ACTIVE
    }

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    /** The replicator's life cycle states. */
    public enum ReplicationState { INITIAL, RUNNING, IDLE, OFFLINE, STOPPING, STOPPED }

    /** A move from one state to another, as a change event reports it. */
    public static class ReplicationStateTransition {
        private final ReplicationState source;
        private final ReplicationState destination;

        ReplicationStateTransition(ReplicationState source, ReplicationState destination) {
            this.source = source;
            this.destination = destination;
        }

        public ReplicationState getSource() {
            return source;
        }

        public ReplicationState getDestination() {
            return destination;
        }
    }

    public static class ChangeEvent {
        private final Replication source;
        private final ReplicationStateTransition transition;

        ChangeEvent(Replication source, ReplicationStateTransition transition) {
            this.source = source;
            this.transition = transition;
        }

        /** The state change this event reports, or null when the state stayed as it was. */
        public ReplicationStateTransition getTransition() {
            return transition;
        }

        public Replication getSource() {
            return source;
        }

        public ReplicationStatus getStatus() {
            return source.getStatus();
        }

        public int getChangeCount() {
            return source.getChangesCount();
        }

        public int getCompletedChangeCount() {
            return source.getCompletedChangesCount();
        }

        public Throwable getError() {
            return source.getLastError();
        }
    }

    private final Database database;
    private final URL remoteUrl;
    private final Direction direction;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    private boolean continuous;
    private Authenticator authenticator;
    private ReplicationStatus status = ReplicationStatus.REPLICATION_STOPPED;
    private ReplicationState state = ReplicationState.INITIAL;
    private List<String> channels;
    /** Push: the ids of the local documents changed since the last pass. */
    private final Set<String> pending = new LinkedHashSet<String>();
    /** Pull: the server's last sequence seen. */
    private String since = "0";
    private Thread worker;
    private int changesCount;
    private Throwable lastError;
    private final Database.ChangeListener localChanges = new Database.ChangeListener() {
        @Override
        public void changed(Database.ChangeEvent event) {
            synchronized (Replication.this) {
                for (DocumentChange change : event.getChanges()) {
                    pending.add(change.getDocumentId());
                }
                Replication.this.notifyAll();
            }
        }
    };

    public Replication(Database database, URL remoteUrl, Direction direction) {
        this.database = database;
        this.remoteUrl = remoteUrl;
        this.direction = direction;
    }

    public Database getLocalDatabase() {
        return database;
    }

    public URL getRemoteUrl() {
        return remoteUrl;
    }

    public boolean isPull() {
        return direction == Direction.PULL;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    public Authenticator getAuthenticator() {
        return authenticator;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public List<String> getChannels() {
        return channels;
    }

    public void addChangeListener(ChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public ReplicationStatus getStatus() {
        return status;
    }

    public boolean isRunning() {
        return status != ReplicationStatus.REPLICATION_STOPPED;
    }

    public int getChangesCount() {
        return changesCount;
    }

    public int getCompletedChangesCount() {
        return changesCount;
    }

    public Throwable getLastError() {
        return lastError;
    }

    public synchronized void start() {
        if (worker != null) {
            return;
        }
        if (!isPull()) {
            for (Document doc : database.allDocuments()) {
                pending.add(doc.getId());
            }
            database.addChangeListener(localChanges);
        }
        status = ReplicationStatus.REPLICATION_ACTIVE;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                passes(Thread.currentThread());
            }
        }, "Replication " + direction + " " + remoteUrl);
        worker.setDaemon(true);
        worker.start();
    }

    private void passes(Thread self) {
        while (true) {
            int moved = 0;
            ReplicationState next = continuous ? ReplicationState.IDLE : ReplicationState.STOPPED;
            try {
                moved = isPull() ? pull() : push();
                changesCount += moved;
                lastError = null;
            } catch (IOException | JSONException | RuntimeException e) {
                lastError = e;
                next = ReplicationState.OFFLINE;
            }
            synchronized (this) {
                if (worker != self) {
                    return;
                }
                if (next != state || moved > 0) {
                    setStatus(next == ReplicationState.IDLE ? ReplicationStatus.REPLICATION_IDLE
                            : next == ReplicationState.OFFLINE ? ReplicationStatus.REPLICATION_OFFLINE
                            : ReplicationStatus.REPLICATION_STOPPED, next);
                }
                if (!continuous) {
                    worker = null;
                    database.removeChangeListener(localChanges);
                    return;
                }
                try {
                    if (isPull() || pending.isEmpty() || next == ReplicationState.OFFLINE) {
                        wait(1000);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Sends the local documents changed since the last pass; answers how many went up. */
    private int push() throws IOException, JSONException {
        List<String> ids;
        synchronized (this) {
            ids = new ArrayList<String>(pending);
            pending.clear();
        }
        JSONArray docs = new JSONArray();
        for (String id : ids) {
            Document doc = database.getDocument(id);
            if (id.startsWith("_local/") || doc.getCurrentRevisionId() == null) {
                continue;
            }
            docs.put(doc.isDeleted()
                    ? new JSONObject().put("_id", id).put("_rev", doc.getCurrentRevisionId()).put("_deleted", true)
                    : new JSONObject(doc.getProperties()));
        }
        if (docs.length() > 0) {
            try {
                http("POST", "/_bulk_docs", new JSONObject().put("docs", docs).put("new_edits", false));
            } catch (IOException e) {
                synchronized (this) {
                    pending.addAll(ids);
                }
                throw e;
            }
        }
        return docs.length();
    }

    /** Saves the server's changes since the last pass that the local store doesn't hold yet. */
    private int pull() throws IOException, JSONException {
        JSONObject changes = new JSONObject(http("GET", "/_changes?include_docs=true&since=" + URLEncoder.encode(since, "UTF-8"), null));
        JSONArray results = changes.getJSONArray("results");
        int moved = 0;
        for (int i = 0; i < results.length(); i++) {
            JSONObject doc = results.getJSONObject(i).optJSONObject("doc");
            if (doc != null && !doc.getString("_id").startsWith("_design/")) {
                Document local = database.getDocument(doc.getString("_id"));
                if (!doc.getString("_rev").equals(local.getCurrentRevisionId())) {
                    local.putRemoteRevision(toMap(doc));
                    moved++;
                }
            }
        }
        since = changes.get("last_seq").toString();
        return moved;
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toValue(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** One call to the server at the replication's URL; answers the body of a 2xx answer. */
    private String http(String method, String path, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(remoteUrl + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        String user = authenticator instanceof AuthenticatorFactory.BasicAuthenticator ? ((AuthenticatorFactory.BasicAuthenticator) authenticator).getUsername() : null;
        if (user != null && !user.isEmpty()) {
            String password = ((AuthenticatorFactory.BasicAuthenticator) authenticator).getPassword();
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeBytes((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException(method + " " + path + ": HTTP " + code);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
        }
        return new String(answer.toByteArray(), StandardCharsets.UTF_8);
    }

    public void restart() {
        start();
    }

    public synchronized void stop() {
        worker = null;
        database.removeChangeListener(localChanges);
        notifyAll();
        setStatus(ReplicationStatus.REPLICATION_STOPPED, ReplicationState.STOPPED);
    }

    private void setStatus(ReplicationStatus next, ReplicationState nextState) {
        status = next;
        ReplicationStateTransition transition = nextState == state ? null : new ReplicationStateTransition(state, nextState);
        state = nextState;
        ChangeEvent event = new ChangeEvent(this, transition);
        for (ChangeListener l : listeners) {
            l.changed(event);
        }
    }
}
