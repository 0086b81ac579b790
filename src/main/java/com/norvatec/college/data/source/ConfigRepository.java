/*
 * Reads configuration entries from ConfigRemoteDataSource and turns their JSON string values into
 * Version and HotFix objects through JSONHelper. A lazily created singleton keeps the map from the
 * last version lookup, so later version queries can reuse it without another remote call, while
 * hotfix lookups always go to the remote source. A missing entry ends the returned Flowable with
 * an RxException of CODE_CUSTOM instead of emitting null.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.HotFix;
import com.norvatec.college.data.bean.Version;
import com.norvatec.college.data.source.remote.ConfigRemoteDataSource;
import com.norvatec.college.utils.JSONHelper;
import com.norvatec.college.utils.rx.RxException;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class ConfigRepository implements ConfigDataSource {
    public static final String CONFIG_VERSION = "android_squirrel_version";
    public static final String CONFIG_HOT_FIX = "android_squirrel_hotfix";

    private static volatile ConfigRepository instance = null;

    private final ConfigRemoteDataSource remote = new ConfigRemoteDataSource();

    /**
     * Map from the most recent version lookup, keyed by config name with JSON text as values;
     * queryHotFix neither reads nor writes it.
     */
    private Map<String, String> config = new HashMap<>();

    private ConfigRepository() {

    }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists, and the volatile field lets other threads see a fully built instance.
     */
    public static ConfigRepository getInstance() {
        if (instance == null) {
            synchronized (ConfigRepository.class) {
                if (instance == null) {
                    instance = new ConfigRepository();
                }
            }
        }
        return instance;
    }

    @Override
    public Flowable<Version> queryVersion() {
        Flowable<Map<String, String>> mapFlowable;
        // Once a fetched map holds the version key, it is replayed through Flowable.just, so for
        // the life of the singleton the version is not requested again.
        if (config.containsKey(CONFIG_VERSION)) {
            mapFlowable = Flowable.just(config);
        } else {
            mapFlowable = remote.queryConfig(CONFIG_VERSION);
        }
        return mapFlowable
                .flatMap(new Function<Map<String, String>, Flowable<Version>>() {
                    @Override
                    public Flowable<Version> apply(Map<String, String> map) {
                        // Runs on every subscription and replaces the cached map with whatever
                        // arrived, so a map without the version key makes the next call fetch
                        // remotely again.
                        config = map;
                        String versionJson = map.get(CONFIG_VERSION);
                        // An absent key fails the stream here rather than handing null to the JSON
                        // parser.
                        if (versionJson == null) {
                            return Flowable.error(new RxException(RxException.CODE_CUSTOM, "version is null"));
                        }
                        Version data = JSONHelper.fromJson(versionJson, Version.class);
                        return Flowable.just(data);
                    }
                });
    }

    @Override
    public Flowable<HotFix> queryHotFix(final String version) {
        // Each version has its own key: CONFIG_HOT_FIX, an underscore, then the version text
        // exactly as passed, and that same key is read back from the returned map.
        final String key = CONFIG_HOT_FIX + "_" + version;
        return remote.queryConfig(key)
                .flatMap(new Function<Map<String, String>, Flowable<HotFix>>() {
                    @Override
                    public Flowable<HotFix> apply(Map<String, String> map) {
                        String fixDataJson = map.get(key);
                        if (fixDataJson == null) {
                            return Flowable.error(new RxException(RxException.CODE_CUSTOM, "fixdata is null"));
                        }
                        HotFix data = JSONHelper.fromJson(fixDataJson, HotFix.class);
                        return Flowable.just(data);
                    }
                });
    }
}
