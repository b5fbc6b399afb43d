/*
 * Stand-in for ExoPlayer 2.11's SimpleCache (ExoPlayer is not served): keeps each committed span as a
 * file in the cache folder and an in-memory index of key -> spans; the oldest keys go when the
 * evictor's size limit is passed.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.C;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SimpleCache implements Cache {
    private final File cacheDir;
    private final CacheEvictor evictor;
    private final LinkedHashMap<String, List<long[]>> spans = new LinkedHashMap<>();
    private final Map<File, Object[]> pending = new HashMap<>();
    private long space;
    private int nextId;

    /**
     * Unlike ExoPlayer's SimpleCache, this constructor neither locks the folder against a second
     * instance nor reads cache files already in it, so each instance starts with an empty index.
     */
    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    @Override
    public synchronized Set<String> getKeys() {
        return new java.util.HashSet<>(spans.keySet());
    }

    @Override
    public synchronized boolean isCached(String key, long position, long length) {
        List<long[]> list = spans.get(key);
        if (list == null) {
            return false;
        }
        long end = length == C.LENGTH_UNSET ? Long.MAX_VALUE : position + length;
        long covered = position;
        boolean progress = true;
        while (covered < end && progress) {
            progress = false;
            for (long[] span : list) {
                if (span[0] <= covered && span[0] + span[1] > covered) {
                    covered = span[0] + span[1];
                    progress = true;
                }
            }
        }
        return length == C.LENGTH_UNSET ? covered > position : covered >= end;
    }

    @Override
    public synchronized File startFile(String key, long position, long length) {
        File file = new File(cacheDir, (nextId++) + "." + position + ".exo");
        pending.put(file, new Object[]{key, position});
        return file;
    }

    @Override
    public synchronized void commitFile(File file, long length) {
        Object[] info = pending.remove(file);
        if (info == null || !file.exists()) {
            return;
        }
        String key = (String) info[0];
        List<long[]> list = spans.remove(key);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(new long[]{(Long) info[1], length, idOf(file)});
        spans.put(key, list);
        space += length;
        // ExoPlayer's LeastRecentlyUsedCacheEvictor drops single spans in order of last use, reads
        // included; here whole keys go in order of their last commit, and the newest key is always
        // kept even above the limit.
        while (evictor != null && space > evictor.getMaxBytes() && spans.size() > 1) {
            removeResource(spans.keySet().iterator().next());
        }
    }

    @Override
    public synchronized void removeResource(String key) {
        List<long[]> list = spans.remove(key);
        if (list == null) {
            return;
        }
        for (long[] span : list) {
            space -= span[1];
        }
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!pending.containsKey(f) && f.getName().endsWith(".exo") && !inIndex(f)) {
                    f.delete();
                }
            }
        }
    }

    /** The file of a span of the key that holds its bytes from 0 to end, or null. */
    synchronized File spanFile(String key, long end) {
        List<long[]> list = spans.get(key);
        if (list != null) {
            for (long[] span : list) {
                if (span[0] == 0 && span[1] >= end) {
                    return new File(cacheDir, span[2] + ".0.exo");
                }
            }
        }
        return null;
    }

    private static long idOf(File f) {
        String name = f.getName();
        return Long.parseLong(name.substring(0, name.indexOf('.')));
    }

    private boolean inIndex(File f) {
        long id = idOf(f);
        for (List<long[]> list : spans.values()) {
            for (long[] span : list) {
                if (span[2] == id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public synchronized long getCacheSpace() {
        return space;
    }

    @Override
    public synchronized void release() {
        spans.clear();
        pending.clear();
        space = 0;
    }
}
