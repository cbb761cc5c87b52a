/*
 * Keeps one process-wide list of played items. It is loaded from the "_records_" file under the
 * data path when the singleton is first built, and written back in full after every change. All
 * access goes through synchronized methods on the single instance, and readers get a copy rather
 * than the live list.
 */
package cn.pelsarix.chinaradio.cache;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.FileUtils;
import cn.soltetro.utils.ObjectStorage;

import java.util.ArrayList;

/**
 * 播放记录：播放过的条目，最新的在前，保存在数据目录
 */
public class PlayRecords {
    private static PlayRecords instance;

    private final String filePath;
    private ArrayList<GeneralBaseData> items;

    @SuppressWarnings("unchecked")
    private PlayRecords() {
        filePath = FileUtils.getDataPath() + "_records_";
        Object obj = ObjectStorage.readObject(filePath);
        // Anything other than an ArrayList, including whatever a missing file yields, starts an
        // empty history.
        items = obj instanceof ArrayList ? (ArrayList<GeneralBaseData>) obj : new ArrayList<GeneralBaseData>();
    }

    public static synchronized PlayRecords getInstance() {
        if (instance == null) {
            instance = new PlayRecords();
        }
        return instance;
    }

    /** 再次播放的条目移到最前 */
    public synchronized void add(GeneralBaseData data) {
        if (data != null) {
            // Removing an equal entry first keeps each item in the list only once, so replaying an
            // item moves it to index 0 instead of adding a duplicate.
            items.remove(data);
            items.add(0, data);
            ObjectStorage.writeObject(items, filePath);
        }
    }

    public synchronized void remove(GeneralBaseData data) {
        if (items.remove(data)) {
            ObjectStorage.writeObject(items, filePath);
        }
    }

    public synchronized void clear() {
        items.clear();
        ObjectStorage.writeObject(items, filePath);
    }

    public synchronized ArrayList<GeneralBaseData> getAll() {
        return new ArrayList<GeneralBaseData>(items);
    }
}
