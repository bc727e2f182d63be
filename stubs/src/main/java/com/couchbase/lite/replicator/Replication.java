// Stand-in for Couchbase Lite 1.x (com.couchbase.lite), not the real library: an in-memory document
// store with revisions, views, queries and deletes; replication is plain (no sync server here).
package com.couchbase.lite.replicator;

import com.couchbase.lite.Database;
import com.couchbase.lite.auth.Authenticator;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replication to a sync server: none is reachable from here, so start() only reports the
 * replication as offline (no changes moved) and stop() as stopped.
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
        return 0;
    }

    public int getCompletedChangesCount() {
        return 0;
    }

    public Throwable getLastError() {
        return null;
    }

    public void start() {
        setStatus(ReplicationStatus.REPLICATION_OFFLINE, ReplicationState.OFFLINE);
    }

    public void restart() {
        start();
    }

    public void stop() {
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
