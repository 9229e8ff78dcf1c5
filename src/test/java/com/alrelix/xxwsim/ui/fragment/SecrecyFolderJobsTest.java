/*
 * Exercises the secrecy folder tab that MainActivity shows once the USB key is enabled.
 * openFolderTab logs in, marks the key ready through UKeyJobsTest, tells MainActivity the PIN
 * check passed and waits for the third tab's fragment to have a view. inAppFolder records a folder
 * under the app's files dir, and store puts encrypted bytes into it through FileCryptoManager.
 * Tests drive popup menus, dialogs found by title and system pickers answered through
 * TransparentHandlePageResultActivity, then check files on disk, SettingManager values, toasts,
 * opened screens and what a friend Peer receives. SettingManager.setting is static, so @After
 * clears it along with the key.
 */
package com.alrelix.xxwsim.ui.fragment;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.common.C;
import androidx.media3.datasource.DataSpec;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.multimedia.reader.PreviewH5Activity;
import com.alrelix.multimedia.reader.video.SeekEnableSecrecyFileDataSource;
import com.alrelix.multimedia.reader.video.VideoPlayerActivity;
import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.bean.CommonResult;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.manager.FriendManager;
import com.alrelix.xxwsim.manager.SettingManager;
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity;
import com.alrelix.xxwsim.manager.UKeyJobsTest;
import com.alrelix.xxwsim.manager.encrypt.FileCryptoManager;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.activity.ViewLargeImageActivity;
import com.alrelix.xxwsim.ui.activity.common.select.friend.SelectFriendActivity;
import com.alrelix.xxwsim.ui.activity.mine.setting.SecrecyFolderSettingActivity;
import com.alrelix.xxwsim.ui.fragment.secrecy.folder.SecrecyFolderFragment;
import com.alrelix.xxwsim.util.codec.HexUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The secrecy folder's jobs: the tab MainActivity shows once the USB key is enabled. Each test
 * begins behind the key's licence check (the key stand-in connected, the state a passed check leaves
 * set), with the stand-in doing the crypto.
 */
@RunWith(RobolectricTestRunner.class)
public class SecrecyFolderJobsTest {
    /**
     * Each test gets its own stub server for accounts, friendships, stored messages and sending.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Every account here shares this password.
     */
    private static final String PWD = "abc12345";
    /**
     * The application context; tests that declare a local AppDriver named app reach this field as
     * this.app.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unplug() {
        // Undoes keyReady and clears the saved folder location, which lives in static settings and
        // would otherwise carry into the next test; a null in-app flag is the unset state that
        // locationIsNotSetWithoutTheKey checks for.
        UKeyJobsTest.unplugKey();
        SettingManager.setting.setSecrecyFolderSaveInApp(null);
        SettingManager.setting.setSecrecyFolderSavePath(null);
    }

    /** The in-app folder, as choosing "APP内" leaves it. */
    private File inAppFolder() {
        // The directory the first-run in-app choice creates, as the first test shows, so tests
        // calling this skip the location dialogs.
        File dir = new File(app.getFilesDir(), "密件夹");
        // Passes whether the folder already exists or was just created.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // true marks the location as in-app.
        SettingManager.setSecrecyFolder(true, dir);
        return dir;
    }

