/*
 * Drives the personal tab, profile editing, account bindings, password change and logout through
 * the app's real screens against the test server from ServerTestBase. It checks results both on
 * screen and in the member records the server hands back. The test writes fields such as integral
 * on those records before the app asks for them, and reads nick, sex and header after the app's
 * requests land. Screens open one another through started intents, so each step depends on the one
 * before; next() launches whatever the last tap started and checks its class.
 */
package com.calvario.calvario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.calvario.calvario.client.LoginClient;
import com.calvario.calvario.db.user.UserDB;
import com.calvario.calvario.ui.EntryActivity;
import com.calvario.calvario.ui.MainActivity;
import com.calvario.calvario.ui.login.LoginActivity;
import com.calvario.calvario.ui.login.RegisterActivity;
import com.calvario.calvario.ui.personal.BindingActivity;
import com.calvario.calvario.ui.personal.PersonalInfoActivity;
import com.calvario.calvario.ui.personal.SettingActivity;
import com.calvario.calvario.utils.VolleyTool;
import com.calvario.host.Host;
import com.calvario.host.MemberDesk;
import com.calvario.publiclib.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PersonalTest extends ServerTestBase {
    /**
     * Opens the profile screen from the personal tab and returns only after its loading spinner is
     * hidden, so callers read loaded values rather than the layout's defaults.
     */
    private PersonalInfoActivity infoScreen(MainActivity main) throws Exception {
        main.findViewById(R.id.layout_personal).performClick();
        final PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
        waitFor(() -> !info.findViewById(R.id.pb_loading).isShown());
        return info;
    }

    /**
     * Reads everything served at url into one array; the loop ends when read returns -1 at end of
     * stream.
     */
    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void personalTabShowsTheMemberAndTheInfoScreenEditsIt() throws Exception {
        final MemberDesk.Member member = server.members().addMember(PHONE, "secret1", "小明");
        // Set before logging in, so the profile the tab loads already carries 120 points.
        member.integral = 120;
        logIn(PHONE, "secret1");
        final MainActivity main = tab(4);
        waitFor(() -> shows(main, "小明") && shows(main, "积分：120"));

        PersonalInfoActivity info = infoScreen(main);
        assertTrue(shows(info, "小明") && shows(info, "男"));
        // Each label is tapped before its editor gets a value, the way a member would edit the
        // field.
        info.findViewById(R.id.tv_info_name_).performClick();
        ((EditText) info.findViewById(R.id.et_info_name_)).setText("大明");
        info.findViewById(R.id.tv_info_sex_).performClick();
        ((Spinner) info.findViewById(R.id.spinner_info_sex_)).setSelection(1);
        // The title's next button submits the edits; the wait ends only once the server's record
        // holds the new nick and the screen has finished.
        info.findViewById(R.id.tv_title_next).performClick();
        waitFor(() -> "大明".equals(member.nick) && info.isFinishing());
        // Spinner position 1 reaches the server as sex "2", and the reopened screen then shows 女
        // where it first showed 男.
        assertEquals("2", member.sex);

        final PersonalInfoActivity head = infoScreen(main);
        assertTrue(shows(head, "大明") && shows(head, "女"));
        head.findViewById(R.id.layout_head).performClick();
        // The camera intent is captured, not run; an 8x8 bitmap returned under the "data" extra
        // plays the photo the camera would send back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        Intent camera = shadowOf(head).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> !member.header.isEmpty() && !head.findViewById(R.id.pb_loading).isShown());
        // The local user row for the logged-in uin must hold the server's full URL for the stored
        // header, and the bytes served there must equal the bytes the server received.
        String url = new UserDB(app).getUserInfoByUin(Utils.getAccountUin(app)).getHeadImgUrl();
        assertEquals(server.url(member.header), url);
        assertArrayEquals(server.members().upload(member.header), fetch(url));

        // Tapping the sex label and submitting without changing anything still finishes the
        // screen, and the stored sex stays "2".
        final PersonalInfoActivity unchanged = infoScreen(main);
        unchanged.findViewById(R.id.tv_info_sex_).performClick();
        unchanged.findViewById(R.id.tv_title_next).performClick();
        waitFor(() -> unchanged.isFinishing());
        assertEquals("2", member.sex);

        // A logout before the tab's profile reply arrives: the reply finds no member and is dropped.
        RequestQueue network = VolleyTool.getInstance(app).getRequestQueue();
        // With the queue stopped, the profile request that returning to the tab sends is held
        // until after the logout.
        network.stop();
        Host.comeBackTo(main);
        LoginClient.getInstance(app).requestLogout();
        Host.comeBackTo(main);
        // Requests counted before the restart; a higher count later proves the held request
        // reached the server, and settle() lets its reply be handled before the test ends.
        final long asked = server.requests().stream().filter(r -> r.startsWith("GetMemberProfile")).count();
        network.start();
        waitFor(() -> server.requests().stream().filter(r -> r.startsWith("GetMemberProfile")).count() > asked);
        settle();
    }

    /** The binding screen that 账号绑定 opens once the server has told the member's bindings. */
    private BindingActivity bindingScreen(final SettingActivity settings) throws Exception {
        settings.findViewById(R.id.tv_setting_binding).performClick();
        // The tap only starts a request, so this polls until the reply starts the next screen.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        return next(settings, BindingActivity.class);
    }

    /**
     * Both conditions must hold: a button that is disabled but lacks 已绑定, or shows 已绑定 while
     * enabled, does not count as bound.
     */
    private static boolean bound(BindingActivity binding, int button) {
        return !binding.findViewById(button).isEnabled() && shows(binding.findViewById(button), "已绑定");
    }

    @Test
    public void settingsShowEachMembersOwnBindingsChangeThePasswordAndLogOut() throws Exception {
        server.members().addMember(PHONE, "secret1", "小明");
        // Logs in through the login screen itself rather than through logIn.
        final LoginActivity login = Host.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.et_username, PHONE);
        type(login, R.id.et_passswd, "secret1");
        login.findViewById(R.id.btn_loginnow).performClick();
        waitFor(() -> login.isFinishing());
        MainActivity main = tab(4);
        main.findViewById(R.id.layout_set).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        final BindingActivity binding = bindingScreen(settings);
        // The member registered with a phone number, so only the phone binding shows as bound.
        assertTrue(bound(binding, R.id.btn_binding_phone));
        assertFalse(bound(binding, R.id.btn_binding_qq) || bound(binding, R.id.btn_binding_weibo));

        binding.findViewById(R.id.layout_setpwd).performClick();
        // The set-password row reopens LoginActivity in its change-password form with the member's
        // phone already filled in.
        final LoginActivity change = next(binding, LoginActivity.class);
        assertTrue(shows(change, "修改密码"));
        assertEquals(PHONE, ((EditText) change.findViewById(R.id.et_phone)).getText().toString());
        type(change, R.id.et_code, askCode(change, PHONE));
        type(change, R.id.et_password_new, "secret3");
        change.findViewById(R.id.btn_next).performClick();
        // After the change, the same screen asks for a new login: the old password is refused and
        // the new one logs in.
        waitFor(() -> "密码设置成功，请重新登录".equals(toast()));
        type(change, R.id.et_passswd, "secret1");
        change.findViewById(R.id.btn_loginnow).performClick();
        waitFor(() -> "手机号或密码错误".equals(toast()));
        type(change, R.id.et_passswd, "secret3");
        change.findViewById(R.id.btn_loginnow).performClick();
        waitFor(() -> change.isFinishing());

        binding.findViewById(R.id.btn_binding_weibo).performClick();
        waitFor(() -> bound(binding, R.id.btn_binding_weibo));
        // A fresh binding screen, opened after weibo was bound, receives true under the "5" extra.
        assertTrue(bindingScreen(settings).getIntent().getBooleanExtra("5", false));
        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(settings.isFinishing());
        Host.comeBackTo(main);
        // Logging out clears the stored uin to "" and returns the main tab host to index 0.
        assertEquals("", Utils.getAccountUin(app));
        assertEquals(0, ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());

        // Entering through the QQ login leads to registering a second member, after which
        // MainActivity starts.
        final EntryActivity entry = Host.start(EntryActivity.class, new Intent(app, EntryActivity.class));
        entry.findViewById(R.id.layout_qq_login).performClick();
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        final RegisterActivity register = next(entry, RegisterActivity.class);
        type(register, R.id.et_phonenum, "13800000002");
        type(register, R.id.et_code, askCode(register, "13800000002"));
        type(register, R.id.et_setpwd, "secret2");
        register.findViewById(R.id.btn_phone_confirm).performClick();
        waitFor(() -> register.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        final BindingActivity other = bindingScreen(Host.start(SettingActivity.class, new Intent(app, SettingActivity.class)));
        // The second member has phone and QQ bound; binding weibo is refused with a toast because
        // the first member already bound it.
        assertTrue(bound(other, R.id.btn_binding_phone) && bound(other, R.id.btn_binding_qq));
        assertFalse(bound(other, R.id.btn_binding_weibo));
        other.findViewById(R.id.btn_binding_weibo).performClick();
        waitFor(() -> "该账号已绑定其他用户".equals(toast()));

        // Started with "mobile" false, the binding screen offers phone binding, which opens
        // LoginActivity.
        final BindingActivity noPhone = Host.start(BindingActivity.class, new Intent(app, BindingActivity.class).putExtra("mobile", false));
        noPhone.findViewById(R.id.btn_binding_phone).performClick();
        final LoginActivity phone = next(noPhone, LoginActivity.class);
        type(phone, R.id.et_phone, "13800000009");
        String code = askCode(phone, "13800000009");
        // wrong() changes only the last digit, so the server rejects the code and no member exists
        // for that number.
        type(phone, R.id.et_code, wrong(code));
        type(phone, R.id.et_password_new, "secret9");
        phone.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "验证码错误".equals(toast()));
        assertEquals(null, server.members().member("13800000009"));
        type(phone, R.id.et_code, code);
        phone.findViewById(R.id.btn_next).performClick();
        waitFor(() -> phone.isFinishing());
        Host.returnResult(phone, noPhone);
        // Returning the result to the binding screen leaves the app logged in as the newly created
        // member and the phone shown as bound.
        assertEquals(String.valueOf(server.members().member("13800000009").id), Utils.getAccountUin(app));
        assertTrue(bound(noPhone, R.id.btn_binding_phone));
    }
}
