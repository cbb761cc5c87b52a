/*
 * Keeps a saved list of GeneralBaseData items, newest first, in one shared instance. The list is
 * read from a file under the data path when the instance is created. addItem and removeItem change
 * it in memory, tell every registered ChangeListener, then write the whole list back. getItems
 * hands out the live list, so changes should go through addItem and removeItem to keep the file
 * and the listeners in step. release drops the instance, and the next getInstance reloads from the
 * file.
 */
package cn.pelsarix.chinaradio.cache;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.FileUtils;
import cn.soltetro.utils.ObjectStorage;

import java.io.File;
import java.util.ArrayList;

public class ProgramCache {
    private static ProgramCache instance;

    private ArrayList<GeneralBaseData> items;
    private String filePath = "";

    private ArrayList<ChangeListener> listeners;
    public interface ChangeListener{
        public void onChanged();
    }

    private ProgramCache(){
        loadSavedItems();
    }

    public static ProgramCache getInstance(){
        if (instance == null)
            instance = new ProgramCache();
        return instance;
    }

    public static void release(){
        if (instance != null){
            instance.clearItems();
            instance = null;
        }
    }

    private void clearItems(){
        items.clear();
        items = null;
        filePath = null;
    }

    private void loadSavedItems(){
        filePath = FileUtils.getDataPath() + File.separator + "_save_";
        // listeners is still null while the constructor runs, so this notification reaches no one
        // on first load.
        items = readSavedItems();
        notifyListeners();
    }

    private ArrayList<GeneralBaseData> readSavedItems(){
        Object obj = ObjectStorage.readObject(filePath);
        // A missing file, a null read, or any object that is not an ArrayList all yield an empty
        // list.
        if (obj != null && obj instanceof ArrayList){
            return ((ArrayList<GeneralBaseData> )obj);
        }
        return new ArrayList<GeneralBaseData>();
    }


    private void notifyListeners(){
        if (listeners != null){
            for (int i = 0; i < listeners.size();i++){
                ChangeListener listener = listeners.get(i);
                if (listener != null)
                    listener.onChanged();
            }
        }
    }

    public void addListener(ChangeListener listener){
        if (listeners == null){
            listeners = new ArrayList<ChangeListener>();
            listeners.add(listener);
        }else{
            if (!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }
    public void removeListener(ChangeListener listener){
        if (listeners != null && listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    public void addItem(GeneralBaseData item) {
        // Duplicates are found with equals. A new item goes to index 0, and nothing is notified or
        // written when the item is already present.
        if (! items.contains(item)) {
            items.add(0, item);
            notifyListeners();
            saveItems();
        }
    }

    public void removeItem(GeneralBaseData item) {
        if (items.contains(item)) {
            items.remove(item);
            notifyListeners();
            saveItems();
        }
    }

    private void saveItems(){
        ObjectStorage.writeObject(items, filePath);
    }

    public boolean containsItem(GeneralBaseData item){
        return items.contains(item);
    }

    public ArrayList<GeneralBaseData> getItems(){
        return items;
    }
}
