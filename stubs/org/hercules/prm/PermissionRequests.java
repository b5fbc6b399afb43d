/*
 * Stand-in for the maker's permission library (org.hercules.prm, not served): the in-process table
 * of running requests, from request id to the object that gets the result.
 */
package org.hercules.prm;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PermissionRequests {
    public static final String KEY_REQUEST_ID = "prm_request_id";
    public static final String KEY_PERMISSIONS = "prm_permissions";
    public static final String KEY_SOURCE = "prm_source";

    private static final PermissionRequests INSTANCE = new PermissionRequests();

    private final ConcurrentHashMap<Long, Object> targets = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private PermissionRequests() {
    }

    public static PermissionRequests getInstance() {
        return INSTANCE;
    }

    public void register(Long requestId, Object target) {
        targets.put(requestId, target);
    }

    public Object getTarget(long requestId) {
        return targets.get(requestId);
    }

    public void finishRequest(long requestId) {
        targets.remove(requestId);
    }

    long newRequestId() {
        return nextId.incrementAndGet();
    }
}
