/*
 * Download queue held by a singleton and served by one background thread. add() rejects
 * duplicates, appends a Task and starts the worker if none is running. The worker takes the head
 * task, downloads it to a .part file, renames the file on success, and only then removes the task
 * from the queue. Listeners run on the main thread after every queue change and about every 64 KiB
 * of progress. getAlbumFolders and getFiles scan the disk rather than the queue, so they see only
 * finished files.
 */
package cn.pelsarix.chinaradio.download;

import android.os.Handler;
import android.os.Looper;

import cn.soltetro.utils.FileUtils;
import cn.soltetro.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 章节下载：每个专辑一个目录（下载目录/专辑名/章节名.扩展名），按加入顺序逐个下载。
 * 下载中的文件以 .part 结尾，完成后改名。
 */
public class DownloadManager {

    /**
     * One queued chapter. The worker thread writes done and total while the UI reads them for
     * progress.
     */
    public static class Task {
        public String album;
        public String title;
        public String url;
        public long done;
        public long total = -1;

        public File getFile() {
            // The extension comes from the URL path with any query or fragment removed.
            // "/a/b.m4a?x=1" gives ".m4a"; "/a.b/c" has its last dot before the last slash, so it
            // falls back to ".mp3".
            String ext = url.replaceAll("[?#].*", "");
            int dot = ext.lastIndexOf('.');
            ext = dot > ext.lastIndexOf('/') ? ext.substring(dot) : ".mp3";
            return new File(new File(getFolder(), safeName(album)), safeName(title) + ext);
        }

        /** 0..100，总长未知时为 0 */
        public int getProgress() {
            // done is a long, so done * 100 cannot overflow on large files. For example, done
            // 5,000 of total 20,000 gives 25, and a total of -1 (unknown length) gives 0.
            return total > 0 ? (int) (done * 100 / total) : 0;
        }
    }

    public interface Listener {
        void onDownloadChanged();
    }

    private static DownloadManager instance;

    private final ArrayList<Task> tasks = new ArrayList<Task>();
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread worker;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public static File getFolder() {
        File dir = new File(FileUtils.getAppFolder(), "download");
        // The folder is created on every call, so callers can write to it or list it without
        // checking first.
        dir.mkdirs();
        return dir;
    }

    static String safeName(String name) {
        // A null or blank name becomes "_", and characters not allowed in file names are replaced
        // by "_"; for example, "a/b:c" becomes "a_b_c".
        return name == null || name.trim().isEmpty() ? "_" : name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /** 已下载的专辑目录（至少有一个完成的文件），按名称排序 */
    public static ArrayList<File> getAlbumFolders() {
        ArrayList<File> result = new ArrayList<File>();
        File[] dirs = getFolder().listFiles();
        if (dirs != null) {
            Arrays.sort(dirs);
            for (File dir : dirs) {
                // A folder holding only .part files is left out, so an album whose only chapters
                // are in progress or have failed is not listed.
                if (dir.isDirectory() && !getFiles(dir.getAbsolutePath()).isEmpty()) {
                    result.add(dir);
                }
            }
        }
        return result;
    }

    /** 目录中已完成的文件，按名称排序 */
    public static ArrayList<File> getFiles(String folder) {
        ArrayList<File> result = new ArrayList<File>();
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && !f.getName().endsWith(".part")) {
                    result.add(f);
                }
            }
        }
        return result;
    }

    /**
     * 加入下载队列。已下载或已在队列中的章节不再加入，返回 false。
     */
    public synchronized boolean add(String album, String title, String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Task task = new Task();
        task.album = album;
        task.title = title;
        task.url = url;
        // Duplicates are detected by target file, so the same chapter title in the same album
        // counts once, even when it comes with a different URL.
        if (task.getFile().exists()) {
            return false;
        }
        for (Task t : tasks) {
            if (t.getFile().equals(task.getFile())) {
                return false;
            }
        }
        tasks.add(task);
        // runTasks clears worker under this same lock when the queue empties, so a task added at
        // that moment always gets a new thread.
        if (worker == null) {
            worker = new Thread("download") {
                @Override
                public void run() {
                    runTasks();
                }
            };
            worker.start();
        }
        notifyListeners();
        return true;
    }

    /** 等待中及正在下载的任务 */
    public synchronized ArrayList<Task> getTasks() {
        return new ArrayList<Task>(tasks);
    }

    public void addListener(Listener l) {
        synchronized (listeners) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void removeListener(Listener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    private void notifyListeners() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Listener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<Listener>(listeners);
                }
                for (Listener l : copy) {
                    l.onDownloadChanged();
                }
            }
        });
    }

    private void runTasks() {
        while (true) {
            Task task;
            synchronized (this) {
                if (tasks.isEmpty()) {
                    worker = null;
                    return;
                }
                // The task stays at the head of the list while it downloads, so getTasks still
                // shows it and add still rejects it as a duplicate.
                task = tasks.get(0);
            }
            download(task);
            synchronized (this) {
                // The task is removed after download() returns, whether it succeeded or failed,
                // because download() catches its own errors. A failed chapter can then be added
                // again.
                tasks.remove(task);
            }
            notifyListeners();
        }
    }

    private void download(Task task) {
        File file = task.getFile();
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != 200) {
                throw new java.io.IOException("http " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, and getProgress reports
            // that as 0.
            task.total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[16384];
                long lastNotify = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    task.done += n;
                    // Listeners are notified at most once per 64 KiB; a 1 MiB file, for example,
                    // produces about 16 progress notifications.
                    if (task.done - lastNotify >= 65536) {
                        lastNotify = task.done;
                        notifyListeners();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Writing to .part and renaming last means a file with the final name exists only when
            // it is complete, which add() and getFiles rely on.
            if (!part.renameTo(file)) {
                throw new java.io.IOException("rename " + part);
            }
        } catch (Exception e) {
            LogUtils.exception(e);
            // Any failure, including a non-200 response or a failed rename, deletes the partial
            // file so no half-written chapter stays on disk.
            part.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
