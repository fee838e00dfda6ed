/*
 * Checks the update check the login screen makes when it is created, against the test server
 * started from seed text in a temporary folder. In the first test the server reports a newer
 * version. The screen asks for storage permission with request code 137, and granting it opens a
 * DownLoadDialog. Confirming the dialog downloads the server's file to external storage and starts
 * a package-install intent. The second test checks that versions compare by number and not as
 * text. FileProvider roots are cleared around each test, because the download relies on them.
 */
package cn.fenbetra.cdss.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.TestServer;
import cn.fenbetra.cdss.ui.DownLoadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check the login screen makes on opening. */
@RunWith(RobolectricTestRunner.class)
public class LoginUpdateCheckTest {
    /**
     * A fresh folder for each test holds the server's seed, so one test's changed seed never
     * reaches another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        TestServer.forgetFileProviderRoots();
    }

    @Test
    public void newerVersionAsksForStorageThenDownloadsTheServersFile() throws Exception {
        // The seed's version text 1.0 is replaced by 1.1, so the server reports a version newer
        // than the installed app.
        TestServer.restartWithSeed(tmp.getRoot().toPath(), "\"Version\": \"1.0\"", "\"Version\": \"1.1\"");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // A request with this code is the first visible sign that the update was found newer;
        // without the grant and the result call below, no dialog appears.
        assertEquals(137, asked.requestCode);
        // The grant goes both into the shadow application and into onRequestPermissionsResult, so
        // later permission checks agree with the result the screen is handed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        login.onRequestPermissionsResult(137, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownLoadDialog);
        dialog.findViewById(R.id.download_dialog_layout_TV_sure).performClick();
        // The dialog closes once the download ends; waiting on that, and not on one settle, gives
        // the download time to finish before the install intent is read.
        TestServer.await(() -> !dialog.isShowing());
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download goes to this fixed path under external storage, so the check reads the file
        // there and compares the start of its UTF-8 text with the server's file.
        File apk = new File(Environment.getExternalStorageDirectory(), "cn.fenbetra.cdss/CDSS.apk");
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("Placeholder for the CDSS app"));
    }

    @Test
    public void versionsCompareByNumberSo110IsNewerThan19() throws Exception {
        TestServer.restartWithSeed(tmp.getRoot().toPath(), "\"Version\": \"1.0\"", "\"Version\": \"1.10\"");
        // The installed versionName is set before the activity is built, so the check on creation
        // compares 1.10 with 1.9. As text, "1.9" would rank higher because '9' comes after '1'. As
        // numbers, 10 is greater than 9, so the update counts as newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("cn.fenbetra.cdss").versionName = "1.9";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.settle();
        // As the first test shows, the permission request is how the screen begins offering an
        // update, so a non-null request means 1.10 was judged newer.
        assertNotNull("the update is offered", shadowOf(login).getLastRequestedPermission());
    }
}