    /** Logs in, enables the key behind its licence check and opens the folder tab. */
    private static SecrecyFolderFragment openFolderTab(AppDriver app, String phone) {
        // Order matters: the key must be ready before MainActivity hears the PIN check passed, and
        // only then does the third tab become visible.
        MainActivity main = app.login(phone, PWD);
        UKeyJobsTest.keyReady();
        main.onPinCheckSuccessAndUKeyEnabled();
        assertTrue(waitFor(() -> main.findViewById(R.id.RadioButton3).getVisibility() == View.VISIBLE));
        main.findViewById(R.id.RadioButton3).performClick();
        SecrecyFolderFragment[] found = new SecrecyFolderFragment[1];
        // Takes the SecrecyFolderFragment whose view exists; one still without a view is skipped
        // until it is created.
        assertTrue(waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SecrecyFolderFragment && f.getView() != null) found[0] = (SecrecyFolderFragment) f;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static RecyclerView fileList(SecrecyFolderFragment f) {
        // requireView throws if the fragment's view is gone.
        return f.requireView().findViewById(R.id.layoutFileList);
    }

    private static List<String> names(RecyclerView list) {
        // Names of the rows currently laid out, in screen order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    /** The row of this name, once listed. */
    private static View row(RecyclerView list, String name) {
        // A one-element array, because the lambda can only write into an effectively final holder.
        View[] row = new View[1];
        assertTrue(name + " not listed", waitFor(() -> {
            int i = names(list).indexOf(name);
            // Names are read from the children in order, so the name's index is also its child's
            // position.
            row[0] = i < 0 ? null : list.getChildAt(i);
            return row[0] != null;
        }));
        return row[0];
    }

    private static boolean listed(RecyclerView list, String... names) {
        // True only for exactly these names in this order; with no names it waits for an empty
        // list.
        return waitFor(() -> names(list).equals(Arrays.asList(names)));
    }

    /** Taps an entry of the popup menu shown last. */
    private void popupEntry(int id) {
        // Popup menus are read from Robolectric's record of the latest popup window.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** Opens an item's menu and taps the entry. */
    private void itemMenu(RecyclerView list, String name, int entry) {
        // Each row's more button opens the item menu popup.
        row(list, name).findViewById(R.id.layoutMore).performClick();
        popupEntry(entry);
    }

    private static Dialog dialogTitled(String title) {
        // Waits for a showing dialog with this title; contentEquals compares the CharSequence
        // without converting it.
        assertTrue("no dialog " + title, waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.txtTitle);
            return t != null && title.contentEquals(t.getText());
        }));
        // The dialog just matched, unless another one opened since.
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the input dialog of this title and confirms. */
    private static void input(String title, String text) {
        Dialog d = dialogTitled(title);
        // Clears earlier toasts so that a later toastShown only matches what this confirm
        // produces; the edit field's id comes from the common module's resources.
        ShadowToast.reset();
        ((EditText) d.findViewById(com.alrelix.common.R.id.editText)).setText(text);
        d.findViewById(R.id.txtConfirm).performClick();
    }

    private static boolean toastShown(String text) {
        // Waits for the latest toast to be exactly this text.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The system picker the app opened (through TransparentHandlePageResultActivity), answered with this uri. */
    private static ShadowActivity.IntentForResult pick(AppDriver app, Uri uri) {
        // The app opens the picker from this helper page. The test starts the page, reads the
        // for-result intent it launched and, if a uri is given, replies RESULT_OK and takes the
        // page down.
        ActivityController<TransparentHandlePageResultActivity> page =
                app.start(TransparentHandlePageResultActivity.class, AppDriver.waitForStarted(TransparentHandlePageResultActivity.class));
        ShadowActivity.IntentForResult picker = shadowOf(page.get()).getNextStartedActivityForResult();
        if (uri != null) {
            // The reply carries the picked uri as the intent's data, as the system document
            // pickers return it.
            shadowOf(page.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
            page.pause().stop().destroy();
        }
        return picker;
    }

    /**
     * Deterministic bytes, data[i] = (byte)(i*31+7): 7, 38 and 69 for i = 0, 1 and 2. Each size
     * gives recognisable content, and content(10) differs from content(20).
     */
    private static byte[] content(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 31 + 7);
        return data;
    }

    /** Stores the bytes encrypted in the open folder, as adding a file does, and lists them. */
    private static File store(SecrecyFolderFragment folder, File dir, String name, byte[] data) throws Exception {
        // The plain bytes go to a temp file first, since localEncrypt works from one AndroidFile
        // into another.
        File plain = File.createTempFile("plain", ".bin");
        Files.write(plain.toPath(), data);
        File stored = new File(dir, name);
        // The target is created empty beforehand; the assert fails if a file of that name already
        // exists.
        assertTrue(stored.createNewFile());
        CommonResult[] result = new CommonResult[1];
        // The callback records the result, which the wait then checks for success.
        FileCryptoManager.localEncrypt(new AndroidFile(plain), new AndroidFile(stored), null, r -> result[0] = r);
        assertTrue(waitFor(() -> result[0] != null) && result[0].isSuccess());
        // Refreshes the list so the new file shows.
        folder.updateFileListView();
        return stored;
    }

    /** Stores the bytes in the folder and taps them in the list: the screen the app opens for them. */
    private <T extends Activity> T openStored(AppDriver app, String phone, String name, byte[] data, Class<T> screen) throws Exception {
        // Uses the in-app folder, so the tab opens straight to its list.
        File base = inAppFolder();
        SecrecyFolderFragment folder = openFolderTab(app, phone);
        store(folder, base, name, data);
        // Tapping a stored file opens the screen for its type, which follow returns.
        row(fileList(folder), name).performClick();
        return app.follow(screen);
    }

    /** Stores the file in the open folder and sends it from its menu to the account's one friend. */
    private void sendToTheFriend(AppDriver app, SecrecyFolderFragment folder, File base, String name, byte[] data) throws Exception {
        store(folder, base, name, data);
        // The account's friends must be loaded before the item menu is used.
        assertTrue(waitFor(() -> FriendManager.getFriendList() != null && !FriendManager.getFriendList().isEmpty()));
        // The send-to-friend entry opens the friend picker.
        itemMenu(fileList(folder), name, R.id.txtSendFriend);
        SelectFriendActivity select = app.follow(SelectFriendActivity.class);
        RecyclerView friends = select.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> friends.getChildCount() == 1));
        // The only listed friend is chosen and the send confirmed; toasts are cleared first so
        // callers see only the send's outcome.
        friends.getChildAt(0).findViewById(R.id.layoutItem).performClick();
        ShadowToast.reset();
        dialogTitled("发送确认").findViewById(R.id.txtConfirm).performClick();
    }

