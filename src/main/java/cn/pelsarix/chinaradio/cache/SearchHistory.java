/*
 * Keeps up to ten recent search keywords, newest first, in one shared instance backed by a file
 * under the data path. Every change rewrites the whole list to the file. The constructor starts
 * with an empty list and replaces it with whatever the file holds.
 */
package cn.pelsarix.chinaradio.cache;

import cn.soltetro.utils.FileUtils;
import cn.soltetro.utils.ObjectStorage;

import java.util.ArrayList;

public class SearchHistory {
    private static SearchHistory instance;

    private ArrayList<String> history;
    private String filePath;

    private final int MAX_SIZE = 10;


    private SearchHistory(){
        history = new ArrayList<String>();
        filePath = FileUtils.getDataPath() + "searchHistory.dat";
        loadHistory();
    }

    public static SearchHistory getInstance(){
        synchronized (SearchHistory.class) {
            if (instance == null)
                instance = new SearchHistory();
        }
        return instance;
    }

    public static void release(){
        if (instance != null){
            instance.resetHistory();
            instance = null;
        }
    }

    private void resetHistory(){
        history.clear();
        history = null;
    }
    private synchronized void loadHistory(){
        Object obj = ObjectStorage.readObject(filePath);
        // With no saved data, the empty list from the constructor stays in place.
        if (obj != null){
            history = ((ArrayList<String> )obj);
        }
    }

    private synchronized void saveHistory(){
        ObjectStorage.writeObject(history, filePath);
    }

    public ArrayList<String> getHistory(){
        return history;
    }

    public void clearAll(){
        history.clear();
        saveHistory();
    }

    /**
     * A repeated keyword is moved to the front instead of being duplicated. Example: with ten
     * entries, adding a new keyword makes eleven, and the loop removes index 10, the oldest one.
     * Re-adding an existing keyword keeps the size at ten.
     */
    public void addKeyword(String keyword){
        if (history.contains(keyword)){
            history.remove(keyword);
        }
        history.add(0, keyword);
        while (history.size() > MAX_SIZE){
            history.remove(MAX_SIZE);
        }
        saveHistory();
    }

    public void removeKeyword(String keyword){
        if (history.contains(keyword)){
            history.remove(keyword);
        }
        saveHistory();
    }
}
