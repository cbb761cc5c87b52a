/*
 * Stores objects with Java serialization, one object per file. It also wraps Object.wait and
 * notifyAll so a thread can block on a lock until it is woken or times out. Read and write
 * failures are logged rather than thrown.
 */
package cn.soltetro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化存取，以及线程等待、唤醒
 */
public class ObjectStorage {

	/** 读取文件中的对象，失败返回null */
	public static Object readObject(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			LogUtils.exception(e);
			return null;
		}
	}

	/** 写入对象，null删除文件 */
	public static boolean writeObject(Object obj, String path) {
		File file = new File(path);
		if (obj == null) {
			// Returns true when the file is absent afterwards, including when it never existed.
			return !file.exists() || file.delete();
		}
		if (file.getParentFile() != null) {
			// Parent folders are created so that a first write into a new directory succeeds.
			file.getParentFile().mkdirs();
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(obj);
			return true;
		} catch (Exception e) {
			LogUtils.exception(e);
			return false;
		}
	}

	/** 在lock上最多等待timeout毫秒 */
	public static void waitFor(Object lock, long timeout) {
		synchronized (lock) {
			try {
				// A timeout of 0 waits until notified. The wait can also end early, so callers
				// must recheck their own condition afterwards.
				lock.wait(timeout);
			} catch (InterruptedException e) {
				// Catching InterruptedException clears the thread's interrupt flag, so it is set
				// again here for callers further up.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** 唤醒在lock上等待的线程 */
	public static void wakeUp(Object lock) {
		synchronized (lock) {
			lock.notifyAll();
		}
	}
}
