package com.eldenex.evs_launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.eldenex.evs_launcher.tasks.ApkInstall;
import com.eldenex.evs_launcher.utils.SalvaPreferenze;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Scanner;

import static com.eldenex.evs_launcher.ActivityLauncherTest.openSettings;
import static com.eldenex.evs_launcher.ActivityLauncherTest.startFromHome;
import static com.eldenex.evs_launcher.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import com.eldenex.evs_launcher.utils.UtilsTest;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountResultsTest {

    Context ctx;
    ActivityLauncher launcher;

    @Before
    public void start() {
        ctx = RuntimeEnvironment.getApplication();
        Host.installApp(ctx, "org.example.calc", "Calcolatrice");
        launcher = startFromHome();
    }

    void result(int code) {
        shadowOf(launcher).receiveResult(openSettings(launcher), code, new Intent());
    }

    static void logIn(String email, String pwd) {
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        login.getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void loginSavesTheUserAndAWrongPasswordSavesNothing() throws Exception {
        result(ActivitySettings.RESULT_CODE_LOGOUT);
        logIn("mario.rossi@example.com", "sbagliata");
        await(() -> "Email o password errati".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SalvaPreferenze.getUserDetail(ctx, "pref_user_id"));

        SalvaPreferenze.setSettings(ctx, "[]");
        result(ActivitySettings.RESULT_CODE_LOGOUT);
        logIn("mario.rossi@example.com", "segreta");
        await(() -> SalvaPreferenze.getUserDetail(ctx, "pref_user_id").equals("1"));
        assertEquals("Mario Rossi", SalvaPreferenze.getUserDetail(ctx, "pref_user_name"));
        assertEquals("segreta", SalvaPreferenze.getUserDetail(ctx, "pref_user_pwd"));
        assertEquals("", SalvaPreferenze.getSettings(ctx));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_email) == null);
    }

    @Test
    public void logoutRemovesTheUserAndTheCachedSettings() {
        SalvaPreferenze.setUserDetail(ctx, "pref_user_id", "1");
        SalvaPreferenze.setUserDetail(ctx, "pref_user_email", "mario.rossi@example.com");
        SalvaPreferenze.setSettings(ctx, "[]");
        result(ActivitySettings.RESULT_CODE_LOGOUT);
        assertEquals("", SalvaPreferenze.getUserDetail(ctx, "pref_user_id"));
        assertEquals("", SalvaPreferenze.getUserDetail(ctx, "pref_user_email"));
        assertEquals("", SalvaPreferenze.getSettings(ctx));
    }

    @Test
    public void changedCompanyIsShownByCompanyInfo() throws Exception {
        SalvaPreferenze.setUserDetail(ctx, "pref_user_id", "1");
        SalvaPreferenze.setUserDetail(ctx, "pref_user_email", "mario.rossi@example.com");
        SalvaPreferenze.setUserDetail(ctx, "pref_user_pwd", "segreta");
        result(ActivitySettings.RESULT_CODE_CAMBIA_AZIENDA);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        choice.getListView().performItemClick(null, 1, 1);
        await(() -> SalvaPreferenze.getCompanyId(ctx).equals("11"));

        SalvaPreferenze.setSettings(ctx, "[{\"id_setting\":\"25\",\"name\":\"Info\",\"code_name\":\"company_info\",\"icon_url\":\"\"}]");
        ActivitySettings settings = Robolectric.setupActivity(ActivitySettings.class);
        ActivitySettingsTest.click(settings, "company_info");
        TextView title = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Logistica Beta", title.getText().toString());
    }

    @Test
    public void updatesInstallOnlyTheOutdatedApp() throws Exception {
        UtilsTest.install(ctx, "com.eldenex.tracker", 5);
        UtilsTest.install(ctx, "com.eldenex.chat", 3);
        SalvaPreferenze.setUserDetail(ctx, "pref_user_id", "1");
        SalvaPreferenze.setCompanyId(ctx, "10");
        result(ActivitySettings.RESULT_CODE_UPDATES);
        await(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent install = shadowOf(launcher).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("APK com.eldenex.tracker", new Scanner(new File(install.getData().getPath())).nextLine());
        await(() -> true);
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());

        // A download that fails starts no installer on the tmp.apk that is left.
        ApkInstall failed = new ApkInstall(launcher, R.mipmap.ic_launcher, "EVS Chat");
        failed.execute("http://203.0.113.10/launcher/apk/missing");
        await(() -> failed.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }
}
