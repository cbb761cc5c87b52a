/*
 * Drives a download end to end through the screens: it opens the chapter list for one album, picks
 * one chapter, starts the download and waits for DownloadManager's task list to empty. It then
 * opens the downloads screen and checks that the finished file sits in an album folder. The open
 * and waitFor helpers come from AccountScreensTest, and the data comes from the content server
 * that WithContentServer sets up, so the chapter count and names depend on what that server
 * serves.
 */
package cn.pelsarix.chinaradio.fragment;

import static cn.pelsarix.chinaradio.fragment.AccountScreensTest.open;
import static cn.pelsarix.chinaradio.fragment.AccountScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.pelsarix.chinaradio.R;
import cn.pelsarix.chinaradio.SimpleActivity;
import cn.pelsarix.chinaradio.download.DownloadManager;
import cn.soltetro.protocol.UploadAlbumData;
import contentserver.WithContentServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest extends WithContentServer {

    @Test
    public void chosenChapterDownloadsAndIsListedAsDownloaded() throws Exception {
        // Only amd is set on the album passed as the data extra, and the test expects three
        // chapters back for it.
        UploadAlbumData album = new UploadAlbumData();
        album.amd = "a2";
        SimpleActivity download = open(new Intent(RuntimeEnvironment.getApplication(), SimpleActivity.class)
                .putExtra("tag", SimpleActivity.TAG_DOWNLOAD).putExtra("data", album));
        final ListView chapters = (ListView) download.findViewById(R.id.listView);
        // The list fills asynchronously, so a click made before the count reaches 3 would hit an
        // empty adapter.
        waitFor(() -> chapters.getAdapter().getCount() == 3);
        // Position and id 1 select the second of the three rows.
        chapters.performItemClick(null, 1, 1);
        download.findViewById(R.id.btn_download).performClick();
        // An empty task list is taken as the sign that the download has finished, so the file on
        // disk can be checked afterwards.
        waitFor(() -> DownloadManager.getInstance().getTasks().isEmpty());

        SimpleActivity downloads = open(SimpleActivity.TAG_NEW_DOWNLOAD);
        Fragment pages = downloads.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        DownloadedFragment downloaded = null;
        // The downloaded list is a child fragment of the paged container in layout_content. The
        // loop keeps the last DownloadedFragment it finds. If none was created, the variable stays
        // null and the test fails at rootView.
        for (Fragment f : pages.getChildFragmentManager().getFragments()) {
            if (f instanceof DownloadedFragment) {
                downloaded = (DownloadedFragment) f;
            }
        }
        ListView albums = (ListView) downloaded.rootView.findViewById(R.id.listView);
        assertEquals(1, albums.getAdapter().getCount());
        File folder = (File) albums.getAdapter().getItem(0);
        assertEquals("Old Beijing", folder.getName());
        assertEquals("Old Beijing 2.aac", DownloadManager.getFiles(folder.getPath()).get(0).getName());
        assertTrue(DownloadManager.getFiles(folder.getPath()).get(0).length() > 0);
    }
}