    @Test
    public void locationIsSetInAppAndChangedToAnOutsideFolderInSettings() {
        try (AppDriver app = new AppDriver(server)) {
            // Without a saved location, the tab starts with an explanation dialog and then the
            // location choice.
            SecrecyFolderFragment folder = openFolderTab(app, "13808000001");
            dialogTitled("保存说明").findViewById(R.id.txtConfirm).performClick();
            Dialog where = dialogTitled("密件夹保存位置");
            where.findViewById(R.id.layoutSelect1).performClick();
            where.findViewById(R.id.txtConfirm).performClick();

            // The in-app choice (the first option) creates this folder and records it.
            File dir = new File(this.app.getFilesDir(), "密件夹");
            assertTrue(waitFor(() -> Boolean.TRUE.equals(SettingManager.isSecrecyFolderSaveInApp())));
            assertEquals(dir, SettingManager.getSecrecyFolderFile());
            assertTrue(dir.isDirectory());
            // The fragment then shows the new folder as its current dir.
            assertTrue(waitFor(() -> folder.getCurrentDir() != null && "密件夹".equals(folder.getCurrentDir().getName())));

            // The tab's own menu leads to the folder settings page.
            folder.requireView().findViewById(R.id.layoutMenu).performClick();
            popupEntry(R.id.txtSetting);
            SecrecyFolderSettingActivity setting = app.follow(SecrecyFolderSettingActivity.class);
            setting.findViewById(R.id.layoutSelectSecrecyFolderLocation).performClick();
            Dialog change = dialogTitled("保存位置设置");
            // The second option is an outside folder, which needs a directory chosen in the system
            // picker.
            change.findViewById(R.id.layoutSelect2).performClick();
            change.findViewById(R.id.txtConfirm).performClick();
            dialogTitled("请选择一个目录").findViewById(R.id.txtConfirm).performClick();

            // A tree uri as the document picker returns it; the app asks with
            // ACTION_OPEN_DOCUMENT_TREE and stores the uri as a string.
            Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Download/艾米聊/密件夹");
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick(app, tree).intent.getAction());
            assertTrue(waitFor(() -> Boolean.FALSE.equals(SettingManager.isSecrecyFolderSaveInApp())));
            assertEquals(tree.toString(), SettingManager.setting.getSecrecyFolderSavePath());
        }
    }

    @Test
    public void browsesIntoFoldersAndBackUpByBackButtonAndPathBar() {
        // Two nested folders under the root.
        File base = inAppFolder();
        assertTrue(new File(base, "工作/二级").mkdirs());
        try (AppDriver app = new AppDriver(server)) {
            SecrecyFolderFragment folder = openFolderTab(app, "13808000002");
            RecyclerView list = fileList(folder);
            RecyclerView path = folder.requireView().findViewById(R.id.layoutDirList);
            View back = folder.requireView().findViewById(R.id.layoutBack);
            // No back button at the root.
            assertEquals(View.GONE, back.getVisibility());

            row(list, "工作").performClick();
            assertTrue(listed(list, "二级"));
            row(list, "二级").performClick();
            assertTrue(listed(list));
            assertEquals(View.VISIBLE, back.getVisibility());
            // The path bar shows three crumbs: root, 工作 and 二级.
            assertEquals(3, path.getAdapter().getItemCount());

            // Back goes up one level, after which the path bar shows two crumbs.
            back.performClick();
            assertTrue(listed(list, "二级"));
            assertTrue(waitFor(() -> path.getChildCount() == 2));
            // Tapping the first crumb jumps back to the root.
            path.getChildAt(0).performClick();
            assertTrue(listed(list, "工作"));
            assertEquals(View.GONE, back.getVisibility());
            assertEquals("密件夹", folder.getCurrentDir().getName());
        }
    }

    @Test
    public void newFolderRefusesAnEmptyOrRepeatedName() {
        File base = inAppFolder();
        try (AppDriver app = new AppDriver(server)) {
            SecrecyFolderFragment folder = openFolderTab(app, "13808000003");
            View menu = folder.requireView().findViewById(R.id.layoutMenu);
            menu.performClick();
            popupEntry(R.id.txtNewFolder);
            // An empty name is refused with a toast.
            input("新建文件夹", "");
            assertTrue(toastShown("文件夹名称不能为空"));
            // A new name creates the directory on disk and lists it.
            input("新建文件夹", "资料");
            assertTrue(toastShown("新建成功"));
            assertTrue(new File(base, "资料").isDirectory());
            assertTrue(listed(fileList(folder), "资料"));

            menu.performClick();
            popupEntry(R.id.txtNewFolder);
            // The same name a second time is refused.
            input("新建文件夹", "资料");
            assertTrue(toastShown("以此命名的文件或文件夹已存在"));
        }
    }

    @Test
    public void addedFileIsStoredEncryptedUnderItsName() throws Exception {
        File base = inAppFolder();
        // 40,000 bytes. The stored file is expected to hold 4096 + 40,000 = 44,096 bytes: a
        // 4096-byte header before a body as long as the data.
        byte[] data = content(40_000);
        File source = new File(app.getCacheDir(), "合同.pdf");
        Files.write(source.toPath(), data);
        try (AppDriver app = new AppDriver(server)) {
            SecrecyFolderFragment folder = openFolderTab(app, "13808000004");
            folder.requireView().findViewById(R.id.layoutMenu).performClick();
            popupEntry(R.id.txtAddFile);
            ShadowToast.reset();
            // Adding a file uses ACTION_OPEN_DOCUMENT, answered with a file uri to the source.
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick(app, Uri.fromFile(source)).intent.getAction());

            assertTrue(toastShown("添加成功"));
            // The file keeps its original name in the folder.
            byte[] stored = Files.readAllBytes(new File(base, "合同.pdf").toPath());
            assertEquals(4096 + data.length, stored.length);
            // The body after the header differs from the plain data, so it was encrypted.
            assertFalse(Arrays.equals(data, Arrays.copyOfRange(stored, 4096, stored.length)));
            assertTrue(listed(fileList(folder), "合同.pdf"));
        }
    }

    @Test
    public void previewServesTheDecryptedFileAtThePreviewUrl() throws Exception {
        byte[] data = content(40_005);
        try (AppDriver app = new AppDriver(server)) {
            // A .txt file opens the H5 preview page in secrecy-folder mode.
            PreviewH5Activity preview = openStored(app, "13808000005", "报告.txt", data, PreviewH5Activity.class);
            assertEquals(PreviewH5Activity.TYPE_SECRECY_FOLDER, preview.getType());

            WebView web = preview.findViewById(com.alrelix.multimedia.reader.R.id.webView);
            String page = shadowOf(web).getLastLoadedUrl();
            // The page loads a bundled asset, with the preview base url and the file name as
            // url-encoded query parameters.
            assertEquals("file:///android_asset/uni-app-h5/index.html?uri=" + Uri.encode("http://com.alrelix.xxwsim/preview/") + "&name=" + Uri.encode("报告.txt"), page);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // The client sees the page start before the page's fetch is replayed below, as in a
            // real load.
            client.onPageStarted(web, page, null);
            // The fetch for the base url plus the encoded name is intercepted and answered with
            // the decrypted file: status 200, text/plain and the original 40,005 bytes.
            WebResourceResponse response = client.shouldInterceptRequest(web, get("http://com.alrelix.xxwsim/preview/" + Uri.encode("报告.txt")));
            assertEquals(200, response.getStatusCode());
            assertEquals("text/plain", response.getMimeType());
            assertArrayEquals(data, response.getData().readAllBytes());
        }
    }

    @Test
    public void videoPlaysFromADataSourceThatDecryptsAndSeeks() throws Exception {
        byte[] data = content(70_001);
        try (AppDriver app = new AppDriver(server)) {
            // A .mp4 opens the video player, whose intent carries the file uri in the androidFile
            // extra.
            VideoPlayerActivity player = openStored(app, "13808000006", "片段.mp4", data, VideoPlayerActivity.class);
            Uri uri = Uri.parse(player.getIntent().getStringExtra("androidFile"));

            // Reading the data source directly shows what the player would receive.
            SeekEnableSecrecyFileDataSource source = new SeekEnableSecrecyFileDataSource(player);
            // Opening from the start returns the plain length, 70,001, not the stored size.
            assertEquals(data.length, source.open(new DataSpec(uri)));
            assertArrayEquals(data, readAll(source));
            source.close();
            // Opening at position 50,003 returns the remaining 70,001 - 50,003 = 19,998 bytes,
            // which must match that tail of the data.
            assertEquals(data.length - 50_003, source.open(new DataSpec.Builder().setUri(uri).setPosition(50_003).build()));
            assertArrayEquals(Arrays.copyOfRange(data, 50_003, data.length), readAll(source));
            source.close();
        }
    }

    @Test
    public void itemMenuRenamesMovesAndDeletes() throws Exception {
        File base = inAppFolder();
        assertTrue(new File(base, "归档").mkdir());
        // a.txt is written plain; the menu operations here act on names and places, not content.
        Files.write(new File(base, "a.txt").toPath(), content(100));
        try (AppDriver app = new AppDriver(server)) {
            RecyclerView list = fileList(openFolderTab(app, "13808000007"));
            itemMenu(list, "a.txt", R.id.txtRename);
            input("重命名", "b.txt");
            assertTrue(toastShown("重命名成功"));
            // The rename changes the file on disk.
            assertTrue(new File(base, "b.txt").isFile());

            itemMenu(list, "b.txt", R.id.txtMove);
            // The move dialog lists folders to choose a target from; confirming moves b.txt into
            // 归档.
            Dialog move = ShadowDialog.getLatestDialog();
            RecyclerView dirs = move.findViewById(R.id.layoutFileList);
            row(dirs, "归档").performClick();
            move.findViewById(R.id.layoutConfirm).performClick();
            assertTrue(new File(base, "归档/b.txt").isFile());
            // Only the folder remains in the root list.
            assertTrue(listed(list, "归档"));

            itemMenu(list, "归档", R.id.txtDel);
            Dialog del = dialogTitled("是否删除文件夹");
            // Deleting a folder asks first, naming it with its count of contained files, 1 here.
            assertEquals("归档（含有1个子文件）", ((TextView) del.findViewById(R.id.txtContent)).getText().toString());
            ShadowToast.reset();
            del.findViewById(R.id.txtConfirm).performClick();
            assertTrue(toastShown("删除成功"));
            // The folder and its content are removed.
            assertFalse(new File(base, "归档").exists());
            assertTrue(listed(list));
        }
    }

    @Test
    public void exportWritesTheEncryptedFileToDownloadAndShowsThePath() throws Exception {
        File base = inAppFolder();
        // Collects what the export writes, through the stream registered below for the first
        // Downloads entry.
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        // the first entry the page's resolver inserts (Robolectric stands in for MediaStore)
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Downloads.EXTERNAL_CONTENT_URI + "/1"), exported);
        try (AppDriver app = new AppDriver(server)) {
            SecrecyFolderFragment folder = openFolderTab(app, "13808000008");
            // The encrypted file in the folder.
            File stored = store(folder, base, "账本.xlsx", content(5_000));
            itemMenu(fileList(folder), "账本.xlsx", R.id.txtExport);
            // Export asks for confirmation, then reports the saved path.
            dialogTitled("导出文件").findViewById(R.id.txtConfirm).performClick();

            Dialog done = dialogTitled("导出成功");
            // the media store gives an application/octet-stream entry the extension .bin; the path shown is the name it saved
            assertEquals("文件保存地址：Download/艾米聊/导出/账本.xlsx.bin", ((TextView) done.findViewById(R.id.txtContent)).getText().toString());
            // The export writes the stored, still encrypted bytes unchanged.
            assertArrayEquals(Files.readAllBytes(stored.toPath()), exported.toByteArray());
            // The first insert places the entry under this relative path.
            assertEquals("Download/艾米聊/导出", shadowOf(this.app.getContentResolver()).getInsertStatements().get(0)
                    .getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        }
    }

    @Test
    public void storedFileSentToAFriendReadsAsTheOriginalWithTheFriendsKey() throws Exception {
        byte[] data = content(40_000);
        File base = inAppFolder();
        server.server().createAccount("13808000019", PWD);
        server.server().createAccount("13808000009", PWD);
        // The friend account must exist and be a friend before the app logs in.
        server.server().makeFriends("13808000009", "13808000019");
        Peer friend = Peer.connect(server.server(), "13808000019");
        // The friend's 132-byte public key: byte 1 is set to 1, and bytes 36 to 131 follow i*13+5,
        // so byte 36 is (byte)473, 217 unsigned. readWithKey uses bytes 36 to 51.
        byte[] friendKey = new byte[132];
        friendKey[1] = 1;
        for (int i = 36; i < 132; i++) friendKey[i] = (byte) (i * 13 + 5);
        JsonObject bind = new JsonObject();
        // The bind call gives the friend a key, serial and card, so sending to it is allowed,
        // unlike the keyless friend in the last test.
        bind.addProperty("uKeySN", "58585753554B4559");
        bind.addProperty("publicKey", HexUtils.encode(friendKey).toUpperCase());
        bind.addProperty("businessCard", "myBusinessCard用户\t用户\t0\t用户:58585753554B4559");
        bind.addProperty("uKeyType", 1);
        friend.call("POST", "/bindkey", bind.toString());
        try (AppDriver app = new AppDriver(server)) {
            // Sends the stored file to the only friend.
            sendToTheFriend(app, openFolderTab(app, "13808000009"), base, "名单.docx", data);

            // Waits for a frame with code "2" to reach the friend; the latest toast becomes the
            // failure message.
            assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> friend.frames().stream().anyMatch(f -> f.has("code") && "2".equals(f.get("code").getAsString()))));
            // The message naming the sent file.
            JsonObject msg = friend.awaitMessage("2", m -> m.has("fileName") && "名单.docx".equals(m.get("fileName").getAsString()));
            assertNotNull(msg);
            // encryptionType 1 marks it as sent encrypted.
            assertEquals(1, msg.get("encryptionType").getAsInt());
            byte[] sent;
            // Downloads the sent file from the url in the message.
            try (InputStream in = new URL(msg.get("fileUrl").getAsString()).openStream()) {
                sent = in.readAllBytes();
            }
            // Decrypting with the friend's own public key gives back the original bytes.
            assertArrayEquals(data, readWithKey(sent, friendKey));
        } finally {
            // Closes the friend's connection even when an assert fails.
            friend.close();
        }
    }

    @Test
    public void previewRefusesUnknownOrMissingFilesAndShowsImagesInTheViewer() throws Exception {
        File base = inAppFolder();
        // Ten plain bytes each; only the names matter here.
        for (String name : new String[]{"包.zip", "照片.png", "旧.txt"}) Files.write(new File(base, name).toPath(), content(10));
        try (AppDriver app = new AppDriver(server)) {
            RecyclerView list = fileList(openFolderTab(app, "13808000010"));
            row(list, "包.zip").performClick();
            // zip has no previewer, so only a toast appears.
            assertTrue(toastShown("目前不支持预览 zip 文件"));
            // Deleted on disk while the list still shows it, so tapping it reports the file
            // missing.
            assertTrue(new File(base, "旧.txt").delete());
            row(list, "旧.txt").performClick();
            assertTrue(toastShown("文件不存在，可能被移动或者删除了"));
            row(list, "照片.png").performClick();
            Intent viewer = AppDriver.waitForStarted(ViewLargeImageActivity.class);
            // Images open in the large-image viewer, which gets the file path in secrecyUrl.
            assertEquals(new File(base, "照片.png").getPath(), viewer.getStringExtra("secrecyUrl"));
        }
    }

    @Test
    public void renameAndMoveRefuseClashesAndAMoveIntoAFolderHoldingTheNameAsksForAnother() throws Exception {
        File base = inAppFolder();
        assertTrue(new File(base, "归档").mkdir());
        Files.write(new File(base, "a.txt").toPath(), content(10));
        // A file of the same name inside 归档, holding 20 different bytes.
        Files.write(new File(base, "归档/a.txt").toPath(), content(20));
        try (AppDriver app = new AppDriver(server)) {
            RecyclerView list = fileList(openFolderTab(app, "13808000011"));
            itemMenu(list, "a.txt", R.id.txtRename);
            // Renaming a.txt to the folder's name clashes; the rename dialog stays open and is
            // dismissed.
            input("重命名", "归档");
            assertTrue(toastShown("文件重名"));
            dialogTitled("重命名").dismiss();

            itemMenu(list, "a.txt", R.id.txtMove);
            Dialog move = ShadowDialog.getLatestDialog();
            ShadowToast.reset();
            // Confirming without choosing a folder targets the current one, which is refused.
            move.findViewById(R.id.layoutConfirm).performClick();
            assertTrue(toastShown("已经在此文件夹里了"));
            row(move.findViewById(R.id.layoutFileList), "归档").performClick();
            move.findViewById(R.id.layoutConfirm).performClick();
            // 归档 already holds an a.txt, so the app asks for another name, and b.txt is given.
            input("｢a.txt｣已存在，请重命名", "b.txt");
            // The moved file keeps its 10 bytes under the new name, and the existing a.txt keeps
            // its 20.
            assertArrayEquals(content(10), Files.readAllBytes(new File(base, "归档/b.txt").toPath()));
            assertArrayEquals(content(20), Files.readAllBytes(new File(base, "归档/a.txt").toPath()));
            assertTrue(listed(list, "归档"));
        }
    }

    @Test
    public void aRemovedFolderIsCreatedAgain() {
        File dir = inAppFolder();
        // The recorded folder is deleted before the tab opens.
        assertTrue(dir.delete());
        try (AppDriver app = new AppDriver(server)) {
            SecrecyFolderFragment folder = openFolderTab(app, "13808000014");
            // A missing folder brings a data-error dialog and then the location choice again,
            // which recreates the folder.
            dialogTitled("数据异常").findViewById(R.id.txtConfirm).performClick();
            Dialog where = dialogTitled("密件夹保存位置");
            where.findViewById(R.id.layoutSelect1).performClick();
            where.findViewById(R.id.txtConfirm).performClick();
            assertTrue(waitFor(dir::isDirectory));
            assertTrue(waitFor(() -> folder.getCurrentDir() != null && "密件夹".equals(folder.getCurrentDir().getName())));
        }
    }

    @Test
    public void locationIsNotSetWithoutTheKey() {
        try (AppDriver app = new AppDriver(server)) {
            app.login("13808000012", PWD);
            // The settings page is opened directly, with no key made ready.
            SecrecyFolderSettingActivity setting = app.start(SecrecyFolderSettingActivity.class, new Intent()).get();
            setting.findViewById(R.id.layoutSelectSecrecyFolderLocation).performClick();
            Dialog where = dialogTitled("保存位置设置");
            where.findViewById(R.id.layoutSelect1).performClick();
            ShadowToast.reset();
            where.findViewById(R.id.txtConfirm).performClick();
            // Without the key the choice is refused and the location stays unset.
            assertTrue(toastShown("请插入加密盘后设置"));
            assertEquals(null, SettingManager.isSecrecyFolderSaveInApp());
        }
    }

    @Test
    public void sendingToAFriendWithoutAKeyIsRefused() throws Exception {
        File base = inAppFolder();
        server.server().createAccount("13808000013", PWD);
        // This friend never binds a key.
        server.server().createAccount("13808000023", PWD, "无盘");
        server.server().makeFriends("13808000013", "13808000023");
        try (AppDriver app = new AppDriver(server)) {
            sendToTheFriend(app, openFolderTab(app, "13808000013"), base, "名单.docx", content(100));
            // The send is refused with a toast naming the friend, and the server stores no message
            // for it.
            assertTrue(toastShown("好友:无盘没有绑定加密盘,不支持加密通讯"));
            assertEquals(0, server.server().storedMessageCount("13808000023"));
        }
    }

    /**
     * The friend's key stand-in reading a file sent to it: the key both share (the X parts of the
     * sender's public key in the header and of its own, combined) over what follows the header.
     */
    private static byte[] readWithKey(byte[] sent, byte[] ownPublicKey) {
        // The body after the 4096-byte header, copied so that sent stays unchanged.
        byte[] plain = Arrays.copyOfRange(sent, 4096, sent.length);
        for (int i = 0; i < plain.length; i++) {
            // Body byte i is XORed with header byte 41 + 36 + i % 16 and own key byte 36 + i % 16,
            // so the 16-byte pattern repeats: byte 17 uses sent[78] and ownPublicKey[37].
            plain[i] ^= (byte) (sent[41 + 36 + i % 16] ^ ownPublicKey[36 + i % 16]);
        }
        return plain;
    }

    private static byte[] readAll(SeekEnableSecrecyFileDataSource source) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8,192-byte chunks until the source reports RESULT_END_OF_INPUT.
        byte[] buf = new byte[8192];
        int n;
        while ((n = source.read(buf, 0, buf.length)) != C.RESULT_END_OF_INPUT) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The request the page's fetch makes. */
    private static WebResourceRequest get(String url) {
        // A minimal request for shouldInterceptRequest: a GET of this url, not the main frame,
        // with no redirect, gesture or headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }
}
